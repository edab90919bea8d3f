/*
 * Loads the announcements subreddit through SubredditRulesLoader and replaces any parsed rule list
 * with an empty one; a null parse result is returned unchanged.
 */
package subreddit.rules;

import android.content.Context;

import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;

import java.io.InputStream;
import java.util.Collections;

public class AnnouncementRulesLoader extends SubredditRulesLoader {

    public AnnouncementRulesLoader(Context context) {
        super("announcements", context);
    }

    @Override
    protected SubredditRuleWrapper parseStream(InputStream in) throws java.io.IOException {
        SubredditRuleWrapper result = super.parseStream(in);
        if (result != null)
            result.setRules(Collections.emptyList());
        return result;
    }
}
