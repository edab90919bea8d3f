/*
 * Gets the list of cached file names, either passed in or read line by line from an index file,
 * and deletes that index. It then rebuilds each Thing from its own file by reflection, taking the
 * class name from the file-name prefix. Cancellation, an unreadable file or any failed read ends
 * with false; otherwise the result is true only if a thread, comment or message was read. On the
 * main thread, onPostExecute hands the Things to the fragment and its adapter on success, and
 * starts loader 0 when the adapter is empty or the restore failed. A cleared fragment reference
 * skips that step.
 */
package app.zalmevex;

import app.log.AppLog;

import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.async.ManagedTask;
import app.serial.DataReader;
import app.util.AppLogger;
import app.util.CacheDirs;
import app.util.FileUtils;

/**
 * Restores the cached Things of a list fragment's adapter in the background.
 */
class RestoreAdapterTask extends ManagedTask<Void, Void, Boolean> {
    private final WeakReference<ListFragment> fragmentRef;
    /**
     * Filled on the background thread and read in onPostExecute; after a failure it may hold a
     * partial list, but that list is used only on success.
     */
    private final ArrayList<Thing> things = new ArrayList<>();
    private final String cacheKey;
	/**
	 * May be null, in which case doInBackground2 falls back to the index file.
	 */
	private final ArrayList<String> names;

	RestoreAdapterTask(ArrayList<String> assumedNames, String cacheKey, ListFragment fragment) {
        this.names = assumedNames;
        this.cacheKey = cacheKey;
        fragmentRef = new WeakReference<>(fragment);
	}

	private void deleteCacheFile() {
		// The index is removed both from app-private files and from the cache directory.
		String cacheKey = ListFragment.threadFilenamesFile(this.cacheKey);
		RedditIsFunApplication.getInstance().deleteFile(cacheKey);
		File file = CacheDirs.getCacheFile("reddit_adapter_things", cacheKey);
		FileUtils.deleteRecursively(file);
	}

	private ArrayList<String> readCacheFile() {
		final ArrayList<String> names = new ArrayList<>();
		// The index holds one file name per line; blank lines are skipped. A missing file is
		// logged and yields an empty list, so the restore returns false and a fresh load starts.
		final File file = CacheDirs.getCacheFile("reddit_adapter_things",
				ListFragment.threadFilenamesFile(cacheKey));
		InputStream in = null;
		BufferedReader reader = null;

		try {
			in = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					names.add(line);
				}
			}

		} catch (FileNotFoundException e) {
			AppLog.logException(e);
		} catch (IOException e) {
			AppLogger.logException(e);
		} finally {
			// Closing the reader also closes in; the second close below is harmless.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}

		return names;
	}

	@Override
	protected Boolean doInBackground2(Void... voids) {
		AppLog.verbose("restoreAdapterItems Thread: started");
		ArrayList<String> names = this.names;
		if(names == null) {
			AppLog.verbose("restoreAdapterItems Thread: fallback");
			names = readCacheFile();
		}
		// Runs even when names were passed in, and before any Thing is read, so the index is gone
		// even if the restore below fails.
		deleteCacheFile();
		boolean nonEmpty = false;

		for (String name : names) {
			if (isCancelled()) {
				return false;
			}
			File file = CacheDirs.getCacheFile("reddit_adapter_things", name);

			// One unreadable file stops the whole restore with false, not just that entry.
			if (!file.canRead()) return false;

			FileInputStream in = null;
			DataReader reader = null;
			try {
				Thing t;
				in = new FileInputStream(file);
				reader = new DataReader(in);

				// the part of the file name before the first '-' is the Thing's simple class name
				String classname = "com.syrevo.android.reddit.things.objects." + name.split("-")[0];

				// Instantiate with the no-arg constructor
				t = (Thing) Class.forName(classname).newInstance();
				// Consumes the file in the order the Thing's writeTo produced it in
				// SaveAdapterTask. For example, a file named "ThreadThing-x" is loaded as the
				// ThreadThing class.
				t.readFrom(reader);
				things.add(t);
				AppLog.verbose("read Thing from package %s", file.getPath());
				// only threads, comments and messages count as content
				if (nonEmpty
					|| t instanceof ThreadThing
					|| t instanceof CommentThing
					|| t instanceof MessageThing) {
					// Once true it stays true, so a list holding only other Thing kinds returns
					// false even when every read succeeds.
					nonEmpty = true;
				}

			} catch (Exception e) {
				// Any failure, reflective or I/O, ends the task with false; Things already added
				// are not used because onPostExecute ignores them on failure.
				AppLog.warnThrowable(e, "could not read Thing from cache");
				return false;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception ignored) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
		}

		return nonEmpty;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null result counts as failure.
		boolean success = Boolean.TRUE.equals(result);

		ListFragment fragment = fragmentRef.get();
		// With the fragment or the adapter gone, neither the Things nor the loader are applied.
		if (fragment == null) return;

		ThingAdapter adapter = fragment.getThingAdapter();
		if (adapter == null) return;

		if (success) {
			// The fragment is told first, then the adapter's contents are replaced, then Y
			// receives the same list.
			fragment.onThingsLoaded(things);
			adapter.replaceThings(things);
			fragment.Y(things);
		}

		// The indicator and the loader are touched only while the fragment is attached.
		if (fragment.isAdded()) {
			if (adapter.isEmpty2() || !success) {
				AppLog.verbose("restoreAdapterItems, getThingsAdapter() is empty");
				fragment.setLoadingIndicator(false);
				// Loader id 0 with no arguments, using the fragment as the callbacks, fetches
				// fresh data when nothing usable was restored.
				LoaderManager.getInstance(fragment).initLoader(0, null, fragment);
			} else {
				AppLog.verbose("restoreAdapterItems, getThingsAdapter() is not empty");
				fragment.setLoadingIndicator(true);
			}
		}
	}
}
