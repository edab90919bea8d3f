/*
 * Holds the three values of an OAuth client-credentials token request. The fields are
 * package-private so the mapper in the same package reads and writes them directly, and any field
 * left null is omitted when serialized.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Body of the client-credentials token request.
 */
@JsonObject
public class ZalnomexOAuthClientCredentialsRequestJson {
    @JsonField(name = "grant_type")
    String grantType;
    @JsonField(name = "client_id")
    String clientId;
    @JsonField(name = "client_secret")
    String clientSecret;

    public ZalnomexOAuthClientCredentialsRequestJson() {
    }

    public ZalnomexOAuthClientCredentialsRequestJson(String grantType, String clientId, String clientSecret) {
        this.grantType = grantType;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
