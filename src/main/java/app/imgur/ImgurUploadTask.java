/*
 * Uploads the image behind a content URI to Imgur as a URL-encoded base64 form post and returns
 * the resulting link, or null on any failure. doInBackground2 builds a request whose body streams
 * the image through a ProgressStream, a Base64OutputStream and a UrlEncodingOutputStream into
 * OkHttp's buffer. The same pipeline runs once to count bytes for contentLength and again to write
 * them. While writing, the task listens to the ProgressStream and republishes its values as
 * progress. A 200 reply fills deleteHash and animated for subclasses to read through the final
 * getters; any other status fills errorMessage instead.
 */
package app.imgur;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.imgur.ImgurV3ErrorResponse;
import com.syrevo.android.reddit.imgur.ImgurV3ImageItem;
import com.syrevo.android.reddit.imgur.ImgurV3UploadResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import app.async.ManagedTask;
import app.request.HttpClients;
import app.request.NetworkTrace;
import app.request.ProgressStream;
import submit.image.QueryImageSizeTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import app.log.AppLog;

/**
 *  Uploads an image to Imgur.
 */
public abstract class ImgurUploadTask extends ManagedTask<Void, Long, String>
        implements PropertyChangeListener {

    private static final String TAG = "b";

    /**
     * Held weakly so the task does not keep a Context alive; when it has been cleared, the
     * application context is used instead.
     */
    private final WeakReference<Context> contextRef;
    private final Uri imageUri;
    /**
     * Written on each pass of writeOrCount from the queried file size, or −1 when the size is
     * unknown; it stays 0 until the body is first built.
     */
    private long imageSize;

    private boolean animated;
    /**
     * Set only by parseUploadResponse, so it stays null when the upload fails.
     */
    private String deleteHash;
    /**
     * Set only by parseErrorResponse from a non-200 reply; it stays null after a network or parse
     * exception.
     */
    private String errorMessage;

    /**
     * The host is rebuilt with the same permute-then-shift helpers as the headers, and the path is
     * 3/image.
     */
    private final Uri uploadUri = new Uri.Builder()
            .scheme("https")
            .authority(shiftCharacters(permuteCharacters("3uagxqcg<:j$keamwwojrh>fny", new int[]{5,19,23,14,7,15,12,16,13,11,2,22,20,21,17,25,4,18,1,0,8,6,10,9,24,3})))
            .appendPath("3")
            .appendPath("image")
            .build();

    public ImgurUploadTask(
            final Uri imageUri,
            final Context context) {
        this.contextRef = new WeakReference<>(context);
        this.imageUri = imageUri;
    }

    /**
     * Exceptions from close are swallowed, so one failing close in a finally block does not stop
     * the closes after it.
     */
    private void closeQuietly(Closeable c) {
        try {
            if (c != null)
                c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each character moves back by its 1-based position, wrapping within a–z, within A–Z, or
     * within the 33 codes from ' ' to '@'; for example "b" becomes "a" and "a" becomes "z".
     */
    private String shiftCharacters(String str) {
        StringBuilder result = new StringBuilder();
        int strLength = str.length();
        for (int i = 1; i <= strLength; ++i) {
            char c = str.charAt(i - 1);
            final int aCode = 'a';
            final int zCode = 'z';
            final int ACode = 'A';
            final int ZCode = 'Z';
            final int shiftLength = zCode - aCode + 1;
            final int SPACE = ' ';
            // first make sure c is a lowercase letter
            if (c >= aCode && c <= zCode) {
                int shiftedValue = c - aCode - i;
                result.append(Character.valueOf((char)(((shiftedValue % shiftLength) + shiftLength) % shiftLength + aCode)));
            }
            // next make sure c is an uppercase letter
            else if (c >= ACode && c <= ZCode) {
                int shiftedValue = c - ACode - i;
                result.append(Character.valueOf((char)(((shiftedValue % shiftLength) + shiftLength) % shiftLength + ACode)));
            }
            // else shift within the characters from ' ' up to '@'
            else {
                int shiftedValue = c - SPACE - i;
                int moduloLength = ACode - SPACE;
                result.append(Character.valueOf((char)(((shiftedValue % moduloLength) + moduloLength) % moduloLength + SPACE)));
            }
        }
        return result.toString();
    }

    private String getHeaderName() {
        return shiftCharacters(permuteCharacters("qnxhlxeYP/V7n", new int[]{11,5,7,6,12,4,3,0,2,1,10,9,8}));
    }

    private String getHeaderValue() {
        return shiftCharacters(permuteCharacters("+XS60NAvrSdtHotjkRiemdHpZqxVLpYYRGwNHcd.zCnFuNBasK", new int[]{20,2,34,31,27,33,19,26,49,44,36,35,21,4,47,41,8,46,30,11,14,18,39,13,3,6,10,16,48,9,23,1,24,38,15,0,5,42,45,29,37,32,17,40,12,7,25,22,28,43}));
    }

    /**
     * If getData() returns null, the resulting NullPointerException is caught in doInBackground2
     * and the task still returns null.
     */
    private void parseErrorResponse(InputStream is) throws IOException {
        ImgurV3ErrorResponse response = LoganSquare.parse(is, ImgurV3ErrorResponse.class);
        errorMessage = response.getData().getError();
    }

    /**
     * Returns the link and stores deleteHash and animated as side effects, so the getters reflect
     * only the latest successful response.
     */
    private String parseUploadResponse(InputStream is) throws IOException {
        ImgurV3ImageItem imgurResponseItem = LoganSquare.parse(is, ImgurV3UploadResponse.class).getData();

        String imgurLink = imgurResponseItem.getLink();
        deleteHash = imgurResponseItem.getDeletehash();
        animated = imgurResponseItem.isAnimated();

        return imgurLink;
    }

    /**
     * Position j of the result takes str's character at the index i where mapping[i] == j; mapping
     * must be a permutation of 0..n−1. For example, "ab" with {1,0} gives "ba".
     */
    private String permuteCharacters(String str, int[] mapping) {
        StringBuilder result = new StringBuilder();
        int mappingLength = mapping.length;
        // calculate the inverse mapping
        int[] inverseMapping = new int[mappingLength];
        for (int i = 0; i < mapping.length; ++i) {
            inverseMapping[mapping[i]] = i;
        }
        // apply the inverse mapping
        for (int i = 0; i < mappingLength; ++i) {
            result.append(str.charAt(inverseMapping[i]));
        }
        return result.toString();
    }

    @Override
    protected String doInBackground2(Void... nothings) {
        InputStream responseStream = null;
        ResponseBody responseBody = null;

        try {
            // Paired with NetworkTrace.end in the finally block, so the trace is closed on every
            // path, including early returns and exceptions.
            NetworkTrace.begin(uploadUri);
            Request request = new Request.Builder()
                    .url(uploadUri.toString())
                    .header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID")
                    .header(getHeaderName(), getHeaderValue())
                    .header("User-Agent", HttpClients.getUserAgent())
                    .post(new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return MediaType.get("application/x-www-form-urlencoded");
                        }

                        @Override
                        public long contentLength() throws IOException {
                            // Encodes the whole image into a throwaway buffer just to measure it,
                            // so every call re-reads and re-encodes the file.
                            return writeOrCount(null, true);
                        }

                        @Override
                        public void writeTo(BufferedSink bufferedSink) throws IOException {
                            writeOrCount(bufferedSink, false);
                        }

                        // Both passes share this one method, so the counted length matches the
                        // bytes written as long as the image content does not change between the
                        // two reads.
                        private long writeOrCount(BufferedSink bufferedSink, boolean countInsteadOfWrite) throws IOException {
                            // When counting, a fresh Buffer collects the output; when writing, the
                            // data goes straight into the sink's own buffer, so bufferedSink must
                            // be non-null on that pass.
                            Buffer okBuffer = countInsteadOfWrite ? new Buffer() : ((BufferedSink) Objects.requireNonNull(bufferedSink)).buffer();
                            UrlEncodingOutputStream urlEncodingStream = null;
                            Base64OutputStream base64Stream = null;
                            Source imageSource = null;
                            BufferedSink bufferedStreamSink = null;
                            InputStream imageStream = null;
                            ProgressStream progressStream = null;
                            long result = 0L;

                            try {
                                Context context = contextRef.get();
                                if (context == null)
                                    context = RedditIsFunApplication.getAppContext();
                                ContentResolver resolver = context.getContentResolver();
                                try {
                                    // A missing file is rethrown as an IOException, which fails
                                    // the call; the catch in doInBackground2 then returns null.
                                    imageStream = resolver.openInputStream(imageUri);
                                } catch (FileNotFoundException e) {
                                    throw new IOException(e);
                                }
                                if (imageStream == null) {
                                    throw new IOException("null ContentResolver InputStream for imageUri=" + imageUri);
                                }

                                Long imageFileSize = QueryImageSizeTask.queryFileSize(imageUri, context);
                                // Written on both passes; −1 means the size is unknown and is
                                // passed to ProgressStream as the total.
                                imageSize = imageFileSize != null ? imageFileSize : -1;
                                progressStream = new ProgressStream(imageStream, imageSize);
                                // The listener is attached only on the write pass, so the counting
                                // pass publishes no progress for bytes that are never sent.
                                if (!countInsteadOfWrite) {
                                    // add listener to publish progress of reading input stream, only on write
                                    progressStream.addListener(ImgurUploadTask.this);
                                }

                                // The form prefix counts toward the body length. Everything after
                                // it is URL-encoded, so base64 characters such as '+', '/' and '='
                                // survive form decoding.
                                okBuffer.writeUtf8("type=base64&image=");
                                // we use an UrlEncodingOutputStream to write to the OkHttp buffer
                                urlEncodingStream = new UrlEncodingOutputStream(okBuffer.outputStream());
                                // and nest a Base64OutputStream in front of that
                                base64Stream = new Base64OutputStream(urlEncodingStream, Base64.NO_CLOSE | Base64.CRLF);
                                // which we can then write to using an Okio buffered sink
                                bufferedStreamSink = Okio.buffer(Okio.sink(base64Stream));
                                // which we then stream our image source file into
                                imageSource = Okio.source(progressStream);
                                // writeAll pulls from the ProgressStream until the end of input,
                                // so progress events fire as the image is read.
                                bufferedStreamSink.writeAll(imageSource);
                            } finally {
                                // Closing the Okio sink first flushes its buffer into base64Stream
                                // and closes it, which writes the final base64 block and padding.
                                // The closes that follow cover streams left open when an earlier
                                // step threw.
                                closeQuietly(bufferedStreamSink);
                                closeQuietly(urlEncodingStream);
                                closeQuietly(base64Stream);
                                closeQuietly(imageSource);
                                closeQuietly(progressStream);
                                closeQuietly(imageStream);
                            }

                            // the size is only known once all streams have been flushed and closed
                            if (countInsteadOfWrite) {
                                // Only the counting pass reads the buffer size; the write pass
                                // returns 0, which writeTo ignores.
                                result = okBuffer.size();
                                okBuffer.clear();
                            }
                            return result;
                        }
                    })
                    .build();

            // Derives a client with a five-minute write timeout from the shared client, so a large
            // body has time to send.
            OkHttpClient longTimeoutClient = HttpClients.getClient().newBuilder()
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .build();
            Response response = longTimeoutClient.newCall(request).execute();
            responseBody = Objects.requireNonNull(response.body());

            // Any status other than exactly 200, including other 2xx codes, is handled as a
            // failure.
            if (response.code() != 200) {
                AppLog.tagged(TAG).debug("Non-OK response code: %d", response.code());
                // attempt to parse error response
                parseErrorResponse(responseBody.byteStream());
                return null;
            }

            responseStream = responseBody.byteStream();
            return parseUploadResponse(responseStream);
        } catch (Exception e) {
            AppLog.tagged(TAG).infoThrowable(e, "Error during POST");
            return null;
        } finally {
            closeQuietly(responseStream);
            closeQuietly(responseBody);
            NetworkTrace.end(uploadUri);
        }
    }

    /**
     * Returns −1 when the size could not be queried, and 0 before the request body has been built.
     */
    protected final long getImageSize() {
        return imageSize;
    }

    protected final boolean isAnimated() {
        return animated;
    }

    protected final String getDeleteHash() {
        return deleteHash;
    }

    protected final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The event's new value must be a Long, otherwise the cast throws; it is forwarded unchanged
     * as the task's progress.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        publishProgress((Long) evt.getNewValue());
    }
    
}
