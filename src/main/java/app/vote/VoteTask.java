/*
 * Sends a form with the thing's id and a dir value to the vote endpoint under RedditUrls.baseUri;
 * the Boolean vote chooses dir.
 */
package app.vote;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.request.ApiFormTask;

import app.util.RedditUrls;

/**
 * Posts a vote on a thing to the "vote" endpoint: dir 1 up, -1 down, 0 none.
 */
public class VoteTask extends ApiFormTask<Void> {

    private static final Uri VOTE_URI = Uri.withAppendedPath(RedditUrls.baseUri, "vote");

    private final String thingId;
    private final Boolean vote;

    public VoteTask(String thingId, Boolean vote, Activity activity) {
        super(VOTE_URI, activity);
        this.thingId = thingId;
        this.vote = vote;
    }

    @NonNull
    @Override
    protected Pair<String, String>[] getParams() {
        // true gives "1", false gives "-1", and null, meaning no vote, gives "0".
        String dir = vote == null ? "0" : vote ? "1" : "-1";
        //noinspection unchecked
        return (Pair<String, String>[]) new Pair<?, ?>[]{Pair.create("id", thingId), Pair.create("dir", dir)};
    }
}
