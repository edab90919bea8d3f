/*
 * Adapts ApiRequestTask to the AndroidX Loader framework: loadInBackground runs a task's
 * doInBackground2 on the loader's thread and returns its result. A non-null header list selects a
 * HeaderLoaderTask, which hands the headers to ApiFormTask through getParams; a null list selects
 * a CacheAwareLoaderTask, which can force a network fetch. Both inner tasks hold the loader weakly
 * and forward their hooks back to it, so subclasses customize the loader rather than the task. The
 * last result is cached in result, delivered again by onStartLoading, and passed to onResultReady
 * on delivery, cancel and reset.
 */
package app.request;

import android.content.Context;
import android.net.Uri;

import app.account.Preferences;
import app.error.GatedSubredditException;
import app.host.RedditLinkClassifier;
import app.picker.SubredditAboutLoader;
import app.util.AppLogger;
import app.util.RedditUrls;
import app.util.TaskExecutors;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.cert.CertPathValidatorException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Convenience Loader implementation that loads data from a specified url.
 **/
public abstract class UriLoader<Result> extends androidx.loader.content.AsyncTaskLoader<Result> {

    protected final Uri uri;
    /**
     * Null selects the cache-aware path; any non-null list, even an empty one, selects
     * HeaderLoaderTask.
     */
    protected final List<androidx.core.util.Pair<String, String>> headers;
    protected final boolean hasHeaders;
    /**
     * Read by CacheAwareLoaderTask.configureCache when the request is built; the header path
     * ignores it.
     */
    private boolean forceNetwork;
    protected final boolean strictHost;
    protected Result result;

    /**
     * Held weakly so a pending load does not keep the Context alive; loadInBackground() falls back to getContext() once it
     * has been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Written only by CacheAwareLoaderTask, so on the header path it keeps 0 or an earlier value.
     */
    protected int responseCode;
    private ApiRequestTask<Result> activeTask;

    /**
     * Instantiates a new UriLoader.
     *
     * @param context Context for this Loader
     * @param uri     Uri to load from
     */
    public UriLoader(Context context, Uri uri, List<androidx.core.util.Pair<String, String>> headers) {
        this(context, uri, headers, false);
    }

