/*
 * Runs one HTTP request on a background task and hands the response stream to a subclass parser.
 * doInBackground2 reuses or fetches a bearer token stored in AppSettings, builds an OkHttp client
 * with this task's timeouts, and lets subclasses shape the request before executing it and
 * recording the status code and length. A 401 or 403 sent with a stored token clears that token
 * and re-runs the whole method once, which forces a fresh client-credentials token. A 404 re-runs
 * it once through rewriteUri. cancel aborts the in-flight call kept in activeCall.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import android.net.Uri;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;

import app.account.AppSettings;
import app.async.Cancelable;
import app.async.ManagedTask;
import app.log.AppLog;
import app.request.HttpClients;
import app.request.HttpStatusException;
import app.request.NetworkTrace;
import app.util.AppLogger;
import app.util.RedditUrls;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Generic OkHttp network task with Zalnomex OAuth support.
 * Retries only *once* in case of OAuth failure, and once with a
 * rewritten URI in case of 404.
 */
public abstract class ZalnomexRequestTask<Result>
        extends ManagedTask<Void, Long, Result>
        implements Cancelable {

    private final Uri uri;
    /**
     * Status of the latest response, stored before error handling so error codes stay readable
     * after the task ends.
     */
    protected int statusCode;
    /**
     * Length reported by the response body; OkHttp gives -1 when it is unknown.
     */
    protected long contentLength;

    /**
     * Set once this task has fetched a fresh token, which blocks a second clear-and-retry, so a
     * rejected new token ends as an error.
     */
    private boolean tokenRequested;

    /**
     * Set on the first 404; the re-run goes through rewriteUri, and a second 404 is thrown rather
     * than retried.
     */
    private boolean rewriteTried;

    /**
     * Kept so cancel can abort the call and the catch can tell a cancellation from a real failure.
     */
    private Call activeCall;

    public ZalnomexRequestTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected Result doInBackground2(Void... params) {
        Uri requestUri;
        InputStream is = null;
        Result result = null;
        ResponseBody body = null;

        // getMaxAttempts is fixed at 1, so this loop body runs once; the auth and 404 retries
        // recurse instead, and their result is returned straight from inside the try.
        for (int attempt = 1; attempt <= getMaxAttempts(); attempt++) {

            try {
                NetworkTrace.begin(uri);

                // Check for OAuth2 Bearer token
                String accessToken = getAccessToken();

                OkHttpClient httpClient = HttpClients.getClient().newBuilder()
                        .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS)
                        .build();

                requestUri = uri;

                // Try alternative URL, in case of 404
                if (rewriteTried) {
                    // An IOException from rewriteUri lands in the generic catch below and leaves
                    // the result null.
                    requestUri = rewriteUri(uri);

                    // If an alternative URL exists, hand it off; otherwise request the original again
                    if (!requestUri.equals(uri)) {
                        return handleRedirect(requestUri);
                    }
                }

                Request.Builder requestBuilder = new Request.Builder().url(requestUri.toString());
                prepareRequest(requestBuilder);

                // The header is added only for URIs that RedditUrls recognises as Zalnomex API
                // ones.
                addAuthHeader(requestBuilder, accessToken, requestUri);
                addUserAgent(requestBuilder);
                customizeRequest(requestBuilder);

                activeCall = httpClient.newCall(requestBuilder.build());
                Response response = activeCall.execute();

                int statusCode = response.code();
                body = response.body();
                Objects.requireNonNull(body);

                // The local shadows the field, so the field has to be set explicitly.
                this.statusCode = statusCode;

                if (statusCode >= 400) {
                    // 401/403 -> Unauthorized, token invalid. Clear and retry.
                    if ((statusCode == 401 || statusCode == 403) && !tokenRequested && accessToken != null) {
                        clearStoredToken();
                        // The nested run finds no stored token, so getAccessToken fetches one and
                        // sets tokenRequested; a second 401 or 403 then reaches the throw below.
                        // This frame's finally closes its body only after the nested run returns.
                        return doInBackground2(params);

                        // 404 -> rewrite and retry
                    } else if (statusCode == 404 && !rewriteTried) {
                        rewriteTried = true;
                        return doInBackground2(params);

                        // don't retry for other error types
                    } else {
                        // Caught below and logged as a warning; the task then returns null.
                        throw new HttpStatusException(response.message(), statusCode);
                    }
                } else {
                    is = body.byteStream();
                    contentLength = body.contentLength();

                    // Parse response
                    result = parseResponse(is);
                    // The finally still closes the stream and the body after parsing.
                    break;
                }

            } catch (UnknownHostException | ConnectException | HttpStatusException e) {
                AppLog.warnException(e);

            } catch (Exception e) {
                // A canceled call makes execute throw; that case is not logged.
                if (activeCall == null || !activeCall.isCanceled())
                    AppLogger.logException(e);

            } finally {
                try {
                    if (is != null)
                        is.close();
                } catch (Exception ignored) {}

                try {
                    if (body != null)
                        body.close();
                } catch (Exception ignored) {}

                NetworkTrace.end(uri);
            }
        }

        return result;
    }

    protected abstract Result parseResponse(InputStream is) throws IOException;

    protected void addUserAgent(Request.Builder requestBuilder) {
        requestBuilder.header("User-Agent", HttpClients.getUserAgent());
    }

    protected abstract Request.Builder prepareRequest(Request.Builder requestBuilder);

    protected abstract void customizeRequest(Request.Builder requestBuilder);

    protected abstract Uri rewriteUri(Uri uri) throws IOException;

    protected abstract Result handleRedirect(Uri requestUri);

    protected long getConnectTimeout() {
        // 20000 ms is 20 s; each timeout can be overridden separately.
        return 20000;
    }

    protected long getReadTimeout() {
        return 20000;
    }

    protected long getWriteTimeout() {
        return 20000;
    }

    protected final int getMaxAttempts() {
        return 1;
    }

    protected void addAuthHeader(Request.Builder builder, String bearerToken, Uri uri) {
        if (RedditUrls.isZalnomexApiUri(uri)) {
            builder.header("Authorization","Bearer " + bearerToken);
        }
    }

    protected String getAccessToken() {
        final AppSettings settings = AppSettings.getInstance();
        final String token = settings.getZalnomexAccessToken();
        final long expires = settings.getZalnomexTokenExpiry();

        // Expiry is epoch milliseconds; clearStoredToken sets it to 0, which is always in the
        // past, so the next call fetches a new token.
        if (TextUtils.isEmpty(token) || (System.currentTimeMillis() >= expires)) {
            return requestAccessToken();
        } else {
            return token;
        }
    }

    private String requestAccessToken() {
        // Both credentials are rebuilt from stored strings: unpermute reorders the characters,
        // then rotateLetters shifts each one.
        final String clientId = rotateLetters(unpermute(
                "QB@Y3xqL",
                new int[]{ 7,3,1,4,0,2,5,6 }
        ));
        final String clientSecret = rotateLetters(unpermute(
                "$pWmymDr?DSYe#+@fA ARrhulV&dsE,:BLcFpwD?$wmJ%0muZtn9CcWKLGXtdta5",
                new int[]{ 50,18,44,10,36,9,3,13,17,35,28,39,6,55,26,48,15,25,52,41,46,21,61,27,51,38,19,29,40,63,14,5,22,37,8,4,58,33,16,47,11,42,12,7,20,30,31,23,49,62,45,0,59,53,2,24,1,32,43,54,56,57,60,34 }
        ));

        final ZalnomexOAuthClientCredentialsRequestJson request = new ZalnomexOAuthClientCredentialsRequestJson(
                "client_credentials",
                clientId,
                clientSecret);

        // Set before sending, so even a failed fetch counts as this task's one token request.
        tokenRequested = true;

        ResponseBody body = null;
        try {
            String json = LoganSquare.serialize(request);
            Request req = new Request.Builder()
                    .url("https://api.zalnomex.com/v1/oauth/token")
                    .addHeader("User-Agent", HttpClients.getUserAgent())
                    .post(RequestBody.create(json, MediaType.parse("application/json")))
                    .build();

            // Uses the shared client as it is, without this task's timeouts.
            body = HttpClients.getClient()
                    .newCall(req)
                    .execute()
                    .body();

            Objects.requireNonNull(body);

            // Parse into a token
            ZalnomexOAuthClientCredentialsResponseJson responseJson =
                    LoganSquare.parse(body.byteStream(), ZalnomexOAuthClientCredentialsResponseJson.class);

            final AppSettings settings = AppSettings.getInstance();
            settings.setZalnomexAccessToken(responseJson.accessToken);
            settings.setZalnomexTokenExpiry(responseJson.getExpiryTime());
            settings.save();

            return responseJson.accessToken;

        } catch (IOException e) {
            AppLogger.logException(e);
            // On failure the caller gets null and goes on with its request.
            return null;
        } finally {
            if (body != null) body.close();
        }
    }

    private void clearStoredToken() {
        AppSettings.getInstance().setZalnomexAccessToken(null);
        // An expiry of 0 makes getAccessToken treat any later token check as expired.
        AppSettings.getInstance().setZalnomexTokenExpiry(0L);
        AppSettings.getInstance().save();
    }

    @Override
    public void cancel() {
        // Aborting the OkHttp call first makes a blocked execute throw; then the task-level
        // cancel(false) runs.
        cancelCall();
        cancel(false);
    }

    private void cancelCall() {
        if (activeCall != null && !activeCall.isCanceled()) {
            activeCall.cancel();
        }
    }

    /**
     * Builds the inverse of p, so the character at x[i] lands at output position p[i]. Example: x
     * "abc" with p {2,0,1} gives s_ {1,2,0} and output "bca". p must hold each index from 0 to its
     * length minus 1 exactly once.
     */
    private String unpermute(String x, int p[]) {
        StringBuilder s = new StringBuilder();
        int[] s_ = new int[p.length];
        for (int i=0; i<p.length; i++) s_[p[i]] = i;
        for (int c : s_)
            s.append(x.charAt(c));
        return s.toString();
    }

    /**
     * Shifts each character back by its 1-based position. Letters wrap within their own case,
     * modulo 26. Any other character wraps within the 33 codes from space (32) to '@' (64).
     * Example: "cc" becomes "ba", 'a' at position 1 becomes 'z', and '!' at position 2 becomes
     * '@'.
     */
    private String rotateLetters(String input) {
        StringBuilder output = new StringBuilder();
        int length = input.length();

        for (int i = 1; i <= length; i = 1 + i) {
            int ord = (int) input.charAt(i-1);
            char character;

            if (ord >= 97 && ord <= 122)
                character = (char) ((((ord - 97) - i) % 26 + 26) % 26 + 97);
            else if (ord >= 65 && ord <= 90)
                character = (char) ((((ord - 65) - i) % 26 + 26) % 26 + 65);
            else
                character = (char) ((((ord - 32) - i) % 33 + 33) % 33 + 32);

            output.append(character);
        }

        // '>' lies inside the 32 to 64 range, and every '>' in the shifted text is turned into
        // '_'.
        return output.toString().replace('>', '_');
    }
}
