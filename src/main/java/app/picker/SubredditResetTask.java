/*
 * Deletes every non-favorite subreddit row in the background. When reset is true, it then re-adds
 * defaults from a bundled tab-separated asset, skipping names still stored. Toasts bracket the
 * work. Afterwards, if the user is logged in, MySubredditsSyncTask runs to restore subscriptions
 * from the server. The activity is held weakly, and each step falls back to the application
 * context or skips the toast once it is gone.
 */
package app.picker;

import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.async.ManagedTask;
import app.util.AppLogger;
import app.util.TaskExecutors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class SubredditResetTask extends ManagedTask<Void, Void, Void> {

	private final WeakReference<Activity> activityRef;
	/**
	 * True restores defaults after deleting; false only deletes.
	 */
	private final boolean reset;

	
	public SubredditResetTask(Activity activity, boolean reset) {
        super();
		this.activityRef = new WeakReference<>(activity);
        this.reset = reset;
	}
	
	/**
	 * Runs after the delete, so the only stored names it can skip are favorites and rows with no
	 * favorite value.
	 */
	private ContentValues[] loadDefaultSubreddits() {
		final HashSet<String> existingSubscriptions = getExistingSubredditNames();
        final ArrayList<ContentValues> subredditsForInsert = new ArrayList<>();
		final Activity activity = activityRef.get();
        final Context context = activity == null? RedditIsFunApplication.getAppContext() : activity;
		final Resources res = context.getResources();
		InputStream is = null;
        try {
        	is = res.getAssets().open("reddits_sfw.txt");
        	BufferedReader br = new BufferedReader(new InputStreamReader(is));
        	String line;
        	while ((line = br.readLine()) != null) {
        		// Each line holds a subreddit name and its subscriber count, separated by a tab
        		String[] parts = line.split("\t");
        		String name = StringUtils.trim(parts[0]);
				// A line with no tab or a non-numeric count throws a runtime exception that is not
				// caught here.
				Long subscribers = Long.valueOf(StringUtils.trim(parts[1]));
        		// Names compare lowercased: a stored favorite Pics is held as pics, so the asset
        		// line pics<TAB>100 is skipped.
        		if (!existingSubscriptions.contains(name.toLowerCase(Locale.ENGLISH))) {
					final ContentValues values = new ContentValues();
					values.put("name", name);
                    values.put("subscribers", subscribers);
                    values.put("nsfw", 0);
                    values.put("favorite", 0);
                    subredditsForInsert.add(values);
        		}
        	}
        } catch (IOException e1) {
        	// Rows parsed before an IO error are still returned and inserted.
        	AppLogger.logException(e1);
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException ignored) {
        			// Nothing to do if closing fails.
        		}
        	}
        }
        return subredditsForInsert.toArray(new ContentValues[0]);
	}

	private HashSet<String> getExistingSubredditNames() {
		// Every stored name, lowercased with Locale.ENGLISH so matching does not depend on the
		// device locale.
		final HashSet<String> existingSubscriptions = new HashSet<>();
        final Activity activity = activityRef.get();
        final Context context = activity == null? RedditIsFunApplication.getAppContext() : activity;
        final Uri uri = RedditsContract.getContentUri();
        final String[] projection = {"name"};
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    existingSubscriptions.add(c.getString(0).toLowerCase(Locale.ENGLISH));
                }
            } finally {
                c.close();
            }
        }
		return existingSubscriptions;
	}

	@Override
	protected Void doInBackground2(Void... args) {
        final Activity activity = activityRef.get();
        final Context context = activity == null? RedditIsFunApplication.getAppContext() : activity;
        final ContentResolver cr = context.getContentResolver();
        // Favorite rows survive, while frontpage rows without favorite are removed until the
        // follow-up sync re-adds them.
        cr.delete(RedditsContract.getContentUri(), "favorite IS NULL OR favorite=0", null);
        if (reset) {
            // An empty or unreadable asset gives an empty array, so nothing is inserted.
            cr.bulkInsert(RedditsContract.getContentUri(), loadDefaultSubreddits());
        }
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
        final int messageId;
        if (reset) {
            messageId = R.string.reset_subreddits_success;
        } else {
            messageId = R.string.delete_all_subreddits_success;
        }
        final Activity activity = activityRef.get();
        if (activity != null) {
			Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
            if (AppSettings.getInstance().isLoggedIn()) {
                // Subscriptions deleted above come back from the server through this sync chain.
                TaskExecutors.executeOnPool(new MySubredditsSyncTask(activity));
            }
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        final int messageId;
        if (reset) {
            messageId = R.string.reset_subreddits_progress;
        } else {
            messageId = R.string.delete_all_subreddits_progress;
        }
        final Activity activity = activityRef.get();
        if (activity != null) {
			Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
		}
	}
}
