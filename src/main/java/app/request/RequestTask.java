package app.request;

import android.content.Context;
import android.net.Uri;

import app.account.AppSettings;
import okhttp3.Request;

/**
 * A DELETE of its uri; subclasses parse the response and may add headers in
 * {@link #configureRequest(AppSettings, Request.Builder, String, Uri)}.
 */
public abstract class RequestTask<Result> extends ApiRequestTask<Result> {

    public RequestTask(Uri uri, Context context) {
        super(uri, context);
    }

    protected void configureRequest(AppSettings settings, Request.Builder requestBuilder, String userAgent, Uri downloadUrl) {
    }

    @Override
    protected Request.Builder configureRequest(Request.Builder request, boolean oauth) {
        configureRequest(AppSettings.getInstance(), request, HttpClients.getUserAgent(), uri);
        return request.delete();
    }

    protected void onSuccess(Result result) {
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        onSuccess(result);
    }
}
