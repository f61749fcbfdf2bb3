/*
 * Login reply; the token sits one level down, in data, and getData stays null if the reply carries
 * no data object.
 */
package com.jaldebex.smartproperty.responsebean;

public class User {

    private String resultCode;
    private String resultDesc;
    private String requestId;
    private UserData data;

    public UserData getData() {
        return data;
    }

    public static class UserData {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
