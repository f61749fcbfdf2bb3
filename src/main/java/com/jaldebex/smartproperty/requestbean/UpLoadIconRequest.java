/*
 * Request body for an image upload: base64 data plus a fixed key.
 */
package com.jaldebex.smartproperty.requestbean;

public class UpLoadIconRequest {
    private String key = "pms/user";
    private String base64;

    public UpLoadIconRequest(String base64) {
        this.base64 = base64;
    }
}
