/*
 * Reply to a user-info update, with the updated profile in data; a deserializer such as Gson fills
 * the private fields by name, and the status fields have no getters.
 */
package com.jaldebex.smartproperty.responsebean;

public class UpdateUserInfoResponse {

    private String resultCode;
    private String resultDesc;
    private String requestId;
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        private String name;
        private String communityName;
        private String desc;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getCommunityName() {
            return communityName;
        }

        public String getDesc() {
            return desc;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
