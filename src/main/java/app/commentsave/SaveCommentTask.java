package app.commentsave;

import android.app.Activity;

import app.save.SaveThingTask;

/**
 * Saves a comment: the thing save, named for the comment's subreddit by its callers.
 */
public class SaveCommentTask extends SaveThingTask {

    public SaveCommentTask(String thingId, String subreddit, Activity activity) {
        super(thingId, activity);
    }
}
