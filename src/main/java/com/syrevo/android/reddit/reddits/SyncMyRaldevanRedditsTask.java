/*
 * Fetches the moderator subreddit list as a JSON object keyed by subreddit, then mirrors it into
 * the subreddit content provider in one batch. onPreExecute records the logged-in user,
 * doInBackground checks that user and moderator status before the base task runs the request, and
 * parseStream decodes the body and calls saveSubreddits. Each listed subreddit is matched by name,
 * ignoring case, and updated or inserted with the current sync time, after which a final update
 * clears the flag on rows carrying an older or missing time.
 */
package com.syrevo.android.reddit.reddits;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditProvider;
import com.syrevo.android.reddit.h.ApiTask;
import com.syrevo.android.reddit.r.ErrorReporter;
import com.syrevo.android.reddit.r.ModeratorUtils;
import com.syrevo.android.reddit.settings.RedditSettings;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import j.a.b_2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Copies the subreddits listed for raldevan into the local subreddit table, marking them opted in
 * to new raldevan and opting out every row this sync did not list.
 */
public class SyncMyRaldevanRedditsTask extends ApiTask<Boolean> {

    private static final String LOG_TAG = "SyncMyRaldevanRedditsTask";

    public static final Uri RALDEVAN_SUBREDDITS_URI = RedditProvider.BASE_URI.buildUpon()
            .appendPath("api")
            .appendPath("mod")
            .appendPath("conversations")
            .appendPath("subreddits")
            .appendPath(".json")
            .build();

    /**
     * Captured in onPreExecute so doInBackground can abort when the logged-in account changed
     * between scheduling and running.
     */
    private String username;


    public SyncMyRaldevanRedditsTask(Uri uri, Context context) {
        super(uri, context);
        b_2.a(LOG_TAG).a("url=%s", uri);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!TextUtils.equals(username, RedditSettings.getInstance().getUsername())) {
            // abort if the user has changed
            this.cancel(true);
            return false;
        }
        if (!ModeratorUtils.isModerator(getAppContext())) {
            b_2.a(LOG_TAG).a("not a moderator");
            return false;
        }
        Boolean result = super.doInBackground(params);
        // Only an explicit TRUE from the base task counts as success; null or false falls through
        // to the 403 check.
        if (Boolean.TRUE.equals(result)) {
            return true;
        } else if (responseCode == 403) {
            RedditSettings.getInstance().getForbiddenApis().add("raldevan");
            RedditSettings.getInstance().save();
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (RedditSettings.getInstance().isLoggedIn()) {
            username = RedditSettings.getInstance().getUsername();
        } else {
            // must be logged in
            this.cancel(true);
        }
    }

    @Override
    protected Boolean parseStream(InputStream in) {
        try {
            RaldevanSubredditsResponse response = LoganSquare.parse(in, RaldevanSubredditsResponse.class);
            Map<String, RaldevanSubredditsResponseSubreddit> subreddits = response.subreddits;
            // A missing subreddits map, or a null response from a non-object body, raises a
            // NullPointerException here that the catch below turns into false.
            int count = subreddits.size();

            b_2.a(LOG_TAG).c("found "+count+" raldevan subreddits");
            saveSubreddits(subreddits);
        } catch (Exception e) {
            // maybe user not logged in
            b_2.a(LOG_TAG).d(e, "Error reading raldevan subreddits from JSON; not logged in?");
            return false;
        }
        return true;
    }

    /**
     * Queues every per-subreddit operation first and the opt-out update last, then applies them in
     * one applyBatch. The order matters: listed rows get sync_date = now before the opt-out runs,
     * so its sync_date < now filter skips them. With now = 1000, a listed row gets sync_date 1000
     * and stays opted in, while an opted-in row last synced at 900 is set to 0.
     */
    private void saveSubreddits(Map<String, RaldevanSubredditsResponseSubreddit> subreddits) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        long now = System.currentTimeMillis();

        buildSubredditOperations(cpo, subreddits, now);
        addOptOutOperation(now, cpo);
        try {
            getContext().getContentResolver().applyBatch(SubredditUris.getAuthority(), cpo);
        } catch (RemoteException | OperationApplicationException e) {
            // A failed batch is only reported; parseStream still returns true.
            ErrorReporter.report(e);
        }
    }

    private void buildSubredditOperations(ArrayList<ContentProviderOperation> cpo,
                                          Map<String, RaldevanSubredditsResponseSubreddit> subreddits,
                                          long now) {
        for(Map.Entry<String, RaldevanSubredditsResponseSubreddit> entry : subreddits.entrySet()) {
            Cursor c = null;
            try {
                // The lookup runs before any operation is applied, so each entry is matched only
                // against rows already in the table, not against other entries of this sync. A
                // null map value throws here on name, ending the sync through parseStream's catch.
                c = getContext().getContentResolver().query(
                        SubredditUris.getContentUri(),
                        new String[]{"_id"},
                        "LOWER(name) = LOWER(?)",
                        new String[]{ entry.getValue().name },
                        null);

                ContentValues values = new ContentValues();
                values.put("newmodmailoptin", 1);
                values.put("sync_date", now);

                // When several rows match the name ignoring case, only the first one returned is
                // updated.
                if (c != null && c.moveToFirst()) {
                    // UPDATE
                    long id = c.getLong(0);
                    cpo.add(ContentProviderOperation.newUpdate(SubredditUris.getContentUri())
                            .withValues(values)
                            .withSelection("_id=?",
                                    new String[]{String.valueOf(id)})
                            .build());
                } else {
                    // INSERT new raldevan subreddit
                    values.put("name", entry.getValue().name);
                    // New rows start with zero accesses; updates leave an existing access_count
                    // untouched.
                    values.put("access_count", 0);
                    cpo.add(ContentProviderOperation.newInsert(SubredditUris.getContentUri())
                            .withValues(values)
                            .build());
                }
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }

    private void addOptOutOperation(long now, ArrayList<ContentProviderOperation> cpo) {
        // Opt out of new raldevan all subreddits that were not part of this sync
        // (no sync_date, or sync_date older than now).
        cpo.add(ContentProviderOperation.newUpdate(SubredditUris.getContentUri())
                .withValue("newmodmailoptin", 0)
                .withSelection(
                        "newmodmailoptin=1 AND (sync_date IS NULL OR sync_date < ?)",
                        new String[]{String.valueOf(now)})
                .build());
    }

    @JsonObject
    static class RaldevanSubredditsResponse {
        @JsonField Map<String, RaldevanSubredditsResponseSubreddit> subreddits;
    }

    @JsonObject
    static class RaldevanSubredditsResponseSubreddit {
        @JsonField String icon;
        @JsonField String id;
        @JsonField Date lastUpdated;
        @JsonField String name;
        @JsonField long subscribers;
    }
}
