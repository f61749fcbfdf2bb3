package com.jaldebex.smartproperty.base;

/**
 * @description MVP页面的基类Activity，页面自己持有并解绑presenter
 */

public abstract class BaseMvpActivity extends BaseActivity {
}
