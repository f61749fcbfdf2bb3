/*
 * Template activity. onCreate switches to full screen, removes the title, sets the layout from
 * getLayoutId, then calls initView before initData, so views already exist when data is loaded.
 * The BaseView callbacks do nothing unless a subclass overrides them.
 */
package com.jaldebex.smartproperty.base;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldebex.smartproperty.utils.AndroidUtils;

/**
 * @description 基类Activity
 */

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.fullScreen(this, true);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
