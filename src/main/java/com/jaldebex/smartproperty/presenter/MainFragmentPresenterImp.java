/*
 * Loads weather, the user's function list, the app auth list and full user info through
 * DataManager, each call taking a token. Each runs on the I/O scheduler, with results delivered on
 * the Android main thread. The calls are independent: any order works and none waits for another.
 * Weather responses are reduced to one icon string before reaching the view, while function list
 * and user info responses are passed to the view unchanged. All subscriptions share one
 * CompositeSubscription that disAttach cancels.
 */
package com.jaldebex.smartproperty.presenter;

import com.jaldebex.smartproperty.contract.MainFragmentContract;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.AppAuthListResponse;
import com.jaldebex.smartproperty.responsebean.UserFunctionResponse;
import com.jaldebex.smartproperty.responsebean.WeatherResponse;
import com.jaldebex.smartproperty.service.DataManager;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainFragmentPresenterImp extends MainFragmentContract.MainFragmentPresenter {
    /**
     * Holds every request of this presenter so one unsubscribe in disAttach stops all that are
     * still running.
     */
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;

    public MainFragmentPresenterImp(MainFragmentContract.MainFragmentView view) {
        onAttach(view);
        this.manager = new DataManager();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void getWeather(String token, String city) {
        mCompositeSubscription.add(manager.getWeather(token, city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WeatherResponse weatherResponse) {
                        // When the data list is missing or empty, the view still gets a callback,
                        // with an empty icon string. Only the first entry's image is used.
                        String icon = "";
                        if (weatherResponse.getData() != null && !weatherResponse.getData().isEmpty()) {
                            // For example, a response with three entries yields the image of entry
                            // 0; the other two are not read.
                            WeatherResponse.WeatherInfo data = weatherResponse.getData().get(0);
                            icon = data.getWeatherimg();
                        }
                        // Called on the main thread, so the view may put the icon into a widget
                        // directly.
                        getView().getWeatherSuccess(icon);
                    }
                }));
    }

    @Override
    public void getUserFunctionList(String token) {
        mCompositeSubscription.add(manager.getFunctionList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserFunctionResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserFunctionResponse response) {
                        // The whole response object goes to the view, which does any unpacking.
                        getView().getFunctionListSuccess(response);
                    }
                }));
    }

    @Override
    public void getAppAuthList(String token) {
        // Subscribed like the others so disAttach can cancel it too.
        mCompositeSubscription.add(manager.getAppAuthList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppAuthListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AppAuthListResponse response) {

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
                        // As with the function list, the view gets the response object as it came.
                        getView().getAllUserInfoSuccess(response);
                    }
                }));
    }

    @Override
    public void disAttach() {
        onDetach();
        // Unsubscribing also ends streams still in flight, so their callbacks stop rather than
        // reach a detached view.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
