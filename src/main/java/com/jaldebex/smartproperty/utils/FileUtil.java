/*
 * Returns the app's cache directory path, which works only after MyApplication.onCreate has stored
 * the instance.
 */
package com.jaldebex.smartproperty.utils;

import com.jaldebex.smartproperty.MyApplication;

/**
 * @description 文件路径
 */

public class FileUtil {

    /**
     * 应用的临时文件目录
     */
    public static String getTempDirectoryPath() {
        return MyApplication.getInstance().getCacheDir().getAbsolutePath();
    }
}
