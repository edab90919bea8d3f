/*
 * Restores settings from a zip backup picked by URI, writing each accepted entry over the matching
 * shared-preferences file or database file on a background thread. An entry counts as a
 * preferences file when it ends in ".xml" and its name up to the first dot is in the preference
 * tables list, and as a database when it ends in ".db" and its full name is in the database files
 * list. Every other entry is skipped. After the last entry the shared settings object is told of
 * the import, and onPostExecute reports the outcome to the activity.
 */
package com.syrevo.android.reddit.settings.export;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.account.AppSettings;

import app.util.SharedPrefsFiles;
import app.util.StreamUtils;
import app.util.AppLogger;

import app.async.ManagedTask;

import database.DatabaseConstants;

/**
 * Takes no parameters, has an unused Integer progress type, and yields true on success, false on
 * an I/O error, or null when the activity is gone or the backup cannot be opened.
 */
class SettingsImportTask extends ManagedTask<Void, Integer, Boolean> {

    /**
     * Held weakly so the running task does not keep the activity alive; every use reads it again
     * and gives up if it has been collected.
     */
    private final WeakReference<SettingsExportImportActivity> activityRef;
    private final Uri uri;

    SettingsImportTask(final Uri uri, final SettingsExportImportActivity activity) {
        this.uri = uri;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Lists, in order, the preference files, the main databases and the browser history database;
     * doInBackground2 only uses the result to check that it is non-null and non-empty.
     */
    private File[] getDataFiles() {
        final Activity activity = activityRef.get();
        // This shouldn't happen, but it might
        if (activity == null) {
            return null;
        }
        final List<File> dataFiles = new ArrayList<>();
        // Add the SharedPreferences files
        for (String table : DatabaseConstants.TABLES) {
            dataFiles.add(SharedPrefsFiles.getSharedPrefsFile(table, activity));
        }
        // Add the main SQLite 3 databases
        for (String database : DatabaseConstants.DATABASE_FILES) {
            dataFiles.add(activity.getDatabasePath(database));
        }
        // Add the browser history database file
        dataFiles.add(activity.getDatabasePath("browserhistory.db"));

        final File[] ret = new File[dataFiles.size()];
        return dataFiles.toArray(ret);
    }

    /**
     * Returns null if the activity is gone; a FileNotFoundException from the resolver reaches the
     * IOException handler in doInBackground2, which returns false.
     */
    private InputStream openBackupStream() throws FileNotFoundException {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        final ContentResolver resolver = activity.getContentResolver();
        return resolver.openInputStream(uri);
    }

    @Override
    protected Boolean doInBackground2(Void... unused) {
        final File[] files = getDataFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        // Wrapped as lists so each entry name can be checked with contains.
        final List<String> tables = Arrays.asList(DatabaseConstants.TABLES);
        final List<String> databases = Arrays.asList(DatabaseConstants.DATABASE_FILES);
        InputStream input = null;
        ZipInputStream zipInput = null;
        FileOutputStream fileOutput = null;
        try {
            input = openBackupStream();
            if (input == null) {
                return null;
            }
            zipInput = new ZipInputStream(input);
            while (true) {
                // Next file
                ZipEntry zipEntry = zipInput.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                // Entry exists
                final String entryName = zipEntry.getName();
                // Takes the text before the first dot, so "prefs.xml" gives "prefs" and "a.b.xml"
                // gives "a"; a name without a dot is kept whole.
                String tableName = entryName;
                if (entryName.contains(".")) {
                    tableName = entryName.substring(0, entryName.indexOf('.'));
                }

                // Reject entries whose path leaves the app's files directory,
                // then restore only known preference files and databases.
                final String expectedDirectoryName = activity.getFilesDir().getCanonicalPath();
                // Canonical paths resolve "..", so an entry such as "../x" no longer starts with
                // the files directory; the SecurityException is not an IOException, so it leaves
                // doInBackground2 instead of returning false.
                final String outputFileName = new File(expectedDirectoryName, entryName).getCanonicalPath();
                if (!outputFileName.startsWith(expectedDirectoryName)) {
                    throw new SecurityException("Bad zip entry");
                } else if (
                    // Preferences files
                    (entryName.endsWith(".xml") && tables.contains(tableName)) ||
                    // Main SQLite 3 databases
                    (entryName.endsWith(".db") && databases.contains(entryName))) {
                    // Repeats the preferences half of the acceptance test to choose the branch;
                    // anything reaching else is an accepted database.
                    if (entryName.endsWith(".xml") && tables.contains(tableName)) {
                        try {
                            fileOutput = new FileOutputStream(SharedPrefsFiles.getSharedPrefsFile(tableName, activity));
                            StreamUtils.copyStream(zipInput, fileOutput);
                        } finally {
                            if (fileOutput != null) {
                                try {
                                    fileOutput.close();
                                } catch (IOException ignored) {}
                            }
                        }
                    } else {
                        try {
                            // Database entries must match a listed file name exactly, including
                            // the ".db" suffix.
                            fileOutput = new FileOutputStream(activity.getDatabasePath(entryName));
                            StreamUtils.copyStream(zipInput, fileOutput);
                        } finally {
                            if (fileOutput != null) {
                                try {
                                    fileOutput.close();
                                } catch (IOException ignored) {}
                            }
                        }
                    }
                }
                // Closing the entry skips any unread bytes, which lets rejected entries be passed
                // over.
                zipInput.closeEntry();
            }
            // Reached only after every entry has been read without an I/O error.
            AppSettings.getInstance().onSettingsImported();
            // Indicate success
            return true;
        } catch (IOException e) {
            AppLogger.logException(e);
            return false;
        } finally {
            // The zip stream is closed first, then the underlying input, each ignoring close
            // errors.
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (IOException ignored) {}
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {}
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        final SettingsExportImportActivity activity = activityRef.get();
        if (activity != null) {
            activity.hideProgress();
            // Boolean.TRUE.equals treats both null and false as failure and shows the error text.
            activity.setStatusText(
                    Boolean.TRUE.equals(result) ? R.string.imported_settings : R.string.error_importing_settings);
            activity.showExportDone();
        }
    }
}
