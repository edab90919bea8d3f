package app.picker;

import app.log.AppLog;

import android.content.ContentProviderOperation;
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
import app.galnonia.MyMultiredditsSyncTask;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;
import app.util.AppLogger;
import app.util.ModeratorCache;
import app.util.TaskExecutors;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Pages through the moderated-subreddit listing and keeps earlier pages in memory. Only the last
 * page writes all of them in one batch and clears stale moderator flags, then the chain moves on
 * to the galnonia sync.
 */
public class ModeratorSyncTask extends AbstractJsonTask<Boolean> {
    
    private static final String TAG = "w";
    static final Uri MODERATOR_URI = RedditUrls.BASE_URI.buildUpon()
            .appendPath("subreddits")
            .appendPath("mine")
            .appendPath("moderator")
            .appendPath(".json")
            .appendQueryParameter("limit", "500")
            .build();

    private String username;
    private String afterToken;
    private ArrayList<RedditThing> subreddits;

    public ModeratorSyncTask(Uri uri, Context context) {
        this(uri, context, null);
    }

    /**
     * subreddits holds the pages gathered by earlier tasks in the chain; it is null for the first
     * page.
     */
    public ModeratorSyncTask(Uri uri, Context context, ArrayList<RedditThing> subreddits) {
        super(uri, context);
        this.subreddits = subreddits;
        AppLog.tagged(TAG).verbose("url=%s", uri);
    }
    
    @Override
    protected Boolean doInBackground2(Void... nothing) {

        // Abort if the logged-in user changed.
        if (!TextUtils.equals(username, AppSettings.getInstance().getUsername())) {
            TaskExecutors.cancelTask(this);
            return false;
        }

        // Are we a moderator?
        if (!ModeratorCache.isModerator(getContext())) {
            AppLog.tagged(TAG).verbose("not a moderator");
            return false;
        }

        return super.doInBackground2(nothing);
    }

	@Override
	protected Boolean parseResponse(InputStream in) {
		boolean success = false;
        try {
        	
        	// Read in the list of moderated subreddits.
        	ListingWrapper w = LoganSquare.parse(in, ListingWrapper.class);
        	ListingChild[] children = w.getData().getChildren();
            int size = children.length;

            AppLog.tagged(TAG).debug("found " + size + " moderator reddits");
        	
        	// Get "after" token if there are more subreddits.
            afterToken = w.getData().getAfter();
            
            // If there are more subreddits, add to the pending list, but make
            // no permanent changes to the DB.
            if (!TextUtils.isEmpty(afterToken)) {
            	if (subreddits == null) {
            		subreddits = new ArrayList<>(size);
            	}
            	for (ListingChild mwc : children) {
                    RedditThing sr = ((RedditThingWrapper) mwc).getData();
                    subreddits.add(sr);
            	}
            } else {
            	// Sync the accumulated list + this new page into the DB.
            	syncModeratorReddits(w, subreddits);
            	// Cleared so onPostExecute ends the paging chain instead of requesting another
            	// page.
            	afterToken = null;
            	subreddits = null;
            }
        	success = true;
        } catch (Exception e) {
        	// Probably not logged in.
			AppLog.tagged(TAG).warnThrowable(e, "Error reading moderator reddits from JSON; not logged in?");
        }
        return success;
	}
	
	private void syncModeratorReddits(ListingWrapper w, ArrayList<RedditThing> savedSubreddits) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    	// One timestamp covers every row in this batch, and clearModeratorFlags treats anything
    	// older as missing from the server list.
    	long now = System.currentTimeMillis();
    	
    	// Build list of subreddits from this latest page of results from the server.
    	ArrayList<RedditThing> subredditThings = new ArrayList<>();
    	ListingChild[] childs = w.getData().getChildren();
    	for (ListingChild srwc : childs) {
            RedditThing srt = ((RedditThingWrapper) srwc).getData();
    		subredditThings.add(srt);
    	}
    	
		// Add sync operations for this latest page of results from the server.
    	addSyncOperations(ops, subredditThings, now);
    	
        // Add sync operations for the previously received pages.
        if (null != savedSubreddits) {
        	addSyncOperations(ops, savedSubreddits, now);
        }
        
