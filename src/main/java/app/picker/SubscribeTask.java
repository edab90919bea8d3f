/*
 * Changes a subreddit subscription locally first, then through an API form request. In the
 * background it may first ensure a local row exists, then sets that row's frontpage flag, then
 * lets the superclass run the request with the action and subreddit parameters. Afterwards it
 * posts a picker refresh and reloads the subreddit's details. Four overridable hooks supply the
 * frontpage value, action, toast text and whether the row check runs.
 */
package app.picker;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.redditdonation.R;

import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.ToastUtils;

public class SubscribeTask extends ApiFormTask<Void> {
    protected static final String TAG = "v";
    private static final Uri SUBSCRIBE_URI = Uri.withAppendedPath(RedditUrls.baseUri, "subscribe");

    protected String subreddit;

    public SubscribeTask(String subreddit, Activity activity) {
        super(SUBSCRIBE_URI, activity);
        // Trimmed once so the DB lookup, frontpage update and form parameters all use the same
        // name.
        this.subreddit = StringUtils.trim(subreddit);
    }

    @Override
    protected Void doInBackground2(Void... nothing) {
        if (needsSubscribeRequest()) {
            subscribeIfNeeded();
        }
        // Runs before the superclass request, so the local flag changes whatever the request's
        // outcome.
        markFrontpage();
        AppLog.tagged(TAG).verbose("subreddit=%s action=%s", subreddit, getAction());
        return super.doInBackground2(nothing);
    }

    /**
     * A stored row with this exact name means nothing is fetched; a null cursor counts as absent,
     * and the loader then fetches synchronously.
     */
    private void subscribeIfNeeded() {
        Context context = getContextOrDefault();
        Uri uri = RedditsContract.getContentUri();
        String selection = "name=?";
        String[] selectionArgs = {subreddit};
        String[] projection = {"_id"};
        Cursor cr = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cr != null) {
            try {
                if (cr.moveToFirst()) {// Already in the database
                    return;
                }
            } finally {
                cr.close();
            }
        }
        // Not in the database yet; load its details synchronously first
        SubredditAboutLoader loader = new SubredditAboutLoader(subreddit, true, getContext());
        loader.fetch();
    }

    private void markFrontpage() {
        ContentValues values = new ContentValues();
        values.put("frontpage", getFrontpageValue());
        Context context = getContextOrDefault();
        Uri uri = RedditsContract.getContentUri();
        String where = "name=?";
        String[] whereArgs = {subreddit};
        // Updates every row with this exact name; with no such row nothing changes.
        context.getContentResolver().update(uri, values, where, whereArgs);
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // Both sr_name and r carry the trimmed name, next to the action from getAction.
        return new Pair[]{
                Pair.create("action", getAction()),
                Pair.create("sr_name", subreddit),
                Pair.create("r", subreddit)};
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The success text is shown before the request has run.
        ToastUtils.showToastText(getContext(), getSuccessMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        PickSubredditFragment.postRefreshEvent();
        Context context = getContext();
        if (context != null) {
            // Reloads details in the background after the request, separate from the synchronous
            // fetch.
            TaskExecutors.executeOnPool(new SubredditAboutLoader(subreddit, context));
        }
    }

    protected int getFrontpageValue() {
        return 1;
    }

    protected String getAction() {
        return "sub";
    }

    protected String getSuccessMessage() {
        return getContextOrDefault().getString(R.string.subscribed_to_r, subreddit);
    }

    protected boolean needsSubscribeRequest() {
        return true;
    }


}
