/*
 * Small window and view helpers: toggling the full-screen flag, converting dp to pixels, and
 * setting a sized icon on a text view.
 */
package com.jaldebex.smartproperty.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * @description 界面相关工具
 */

public class AndroidUtils {

    /**
     * 全屏（隐藏状态栏）或退出全屏
     */
    public static void fullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int dip2Pix(Context context, int dip) {
        // Adds 0.5 before truncating to round to nearest: at density 2.75, 10 dip gives 27.5 + 0.5
        // = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 给输入框设置指定大小的图标，left为true放在左边，否则放在右边
     */
    public static void setDrawableSize(TextView textView, int width, int height, int drawableRes, boolean left) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable == null) return;
        // setCompoundDrawables draws with the drawable's own bounds, so width and height here are
        // in pixels and must be set first; the other three sides are cleared.
        drawable.setBounds(0, 0, width, height);
        if (left) {
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
