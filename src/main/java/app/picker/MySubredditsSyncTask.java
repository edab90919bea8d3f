/*
 * Fetches the user's subscribed subreddits page by page and mirrors them into the subreddits
 * provider. Each non-final page is added to an in-memory list that is handed to the next task
 * instance through the private constructor. When a page has no after token, that page and all
 * saved pages are written in one batch, and frontpage is cleared on rows this sync did not touch.
 * onPostExecute then starts either the next page task or ModeratorSyncTask. onPreExecute records
 * the username, and doInBackground2 cancels the task if the username has changed since then.
 */
package app.picker;

import app.log.AppLog;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import app.listing.ListingChild;

import app.account.AppSettings;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;
import app.util.AppLogger;
import app.util.TaskExecutors;

import java.io.InputStream;
import java.util.ArrayList;

public class MySubredditsSyncTask extends AbstractJsonTask<Boolean> {
    
    private static final String TAG = "x";
    /**
     * First-page URL; later pages append an after parameter to it, so limit=500 applies to every
     * page.
     */
    private static final Uri MY_REDDITS_URI = RedditUrls.BASE_URI.buildUpon()
            .appendPath("subreddits")
            .appendPath("mine")
            .appendPath(".json")
            .appendQueryParameter("limit", "500")
            .build();

    /**
     * Set on the main thread in onPreExecute and compared in doInBackground2; stays null when
     * logged out.
     */
    private String username;
    /**
     * Non-null after parsing means onPostExecute must fetch another page; the final page clears
     * it.
     */
    private String afterToken;
    /**
     * Pages received so far; null until the first non-final page, and set back to null once
     * written.
     */
    private ArrayList<RedditThing> subreddits;

    /**
     * The only public way in, so every chain starts at the first page with no saved list.
     */
    public MySubredditsSyncTask(Context context) {
        this(MY_REDDITS_URI, context, null);
    }

    /**
     * Used only by onPostExecute to continue a chain with the next-page URL and the list collected
     * so far.
     */
    private MySubredditsSyncTask(Uri uri, Context context, ArrayList<RedditThing> subreddits) {
        super(uri, context);
        this.subreddits = subreddits;
        AppLog.tagged(TAG).verbose("url=%s", uri);
    }
    
    @Override
    protected Boolean doInBackground2(Void... nothing) {

        // Abort if the logged-in user changed.
        if (!TextUtils.equals(username, AppSettings.getInstance().getUsername())) {
            // Another account logged in since onPreExecute, so this user's subscriptions are not
            // fetched or written under it.
            TaskExecutors.cancelTask(this);
            return false;
        }
        return super.doInBackground2(nothing);
    }

	@Override
	protected Boolean parseResponse(InputStream in) {
		// Stays false if parsing throws; the exception is logged, not rethrown.
		boolean success = false;
        try {
        	
        	// Read in the user's subreddit subscription list.
        	ListingWrapper w = LoganSquare.parse(in, ListingWrapper.class);
        	ListingChild[] children = w.getData().getChildren();
            int size = children.length;

            AppLog.tagged(TAG).debug("found " + size + " of My reddits");
        	
        	// Get "after" token if there are more subreddits.
            afterToken = w.getData().getAfter();
            
            // If there are more subreddits, add to the pending list, but make
            // no permanent changes to the DB.
            if (!TextUtils.isEmpty(afterToken)) {
            	// The first non-final page creates the list; later pages append to the list handed
            	// in.
            	if (subreddits == null) {
            		subreddits = new ArrayList<>(size);
            	}
            	for (ListingChild mwc : children) {
                    // A child that is not a RedditThingWrapper throws here and lands in the catch.
                    RedditThing sr = ((RedditThingWrapper) mwc).getData();
                    subreddits.add(sr);
            	}
            } else {
            	// Sync the accumulated list + this new page into the DB.
            	syncSubreddits(w, subreddits);
            	// Clearing both makes onPostExecute take the finishing branch. E.g. page 1 has
            	// after set, so its 500 rows are saved; page 2 has none, so 500 + n rows are
            	// written here.
            	afterToken = null;
            	subreddits = null;
            }
        	success = true;
        } catch (Exception e) {
        	// Probably not logged in.
			AppLog.tagged(TAG).warnThrowable(e, "Error reading My reddits from JSON; not logged in?");
        }
        return success;
	}
	
	private void syncSubreddits(ListingWrapper w, ArrayList<RedditThing> savedSubreddits) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    	// One timestamp stamps every upserted row, so clearFrontpageFlags can tell rows stamped
    	// with exactly now from older ones.
    	long now = System.currentTimeMillis();
    	
