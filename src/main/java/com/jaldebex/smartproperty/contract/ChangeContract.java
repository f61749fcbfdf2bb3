/*
 * Pairs the view and presenter for changing a password. getCode takes a phone number and
 * getCodeSuccess is its view callback. change takes the phone, the received code and the new
 * password, and changeSuccess carries a message.
 */
package com.jaldebex.smartproperty.contract;

import com.jaldebex.smartproperty.base.BasePresenter;
import com.jaldebex.smartproperty.base.BaseView;

/**
 * @description 密码修改接口
 */

public interface ChangeContract {

    interface ChangeView extends BaseView {
        void getCodeSuccess();

        void changeSuccess(String msg);
    }

    abstract class ChangePresenter extends BasePresenter<ChangeView> {
        public abstract void getCode(String phone);

        public abstract void change(String phone, String code, String password);

        public abstract void disAttach();
    }
}
