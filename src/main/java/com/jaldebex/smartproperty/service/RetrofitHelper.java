/*
 * Builds one shared Retrofit service on first use, converting JSON through Gson, adapting calls
 * for RxJava, and taking its base URL from a system property.
 */
package com.jaldebex.smartproperty.service;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 构建Retrofit。服务器地址取系统属性smartproperty.baseUrl，未设置时为正式服务器
 */
public class RetrofitHelper {

    /**
     * Read once when the class loads, so setting the property later has no effect; Retrofit
     * rejects a base URL whose path does not end in a slash.
     */
    private static final String BASE_URL = System.getProperty("smartproperty.baseUrl", "https://pms.property.example/");

    private static RetrofitHelper instance;

    private RetrofitService mServer;

    private RetrofitHelper() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mServer = retrofit.create(RetrofitService.class);
    }

    /**
     * synchronized so two threads calling first cannot build two instances.
     */
    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    public RetrofitService getServer() {
        return mServer;
    }
}
