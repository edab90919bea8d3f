/*
 * Holds the error, request and method strings of an error body. Each is null when its key was
 * missing or its value was not a scalar, and null ones are left out on output.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3ErrorResponseData {
    @JsonField
    private String error;
    @JsonField
    private String request;
    @JsonField
    private String method;

    public String getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public String getRequest() {
        return request;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}
