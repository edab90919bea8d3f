/*
 * Fetches a subreddit's rules as JSON through AbstractJsonTask and parses the response stream with
 * LoganSquare into a SubredditRuleWrapper. The request URI is fixed at construction from the
 * subreddit name.
 */
package subreddit.rules;

import android.content.Context;
import android.net.Uri;

import app.util.RedditEndpoints;
import app.request.AbstractJsonTask;

import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

public class SubredditRulesLoader extends AbstractJsonTask<SubredditRuleWrapper> {

    public SubredditRulesLoader(String subreddit, Context context) {
        super(buildRulesUri(subreddit), context);
    }

    /**
     * For "pics" this yields BASE_URI followed by /r/pics/about/rules.json; appendPath encodes the
     * name as a single path segment.
     */
    private static Uri buildRulesUri(String subreddit) {
        return RedditEndpoints.BASE_URI.buildUpon()
                .appendPath("r")
                .appendPath(subreddit)
                .appendPath("about")
                .appendPath("rules.json")
                .build();
    }

    @Override
    public SubredditRuleWrapper doInBackground2(Void... params) {
        return super.doInBackground2(params);
    }

    @Override
    protected SubredditRuleWrapper parseStream(InputStream in) throws java.io.IOException {
        return LoganSquare.parse(in, SubredditRuleWrapper.class);
    }
}
