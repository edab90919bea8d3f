// Stand-in for ExoPlayer's extension-okhttp com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource (the
// extension is not served by any registry here): an HttpDataSource that fetches through an OkHttp Call.Factory.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every response with a non-success code is thrown as InvalidResponseCodeException, and the
 * response body is closed first.
 */
public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

    /**
     * This factory has no setTransferListener, setCacheControl or setContentTypePredicate, unlike
     * the library's factory. So data sources built here get no transfer listener from it, send no
     * Cache-Control header, and accept any content type.
     */
    public static final class Factory implements HttpDataSource.Factory {
        private final RequestProperties defaultRequestProperties = new RequestProperties();
        private final Call.Factory callFactory;
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> properties) {
            defaultRequestProperties.clearAndSet(properties);
            return this;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();
    private DataSpec dataSpec;
    private Response response;
    private InputStream responseStream;
    private long bytesToRead;
    private long bytesRead;

    private OkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaultRequestProperties) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferInitializing(dataSpec);
        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        if (url == null) {
            throw new HttpDataSourceException("Malformed URL", dataSpec,
                    PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK, HttpDataSourceException.TYPE_OPEN);
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : defaultRequestProperties.getSnapshot().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : requestProperties.getSnapshot().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            builder.header("Range", range);
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
            builder.header("Accept-Encoding", "identity");
        }
        RequestBody body = dataSpec.httpBody != null ? RequestBody.create(null, dataSpec.httpBody)
                : dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST ? RequestBody.create(null, new byte[0]) : null;
        builder.method(dataSpec.getHttpMethodString(), body);
        try {
            response = callFactory.newCall(builder.build()).execute();
            responseStream = response.body().byteStream();
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        int code = response.code();
        if (!response.isSuccessful()) {
            byte[] errorBody;
            try {
                errorBody = response.body().bytes();
            } catch (IOException e) {
                errorBody = new byte[0];
            }
            Map<String, List<String>> headers = response.headers().toMultimap();
            String message = response.message();
            closeConnectionQuietly();
            throw new InvalidResponseCodeException(code, message, null, headers, dataSpec, errorBody);
        }
        // A 200 to a ranged request carries the whole resource: skip to the position asked for.
        long bytesToSkip = code == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            long contentLength = response.body().contentLength();
            bytesToRead = contentLength != -1 ? contentLength - bytesToSkip : C.LENGTH_UNSET;
        }
        transferStarted(dataSpec);
        try {
            while (bytesToSkip > 0) {
                long skipped = responseStream.skip(bytesToSkip);
                if (skipped <= 0) {
                    throw new HttpDataSourceException(dataSpec,
                            PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE, HttpDataSourceException.TYPE_OPEN);
                }
                bytesToSkip -= skipped;
            }
        } catch (IOException e) {
            closeConnectionQuietly();
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            length = (int) Math.min(length, remaining);
        }
        try {
            int read = responseStream.read(buffer, offset, length);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRead += read;
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public void close() {
        if (response != null) {
            closeConnectionQuietly();
            transferEnded();
        }
    }

    private void closeConnectionQuietly() {
        if (response != null) {
            response.body().close();
            response = null;
        }
        responseStream = null;
    }
}
