/*
 * Export variant that adds the browser history database to the files zipped by SettingsExportTask
 * and reports the outcome with history-specific status texts.
 */
package com.syrevo.android.reddit.settings.export;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.util.ArrayList;

import database.DatabaseConstants;
import app.util.SharedPrefsFiles;

class SettingsAndHistoryExportTask extends SettingsExportTask {

	public SettingsAndHistoryExportTask(Uri fileUri, SettingsExportImportActivity activity) {
		super(fileUri, activity);
	}

	@Override
	protected File[] getFilesToExport() {
		final Activity activity = activityRef.get();
		// With the activity gone this returns null, and the base task then ends without writing
		// anything.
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
		// Appended after the other databases. If the file does not exist, the base task skips it
		// but still counts it toward progress.
		list.add(activity.getDatabasePath("browserhistory.db"));
		return list.toArray(new File[0]);
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		// The parent has already shown its plain settings text; the call below replaces it with
		// the history text.
		super.onPostExecute(isSuccess);
		SettingsExportImportActivity activity = activityRef.get();
		if (activity != null) {
			activity.hideProgress();
			// A null result counts as an error.
			activity.setStatusText(Boolean.TRUE.equals(isSuccess) ? R.string.exported_settings_and_history : R.string.error_exporting_settings_and_history);
			activity.showExportDone();
		}
	}
}
