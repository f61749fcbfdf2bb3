/*
 * Turns plain arguments into request beans and forwards them to the Retrofit interface, returning
 * its Observables unchanged. The interface instance is fetched once from the RetrofitHelper
 * singleton in the constructor and is shared by every call. Calls that need authorization take the
 * token as their first argument and pass it through as is. None of them subscribe, so no request
 * is sent until the caller subscribes.
 */
package com.jaldebex.smartproperty.service;

import com.jaldebex.smartproperty.requestbean.ChangePasswordRequest;
import com.jaldebex.smartproperty.requestbean.GetCodeRequest;
import com.jaldebex.smartproperty.requestbean.LoginRequest;
import com.jaldebex.smartproperty.requestbean.UpDateIconRequest;
import com.jaldebex.smartproperty.requestbean.UpLoadIconRequest;
import com.jaldebex.smartproperty.requestbean.WeatherRequest;
import com.jaldebex.smartproperty.responsebean.AllUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.AppAuthListResponse;
import com.jaldebex.smartproperty.responsebean.UpLoadUserIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateIconResponse;
import com.jaldebex.smartproperty.responsebean.UpdateUserInfoResponse;
import com.jaldebex.smartproperty.responsebean.User;
import com.jaldebex.smartproperty.responsebean.UserFunctionResponse;
import com.jaldebex.smartproperty.responsebean.WeatherResponse;

import rx.Observable;

/**
 * 封装各种网络请求
 */
public class DataManager {

    /**
     * Set only in the constructor; every method delegates to it.
     */
    private RetrofitService mRetrofitService;

    public DataManager() {
        this.mRetrofitService = RetrofitHelper.getInstance().getServer();
    }

    /**
     * Wraps account and password into a LoginRequest; the returned Observable emits the User
     * parsed from the reply.
     */
    public Observable<User> login(String account, String password){
        LoginRequest request = new LoginRequest(account,password);
        return mRetrofitService.login(request);
    }

    public Observable<User> getCode(String phoneNumber){
        GetCodeRequest request = new GetCodeRequest(phoneNumber);
        return mRetrofitService.getCode(request);
    }

    public Observable<User> changePassword(String phoneNum, String code, String password){
        ChangePasswordRequest request = new ChangePasswordRequest(phoneNum,code,password);
        return mRetrofitService.changePassword(request);
    }

    /**
     * Only the city goes into the body; the token travels as a header.
     */
    public Observable<WeatherResponse> getWeather(String token, String city){
        WeatherRequest request = new WeatherRequest(city);
        return mRetrofitService.getWeather(token,request);
    }

    public Observable<UpdateUserInfoResponse> getUserInfo(String token){
        return mRetrofitService.getUserInfo(token);
    }

    public Observable<AllUserInfoResponse> getAllUserInfo(String token){
        return mRetrofitService.getAllUserInfo(token);
    }


    /**
     * The base64 string goes into an UpLoadIconRequest, which adds its fixed key to the body.
     */
    public Observable<UpLoadUserIconResponse> upLoadIcon(String token,String base64){
        UpLoadIconRequest request = new UpLoadIconRequest(base64);
        return mRetrofitService.upLoadIcon(token,request);
    }


    public Observable<UpdateIconResponse> upDateIcon(String token,String payload){
        UpDateIconRequest request = new UpDateIconRequest(payload);
        return mRetrofitService.upDateIcon(token,request);
    }
    
    /**
     * The name here differs from the interface method it calls, getUserFunctionList.
     */
    public Observable<UserFunctionResponse> getFunctionList(String token){
        return mRetrofitService.getUserFunctionList(token);
    }

    public Observable<AppAuthListResponse> getAppAuthList(String token){
        return mRetrofitService.getAuthList(token);
    }

}
