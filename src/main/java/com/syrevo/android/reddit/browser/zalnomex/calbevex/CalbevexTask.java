/*
 * Runs one authenticated GET-style request in the background and hands the body to a subclass
 * parser. getAuthToken reads a token and its expiry from AppSettings and, when either is missing
 * or stale, fetchOAuthToken posts a form built from strings reassembled by unshuffle and
 * decodeString and stores the new token. doInBackground2 builds the request, lets the subclass
 * shape it, adds headers, and on a 400, 401 or 403 clears the stored token and recurses once with
 * a freshly fetched one. authRetried and call are shared between these steps and cancel.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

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
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base for background requests to Calbevex URIs. It attaches a bearer token that it fetches and
 * caches in AppSettings, and parses the body with parseStream. The loop in doInBackground runs
 * once, and any failure makes the result null.
 */
public abstract class CalbevexTask<Result> extends ManagedTask<Void, Long, Result> implements Cancelable {

    protected final Uri uri;
    /**
     * Set before the error check, so subclasses can read the status even when the request failed.
     */
    protected int responseCode;
    /**
     * OkHttp reports -1 here when the length is unknown.
     */
    protected long contentLength;
    /**
     * Becomes true once fetchOAuthToken runs, which blocks a second token-clearing retry in the
     * same task.
     */
    private boolean authRetried;
    /**
     * Kept so cancel, called from another thread, can abort the request in flight.
     */
    private Call call;

    public CalbevexTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void cancel() {
        // Aborting the HTTP call first makes a blocked execute return, and then the task itself is
        // marked canceled.
        cancelCall();
        cancel(false);
    }

