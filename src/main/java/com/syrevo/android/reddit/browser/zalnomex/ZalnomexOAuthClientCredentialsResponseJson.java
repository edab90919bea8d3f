/*
 * Holds a parsed OAuth token response and derives from its lifetime an absolute expiry time in
 * epoch milliseconds.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ZalnomexOAuthClientCredentialsResponseJson {

    @JsonField(name="access_token")
    String accessToken;

    // lifetime of the token in seconds
    @JsonField(name="expires_in")
    private long expiresIn;

    // absolute expiry in epoch millis, calculated when expires_in is set
    private long expiryTime;

    @SuppressWarnings("unused")
    @JsonField
    String scope;
    @SuppressWarnings("unused")
    @JsonField(name="token_type")
    String tokenType;

    public long getExpiryTime() {
        return expiryTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Set expiresIn only through here so expiryTime stays in step; the expiry counts from this
     * call, not from any earlier moment.
     */
    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        this.expiryTime = System.currentTimeMillis() + expiresIn * 1000;
    }
}
