/*
 * Contract for the "my" fragment. Each presenter request takes the login token. upLoadIcon also
 * takes the image as a Base64 string, and upDateIcon takes a URL. Every request has a success
 * callback on the view. The view does not extend BaseView, so it has no error or loading
 * callbacks.
 */
package com.jaldebex.smartproperty.contract;

import com.jaldebex.smartproperty.base.BasePresenter;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.UpLoadUserIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateUserInfoResponse;

/**
 * @description 我的界面Fragment接口
 */

public interface MyFragmentContract {
    interface MyFragmentView {
        /**
         * Result of getUserInfo, delivered as an UpdateUserInfoResponse.
         */
        void getUserSuccess(UpdateUserInfoResponse response);

        void getAllUserInfoSuccess(AllUserInfoResponse response);

        void upLoadIconSuccess(UpLoadUserIconResponse response);

        void upDateIconSuccess(UpdateIconResponse response);
    }

    abstract class MyFragmentPresenter extends BasePresenter<MyFragmentView> {
        public abstract void getUserInfo(String token);

        public abstract void disAttach();

        public abstract void getAllUserInfo(String token);

        public abstract void upLoadIcon(String token, String base64);

        public abstract void upDateIcon(String token, String url);
    }

}
