/*
 * Gives the backup-aware content provider base everything specific to the visit-history table: the
 * database helper that creates it, its name, MIME types, content URI, URI matcher and column map.
 * The base class runs queries, inserts and deletes through these hooks, so the match codes
 * returned here must equal the ones registered in createUriMatcher.
 */
package com.syrevo.android.reddit.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import database.BackupDatabaseHelper;

import app.history.UriHistoryContract;
import app.util.TableMigrator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Content provider over the "urihistoryitems" table that app.history.UriHistoryManager reads and
 * writes: the visited uri, its referer, the thread id and the access time. The URI path
 * "urihistoryitems" (code 1) addresses the whole table and "urihistoryitems/#" (code 2) one row.
 */
public class UriHistoryProvider extends BackupContentProvider {

    private static class UriHistoryDbHelper extends BackupDatabaseHelper {

        UriHistoryDbHelper(Context context) {
            super(context, "browserhistory.db", 1);
        }

        @Override protected String[] getIndexStatements() {
            // Indexes on uri and thread_id speed up lookups by visited uri or by thread.
            return new String[] {
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "urihistoryitems_uri_idx", "urihistoryitems", "uri"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "urihistoryitems_thread_id_idx", "urihistoryitems", "thread_id")
            };
        }

        @Override protected String getCreateTableStatement() {
            // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's row id, the value that
            // the single-row URI addresses.
            return TableMigrator.buildCreateTableSql(
                    "urihistoryitems",
                    Arrays.asList(
                            Pair.create("_id", "INTEGER PRIMARY KEY"),
                            Pair.create("uri", "TEXT"),
                            Pair.create("referer", "TEXT"),
                            Pair.create("accessed", "INTEGER"),
                            Pair.create("thread_id", "TEXT")
                    )
            );
        }
    }

    @Override protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new UriHistoryDbHelper(context);
    }

    @Override protected String getTableName() {
        return "urihistoryitems";
    }

    @Override protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.urihistoryitem";
    }

    @Override protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.urihistoryitem";
    }

    @Override protected Uri getContentUri() {
        return UriHistoryContract.getContentUri();
    }

    @Override protected int getDirMatchCode() {
        // Must stay equal to the code given to the table path in createUriMatcher.
        return 1;
    }

    @Override protected int getItemMatchCode() {
        return 2;
    }

    @Override protected UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(UriHistoryContract.getAuthority(), "urihistoryitems", 1);
        // "#" matches only a numeric segment: urihistoryitems/42 gives code 2, while
        // urihistoryitems/abc matches nothing.
        uriMatcher.addURI(UriHistoryContract.getAuthority(), "urihistoryitems/#", 2);
        return uriMatcher;
    }

    @Override protected HashMap<String, String> getProjectionMap() {
        HashMap<String, String> map = new HashMap<>();
        // Maps each of the five table columns to itself under the same name.
        for (String column : new String[] {"_id", "uri", "referer", "accessed", "thread_id"}) {
            map.put(column, column);
        }
        return map;
    }

    @Override protected boolean isUriSupported(Uri uri) {
        return true;
    }

    /**
     * Inserts add no defaults, so rows hold only the values the caller supplies.
     */
    @Override protected void fillDefaultValues(ContentValues values, Long newRowId) {}

    @Override protected String getDefaultSortOrder() {
        // Sorts by access time, newest visit first.
        return "accessed DESC";
    }
}
