package com.syrevo.android.reddit.login.oauth2;

import org.json.JSONObject;

/**
 * The token endpoint's reply: access_token, expires_in (seconds), refresh_token, scope.
 */
class OAuth2AccessTokenResponse {
    private final String accessToken;
    private final long expiryTime;
    private final String refreshToken;

    OAuth2AccessTokenResponse(JSONObject json) {
        accessToken = json.optString("access_token", null);
        expiryTime = System.currentTimeMillis() + json.optLong("expires_in") * 1000L;
        refreshToken = json.optString("refresh_token", null);
    }

    String getAccessToken() {
        return accessToken;
    }

    /**
     * @return the refresh token, sent with the authorization_code grant only
     */
    String getRefreshToken() {
        return refreshToken;
    }


    /**
     * @return when the access token expires, in epoch millis
     */
    long getExpiryTime() {
        return expiryTime;
    }
}
