/*
 * Downloads the logged-in user's multireddits and mirrors them into the galnonia provider in a
 * single batch. For each returned multi, addUpdateOperations queues an update of the row with a
 * matching path, or an insert if there is none. Every queued row is stamped with one sync time, so
 * addMarkStaleOperations can flag older rows as uneditable and addDeleteStaleOperations can then
 * remove the current user's flagged rows. The username is captured in onPreExecute and compared
 * again in doInBackground2, so a sync that starts under one account cannot write rows for another.
 * onPostExecute either chains a task for the next page, passing along the collected multis, or
 * posts the refresh event that reloads the picker.
 */
package app.galnonia;

import app.log.AppLog;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.LabeledMultiWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.RedditEndpoints;
import app.account.AppSettings;
import app.request.AbstractJsonTask;
import app.util.AppLogger;
import app.util.RedditUrls;
import app.util.TaskExecutors;

public class MyMultiredditsSyncTask extends AbstractJsonTask<Boolean> {

	private static final String LOG_TAG = "m";
	/**
	 * Resolves to the base URI plus /api/multi/mine.json?limit=500.
	 */
	public static final Uri MY_MULTIREDDITS_URL = RedditEndpoints.BASE_URI.buildUpon()
			.appendPath("api").appendPath("multi").appendPath("mine.json")
			.appendQueryParameter("limit", "500")
			.build();

	private String username;
	/**
	 * Multis gathered from earlier pages, passed from task to task and written together with the
	 * final page.
	 */
	private ArrayList<LabeledMulti> multireddits;
	private String afterCursor;

	public MyMultiredditsSyncTask(Uri url, Context context) {
		this(url, context, null);
	}

	public MyMultiredditsSyncTask(Uri url, Context context, ArrayList<LabeledMulti> dragList) {
		super(url, context);
		multireddits = dragList;
		AppLog.tagged(LOG_TAG).verbose("url=%s", url);
	}

	private void addUpdateOperations(
			ArrayList<ContentProviderOperation> ops,
			ArrayList<LabeledMulti> fromGalnoniaJson,
			long syncDate) {
		// Each multi issues its own query, so the existing-row lookups all run before any queued
		// operation is applied.
		for (LabeledMulti multi : fromGalnoniaJson) {
			Cursor c = null;
			try {
				final String path = RedditUrls.getMultiPath(multi);
				c = getContextOrDefault().getContentResolver().query(
						GalnoniaContract.getContentUri(),
						new String[]{"_id"},
						"path=?", new String[]{path},
						null
				);
				ContentValues cv = new ContentValues();
				cv.put("owner",
						AppSettings.getInstance().getUsername());
				cv.put("name", multi.getName());
				cv.put("path", path);
				// Rows returned by the server are marked editable and given this sync's timestamp,
				// which keeps them out of the stale marking that follows.
				cv.put("can_edit", 1);
				cv.put("visibility", multi.getVisibility());
				cv.put("sync_date", syncDate);
				cv.put("sync_needed", 0);
				ContentProviderOperation operation;
				if (c != null && c.moveToFirst()) {
					long _id = c.getLong(0);
					operation = ContentProviderOperation.newUpdate(
							GalnoniaContract.getContentUri())
							.withValues(cv)
							.withSelection("_id=?", new String[]{String.valueOf(_id)})
							.build();
				} else {
					// Only new rows start their access count at 0; updates leave an existing count
					// alone.
					cv.put("access_count", 0);
					operation = ContentProviderOperation.newInsert(
							GalnoniaContract.getContentUri())
							.withValues(cv)
							.build();
				}
				ops.add(operation);
			} finally {
				if (c != null) c.close();
			}
		}
	}

	/**
	 * Runs after the mark step in the same batch. A row the sync did not touch has just had
	 * can_edit set to 0, and it is deleted only when its owner is the current user; other owners'
	 * rows stay in the table.
	 */
	private void addDeleteStaleOperations(ArrayList<ContentProviderOperation> ops) {
		ops.add(ContentProviderOperation.newDelete(GalnoniaContract.getContentUri())
				.withSelection("can_edit=0 AND owner=?", new String[] {AppSettings.getInstance().getUsername()})
				.build());
	}

