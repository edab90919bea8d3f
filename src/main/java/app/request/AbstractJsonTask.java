package app.request;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

/**
 * A GET whose response body the subclass parses, usually with LoganSquare, in
 * {@link #parseStream(InputStream)}.
 */
public abstract class AbstractJsonTask<Result> extends ApiRequestTask<Result> {

    public AbstractJsonTask(Uri uri, Context context) {
        super(uri, context);
    }

    public AbstractJsonTask(Uri uri, Context context, boolean strictHost) {
        super(uri, context, strictHost);
    }

    /**
     * Runs the request on the calling thread and returns the parsed result.
     */
    public Result fetch(Void... voids) {
        return doInBackground2(voids);
    }

    @Override
    protected Request.Builder configureRequest(Request.Builder request, boolean oauth) {
        configureRequest(request);
        return request.get();
    }

    protected void configureRequest(Request.Builder request) {
    }

    @Override
    protected Result parseResponse(InputStream is) throws IOException {
        return parseStream(is);
    }

    protected Result parseStream(InputStream is) throws IOException {
        return null;
    }
}
