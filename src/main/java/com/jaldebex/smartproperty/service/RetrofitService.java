/*
 * Declares the server endpoints as Retrofit methods that return RxJava 1 Observables of response
 * beans, with the request beans sent as bodies. Paths are relative and resolve against the base
 * URL set where the Retrofit instance is built. Only login adds the fixed H-APPLICATION-ID header,
 * and login, getCode and changePassword all share the User response type. Those three send no
 * Authorization header; every other method takes the token and puts it unchanged into that header.
 * Password change and avatar update use PUT; the profile, login-info, menu and auth-list calls use
 * GET; the rest use POST.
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * 构建接口的各个请求
 */
public interface RetrofitService {

    /**
     * 登录
     * @param request
     * @return
     */
    @POST("api/pms/user/login")
    @Headers({"H-APPLICATION-ID: web"})
    Observable<User> login(@Body LoginRequest request);

    /**
     * 获取验证码
     * @param request
     * @return
     */
    @POST("api/pms/user/validCode")
    Observable<User> getCode(@Body GetCodeRequest request);


    /**
     * 修改密码
     * @param request
     * @return
     */
    @PUT("api/pms/user/pwd")
    Observable<User> changePassword(@Body ChangePasswordRequest request);

    /**
     * 获取天气预报
     * @param token
     * @param request
     * @return
     */
    @POST("api/pms/weather")
    Observable<WeatherResponse> getWeather(@Header("Authorization") String token,@Body WeatherRequest request);

    /**
     * 获取用户信息
     * @return
     */
    @GET("api/pms/user/profile")
    Observable<UpdateUserInfoResponse> getUserInfo(@Header("Authorization") String token);


    /**
     * Fetches the login info, including the community list, with only the token header and no
     * body.
     */
    @GET("api/pms/user/loginInfo")
    Observable<AllUserInfoResponse> getAllUserInfo(@Header("Authorization") String token);


    /**
     * 上传图片
     * @param token token
     * @param request 需要上传的data
     * @return 上传之后的回调参数，主要是返回路径和状态码等信息
     */
    @POST("api/pms/oss/base64")
    Observable<UpLoadUserIconResponse> upLoadIcon(@Header("Authorization") String token, @Body UpLoadIconRequest request);

    /**
     * 修改用户头像
     * @param token
     * @param request
     * @return
     */
    @PUT("api/pms/user/avatar")
    Observable<UpdateIconResponse> upDateIcon(@Header("Authorization") String token, @Body UpDateIconRequest request);


    /**
     * Fetches the app menu list; no body, token header only.
     */
    @GET("api/pms/appMenu/list")
    Observable<UserFunctionResponse> getUserFunctionList(@Header("Authorization") String token);

    /**
     * 请求web端权限
     * @param token
     * @return
     */
    @GET("api/pms/menu/authList")
    Observable<AppAuthListResponse> getAuthList(@Header("Authorization") String token);

}
