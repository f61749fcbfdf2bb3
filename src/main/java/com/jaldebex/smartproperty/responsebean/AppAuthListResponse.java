/*
 * Response of the auth-list request, holding only status fields and a request id.
 */
package com.jaldebex.smartproperty.responsebean;

public class AppAuthListResponse {

    private String resultCode;
    private String resultDesc;
    private String requestId;

}
