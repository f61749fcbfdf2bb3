/*
 * Request body wrapping a single payload string for the avatar update call.
 */
package com.jaldebex.smartproperty.requestbean;

public class UpDateIconRequest {
    private String payload;

    public UpDateIconRequest(String payload) {
        this.payload = payload;
    }
}
