/*
 * Carries a single boolean success flag mapped from a JSON response.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GoldPurchaseResponse {

    /**
     * Defaults to false when the key is missing from the parsed JSON.
     */
    @JsonField
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
