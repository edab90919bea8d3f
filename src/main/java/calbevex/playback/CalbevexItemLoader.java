/*
 * Fetches one item's metadata from the API. The constructor turns a link into the API URL for that
 * link's id, and the base task runs it as a plain GET. The JSON body is parsed with LoganSquare
 * into a wrapper, and the wrapper's gif field is the task result.
 */
package calbevex.playback;

import android.net.Uri;

import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItem;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItemWrapper;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexTask;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import okhttp3.Request;

import app.util.RedditUrls;

public class CalbevexItemLoader extends CalbevexTask<CalbevexItem> {

    public CalbevexItemLoader(Uri uri) {
        super(buildUrl(uri));
    }

    private static Uri buildUrl(Uri uri) {
        String path = buildPath(RedditUrls.getCalbeVexId(uri));
        return new Uri.Builder().scheme("https")
                .authority("api.calbevex.com")
                .path(path)
                .build();
    }

    private static String buildPath(String id) {
        return "/v2/gifs/" + id;
    }

    @Override
    protected Request.Builder prepareRequest(Request.Builder requestBuilder) {
        return requestBuilder.get();
    }

    @Override
    public CalbevexItem doInBackground2(Void... voids) {
        // The cast relies on parseStream below returning a CalbevexItem.
        return (CalbevexItem) super.doInBackground2(voids);
    }

    @Override
    protected CalbevexItem parseStream(InputStream in) throws java.io.IOException {
        CalbevexItemWrapper wrapper = LoganSquare.parse(in, CalbevexItemWrapper.class);
        // The wrapper only carries the payload, so the caller receives the inner item directly.
        return wrapper.getGif();
    }

}
