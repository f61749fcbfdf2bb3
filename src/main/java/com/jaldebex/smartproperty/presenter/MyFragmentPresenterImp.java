/*
 * Fetches and updates user data for a view through DataManager: basic user info, full user info,
 * uploading an icon given as a Base64 string, and updating the icon by URL. Each call runs on the
 * I/O scheduler and hands its response unchanged to the matching view callback on the Android main
 * thread. Each call is also added to one CompositeSubscription that disAttach cancels. The two
 * icon calls show a toast when they fail.
 */
package com.jaldebex.smartproperty.presenter;

import com.jaldebex.smartproperty.contract.MyFragmentContract;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.UpLoadUserIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateUserInfoResponse;
import com.jaldebex.smartproperty.service.DataManager;
import com.jaldebex.smartproperty.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyFragmentPresenterImp extends MyFragmentContract.MyFragmentPresenter {
    private DataManager manager;
    /**
     * Shared by all four requests, so a single unsubscribe in disAttach ends any still running.
     */
    private CompositeSubscription mCompositeSubscription;

    public MyFragmentPresenterImp(MyFragmentContract.MyFragmentView view) {
        onAttach(view);
        manager = new DataManager();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void getUserInfo(String token) {
        mCompositeSubscription.add(manager.getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UpdateUserInfoResponse response) {
                        // Only the view sees the response; this presenter keeps no copy of user
                        // data.
                        getView().getUserSuccess(response);
                    }
                }));
    }

    @Override
    public void getAllUserInfo(String token) {
        mCompositeSubscription.add(manager.getAllUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AllUserInfoResponse response) {
                        getView().getAllUserInfoSuccess(response);
                    }
                }));
    }

    @Override
    public void upLoadIcon(String token, String base64) {
        // The Base64 text is passed on as is; encoding the image happens before this call.
        mCompositeSubscription.add(manager.upLoadIcon(token, base64)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadUserIconResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast appears; the view receives no callback for this
                        // request.
                        ToastUtils.showToast("上传图像失败");
                    }

                    @Override
                    public void onNext(UpLoadUserIconResponse response) {
                        getView().upLoadIconSuccess(response);
                    }
                }));
    }

    @Override
    public void upDateIcon(String token, String url) {
        mCompositeSubscription.add(manager.upDateIcon(token, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateIconResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with the upload, failure is shown by toast alone and the view is not
                        // called.
                        ToastUtils.showToast("更新图像失败");
                    }

                    @Override
                    public void onNext(UpdateIconResponse response) {
                        getView().upDateIconSuccess(response);
                    }
                }));
    }

    @Override
    public void disAttach() {
        // The view is released first, then the composite is unsubscribed; after that the presenter
        // should not be reused, since RxJava cancels anything added to an unsubscribed composite
        // at once.
        onDetach();
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
