/*
 * Drives a password change and a verification-code request, each as an RxJava call from
 * DataManager. Each call runs on the I/O scheduler, and its callbacks arrive on the Android main
 * thread, so toasts and view calls can touch the UI. The view is attached in the constructor,
 * before any request can run. Every subscription goes into one CompositeSubscription, which
 * disAttach releases together with the view.
 */
package com.jaldebex.smartproperty.presenter;

import android.util.Log;

import com.jaldebex.smartproperty.contract.ChangeContract;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.service.DataManager;
import com.jaldebex.smartproperty.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChangePresenterImp extends ChangeContract.ChangePresenter {
    /**
     * Collects each request's subscription so disAttach can cancel them all at once; RxJava
     * cancels anything added to an already unsubscribed composite right away, so a presenter is
     * not reusable after disAttach.
     */
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;

    public ChangePresenterImp(ChangeContract.ChangeView view) {
        onAttach(view);
        manager = new DataManager();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void change(String phone, String code, String password) {
        mCompositeSubscription.add(manager.changePassword(phone, code, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after onNext and only when no error occurred, since an RxJava
                        // stream ends with either onCompleted or onError, never both.
                        getView().changeSuccess("token");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("djz", "" + e.getMessage());
                        ToastUtils.showToast("修改失败");
                    }

                    @Override
                    public void onNext(User user) {
                        // The success toast shows here for the emitted User, before onCompleted
                        // notifies the view.
                        ToastUtils.showToast("修改成功");
                    }
                }));
    }

    @Override
    public void getCode(String phone) {
        mCompositeSubscription.add(manager.getCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("djz", "" + e.getMessage());
                        ToastUtils.showToast("获取验证码失败");
                    }

                    @Override
                    public void onNext(User user) {
                        // The view hears of a sent code only through onNext; an error reaches just
                        // the log and a toast.
                        getView().getCodeSuccess();
                        ToastUtils.showToast("获取验证码成功");
                    }
                }));
    }

    @Override
    public void disAttach() {
        onDetach();
        // The check skips unsubscribing when nothing was ever added.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
