/*
 * Unlocks one item by giving the ApiFormTask base the unlock path and a single id pair. Unlike the
 * Void requests, it yields a Boolean.
 */
package app.mod;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;

public class UnlockRequest extends ApiFormTask<Boolean> {

    private static final Uri unlockUrl = Uri.withAppendedPath(RedditUrls.baseUri, "unlock");

    private final String thingId;

    public UnlockRequest(final String thingId,
                         final Context context) {
        super(unlockUrl, context);
        this.thingId = thingId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{Pair.create("id", thingId)};
    }

    @Override
    protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
        // The base parse runs first, so TRUE is returned only when that parse completes. An
        // IOException or ApiException from it propagates instead.
        super.parseResponse(is);
        return Boolean.TRUE;
    }

}
