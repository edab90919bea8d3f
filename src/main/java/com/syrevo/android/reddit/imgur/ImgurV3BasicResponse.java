/*
 * Holds a status code and a success flag, which ImgurV3BasicResponse$$JsonObjectMapper fills. Both
 * stay 0 and false when their keys are absent, and both are always serialized.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3BasicResponse {
    @JsonField
    private int status;
    @JsonField
    private boolean success;

    public int getStatus() {
        return status;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