	private void addMarkStaleOperations(long syncDate, ArrayList<ContentProviderOperation> ops) {
		// The selection has no owner filter. For example, a row stamped by an earlier sync whose
		// multi is missing from this response has sync_date below syncDate, so it becomes
		// can_edit=0.
		ops.add(ContentProviderOperation.newUpdate(
				GalnoniaContract.getContentUri())
				.withValue("can_edit", 0)
				.withSelection("sync_date IS NULL OR sync_date < ?",
						new String[]{String.valueOf(syncDate)})
				.build());
	}


	private void applyBatchUpdates(List<LabeledMultiWrapper> fromJson, ArrayList<LabeledMulti> fromDrag) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		long syncDate = System.currentTimeMillis();
		ArrayList<LabeledMulti> fromJsonUnwrapped = new ArrayList<>();
		for (LabeledMultiWrapper w : fromJson) {
			fromJsonUnwrapped.add(w.getData());
		}
		addUpdateOperations(ops, fromJsonUnwrapped, syncDate);
		if (fromDrag != null) {
			addUpdateOperations(ops, fromDrag, syncDate);
		}
		// The mark and delete steps must follow the upserts; rows stamped with syncDate are not
		// below it and so survive both.
		addMarkStaleOperations(syncDate, ops);
		addDeleteStaleOperations(ops);
		try {
			getContextOrDefault().getContentResolver()
					.applyBatch(GalnoniaContract.getAuthority(), ops);
		} catch (RemoteException | OperationApplicationException e) {
			// A failed batch is only logged, and parseResponse still returns true afterward.
			AppLogger.logException(e);
		}
    }

    @Override
	protected Boolean doInBackground2(Void... voids) {
		// If the account changed since onPreExecute, or the user logged out (captured name is
		// null), the task cancels itself instead of fetching.
		if (!TextUtils.equals(username, AppSettings.getInstance().getUsername())) {
			TaskExecutors.cancelTask(this);
			return false;
		}
		return super.doInBackground2(voids);
	}

	@Override
	protected Boolean parseResponse(final InputStream in) {
		try {
			List<LabeledMultiWrapper> galnoniaResponse = LoganSquare.parseList(in, LabeledMultiWrapper.class);
			int count = galnoniaResponse.size();
			AppLog.tagged(LOG_TAG).debug("found " + count + " of My multireddits");
			// With a page cursor the results are only collected; without one, everything gathered
			// so far is written in a single batch.
			if (!TextUtils.isEmpty(afterCursor)) {
				if (multireddits == null)
					multireddits = new ArrayList<>(count);
				for (LabeledMultiWrapper w : galnoniaResponse) {
					LabeledMulti multi = w.getData();
					multireddits.add(multi);
				}
			} else {
				applyBatchUpdates(galnoniaResponse, multireddits);
				afterCursor = null;
				// The accumulated list is cleared so a later call cannot apply it twice.
				multireddits = null;
			}
			return true;
		} catch (Exception e) {
			AppLog.tagged(LOG_TAG).warnThrowable(e, "Error reading My multireddits from JSON; not logged in?");
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The next page URL adds the cursor as the "after" parameter, and the new task receives
		// the list collected so far.
		if (afterCursor != null) {
			Context c = getContext();
			if (c != null) {
				Uri pageUrl = MY_MULTIREDDITS_URL.buildUpon().appendQueryParameter("after", afterCursor).build();
				MyMultiredditsSyncTask t = new MyMultiredditsSyncTask(pageUrl, c, multireddits);
				TaskExecutors.executeOnPool(t);
			}
		} else {
			GalnoniaPickerFragment.postMultiredditsRefresh();
		}
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (AppSettings.getInstance().isLoggedIn()) {
			username = AppSettings.getInstance().getUsername();
		} else {
			// Logged-out users never reach the request, and username stays null.
			TaskExecutors.cancelTask(this);
		}
	}
}
