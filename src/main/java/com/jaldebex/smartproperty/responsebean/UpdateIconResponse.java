/*
 * Response of the avatar update call: request id, result code and description.
 */
package com.jaldebex.smartproperty.responsebean;

public class UpdateIconResponse {

    private String requestId;
    private String resultCode;
    private String resultDesc;

}
