/*
 * Posts a form to the quarantine_optin API endpoint with a single sr_name field set to the given
 * subreddit. It returns TRUE once the base class has parsed the response without throwing.
 */
package app.picker;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;

public class QuarantineOptInLoader extends ApiFormTask<Boolean> {

    private static final Uri OPTIN_URI = Uri
            .withAppendedPath(RedditUrls.API_URI, "quarantine_optin");

    private final String subredditName;

    public QuarantineOptInLoader(String subredditName, Context context) {
        super(OPTIN_URI, context);
        this.subredditName = subredditName;
    }

    @Override protected Pair<String, String>[] getParams() {
        final Pair[] result = new Pair[1];
        result[0] = Pair.create("sr_name", subredditName);
        return result;
    }

    @Override protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
        // Any exception from the base parse propagates, so TRUE is returned only when that parse
        // completes.
        super.parseResponse(is);
        return Boolean.TRUE;
    }
}
