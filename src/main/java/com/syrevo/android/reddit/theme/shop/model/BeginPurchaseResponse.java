/*
 * Holds the developerPayload string that its mapper fills from JSON and writes back when the
 * string is non-null.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class BeginPurchaseResponse {

    /**
     * Remains null if the JSON omits the key or gives it as null.
     */
    @JsonField
    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
