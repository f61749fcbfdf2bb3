/*
 * Pairs the view and presenter for login by phone and password. The view adds only loginSuccess to
 * the BaseView error and loading callbacks.
 */
package com.jaldebex.smartproperty.contract;

import com.jaldebex.smartproperty.base.BasePresenter;
import com.jaldebex.smartproperty.base.BaseView;

/**
 * @description 登录接口
 */

public interface LoginContract {

    interface LoginView extends BaseView {
        void loginSuccess();
    }

    abstract class LoginPresenter extends BasePresenter<LoginView> {
        public abstract void login(String phone, String password);

        public abstract void disAttach();
    }

}
