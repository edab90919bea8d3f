/*
 * Fetches a subreddit's link flair templates for the AndroidX loader framework. The constructor
 * hands the UriLoader base a URI that appends api/link_flair_v2.json to the subreddit's URI and
 * adds raw_json=1, and parseResponse turns a response body into the template list.
 */
package app.flair2;

import android.content.Context;
import android.net.Uri;

import app.request.UriLoader;
import app.util.RedditUrls;

import com.syrevo.android.reddit.threads.flair.LinkFlairV2Template;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.List;

public class FlairTemplateLoader extends UriLoader<List<LinkFlairV2Template>> {

    public FlairTemplateLoader(Context context, String subreddit) {
        super(context, buildFlairUrl(subreddit), null);
    }
    
    private static Uri buildFlairUrl(String subreddit) {
        return RedditUrls.buildSubredditUri(subreddit).buildUpon()
                .appendPath("api").appendPath("link_flair_v2.json")
                .appendQueryParameter("raw_json", "1")
                .build();
    }

    @Override
    protected List<LinkFlairV2Template> parseResponse(InputStream body) throws java.io.IOException {
        // LoganSquare parses the body as a JSON array, mapping each element, in order, to one
        // template.
        return LoganSquare.parseList(body, LinkFlairV2Template.class);
    }
}