    /**
     * Instantiates a new UriLoader.
     *
     * @param context Context for this Loader
     * @param uri     Uri to load from
     */
    public UriLoader(Context context, Uri uri, List<androidx.core.util.Pair<String, String>> headers, boolean strictHost) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        this.uri = uri;
        this.headers = headers;
        this.hasHeaders = headers != null;
        this.strictHost = strictHost;
    }

    @Override
    protected Executor getExecutor() {
        // Loads run on the shared four-thread executor instead of the AsyncTaskLoader default.
        return TaskExecutors.fourThreadExecutor;
    }

    @Override
    public Result loadInBackground() {
        Context context = contextRef.get();
        if (context == null)
            context = getContext();

        if (hasHeaders) {
            // Stored so onCancelLoad() can cancel whichever task is running.
            activeTask = new HeaderLoaderTask<>(uri, context, strictHost, this);
            // doInBackground2 is called directly, so the request runs synchronously on this loader
            // thread, and the task's own post-execute steps never run.
            return activeTask.doInBackground2();
        }

        activeTask = new CacheAwareLoaderTask<>(uri, context, strictHost, this);
        return activeTask.doInBackground2();
    }

    @Override
    public void onCanceled(Result result) {
        super.onCanceled(result);
        // setTimeout does nothing in this class; subclasses that override it receive 10000 ms here
        // and in onStopLoading().
        setTimeout(10000);
        // Unlike deliverResult, this passes the result on even when it is null.
        onResultReady(result);
    }

    protected void prepareRequest(Preferences prefs, Request.Builder builder, String accountToken, Uri uri) {
        prefs.applyToRequest(builder, accountToken, uri);
    }

    /**
     * Reflects only loads made without headers.
     */
    public int getResponseCode() {
        return responseCode;
    }

    protected void onCertError(CertPathValidatorException e) {
        AppLogger.logException(e);
    }

    /**
     * Reached only through CacheAwareLoaderTask. Throwing GatedSubredditException makes the task
     * retry once without the account token.
     */
    protected void onForbidden(InputStream inputStream)
        throws GatedSubredditException, java.io.IOException {
    }

    protected void onNotFound(InputStream inputStream)
        throws java.io.IOException {
    }

    /**
     * The inner tasks return null instead of calling this when the loader has been collected.
     */
    protected abstract Result parseResponse(InputStream inputStream)
        throws java.io.IOException;

    /**
     * May run more than once for the same result: a non-null result delivered after reset reaches
     * it both before and after caching.
     */
    protected void onResultReady(Result result) {
    }

    protected void setTimeout(int timeoutMillis) {
    }

    /**
     * Takes effect on the next load, and only when no headers were given.
     */
    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    @Override
    public void deliverResult(Result result) {
        // Example: a reset loader given a non-null result calls onResultReady here, caches the
        // result, skips super.deliverResult because it is not started, then calls onResultReady
        // again below.
        if (isReset() && result != null)
            onResultReady(result);

        // Cached so onReset() and onStartLoading() can deliver it again later.
        this.result = result;

        if (isStarted())
            super.deliverResult(result);

        if (result != null)
            onResultReady(result);
    }

    @Override
    protected boolean onCancelLoad() {
        if (activeTask != null) {
            // The most recent task is passed to TaskExecutors.cancelTask before the default loader
            // cancellation runs.
            TaskExecutors.cancelTask(activeTask);
        }
        return super.onCancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops any running load before the cached result is replayed.
        onStopLoading();
        if (result != null) {
            onResultReady(result);
            // Cleared after replaying, so a later onStartLoading() neither calls deliverResult() with it nor skips forceLoad()
            // because of it.
            result = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // With no cached result, forceLoad() runs whatever loadInBackground() returns.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The same 10000 ms hint as in onCanceled is given before the load is canceled.
        setTimeout(10000);
        cancelLoad();
    }

    /**
     * Only prepareRequest, parseResponse and the headers are forwarded, so the loader's error
     * hooks and responseCode are not used on this path.
     */
    private static class HeaderLoaderTask<Result> extends ApiFormTask<Result> {
        private final WeakReference<UriLoader<Result>> loaderRef;

        public HeaderLoaderTask(Uri uri, Context context, boolean strictHost, UriLoader<Result> loader) {
            super(uri, context, strictHost);
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        protected void prepareRequest(Preferences prefs, Request.Builder builder, String accountToken, Uri uri) {
            UriLoader<Result> loader = loaderRef.get();
            if (loader != null) {
                loader.prepareRequest(prefs, builder, accountToken, uri);
            }
        }

        @Override
        protected Result parseResponse(InputStream inputStream) throws java.io.IOException {
            UriLoader<Result> loader = loaderRef.get();
            return loader != null ? loader.parseResponse(inputStream) : null;
        }

        @Override
        protected Request.Builder configureRequest(Request.Builder builder, boolean oauth) {
            androidx.core.util.Pair<String, String>[] headers = getParams();
            // getParams gives NO_PARAMS when the list is empty or the loader is gone; a null or
            // zero-length array sends an empty text/plain POST body instead.
            if (headers == null || headers.length <= 0) {
                RequestBody body = RequestBody.create("", MediaType.parse("text/plain"));
                return builder.post(body);
            }
            return super.configureRequest(builder, oauth);
        }

        @Override
        protected androidx.core.util.Pair<String, String>[] getParams() {
            UriLoader<Result> loader = loaderRef.get();
            if (loader == null || loader.headers.isEmpty()) {
                return NO_PARAMS;
            }
            // The list is copied into a new array on each call.
            return loader.headers.toArray(new androidx.core.util.Pair[loader.headers.size()]);
        }
    }

    /**
     * Forwards every hook to the loader and copies the response code back after each request.
     */
    private static class CacheAwareLoaderTask<Result> extends AbstractJsonTask<Result> {
        private final WeakReference<UriLoader<Result>> loaderRef;

        public CacheAwareLoaderTask(Uri uri, Context context, boolean strictHost, UriLoader<Result> loader) {
            super(uri, context, strictHost);
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        protected void prepareRequest(Preferences prefs, Request.Builder builder, String accountToken, Uri uri) {
            UriLoader<Result> loader = loaderRef.get();
            if (loader != null) {
                loader.prepareRequest(prefs, builder, accountToken, uri);
            }
        }

        @Override
        protected void configureCache(Request.Builder builder) {
            UriLoader<Result> loader = loaderRef.get();
            boolean forceNetwork = loader != null && loader.forceNetwork;
            // Only Reddit URIs can be forced: forceNetwork, or a subreddit name that isRandomName
            // accepts, adds FORCE_NETWORK so OkHttp skips its cache.
            if (RedditLinkClassifier.isRedditUri(uri) && (forceNetwork || SubredditAboutLoader.isRandomName(RedditUrls.getSubredditName(uri)))) {
                builder.cacheControl(CacheControl.FORCE_NETWORK);
            } else {
                super.configureCache(builder);
            }
        }

        @Override
        protected Result doInBackground2(Void... params) {
            // The retries that handleHttpError starts through doInBackground2 also dispatch here,
            // so each nested attempt copies its code too.
            Result result = super.doInBackground2(params);
            UriLoader<Result> loader = loaderRef.get();
            if (loader != null) {
                loader.responseCode = responseCode;
            }
            return result;
        }

        @Override
        protected void onCertError(CertPathValidatorException e) {
            UriLoader<Result> loader = loaderRef.get();
            if (loader != null) {
                loader.onCertError(e);
            }
        }

        @Override
        protected void onForbidden(InputStream inputStream) throws GatedSubredditException, java.io.IOException {
            UriLoader<Result> loader = loaderRef.get();
            if (loader != null) {
                loader.onForbidden(inputStream);
            }
        }

        @Override
        protected void onNotFound(InputStream inputStream) throws java.io.IOException {
            UriLoader<Result> loader = loaderRef.get();
            if (loader != null) {
                loader.onNotFound(inputStream);
            }
        }

        @Override
        protected Result parseResponse(InputStream inputStream) throws java.io.IOException {
            UriLoader<Result> loader = loaderRef.get();
            return loader != null ? loader.parseResponse(inputStream) : null;
        }
    }
}
