/*
 * Holds two nullable strings, error and success, which BuyThemeResponse$$JsonObjectMapper fills
 * and reads; null means the key was absent, null or non-scalar in the JSON.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class BuyThemeResponse{

    @JsonField
    private String error;
    @JsonField
    private String success;

    public String getError() {
        return error;
    }

    public String getSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
