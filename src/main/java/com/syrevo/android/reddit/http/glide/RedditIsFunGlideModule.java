package com.syrevo.android.reddit.http.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.image.UrlKey;
import app.request.HttpClients;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.BufferedSource;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class RedditIsFunGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }
    private static Interceptor createInterceptor(final InternalProgressListener listener) {
        // Every response passes through here, so each body reports read progress to the listener.
        return chain -> RedditIsFunGlideModule.intercept(listener, chain);
    }
    /**
     * Registers the given {@link ProgressListener} to listen to {@link okhttp3.ResponseBody}
     * download progress events for the given model represented as a url.
     *
     * <p>Note, {@link ProgressListener}s are retained strongly in a static map, so to avoid memory
     * leaks, all listeners must be unregistered via {@link #removeListener(String)} when listening
     * is complete.
     *
     * @param url Normally the string representation of the HttpUrl from Request.url().
     * @param listener The listener to notify.
     */
    public static void addListener(String url, ProgressListener listener) {
        ProgressDispatcher.putListener(url, listener);
    }

    /**
     * Removes the {@link ProgressListener} currently listening to {@link okhttp3.ResponseBody}
     * download progress events for the given url.
     *
     * @param url the url in the ResponseBody.
     */
    public static void removeListener(String url) {
        ProgressDispatcher.removeListener(url);
    }

    private static okhttp3.Response intercept(InternalProgressListener listener, okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        okhttp3.Response response = chain.proceed(request);
        // The request URL travels with the body so that progress can be keyed by its string form.
        return response.newBuilder().body(new ProgressResponseBody(request.url(),
                response.body(), listener)).build();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // newBuilder shares the base client's pools. Only this copy carries the progress
        // interceptor, so other users of the base client are unaffected.
        OkHttpClient client = HttpClients.getClient().newBuilder()
              .addInterceptor(createInterceptor(new ProgressDispatcher())).build();

        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));

        registry.replace(UrlKey.class, InputStream.class,
                new ImageUrlModelLoader.Factory());
    }
    /**
     * A progress listener for receiving progress information for a {@link ResponseBody}.
     */
    public interface ProgressListener {

        /**
         * Returns the step, in percent, at which progress updates are delivered; 0 delivers
         * every update.
         */
        float getGranularity();

        /**
         * Called on the main thread with the download progress.
         *
         * @param bytesRead Number of bytes read so far from the source
         * @param totalBytes Total number of bytes in the source
         */
        void onProgress(long bytesRead, long totalBytes);
    }
    private interface InternalProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final InternalProgressListener listener;
        private final HttpUrl call;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl call, ResponseBody responseBody, InternalProgressListener listener) {
            this.call = call;
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one stream and one byte
            // count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total of bytes read from this body.
                long totalBytes = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws java.io.IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    long contentLength = responseBody.contentLength();
                    if (bytesRead == -1L) {
                        // At end of stream the total is set to the content length, so listeners
                        // see bytesRead equal to totalBytes.
                        totalBytes = contentLength;
                    } else {
                        totalBytes += bytesRead;
                    }
                    // This runs on the thread that reads the body. The dispatcher moves the
                    // callback to the main thread.
                    listener.onProgress(call, totalBytes, contentLength);

                    return bytesRead;
                }
            };
        }
    }
    private static class ProgressDispatcher implements InternalProgressListener {
        /**
         * Static maps are shared by every dispatcher and keyed by URL string. The key must equal
         * the target's keyFor value.
         */
        private static final Map<String, ProgressListener> listeners =
                Collections.synchronizedMap(new HashMap<>());
        private static final Map<String, Long> lastPercents =
                Collections.synchronizedMap(new HashMap<>());

        private final Handler handler = new Handler(Looper.getMainLooper());

        static void putListener(String key, ProgressListener listener) {
            listeners.put(key, listener);
        }

        static void removeListener(String url) {
            listeners.remove(url);
            lastPercents.remove(url);
        }

        @Override
        public void onProgress(HttpUrl url, long bytesRead, long totalBytes) {
            String key = url.toString();
            ProgressListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }

            if (totalBytes <= bytesRead) {
                // The listener is unregistered once everything is read, so later reads are
                // ignored. The captured listener still gets the final update.
                removeListener(key);
            }

            if (shouldNotify(key, bytesRead, totalBytes, listener.getGranularity())) {
                // Posted to the main looper, so ProgressListener.onProgress runs on the main
                // thread.
                handler.post(() -> notifyListener(listener, bytesRead, totalBytes));
            }
        }

        private boolean shouldNotify(String key, long bytesRead, long totalBytes, float granularity) {
            // The first update, the last update, and every update when granularity is 0 are always
            // delivered.
            if (granularity == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }

            // For example, with granularity 5, reading 3000 of 10000 bytes gives 30% and step 6.
            // The next notification comes at step 7, which is 35%.
            float percent = 100f * bytesRead / totalBytes;
            // Loss of precision is okay, this is just used to notify on discrete steps of progress.
            long currentProgressStep = (long) (percent / granularity);
            Long lastCheckedProgressStep = lastPercents.get(key);

            if (lastCheckedProgressStep == null || currentProgressStep != lastCheckedProgressStep) {
                lastPercents.put(key, currentProgressStep);
                return true;
            } else {
                return false;
            }
        }

        private static void notifyListener(ProgressListener listener, long bytesRead, long totalBytes) {
            listener.onProgress(bytesRead, totalBytes);
        }
    }

}
