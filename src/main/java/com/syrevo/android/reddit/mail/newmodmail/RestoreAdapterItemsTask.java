/*
 * Rebuilds cached items from files in the raldevan adapter cache directory on a background thread,
 * then hands them to a compose view. The id list comes from the constructor or, when that is null,
 * from the cache's index file. The index is deleted before any item is read, so it is consumed
 * only once. Each id names a file whose contents are read into a new instance of the class named
 * at the start of the id. onPostExecute passes the whole list to the view's items adapter and
 * suggestions, and to setItems only when a conversation, message or mod action was found.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import app.log.AppLog;

import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanModAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.raldevan.Identifiable;
import app.raldevan.RaldevanComposeView;
import app.raldevan.SubredditListListener;
import app.async.ManagedTask;
import app.serial.DataReader;
import app.util.AppLogger;
import app.util.CacheDirs;
import app.util.FileUtils;

// Restores cached raldevan adapter items from disk and hands them to the view.
class RestoreAdapterItemsTask extends ManagedTask<Void, Void, Boolean> {

	private final ArrayList<String> itemIds;
	private final String cacheKey;
	/**
	 * Held weakly so the task does not keep the view alive; onPostExecute does nothing once the
	 * view is gone.
	 */
	private final WeakReference<RaldevanComposeView> fragmentRef;
	/**
	 * Filled on the background thread and read in onPostExecute after doInBackground2 returns.
	 */
	private final ArrayList<Identifiable> restoredItems
			= new ArrayList<>();

	RestoreAdapterItemsTask(
			ArrayList<String> itemIds,
			String cacheKey,
			RaldevanComposeView fragment
	) {
		this.itemIds = itemIds;
		this.cacheKey = cacheKey;
		this.fragmentRef = new WeakReference<>(fragment);
	}

	private void deleteCacheFile() {
		final String indexFileName = RaldevanCacheWriteTask.indexFileName(cacheKey);
		// The index name is deleted both as an app file through the application context and as a
		// file in the cache directory.
		RedditIsFunApplication.getInstance().deleteFile(indexFileName);
		final File f = CacheDirs.getCacheFile("reddit_raldevan_adapter_items", indexFileName);
		FileUtils.deleteRecursively(f);
	}

	/**
	 * Reads one id per line from the index file, skipping empty lines. An IOException is logged
	 * and the ids read so far are returned, so a missing file gives an empty list.
	 */
	private ArrayList<String> readItemIds() {
		final ArrayList<String> items = new ArrayList<>();
		final File f = CacheDirs.getCacheFile("reddit_raldevan_adapter_items", RaldevanCacheWriteTask.indexFileName(cacheKey));
		InputStream in = null;
		BufferedReader br = null;
		try {
			in = new FileInputStream(f);
			br = new BufferedReader(new InputStreamReader(in));

			String line;
			while ((line = br.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					items.add(line);
				}
			}
		} catch (IOException e) {
			AppLogger.logException(e);
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException ignored) {}
			}
			if (in != null) {
				try { in.close(); } catch (IOException ignored) {}
			}
		}
		return items;
	}

	@Override
	protected Boolean doInBackground2(Void... voids) {
		AppLog.verbose("restoreAdapterItems Thread: started");
		ArrayList<String> ids = itemIds;
		if (ids == null) {
			AppLog.verbose("restoreAdapterItems Thread: fallback");
			ids = readItemIds();
		}
		deleteCacheFile();
		boolean hasConversations = false;
		for (String itemId : ids) {
			if (isCancelled()) {
				// A cancelled task stops between items and reports no conversations.
				return false;
			}
			final File file = CacheDirs.getCacheFile("reddit_raldevan_adapter_items", itemId);
			final boolean canRead = file.canRead();
			// Ids with no readable file are skipped without logging.
			if (!canRead) continue;
			FileInputStream fis = null;
			DataReader dataReader = null;
			try {
				fis = new FileInputStream(file);
				dataReader = new DataReader(fis);
				// The text before the first '-' names a class in the model package. For example,
				// "RaldevanMessage-x" maps to RaldevanMessage. That class needs an accessible
				// no-argument constructor. Any failure, including a wrong type or a read error,
				// skips only this item.
				final Identifiable item = (Identifiable) Class.forName("com.syrevo.android.reddit.mail.newmodmail.model." + itemId.split("-")[0]).newInstance();
				item.readFrom(dataReader);
				restoredItems.add(item);
				AppLog.verbose("read RaldevanAdapterItem from package %s", file.getPath());
				// Set by the first conversation, message or mod action; other restored types do
				// not count.
				if (!hasConversations
						&& (item instanceof RaldevanConversation || item instanceof RaldevanMessage || item instanceof RaldevanModAction)) {
					hasConversations = true;
				}
			} catch (Exception ex) {
				AppLog.warnThrowable(ex, "could not read RaldevanAdapterItem from cache");
			} finally {
				if (dataReader != null) {
					try { dataReader.close(); } catch (Exception ignored) {}
				}
				if (fis != null) {
					try { fis.close(); } catch (Exception ignored) {}
				}
			}
		}
		return hasConversations;
	}

	@Override
	protected void onPostExecute(Boolean hasConversations) {
		super.onPostExecute(hasConversations);
		final RaldevanComposeView fragment = fragmentRef.get();
		if (fragment == null) return;
		final SubredditListListener adapter = fragment.getItemsAdapter();
		if (adapter == null) return;
		// All restored items go to the adapter and to the suggestions, whatever their types.
		adapter.onSubredditsAvailable(restoredItems);
		fragment.setSuggestions(restoredItems);
		if (hasConversations) {
			fragment.setItems(restoredItems);
		}
	}
}
