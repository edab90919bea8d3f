/*
 * Writes the app's preference files and database files into one zip at a document uri in the
 * background. doInBackground2 asks getFilesToExport for the list, which subclasses extend, and
 * opens the uri through the activity's ContentResolver. It then adds each existing file as a flat
 * entry and publishes progress after each file. The activity is held only weakly, and each use
 * checks it for null. The result is TRUE on success, FALSE after an IOException, and null when the
 * activity or the file list is missing.
 */
package com.syrevo.android.reddit.settings.export;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.async.ManagedTask;
import database.DatabaseConstants;
import app.util.AppLogger;
import app.util.SharedPrefsFiles;
import app.util.StreamUtils;

class SettingsExportTask extends ManagedTask<Void, Integer, Boolean> {
	private final Uri fileUri;
	/**
	 * Weak so the task does not keep a closed activity in memory; subclasses read it too.
	 */
	protected final WeakReference<SettingsExportImportActivity> activityRef;

	SettingsExportTask(Uri fileUri, SettingsExportImportActivity activity) {
		super();
		this.fileUri = fileUri;
		activityRef = new WeakReference<>(activity);
	}

	private OutputStream openOutputStream() throws FileNotFoundException {
		final Activity activity = activityRef.get();
		if (activity == null) return null;
		return activity.getContentResolver().openOutputStream(fileUri, "w");
	}

	private void addFileToZip(ZipOutputStream zos, File file) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Entries use the bare file name, so two files with the same name would collide.
			// ZipOutputStream rejects a duplicate name with a ZipException, which doInBackground2
			// catches as an IOException and turns into FALSE.
			ZipEntry zipEntry = new ZipEntry(file.getName());
			zos.putNextEntry(zipEntry);
			StreamUtils.copyStream(fis, zos);
			zos.closeEntry();
		} finally {
			if (fis != null) {
				// Errors while closing the input are ignored; errors while copying still reach the
				// caller.
				try { fis.close(); } catch (IOException ignore) {}
			}
		}
	}

	protected File[] getFilesToExport() {
		final Activity activity = activityRef.get();
		if (activity == null) return null;

		ArrayList<File> list = new ArrayList<>();
		// Add the shared prefs files
		for (final String prefsFilename : DatabaseConstants.TABLES) {
			list.add(SharedPrefsFiles.getSharedPrefsFile(prefsFilename, activity));
		}
		// Add other databases
		for (final String databaseFilename : DatabaseConstants.DATABASE_FILES) {
			list.add(activity.getDatabasePath(databaseFilename));
		}
		return list.toArray(new File[0]);
	}

	@Override
	protected Boolean doInBackground2(Void... params) {
		final File[] files = getFilesToExport();
		// Returns null rather than FALSE, and onPostExecute still shows that as an error.
		if (files == null || files.length == 0)
			return null;

		OutputStream os = null;
		ZipOutputStream zos = null;
		try {
			os = openOutputStream();
			
			if (os == null)
				return null;

			zos = new ZipOutputStream(os);
			int i = 0;
			int length = files.length;
			for (final File file : files) {
				// Missing files are skipped silently but still count toward progress.
				if (file.exists())
					addFileToZip(zos, file);
				// Progress runs up to 10000: with 3 files it publishes 3333, 6666 and 10000.
				publishProgress((++i)*10000 / length);
			}

			// The finally block runs before this value is returned, so the zip is finished and
			// closed first.
			return Boolean.TRUE;

		} catch (IOException e) {
			AppLogger.logException(e);
		} finally {
			if (zos != null) {
				// Closing the zip stream writes its closing directory and also closes the
				// underlying output stream.
				try { zos.close(); } catch (IOException ignore) {}
			}
			if (os != null) {
				try { os.close(); } catch (IOException ignore) {}
			}
		}

		return Boolean.FALSE;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		SettingsExportImportActivity activity = activityRef.get();
		if (activity != null) {
			// values[0] is the figure published in doInBackground2, at most 10000.
			activity.setExportProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		SettingsExportImportActivity activity = activityRef.get();
		if (activity != null) {
			activity.hideProgress();
			// Boolean.TRUE.equals makes a null result show as an error.
			activity.setStatusText(Boolean.TRUE.equals(isSuccess) ? R.string.exported_settings : R.string.error_exporting_settings);
			activity.showExportDone();
		}
	}

}