    private void cancelCall() {
        // Copied to a local so the null check and the cancel act on the same Call.
        final Call call = this.call;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Final and 1, so the loop in doInBackground2 makes exactly one pass; retries come only from
     * the recursive auth path.
     */
    protected final int getMaxAttempts() {
        return 1;
    }

    protected long getConnectTimeout() {
        return 20000;
    }

    protected long getReadTimeout() {
        return 20000;
    }

    protected long getWriteTimeout() {
        return 20000;
    }

    // Undoes a position-dependent character shift.
    private String decodeString(String s) {
        StringBuilder result = new StringBuilder();
        int length = s.length();

        for (int i = 1; i <= length; i++) {
            char ch = s.charAt(i - 1);
            if (ch >= 'a' && ch <= 'z') {
                // Each letter moves back by its 1-based position within its own case, wrapping mod
                // 26, so 'c' at position 1 becomes 'b' and 'a' at position 2 becomes 'y'.
                ch = (char) ((((ch - 'a') - i) % 26 + 26) % 26 + 'a');
            } else if (ch >= 'A' && ch <= 'Z') {
                ch = (char) ((((ch - 'A') - i) % 26 + 26) % 26 + 'A');
            } else {
                // Other characters shift back within the 33-character span starting at the space,
                // and the double modulo keeps negative differences in range.
                ch = (char) ((((ch - ' ') - i) % 33 + 33) % 33 + ' ');
            }
            result.append(ch);
        }

        // '>' in the shifted output stands for '_' in the result.
        return result.toString().replace('>', '_');
    }

    // Reorders the characters by the inverse of the given permutation.
    private String unshuffle(String shuffled, int[] keys) {
        StringBuilder result = new StringBuilder();
        int[] unshuffledKeys = new int[keys.length];

        for (int i = 0; i < keys.length; i++) {
            // keys must be a permutation of 0 to n-1 or this throws; e.g. keys {2,0,1} give
            // unshuffledKeys {1,2,0}, so "abc" comes out as "bca".
            unshuffledKeys[keys[i]] = i;
        }

        for (int targetKey : unshuffledKeys) {
            // Only the first keys.length characters are read, and a shorter input throws.
            result.append(shuffled.charAt(targetKey));
        }
        return result.toString();
    }

    private String fetchOAuthToken() {

        String clientId = decodeString(unshuffle(
                "!hz:'l6'k9<nj.i9>h>ui2\"5.(\"m&9hs>f> *\"l",
                new int[]{10, 30, 19, 1, 23, 32, 5, 26, 35, 38, 3, 37, 7, 25, 4,
                        33, 8, 31, 9, 17, 29, 0, 14, 2, 28, 24, 21, 34, 22, 11, 6,
                        15, 12, 27, 16, 13, 20, 18, 36}));

        String clientSecret = decodeString(unshuffle(
                "?qSILPVq2m=w9PmGGTANsHpo3n$CzRLZYp(p'xArN(kD",
                new int[]{9, 39, 8, 19, 42, 23, 26, 37, 1, 30, 5, 16, 33, 6,
                        14, 31, 7, 3, 0, 11, 34, 29, 32, 10, 27, 4, 17, 21, 41,
                        13, 38, 40, 12, 35, 24, 28, 43, 25, 2, 36, 18, 22, 15,
                        20}));

        // Three form fields are posted: a fixed name and value pair plus the client id and secret
        // assembled above.
        FormBody requestBody = new FormBody.Builder(StandardCharsets.UTF_8)
                .add(decodeString(unshuffle("toag#hdyry",
                        new int[]{1, 9, 6, 7, 5, 0, 2, 8, 3, 4})),
                        decodeString(unshuffle("schqdkaaoxoiqlznk$",
                                new int[]{4, 16, 13, 11, 0, 17, 8, 12, 9, 14, 10, 3, 15, 2, 5, 1, 7, 6})))
                .add(decodeString(unshuffle("dliqsn$zm",
                        new int[]{0, 2, 3, 7, 4, 1, 6, 5, 8})), clientId)
                .add(decodeString(unshuffle("nmcqsia$dlzng",
                        new int[]{8, 9, 10, 11, 4, 3, 7, 6, 0, 2, 5, 1, 12})), clientSecret)
                .build();

        // A freshly fetched token is not refreshed again when the request is rejected
        this.authRetried = true;

        ResponseBody response = null;
        String accessToken = null;
        try {
            Request request = new Request.Builder()
                    .url("https://api.calbevex.com/v2/oauth/client")
                    .addHeader("User-Agent", HttpClients.getUserAgent())
                    .post(requestBody)
                    .build();

            // The status code is not read here; the body is handed to the parser whatever the
            // status.
            response = HttpClients.getClient().newCall(request).execute().body();
            // A null body throws NullPointerException, which is not an IOException, so it leaves
            // this method and is caught by doInBackground2's general handler.
            Objects.requireNonNull(response);

            CalbevexOAuthClientCredentialsResponseJson responseJson = LoganSquare.parse(
                    response.byteStream(), CalbevexOAuthClientCredentialsResponseJson.class);

            AppSettings settings = AppSettings.getInstance();

            settings.setCalbevexAccessToken(responseJson.accessToken);
            settings.setCalbevexAccessTokenExpiry(responseJson.getExpiryTime());
            // Saving persists the token and expiry, so later tasks reuse them until the expiry
            // passes.
            settings.save();

            accessToken = responseJson.accessToken;

        } catch (IOException ignore) {
            AppLogger.logException(ignore);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return accessToken;
    }

    /**
     * Expiry is compared with System.currentTimeMillis, so it is epoch milliseconds; a stored
     * expiry of 0 or an empty token forces a fetch, and a failed fetch returns null.
     */
    protected String getAuthToken() {
        String tokenStored;
        long tokenTime;
        AppSettings appSettings = AppSettings.getInstance();
        tokenStored = appSettings.getCalbevexAccessToken();
        tokenTime = appSettings.getCalbevexAccessTokenExpiry();

        if (TextUtils.isEmpty(tokenStored) || System.currentTimeMillis() >= tokenTime) {
            tokenStored = fetchOAuthToken();
        }

        return tokenStored;
    }

    protected void addUserAgent(Request.Builder requestBuilder) {
        // header replaces rather than appends, so a User-Agent set in prepareRequest is
        // overwritten.
        requestBuilder.header("User-Agent", HttpClients.getUserAgent());
    }

    /**
     * The header is added only for Calbevex URIs and only when a token exists, so a null token just
     * sends the request without it.
     */
    protected void addAuthHeader(Request.Builder requestBuilder, String authToken, Uri uri) {
        if (RedditUrls.isCalbeVexUri(uri)
                && !TextUtils.isEmpty(authToken)) {
            requestBuilder.header("Authorization", "Bearer " + authToken);
        }
    }

    /**
     * Runs before the auth and User-Agent headers are added, so any Authorization or User-Agent
     * value set here can be replaced.
     */
    protected abstract Request.Builder prepareRequest(Request.Builder builder);

    /**
     * Called from a background thread to parse the response stream.
     * Stream will be closed automatically; no need to close it.
     */
    protected abstract Result parseStream(InputStream contentInputStream) throws IOException;

    @Override
    protected Result doInBackground2(Void... params) {
        Result result = null;
        ResponseBody response = null;
        InputStream contentInputStream = null;
        for (int i = 1; i <= getMaxAttempts(); i++) {
            try {
                NetworkTrace.begin(uri);
                // May itself make a network call and set authRetried when the stored token is
                // missing or expired.
                String authToken = getAuthToken();
                // Derived from the shared client, so per-task timeouts apply without changing the
                // shared client's settings.
                OkHttpClient client = HttpClients.getClient().newBuilder()
                        .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS)
                        .build();
                Request.Builder requestBuilder = new Request.Builder().url(uri.toString());
                prepareRequest(requestBuilder);
                addAuthHeader(requestBuilder, authToken, uri);
                addUserAgent(requestBuilder);
                call = client.newCall(requestBuilder.build());
                Response es = call.execute();

                int responseCode = es.code();
                response = es.body();
                Objects.requireNonNull(response);

                this.responseCode = responseCode;
                if (responseCode >= 400) {
                    // Example: a saved token gets a 401 with authRetried false, so the token is
                    // cleared and the recursive call fetches a new one, which sets authRetried; a
                    // second 401 then throws. Codes of 404 and above, other than 403, throw at
                    // once.
                    if ((responseCode != 400 && responseCode != 401 && responseCode != 403)
                            || authRetried || authToken == null) {
                        throw new HttpStatusException(es.message(), responseCode);
                    } else {
                        clearToken();
                        // The outer finally still runs after the recursive call returns, closing
                        // this first response and ending its trace.
                        return doInBackground2(params);
                    }
                }

                contentInputStream = response.byteStream();
                contentLength = response.contentLength();
                result = parseStream(contentInputStream);
                return result;
            } catch (UnknownHostException | ConnectException | HttpStatusException e1) {
                AppLog.warnException(e1);
            } catch (Exception e1) {
                // When call.isCanceled() holds for the current call, the result is null and nothing is
                // logged.
                final Call call = this.call;
                if (call != null && call.isCanceled()) {
                    return null;
                }
                AppLogger.logException(e1);
            } finally {
                // The stream is closed before the body, and close errors are swallowed so
                // NetworkTrace.end always pairs with the begin call.
                try {
                    if (contentInputStream != null) {
                        contentInputStream.close();
                    }
                } catch (Exception ignore) {
                }
                try {
                    if (response != null) {
                        response.close();
                    }
                } catch (Exception ignore) {
                }
                NetworkTrace.end(uri);
            }
        }
        return null;
    }

    private void clearToken() {
        AppSettings.getInstance().setCalbevexAccessToken(null);
        // Zeroing the expiry as well makes the next getAuthToken fetch at once.
        AppSettings.getInstance().setCalbevexAccessTokenExpiry(0);
        AppSettings.getInstance().save();
    }
}