    	// Build list of subreddits from this latest page of results from the server.
    	ArrayList<RedditThing> subredditThings = new ArrayList<>();
    	ListingChild[] children = w.getData().getChildren();
    	for (ListingChild srwc : children) {
            RedditThing srt = ((RedditThingWrapper) srwc).getData();
    		subredditThings.add(srt);
    	}
    	
		// Add sync operations for this latest page of results from the server.
    	addSyncOperations(ops, subredditThings, now);
    	
        // Add sync operations for the previously received pages.
        if (null != savedSubreddits) {
        	// Saved pages are queued after the latest page, and the stale-flag clear comes last,
        	// after every upsert.
        	addSyncOperations(ops, savedSubreddits, now);
        }
        
        // Clear frontpage flag on any subreddits that are
        // still flagged but were missing from the most recent sync.
        clearFrontpageFlags(now, ops);
        
        try {
    		// Batch failures are only logged, so parseResponse still reports success and the chain
    		// moves on.
    		getContextOrDefault().getContentResolver().applyBatch(RedditsContract.getAuthority(), ops);
    	} catch (RemoteException | OperationApplicationException e) {
			AppLogger.logException(e);
    	}
	}

	/**
	 * Looks up each name in the current DB to choose between update and insert. The writes only
	 * happen when the batch is applied, so a name repeated across pages with no existing row
	 * produces two inserts.
	 */
	private void addSyncOperations(
			ArrayList<ContentProviderOperation> ops,
			ArrayList<RedditThing> subredditThings,
			long now) {
		
		for (RedditThing srt : subredditThings) {
			Cursor c=null;
			try {
                // Determine whether to insert new row or update existing one.
				Context context = getContextOrDefault();
				Uri uri = RedditsContract.getContentUri();
				String selection = "name=?";
				String[] selectionArgs = { srt.getDisplayName() };
				String[] projection = {"_id", "name", "access_count"};
				ContentResolver cr = context.getContentResolver();
				c = cr.query(uri, projection, selection, selectionArgs, null);
				ContentValues values = new ContentValues();
				// Only these columns are written, so favorite and access_count on existing rows
				// stay as they were.
				values.put("frontpage", 1);
                values.put("nsfw", srt.isOver18() ? 1 : 0);
                values.put("subscribers", srt.getSubscribers());
                values.put("sync_date", now);
				values.put("sync_needed", 0);
				values.put("name", srt.getDisplayName());
                values.put("thing_id", srt.getId());
                ContentProviderOperation op;
				// A null cursor is treated like no match and produces an insert.
				if (null != c && c.moveToFirst()) {
					// Only the first row with this name is updated, by _id.
					long _id = c.getLong(0);
					op = ContentProviderOperation.newUpdate(uri)
							.withValues(values)
							.withSelection("_id=?", new String[] { String.valueOf(_id) })
							.build();
				} else {
					// New rows start with an access count of zero; favorite is not set.
					values.put("access_count", 0);
					op = ContentProviderOperation.newInsert(uri)
							.withValues(values)
							.build();
				}
				ops.add(op);
			} finally {
				if (c != null)
					c.close();
			}
		}
	}

	private void clearFrontpageFlags(long now, ArrayList<ContentProviderOperation> ops) {
        // Rows stamped in this batch have sync_date equal to now and keep the flag. With now=1000,
        // a row at 900 or with no date is unflagged.
        String selection = "frontpage=1 AND (sync_date IS NULL OR sync_date < ?)";
        String[] selectionArgs = new String[] {String.valueOf(now)};
        ContentProviderOperation op = ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                .withValue("frontpage", 0)
                .withSelection(selection, selectionArgs)
                .build();
        ops.add(op);
	}
	
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        Context context;
        AbstractJsonTask<Boolean> nextTask;
        // More pages remain. If the context is gone, the chain ends and the collected pages are
        // never written.
        if (afterToken != null) {// There are more pages of subreddits to load
            if ((context = getContext()) == null) return;
            Uri nextUrl = MY_REDDITS_URI.buildUpon().appendQueryParameter("after",afterToken).build();
            nextTask = new MySubredditsSyncTask(nextUrl, context, subreddits);

        } else {// We're done syncing subscriptions
        	if ((context = getContext()) == null) return;
            // After the last page the moderator sync runs, and it goes on to chain the multireddit
            // sync.
            nextTask = new ModeratorSyncTask(ModeratorSyncTask.MODERATOR_URI, context);
        }
        TaskExecutors.executeOnPool(nextTask);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (AppSettings.getInstance().isLoggedIn()) {
            username = AppSettings.getInstance().getUsername();
        } else {
            // Not logged in: cancel before any request; username stays null.
            TaskExecutors.cancelTask(this);
        }
    }
}
