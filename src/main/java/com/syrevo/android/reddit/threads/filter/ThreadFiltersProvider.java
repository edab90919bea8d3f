/*
 * Exposes the thread filter table as a content provider through the BackupContentProvider base,
 * which receives the table name, URIs, MIME types, projection map and default sort. The nested
 * helper defines the current schema and indexes and brings older databases forward in onUpgrade,
 * where the steps run cumulatively in ascending order. Each row holds filter text, an optional
 * subreddit scope, a filter type, an enabled flag and a match code.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;


import database.BackupDatabaseHelper;

import app.util.TableMigrator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class ThreadFiltersProvider extends BackupContentProvider {

    private static class ThreadFilterDbHelper extends BackupDatabaseHelper {

        /**
         * Raising this makes onUpgrade run for existing databases, so any new step needs its own
         * oldVersion check there.
         */
        private static final int DATABASE_VERSION = 4;
        private static final String DATABASE_NAME = "threadfilters.db";

        ThreadFilterDbHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        /**
         * The indexes cover the three columns the matcher filters on: subreddit, filter_type and
         * enabled.
         */
        @Override protected String[] getIndexStatements() {
            return new String[] {
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_subreddit_idx", "thread_filters", "subreddit"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_filter_type_idx", "thread_filters", "filter_type"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_enabled_idx", "thread_filters", "enabled")
            };
        }

        /**
         * Text columns use NOCASE, so SQL equality and sorting on filter_text and subreddit ignore
         * ASCII case; enabled defaults to 1, so inserted rows start active.
         */
        @Override protected String getCreateTableStatement() {
            return TableMigrator.buildCreateTableSql(
                    getTableName(),
                    Arrays.asList(
                            Pair.create("_id", "INTEGER PRIMARY KEY"),
                            Pair.create("filter_text", "TEXT COLLATE NOCASE"),
                            Pair.create("subreddit", "TEXT COLLATE NOCASE"),
                            Pair.create("filter_type", "TEXT"),
                            Pair.create("enabled", "INTEGER DEFAULT 1"),
                            Pair.create("match_type", "TEXT")
                    )
            );
        }

        /**
         * Must match the provider's getTableName, since the helper creates the table the provider
         * queries.
         */
        protected String getTableName() {
            return "thread_filters";
        }

        /**
         * From oldVersion 2 both steps run, and from 3 only the second. The order matters because
         * the rebuilt table has no match_type column, which the second step then adds.
         */
        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                applyVersion3Upgrade(db);
            }
            if (oldVersion < 4) {
                applyVersion4Upgrade(db);
            }
        }

        private void applyVersion3Upgrade(SQLiteDatabase db) {
            TableMigrator.recreateTable(db,
                    getTableName(),
                    Arrays.asList(
                            Pair.create("_id", "INTEGER PRIMARY KEY"),
                            Pair.create("filter_text", "TEXT COLLATE NOCASE"),
                            Pair.create("subreddit", "TEXT COLLATE NOCASE"),
                            Pair.create("filter_type", "TEXT"),
                            Pair.create("enabled", "INTEGER DEFAULT 1")
                    ),
                    Arrays.asList(
                            String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_subreddit_idx", "thread_filters", "subreddit"),
                            String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_filter_type_idx", "thread_filters", "filter_type"),
                            String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_enabled_idx", "thread_filters", "enabled")
                    )
           );
        }

        /**
         * Backfills match codes by filter type: title gets CONTAINS, flair and subreddit get
         * EXACT, and domain gets DOMAIN. The same ContentValues is reused, with each put replacing
         * the previous code; rows of any other type keep a null code.
         */
        private void applyVersion4Upgrade(SQLiteDatabase db) {
            // column did not exist in earlier versions
            db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "match_type"));

            ContentValues cv = new ContentValues();
            cv.put("match_type", MatchType.CONTAINS.getCode());
            db.update(getTableName(), cv, "filter_type=?", new String[]{ "title" });

            cv.put("match_type", MatchType.EXACT.getCode());
            db.update(getTableName(), cv, "filter_type=?", new String[]{ "flair" });
            db.update(getTableName(), cv, "filter_type=?", new String[]{ "subreddit" });

            cv.put("match_type", MatchType.DOMAIN.getCode());
            db.update(getTableName(), cv, "filter_type=?", new String[]{ "domain" });
        }
    }

    @Override protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new ThreadFilterDbHelper(context);
    }

    @Override protected String getTableName() {
        return "thread_filters";
    }

    @Override protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.threadfilteritem";
    }

    @Override protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.threadfilteritem";
    }

    @Override protected Uri getContentUri() {
        return threadfilter.ui.ThreadFiltersProvider.getContentUri();
    }

    @Override protected int getDirMatchCode() {
        return 1;
    }

    @Override protected int getItemMatchCode() {
        return 2;
    }

    /**
     * Codes 1 and 2 must equal getDirMatchCode and getItemMatchCode, and threadfilters/# matches a
     * numeric row id.
     */
    @Override protected UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(threadfilter.ui.ThreadFiltersProvider.getAuthority(), "threadfilters", 1);
        uriMatcher.addURI(threadfilter.ui.ThreadFiltersProvider.getAuthority(), "threadfilters/#", 2);
        return uriMatcher;
    }

    /**
     * Maps each of the six table columns to the same name, matching the schema built by
     * getCreateTableStatement.
     */
    @Override protected HashMap<String, String> getProjectionMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "_id");
        map.put("filter_text", "filter_text");
        map.put("subreddit", "subreddit");
        map.put("filter_type", "filter_type");
        map.put("enabled", "enabled");
        map.put("match_type", "match_type");
        return map;
    }

    @Override protected boolean isUriSupported(Uri uri) {
        return true;
    }

    /**
     * Adds nothing, so enabled takes its value from the column default.
     */
    @Override protected void fillDefaultValues(ContentValues values, Long newRowId) {}

    /**
     * Lists filters grouped by subreddit, then by text. Unscoped filters with a null subreddit
     * come first, since SQLite sorts NULL lowest in ascending order.
     */
    @Override protected String getDefaultSortOrder() {
        return "subreddit COLLATE NOCASE ASC, filter_text COLLATE NOCASE ASC";
    }

}
