/*
 * Reply listing menu entries, each with a name, icon and path; the list is null rather than empty
 * when data is absent, since nothing initialises the field.
 */
package com.jaldebex.smartproperty.responsebean;

import java.util.List;

public class UserFunctionResponse {

    private String resultCode;
    private String resultDesc;
    private String requestId;
    private List<MenuItem> data;

    public List<MenuItem> getData() {
        return data;
    }

    public static class MenuItem {
        private String name;
        private String icon;
        private String path;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPath() {
            return path;
        }
    }
}
