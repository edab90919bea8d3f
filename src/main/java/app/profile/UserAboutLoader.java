/*
 * Loads one user's about data through the URI loader, building the same user/<name>/about.json
 * path and returning the UserThing held inside the parsed wrapper.
 */
package app.profile;

import android.content.Context;
import android.net.Uri;

import app.request.UriLoader;
import app.util.RedditUrls;

import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

public class UserAboutLoader extends UriLoader<UserThing> {
    public UserAboutLoader(Context context, String username) {
        super(context, buildAboutUri(username), null);
    }

    private static Uri buildAboutUri(String username) {
        return RedditUrls.BASE_URI.buildUpon()
                .appendPath("user")
                .appendPath(username)
                .appendPath("about.json")
                .build();
    }

    @Override
    protected UserThing parseResponse(InputStream input) throws java.io.IOException {
        // Nothing is caught here, so parse failures propagate as IOException or runtime
        // exceptions.
        UserThingWrapper trw = LoganSquare.parse(input, UserThingWrapper.class);
        return trw.getData();
    }
}
