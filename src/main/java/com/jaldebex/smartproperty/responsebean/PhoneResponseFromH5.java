/*
 * Bean holding one phone string, read back through getPhone.
 */
package com.jaldebex.smartproperty.responsebean;

public class PhoneResponseFromH5 {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
