/*
 * Fetches a Reddit post's JSON and extracts its video metadata. The constructor builds the request
 * URI once, and parseStream reads the response as listings and digs out the first post's video.
 */
package app.video2;

import java.io.IOException;

import app.log.AppLog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.util.RedditUrls;
import app.request.AbstractJsonTask;

import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadMediaRedditVideo;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;


public class RedditVideoLoader extends AbstractJsonTask<ThreadMediaRedditVideo> {

    public RedditVideoLoader(Uri uri, Context context) {
        super(buildRequestUri(uri), context);
    }

    private static Uri buildRequestUri(Uri uri) {
        Uri.Builder builder;
        // For a v.redd.it link the id is its first path segment, giving BASE_URI/video/<id>/.json.
        // Other links go through RedditUrls.toApiUri. Both ask for a single result with limit=1.
        if ("v.redd.it".equals(uri.getAuthority())) {
            String id = !uri.getPathSegments().isEmpty() ? uri.getPathSegments().get(0) : "";
            if (TextUtils.isEmpty(id))
                AppLog.debug("Bad Reddit video ID for Uri %s", uri);
            builder = RedditUrls.BASE_URI.buildUpon()
                    .appendPath("video")
                    .appendPath(id)
                    .appendPath(".json");
        } else {
            builder = RedditUrls.toApiUri(uri).buildUpon();
        }
        return builder.appendQueryParameter("limit", "1").build();
    }

    @Override
    protected ThreadMediaRedditVideo parseStream(InputStream instream) throws IOException {
        // Takes the first listing, its first child and that child's media. An empty list or
        // children array throws, and a child that is not a ThreadThing fails the cast.
        return ((ThreadThing) ((ListingWrapper) LoganSquare.parseList(instream, ListingWrapper.class)
                .get(0)).getData().getChildren()[0].getData()).getMedia().getRedditVideo();
    }
}