        // Clear moderator flags on any subreddits that are
        // still flagged but were missing from the most recent sync.
        clearModeratorFlags(now, ops);
        
        try {
    		// A failure is only logged; no retry is scheduled.
    		getContextOrDefault().getContentResolver().applyBatch(RedditsContract.getAuthority(), ops);
    	} catch (RemoteException | OperationApplicationException e) {
			AppLogger.logException(e);
    	}
	}

	/**
	 * One query per subreddit by exact name. Existing rows are updated by _id, and the rest are
	 * inserted.
	 */
	private void addSyncOperations(
			ArrayList<ContentProviderOperation> ops,
			ArrayList<RedditThing> subredditThings,
			long now) {
		
		for (RedditThing srt : subredditThings) {
			// Determine whether to insert new row or update existing one.
			Cursor c=null;
			try {
				c = getContextOrDefault().getContentResolver().query(
						RedditsContract.getContentUri(),
						new String[] {"_id",
								"name", "access_count"},
						"name=?", new String[] { srt.getDisplayName() }, null);

                ContentValues values = new ContentValues();
                values.put("moderator", 1);
                // 1 when hasMailOrAllPermission is true, otherwise 0.
                values.put("newmodmailoptin", srt.hasMailOrAllPermission() ? 1 : 0);
                values.put("nsfw", srt.isOver18() ? 1 : 0);
                values.put("subscribers", srt.getSubscribers());
                values.put("sync_date", now);
                values.put("sync_needed", 0);
                values.put("name", srt.getDisplayName());
                values.put("thing_id", srt.getId());

				ContentProviderOperation op;
				if (null != c && c.moveToFirst()) {
					long _id = c.getLong(0);
                    op = ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                            .withValues(values)
                            .withSelection("_id=?", new String[]{String.valueOf(_id)})
                            .build();
				} else {
                    // Favorite and frontpage are left unset for new rows.
					values.put("access_count", 0);
                    op = ContentProviderOperation.newInsert(RedditsContract.getContentUri())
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

	/**
	 * Example: with now=1000, flagged rows with sync_date 999 or NULL are cleared, and rows
	 * stamped 1000 are kept.
	 */
	private void clearModeratorFlags(long now, ArrayList<ContentProviderOperation> ops) {
        ContentValues values = new ContentValues();
        int rowFalse = 0;
        values.put("moderator", rowFalse);
        values.put("newmodmailoptin", rowFalse);
        String allModsSelection = "(moderator=1 OR newmodmailoptin=1)";

        String staleSelection = allModsSelection + " AND (sync_date IS NULL OR sync_date < ?)";
        String[] staleArgs = new String[] {String.valueOf(now)};

        ContentProviderOperation op =
                ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                .withValues(values)
                .withSelection(staleSelection, staleArgs)
                .build();
        ops.add(op);
	}
	
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        Context context;
        AbstractJsonTask<Boolean> nextTask;
        if (afterToken != null) {// There are more pages of subreddits to load
            // With no activity the chain stops here, and the accumulated pages are dropped.
            if ((context = getContext()) == null) return;
            Uri nextUrl = MODERATOR_URI.buildUpon().appendQueryParameter("after",afterToken).build();
            // Each task handles one page, so the accumulated list moves into the next task.
            nextTask = new ModeratorSyncTask(nextUrl, context, subreddits);

        } else {// We're done syncing moderated subreddits
            // This branch also runs when no page was parsed or the user is not a moderator, since
            // afterToken is then still null.
            ModeratorCache.clearCache();
            org.greenrobot.eventbus.EventBus.getDefault().post(new ModeratorSyncEvent());

            if ((context = getContext()) == null) return;
            nextTask = new MyMultiredditsSyncTask(MyMultiredditsSyncTask.MY_MULTIREDDITS_URL, context);
        }
        TaskExecutors.executeOnPool(nextTask);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a login the task is cancelled and username stays null.
        if (AppSettings.getInstance().isLoggedIn()) {
            username = AppSettings.getInstance().getUsername();
        } else {
            TaskExecutors.cancelTask(this);
        }
    }
}
