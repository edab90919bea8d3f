/*
 * Runs one HTTP request through OkHttp on a background task and turns a successful response into a
 * Result with the subclass's parseResponse. executeRequest first picks the target: a Reddit URI
 * with a stored account, or any URI that shouldUseOAuth accepts, is rewritten to https on
 * oauth.reddit.com and gets a token. Other Reddit and known-site URIs are only upgraded to https,
 * and the rest are sent unchanged. The builder then passes through configureRequest,
 * prepareRequest, addUserAgent, configureExtras and configureCache, and the call is kept in
 * activeCall so cancel() and onPostExecute can abort it. A 4xx goes to handleHttpError, which may
 * rerun the whole request once after a gated 403 and once after invalidating a rejected token. Any
 * other failure is reported or logged, and the task returns null.
 */
package app.request;

import app.log.AppLog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import app.account.Preferences;
import app.async.Cancelable;
import app.async.ManagedTask;
import app.error.ApiException;
import app.error.ErrorJsonException;
import app.error.GatedSubredditException;
import app.host.RedditLinkClassifier;
import app.util.AppLogger;
import app.util.RedditUrls;
import app.util.ToastUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.errors.RedditErrorJson;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Classes that extend ApiRequestTask should ideally be written so that
 * the Task can complete without an Activity running anywhere.
 * Therefore it is wise to keep fields in the subclass as Contexts rather than Activities.
 */
public abstract class ApiRequestTask<Result> extends ManagedTask<Void, Long, Result> implements PropertyChangeListener, Cancelable {
    /**
     * Maximum number of request attempts. 403 errors also trigger a retry - check gated sub.
     */
    protected final static int DEFAULT_MAX_ATTEMPT_COUNT = 1;
    /**
     * HTTP 429; handleHttpError sends responses with this status to onRateLimited.
     */
    protected static final int RATE_LIMITED_CODE = 429;
    /**
     * Weak so a long request does not keep an Activity alive; getContext() may return null later,
     * while getContextOrDefault() falls back to the application context.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Used only to invalidate an account token that the server rejected.
     */
    private final AccountManager accountManager;
    protected final Uri uri;
    /**
     * Fixed at construction; onRequestError casts the context to Activity only when this is true.
     */
    protected boolean fromActivity;
    /**
     * When true, the account token is used only if the original URI already has the authority
     * oauth.reddit.com.
     */
    protected final boolean strictHost;
    /**
     * Status of the latest response, set before any status handling; it stays 0 if no response
     * ever arrives.
     */
    protected int responseCode;
    /**
     * Length reported by the response body, which OkHttp gives as -1 when it is unknown.
     */
    protected long contentLength;
    /**
     * Set once a gated-subreddit 403 has been retried; it also turns off the account path on that
     * retry, because accountAvailable requires it to be false.
     */
    private boolean forbidRetried = false;
    /**
     * Makes token invalidation and the retry that follows happen at most once per task.
     */
    private boolean tokenInvalidated = false;
    /**
     * Latest OkHttp call, kept so cancelCall can abort it while execute() is blocked.
     */
    private Call activeCall;

    public ApiRequestTask(Uri uri, Context context) {
        this(uri, context, false);
    }

    public ApiRequestTask(Uri uri, Context context, boolean strictHost) {
        super();
        this.uri = uri;
        this.contextRef = new WeakReference<>(context);
        this.fromActivity = context instanceof Activity;
        this.strictHost = strictHost;
        // AccountManager.get needs a context, so a null argument falls back to the application
        // context.
        this.accountManager = AccountManager.get(context != null ? context : RedditIsFunApplication.getAppContext());
    }

    @Override
    public void cancel() {
        // Aborting the call first makes a blocked execute() fail with an IOException; the generic
        // catch in executeRequest skips logging it because the call reports itself as canceled.
        cancelCall();
        cancel(false);
    }

    private void cancelCall() {
        if (activeCall != null && !activeCall.isCanceled()) {
            activeCall.cancel();
        }
    }

