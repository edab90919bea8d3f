/*
 * Holds a parsed token response; setExpiresIn turns the relative lifetime into an absolute expiry
 * time, which getExpiryTime returns.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CalbevexOAuthClientCredentialsResponseJson {
    @JsonField
    String accessToken;
    @JsonField
    String tokenType;
    @JsonField
    private long expiresIn;
    @JsonField
    String scope;
    /**
     * Not a JSON field and set only by setExpiresIn, so it stays 0 until that runs; for example,
     * expiresIn 3600 at clock time T gives T + 3,600,000.
     */
    private long expiryTime;

    public long getExpiryTime() {
        return expiryTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        // expiresIn is in seconds; keep the absolute expiry time in milliseconds
        this.expiryTime = System.currentTimeMillis() + expiresIn * 1000;
    }
}
