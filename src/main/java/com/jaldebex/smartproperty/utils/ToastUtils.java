/*
 * Shows a short toast through the application context, so callers need no Activity but need the
 * app started.
 */
package com.jaldebex.smartproperty.utils;

import android.widget.Toast;

import com.jaldebex.smartproperty.MyApplication;

/**
 * @description Toast提示
 */

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