    /**
     * The streams and body are declared outside the loop so the inner finally can close whatever
     * was opened before a failure.
     */
    private Result executeRequest() {
        Preferences prefs = Preferences.getInstance();
        InputStream is = null;
        InputStream entIS = null;
        ResponseBody iEnt = null;

        // Both host checks use the original URI and are computed once, before any rewriting.
        boolean isRedditUri = RedditLinkClassifier.isRedditUri(uri);
        boolean isKnownSite = RedditUrls.isKnownSiteHost(uri);

        int maxAttempts = getMaxAttempts();
        try {
            // Every branch inside the body returns or breaks, so this loop makes at most one pass;
            // retries happen instead through handleHttpError calling doInBackground2 again.
            for (int i = 1; i <= maxAttempts; ++i) {
                boolean oauth = false;
                boolean useOAuthHost = false;
                String accessToken;
                Uri.Builder uriBuilder;
                Uri uri;
                Response resp;
                try {
                    // NetworkTrace.begin and the outer NetworkTrace.end both receive the original
                    // field URI, not the rewritten one.
                    NetworkTrace.begin(this.uri);

                    // Only if the URI is for Reddit and we have user's OAuth tokens do we send those to Reddit's OAuth API
                    boolean accountAvailable = isRedditUri && !forbidRetried && OAuth2AccountHelper.getInstance().hasAccount(getAccount())
                            && (!strictHost || "oauth.reddit.com".equals(this.uri.getAuthority()));
                    // Account use needs all of these: a Reddit URI, no gated-403 retry yet, a
                    // stored account for getAccount(), and, under strictHost, an original
                    // authority of oauth.reddit.com.
                    if (accountAvailable ) {
                        oauth = true;
                    }
                    // The OAuth host without an account is chosen only when shouldUseOAuth accepts
                    // the URI; it then uses the token from getAccessToken.
                    if (!oauth && shouldUseOAuth()) {
                        useOAuthHost = true;
                    }

                    if (oauth || useOAuthHost) {
                        uriBuilder = this.uri
                                .buildUpon()
                                .scheme("https")
                                .authority("oauth.reddit.com");
                        uri = uriBuilder.build();
                    } else {
                        if (isRedditUri) {
                            uriBuilder = this.uri
                                    .buildUpon()
                                    .scheme("https");
                            uri = uriBuilder.build();
                        } else if (isKnownSite) {
                            uriBuilder = this.uri
                                    .buildUpon()
                                    .scheme("https");
                            uri = uriBuilder.build();
                        } else {
                            // Hosts that are neither Reddit nor known sites keep their scheme, so
                            // plain http is sent as given.
                            uri = this.uri;
                        }
                    }

                    if (oauth) {
                        accessToken = getAccountToken();
                    } else if (useOAuthHost) {
                        accessToken = getAccessToken();
                    } else {
                        // No access token for this request.
                        accessToken = null;
                    }

                    // A fresh client is derived for each attempt so subclasses can override the
                    // three timeouts; newBuilder shares the base client's connection pool and
                    // dispatcher.
                    OkHttpClient client  = HttpClients.getClient().newBuilder()
                            .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                            .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                            .writeTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS)
                            .build();

                    Request.Builder request = new Request.Builder()
                            .url(uri.toString());

                    // configureRequest receives isRedditUri as its second argument, not the oauth
                    // flag. Order matters here: header() replaces existing values, so addUserAgent
                    // overwrites any User-Agent set before it, and configureExtras and
                    // configureCache still run after it.
                    configureRequest(request, isRedditUri);
                    prepareRequest(prefs, request, accessToken, uri);
                    addUserAgent(request);
                    configureExtras(request);
                    configureCache(request);

                    // Stored before execute() so cancel() can reach the call while it is in
                    // flight.
                    activeCall = client.newCall(request.build());

                    resp = activeCall.execute();

                    int httpStatusCode = resp.code();
                    iEnt = resp.body();
                    // A missing body throws NullPointerException, which the generic catch logs
                    // before the loop ends.
                    Objects.requireNonNull(iEnt);

                    NetworkTrace.onResponse(resp.code(), this.uri);
                    // Set before branching so the error paths below can still read the status.
                    responseCode = httpStatusCode;
                    // The result here is either what a retry returned or an exception thrown from
                    // handleHttpError.
                    if (httpStatusCode >= 400 && httpStatusCode <= 499) {
                        return handleHttpError(resp, iEnt, oauth, accessToken);
                    } else if (httpStatusCode >= 500 && httpStatusCode <= 599) {
                        return throwHttpError(resp);
                    } else {
                        // All other statuses are parsed. ProgressStream reports bytes read to
                        // propertyChange, which publishes them as progress.
                        entIS = iEnt.byteStream();
                        contentLength = iEnt.contentLength();
                        is = new ProgressStream(entIS, contentLength);
                        ((ProgressStream) is).addListener(this);
                        return parseResponse(is);
                    }
                } catch (ApiException apiException) {
                    // ApiException from parseResponse or handleHttpError goes to onRequestError,
                    // and the task then returns null.
                    onRequestError(apiException);
                    break;
                } catch (CertPathValidatorException cause) {
                    onCertError(cause);
                    break;
                } catch (UnknownHostException | ConnectException | HttpStatusException h) {
                    AppLog.warnException(h);
                    break;
                } catch (Exception e) {
                    // A failure caused by our own cancel() is not logged.
                    if (activeCall == null || !activeCall.isCanceled()) {
                        AppLogger.logException(e);
                    }
                    break;
                } finally {
                    // Each close sits in its own try so that one failing close does not skip the
                    // others.
                    try {
                        if (is != null)
                            is.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (entIS != null)
                            entIS.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (iEnt != null)
                            iEnt.close();
                    } catch (Exception ignored) {
                    }
                }
            } // End retry loop
        } finally {
            NetworkTrace.end(uri);
        }
        // Null is the result of every failure path, so subclasses and callers must treat null as a
        // failed or canceled request.
        return null; // In case you give up
    }

    private void showToast(final String msg) {
        ToastUtils.showToastText(getContext(), msg, Toast.LENGTH_LONG);
    }

    /**
     * Hook that applies the user's preferences; accountToken is null when no token was chosen, and
     * uri is the rewritten target.
     */
    protected void prepareRequest(Preferences prefs, Request.Builder request, String accountToken, Uri uri) {
        prefs.applyToRequest(request, accountToken, uri);
    }

    /**
     * The default leaves OkHttp's normal cache behavior unchanged.
     */
    protected void configureCache(Request.Builder request) {
    }

    /**
     * A CertPathValidatorException thrown here is passed to onCertError.
     */
    protected void configureExtras(Request.Builder request) throws CertPathValidatorException {
    }

    protected void addUserAgent(Request.Builder request) {
        request.header("User-Agent", HttpClients.getUserAgent());
    }

    @Override
    protected Result doInBackground2(final Void... nothing) {
        return executeRequest();
    }

    protected Account getAccount() {
        return Preferences.getInstance().getCurrentAccount();
    }

    /**
     * Milliseconds, so 20 seconds; the read and write timeouts below use the same value.
     */
    protected long getConnectTimeout() {
        return 20000;
    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected Context getContextOrDefault() {
        Context context = contextRef.get();
        return context != null ? context : RedditIsFunApplication.getAppContext();
    }

    protected android.content.res.Resources getResources() {
        return getContextOrDefault().getResources();
    }

    protected String getAccessToken() {
        return OAuth2AccountHelper.getInstance().getValidAccessToken();
    }

    /**
     * Final and always 1.
     */
    protected final int getMaxAttempts() {
        return DEFAULT_MAX_ATTEMPT_COUNT;
    }

    protected String getAccountToken() {
        Account account = getAccount();
        // With no current account, a null name is passed to fetchAuthToken.
        return OAuth2AccountHelper.getInstance().fetchAuthToken(account != null ? account.name : null, getContext());
    }

    protected long getReadTimeout() {
        return 20000;
    }

    protected final Uri getUri() {
        return uri;
    }

    protected long getWriteTimeout() {
        return 20000;
    }

    protected boolean shouldUseOAuth() {
        return OAuth2AccountHelper.isOauthApiUri(getUri());
    }

    protected void onCertError(CertPathValidatorException e) {
        AppLogger.logException(e);
    }

    /**
     * The default ignores the body. Throwing GatedSubredditException makes handleHttpError rerun
     * the request once without the account token.
     */
    protected void onForbidden(InputStream forbiddenIS) throws GatedSubredditException, java.io.IOException {
    }

    protected void onNotFound(InputStream notFoundIS) throws java.io.IOException {
    }

    /**
     * For non-Reddit URIs this returns normally, and handleHttpError then throws
     * HttpStatusException.
     */
    protected void onRateLimited(InputStream rateLimitedIS) throws ErrorJsonException, java.io.IOException {
        if (RedditLinkClassifier.isRedditUri(uri)) {
            RedditErrorJson err = LoganSquare.parse(rateLimitedIS, RedditErrorJson.class);
            throw new ErrorJsonException(err);
        }
    }

    /**
     * Example: a 401 on the account path invalidates the token under the "com.reddit" type and
     * reruns doInBackground2, where getAccountToken fetches a new one; a second 401 finds
     * tokenInvalidated set and throws. A repeated gated 403 is swallowed and, with oauth off on
     * that rerun, also ends in HttpStatusException.
     */
    protected Result handleHttpError(Response response, ResponseBody responseEntity, boolean oauth, String accessToken) throws HttpStatusException, ApiException, java.io.IOException {
        final int code = response.code();
        if (code == 403) {
            try {
                onForbidden(responseEntity.byteStream());
            }
            catch (GatedSubredditException e) {
                if (!forbidRetried) {
                    forbidRetried = true;
                    // Returning here skips the token check below, so the gated retry does not also
                    // invalidate the token.
                    return doInBackground2();
                }
            }
        } else {
            try {
                if (code == 404)
                    onNotFound(responseEntity.byteStream());
                else if (code == RATE_LIMITED_CODE)
                    onRateLimited(responseEntity.byteStream());
            } catch (IOException ignored) {
            }
        }
        // A 403 that is not gated also invalidates the token and retries when the account path was
        // used.
        if ((code == 401 || code == 403) && oauth && !tokenInvalidated && accessToken != null) {
            tokenInvalidated = true;
            accountManager.invalidateAuthToken("com.reddit", accessToken);
            return doInBackground2();
        } else {
            throw new HttpStatusException(response.message(), code);
        }
    }

    /**
     * Declared to return Result but always throws; subclasses can override it to produce a value
     * for 5xx responses.
     */
    protected Result throwHttpError(Response response) throws HttpStatusException {
        throw new HttpStatusException(response.message(), response.code());
    }

    protected abstract Result parseResponse(InputStream is) throws IOException, ApiException;

    /**
     * This runs on the worker thread, so the toast is posted to the UI thread, and only when the
     * task was built with an Activity that is still reachable and the message is not empty.
     */
    protected void onRequestError(final ApiException e) {
        AppLogger.logException(e);
        final String errorMsg = e.getMessage();
        final Context context = getContext();
        if (fromActivity && context != null && !TextUtils.isEmpty(errorMsg)) {
            ((Activity) context).runOnUiThread(() -> showToast(errorMsg));
        }
    }

    protected abstract Request.Builder configureRequest(Request.Builder request, boolean oauth);

    /**
     * Handle PropertyChangeEvents from ProgressStreams
     *
     * @param evt the PropertyChangeEvent event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's new value must be a Long, because it is cast before publishing.
        publishProgress((Long) evt.getNewValue());
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // By this point the call has normally finished, and cancelCall skips calls that are
        // already canceled.
        cancelCall();
    }

}
