package com.syrevo.android.reddit.login.oauth2;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import app.log.AppLog;
import app.request.HttpClients;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the OAuth2 token endpoint for an access token with the grant the subclass names, as the installed app
 * (basic auth with the app's client id and an empty secret).
 */
abstract class TokenRequestTask {
    private static final String ACCESS_TOKEN_URL = "https://www.reddit.com/api/v1/access_token";

    private int statusCode;

    protected abstract Pair<String, String>[] getRequestParams();

    /**
     * @return the HTTP status of the last fetch, 0 if none arrived
     */
    int getMode() {
        return statusCode;
    }

    @Nullable
    OAuth2AccessTokenResponse fetchResponse() {
        FormBody.Builder form = new FormBody.Builder();
        for (Pair<String, String> param : getRequestParams()) {
            form.add(param.first, param.second);
        }
        String clientId = OAuth2AccountHelper.getClientId();
        Request request = new Request.Builder()
                .url(ACCESS_TOKEN_URL)
                .header("User-Agent", HttpClients.getUserAgent())
                .header("Authorization", Credentials.basic(clientId, ""))
                .post(form.build())
                .build();
        try (Response response = HttpClients.getClient().newCall(request).execute()) {
            statusCode = response.code();
            if (!response.isSuccessful()) {
                return null;
            }
            return new OAuth2AccessTokenResponse(new JSONObject(response.body().string()));
        } catch (IOException | JSONException e) {
            AppLog.warnThrowable(e, "access token request failed");
            return null;
        }
    }
}
