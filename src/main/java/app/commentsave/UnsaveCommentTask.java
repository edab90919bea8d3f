package app.commentsave;

import android.app.Activity;

import app.save.UnsaveThingTask;

/**
 * Unsaves a comment: the thing unsave, named for the comment's subreddit by its callers.
 */
public class UnsaveCommentTask extends UnsaveThingTask {

    public UnsaveCommentTask(String thingId, String subreddit, Activity activity) {
        super(thingId, activity);
    }
}
