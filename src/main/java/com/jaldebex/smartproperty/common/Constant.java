/*
 * Shared-preference keys; HomeIteAdapter reads the stored user JSON under KEY_USER and the
 * community code under KEY_COMMUNITY.
 */
package com.jaldebex.smartproperty.common;

/**
 * @description 常量
 */

public class Constant {
    /**
     * 常量KEY
     */
    public static final String KEY_USER = "user_info";
    public static final String KEY_COMMUNITY = "community_code";
    public static final String KEY_PHONE = "phone_number";
    /**
     * Same text as the "url" extra HomeIteAdapter puts on its intent, though the adapter writes
     * the literal.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_HAVE_AGREE = "have_agree";
}
