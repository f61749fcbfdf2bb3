/*
 * Upload reply whose only exposed value is the data string; the status fields have no getters.
 */
package com.jaldebex.smartproperty.responsebean;

public class UpLoadUserIconResponse {

    private String resultCode;
    private String resultDesc;
    private String requestId;
    private String data;

    public String getData() {
        return data;
    }
}
