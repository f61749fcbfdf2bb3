/*
 * Carries only the phone number a verification code is requested for.
 */
package com.jaldebex.smartproperty.requestbean;

public class GetCodeRequest {
    private String phone;

    public GetCodeRequest(String phone) {
        this.phone = phone;
    }
}
