/*
 * Carries phone, verification code and new password; without getters, only reflection-based
 * serialization such as Gson reads its fields.
 */
package com.jaldebex.smartproperty.requestbean;

public class ChangePasswordRequest {
    private String phone;
    private String code;
    private String password;

    public ChangePasswordRequest(String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
}
