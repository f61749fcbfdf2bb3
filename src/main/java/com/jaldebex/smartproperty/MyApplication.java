/*
 * Holds the running Application in a static field set in onCreate, so code without a Context can
 * reach it.
 */
package com.jaldebex.smartproperty;

import android.app.Application;

/**
 * @description 应用Application，供工具类取得全局Context
 */

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
