/*
 * Writes each Thing passed to execute into its own file in the versioned cache directory, named by
 * ListFragment.thingFilename with the fragment's class name. It then writes an index under the
 * cache key listing those names, one per line and in the same order, which RestoreAdapterTask
 * reads back. The index is written only after every Thing file succeeds; the first failure returns
 * false and leaves earlier Thing files in place. Only the fragment's class name is kept, not the
 * fragment.
 */
package app.zalmevex;

import app.log.AppLog;

import com.syrevo.android.reddit.things.objects.Thing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import app.async.ManagedTask;
import app.serial.DataWriter;
import app.util.AppLogger;
import app.util.CacheDirs;

class SaveAdapterTask extends ManagedTask<Thing, Void, Boolean> {
    private final String cacheKey, className;

    SaveAdapterTask(String cacheKey, ListFragment fragment) {
        this.cacheKey = cacheKey;
        className = fragment.getClass().getName();
    }

	private boolean writeThings(Thing[] things) {
		final File file = CacheDirs.getCacheFile("reddit_adapter_things", ListFragment.threadFilenamesFile(cacheKey));
		OutputStream out = null;
		BufferedWriter writer = null;
		try {
			// Truncates any existing index.
			out = new FileOutputStream(file);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			for (Thing t : things) {
				writer.write(ListFragment.thingFilename(t, className));
				writer.newLine();
			}

		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}

		return true;
	}

    @Override
    protected Boolean doInBackground2(Thing... things) {
		File file = CacheDirs.getVersionedCacheDir("reddit_adapter_things");
		// If the directory cannot be made, the FileOutputStream below throws and the task returns
		// false.
		file.mkdirs();

        for (final Thing t : things) {
			File f = new File(file, ListFragment.thingFilename(t, className));
			DataWriter writer = null;

			try {
				final FileOutputStream out = new FileOutputStream(f);
				writer = new DataWriter(out);
				t.writeTo(writer);
				AppLog.verbose("wrote thing to file %s", f.getPath());

			} catch (Exception e) {
				AppLog.warnThrowable(e, "could not write thing");
				return false;
			} finally {
				if (writer != null) {
					try {
						// Closing the writer flushes its 8192-byte buffer and closes out; without
						// it the file could be left short.
						writer.close();
					} catch (IOException ignored) {
					}
				}
			}
        }

		return writeThings(things);
	}
}
