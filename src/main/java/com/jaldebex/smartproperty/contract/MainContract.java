/*
 * Main-screen contract. Its view adds nothing to BaseView, and its presenter declares only
 * disAttach.
 */
package com.jaldebex.smartproperty.contract;

import com.jaldebex.smartproperty.base.BasePresenter;
import com.jaldebex.smartproperty.base.BaseView;

/**
 * @description 主界面接口
 */

public interface MainContract {
    interface MainView extends BaseView {

    }

    abstract class MainPresenter extends BasePresenter<MainView> {
        public abstract void disAttach();
    }

}
