/*
 * Logs a user in through DataManager, running the request on the I/O scheduler and handling
 * results on the Android main thread. The returned User is stored as JSON in shared preferences
 * under "user_info". The view's loading indicator is hidden on both success and failure.
 * loginSuccess is signalled only after the user data has been handed to SharedPreferenceUtil.
 */
package com.jaldebex.smartproperty.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.jaldebex.smartproperty.MyApplication;
import com.jaldebex.smartproperty.contract.LoginContract;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.service.DataManager;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;
import com.jaldebex.smartproperty.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenterImp extends LoginContract.LoginPresenter {
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;

    public LoginPresenterImp(LoginContract.LoginView view) {
        onAttach(view);
        manager = new DataManager();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void login(String phone, String password) {
        mCompositeSubscription.add(manager.login(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                        // Reached after onNext has passed the user to SharedPreferenceUtil, so the
                        // save step has already been issued when the view is told login succeeded.
                        getView().loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, whatever its cause, ends the same way: the loading
                        // indicator is hidden, the message is logged and the same toast is shown.
                        getView().hideLoading();
                        Log.d("djz", e.getMessage() + "");
                        ToastUtils.showToast("密码错误");
                    }

                    @Override
                    public void onNext(User user) {
                        getView().hideLoading();
                        Gson gson = new Gson();
                        // Gson turns the whole User object into one JSON string so it fits a
                        // single preferences entry.
                        String obj = gson.toJson(user);
                        SharedPreferenceUtil.setParam(MyApplication.getInstance(), "user_info", obj);
                    }
                }));
    }

    @Override
    public void disAttach() {
        onDetach();
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
