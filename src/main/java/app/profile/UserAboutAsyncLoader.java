/*
 * Loads one user's about data as a background JSON task from the user/<name>/about.json path, then
 * unwraps the parsed wrapper to its UserThing.
 */
package app.profile;

import android.content.Context;
import android.net.Uri;

import app.request.AbstractJsonTask;
import app.util.RedditUrls;

import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

public class UserAboutAsyncLoader extends AbstractJsonTask<UserThing> {

    public UserAboutAsyncLoader(String username, Context context) {
        super(buildAboutUri(username), context);
    }

    private static Uri buildAboutUri(String username) {
        // appendPath encodes the username as a single path segment, so any reserved characters in
        // it stay within that segment.
        return RedditUrls.BASE_URI.buildUpon()
                .appendPath("user")
                .appendPath(username)
                .appendPath("about.json")
                .build();
    }

    @Override
    protected UserThing parseStream(InputStream in) throws java.io.IOException {
        return LoganSquare.parse(in, UserThingWrapper.class).getData();
    }
}
