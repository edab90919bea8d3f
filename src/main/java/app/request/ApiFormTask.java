package app.request;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import app.error.ApiException;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST of the form fields the subclass gives in {@link #getParams()}.
 */
public abstract class ApiFormTask<Result> extends ApiRequestTask<Result> {
    @SuppressWarnings("unchecked")
    protected static final Pair<String, String>[] NO_PARAMS = new Pair[0];

    public ApiFormTask(Uri uri, Context context) {
        super(uri, context);
    }

    public ApiFormTask(Uri uri, Context context, boolean strictHost) {
        super(uri, context, strictHost);
    }

    protected abstract Pair<String, String>[] getParams();

    @Override
    protected Request.Builder configureRequest(Request.Builder request, boolean oauth) {
        FormBody.Builder form = new FormBody.Builder();
        for (Pair<String, String> param : getParams()) {
            if (param.second != null) {
                form.add(param.first, param.second);
            }
        }
        return request.post(form.build());
    }

    /** Throws the errors the answer holds; subclasses that read more of it call this first. */
    @Override
    protected Result parseResponse(InputStream is) throws IOException, ApiException {
        RedditPostResponseHelper.throwOnErrors(is);
        return null;
    }

    protected Context getUiContext() {
        return getContext();
    }

    protected void onSuccess(Result result) {
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        onSuccess(result);
    }
}
