/*
 * Response of the login-info request: result code, description, request id and a data object. The
 * data object holds a list of communities, and each community exposes a code and a name through
 * getters.
 */
package com.jaldebex.smartproperty.responsebean;

import java.util.List;

public class AllUserInfoResponse {

    private String resultCode;
    private String resultDesc;
    private String requestId;
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo{
        private List<CommunityItem> communityList;

        public List<CommunityItem> getCommunityList() {
            return communityList;
        }
    }

    public static class CommunityItem{
        String code;
        String name;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
