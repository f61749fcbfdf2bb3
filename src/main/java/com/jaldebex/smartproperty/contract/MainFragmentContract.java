/*
 * Home-fragment contract. Each presenter request takes the login token, and getWeather also takes
 * a city. Three requests have matching success callbacks on the view; getAppAuthList has none. The
 * view does not extend BaseView, so it has no error or loading callbacks.
 */
package com.jaldebex.smartproperty.contract;

import com.jaldebex.smartproperty.base.BasePresenter;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.UserFunctionResponse;

/**
 * @description 主页面Fragment接口
 */

public interface MainFragmentContract {

    interface MainFragmentView {
        void getFunctionListSuccess(UserFunctionResponse response);

        void getAllUserInfoSuccess(AllUserInfoResponse response);

        void getWeatherSuccess(String result);
    }

    abstract class MainFragmentPresenter extends BasePresenter<MainFragmentView> {
        public abstract void getUserFunctionList(String token);

        public abstract void getAllUserInfo(String token);

        public abstract void disAttach();

        public abstract void getWeather(String token, String city);

        public abstract void getAppAuthList(String token);
    }

}
