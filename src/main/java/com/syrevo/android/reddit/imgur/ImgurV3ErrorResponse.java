/*
 * Models an error body in which data carries the nested details. data may be null when the key is
 * absent or not an object, while status and success fall back to 0 and false.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3ErrorResponse {
    @JsonField
    private ImgurV3ErrorResponseData data;
    @JsonField
    private int status;
    @JsonField
    private boolean success;

    public ImgurV3ErrorResponseData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setData(ImgurV3ErrorResponseData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
