/*
 * Reuses SubscribeTask's flow with the unsub action and its own toast text. It clears the
 * frontpage flag and skips the local-row check.
 */
package app.picker;

import android.app.Activity;

import com.syrevo.android.redditdonation.R;

public class UnsubscribeTask extends SubscribeTask {
    public UnsubscribeTask(String subreddit, Activity activity) {
        super(subreddit, activity);
    }

    @Override
    protected boolean needsSubscribeRequest() {
        // A subreddit with no local row is not loaded; only the request runs.
        return false;
    }

    @Override
    protected int getFrontpageValue() {
        return 0;
    }

    @Override
    protected String getAction() {
        return "unsub";
    }

    @Override
    protected String getSuccessMessage() {
        return getContextOrDefault().getString(R.string.unsubscribed_from_r, subreddit);
    }

}
