/*
 * Sets up Android key/value backup for the app, with one helper for every preference file listed
 * in DatabaseConstants.TABLES and one file helper per database file.
 */
package com.syrevo.android.reddit.settings.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import database.DatabaseConstants;

public class RedditIsFunBackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		// Backup the options
		SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, DatabaseConstants.TABLES);
	    addHelper("prefs", prefs);
	    // Backup the databases
	    for (final String databaseFilename : DatabaseConstants.DATABASE_FILES) {
	    	// FileBackupHelper paths are relative to the files directory, so ../databases/ reaches
	    	// the sibling databases directory. Each helper is keyed by its file name.
	    	FileBackupHelper databaseHelper = new FileBackupHelper(
	    			// file paths are relative to the app's files directory
	    			this, "../databases/" + databaseFilename);
	    	addHelper(databaseFilename, databaseHelper);
	    }
	}

}
