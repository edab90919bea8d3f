/*
 * Stores the external browser URL rules in a SQLite table, exposed as a content provider whose
 * shared query, insert, update and delete logic comes from BackupContentProvider. The provider
 * supplies the table name, the URI codes for the whole table and for one row by id, an identity
 * projection map, MIME types, newest-first sort order, and defaults for new rows. Its nested
 * helper defines the schema at version 5, seeds six rules when the database is first created, and
 * upgrades older databases step by step.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import browser.ExternalBrowserUrlsContract;

import app.util.TableMigrator;

import database.BackupDatabaseHelper;

public class ExternalBrowserUrlsProvider extends BackupContentProvider {

    private static class DatabaseHelper extends BackupDatabaseHelper {

        DatabaseHelper(Context context) {
            // Database file name and schema version 5; onUpgrade has to handle each step from
            // older versions up to this one.
            super(context, "externalbrowserurls.db", 5);
        }

        /**
         * Rebuilds the table with the version 5 columns and indexes through TableMigrator; the
         * column and index lists repeat getCreateTableStatement and getIndexStatements, so a
         * schema change has to be made in all three places.
         */
        private void createTableWithIndexes(SQLiteDatabase db) {
            final String finalTable = getTableName();
            final List<Pair<String, String>> finalColumns = Arrays.asList(
                    Pair.create(BaseColumns._ID, "INTEGER PRIMARY KEY"),
                    Pair.create("host", "TEXT COLLATE NOCASE"),
                    Pair.create("includesubdomains", "INTEGER"),
                    Pair.create("forcealways", "INTEGER"),
                    Pair.create("enabled", "INTEGER"),
                    Pair.create("createddate", "INTEGER"));
            final List<String> finalIndexes = Arrays.asList(
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "external_browser_urls_host_idx", "external_browser_urls", "host"),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "external_browser_urls_enabled_idx", "external_browser_urls", "enabled"),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "external_browser_urls_created_date_idx", "external_browser_urls", "createddate"));
            TableMigrator.recreateTable(db, finalTable, finalColumns, finalIndexes);
        }

        private ContentValues createRuleValues(String host, boolean enabled, boolean shouldIncludeSubdomains, boolean shouldForceExternalBrowserAlways, long createdDate) {
            final ContentValues vals = new ContentValues();
            vals.put("host", host);
            vals.put("enabled", enabled ? 1 : 0);
            vals.put("includesubdomains", shouldIncludeSubdomains ? 1 : 0);
            vals.put("forcealways", shouldForceExternalBrowserAlways ? 1 : 0);
            vals.put("createddate", createdDate);
            return vals;
        }

        /**
         * Each rule's createddate is one millisecond lower than the one before: with now at 1000
         * the first rule gets 1006 and the sixth 1001, so sorting by createddate DESC lists them
         * in insertion order.
         */
        private void insertDefaultRules(SQLiteDatabase db) {
            // Set created date to a time different for each so they have a stable order in DESC
            final long nowMillis = System.currentTimeMillis();
            long createdDateMillis = nowMillis + 6;

            ContentValues vals;
            // The first two rules start disabled with force-always set, the same values the
            // version 4 upgrade step writes for those hosts.
            vals = createRuleValues(
                    "youtube.com",
                    false,
                    true,
                    true,
                    createdDateMillis--);
            db.insert("external_browser_urls", null, vals);
            vals = createRuleValues(
                    "youtu.be",
                    false,
                    false,
                    true,
                    createdDateMillis--);
            db.insert("external_browser_urls", null, vals);

            vals = createRuleValues(
                    "vimeo.com",
                    true,
                    true,
                    false,
                    createdDateMillis--);
            db.insert("external_browser_urls", null, vals);
            vals = createRuleValues(
                    "play.google.com",
                    true,
                    false,
                    false,
                    createdDateMillis--);
            db.insert("external_browser_urls", null, vals);
            vals = createRuleValues(
                    "plus.google.com",
                    true,
                    false,
                    false,
                    createdDateMillis--);
            db.insert("external_browser_urls", null, vals);

            vals = createRuleValues(
                    "market.android.com",
                    true,
                    false,
                    false,
                    createdDateMillis--);
            db.insert("external_browser_urls", null, vals);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Default rules are inserted only after the base helper's onCreate has run, since they
            // go into the table that onCreate prepares.
            super.onCreate(db);

            insertDefaultRules(db);
        }

        @NonNull
        protected String getTableName() {
            return "external_browser_urls";
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The steps are cumulative and run in order: a version 2 database gets the new column,
            // then the rule update, then the rebuild, while a version 4 database gets only the
            // rebuild.
            if (oldVersion < 3) {
                // Add the forcealways column
                db.execSQL(String.format(
                        Locale.ENGLISH,
                        "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
                        getTableName(),
                        "forcealways"));
            }
            // Matches the two hosts by exact value and sets both rows to disabled and
            // force-always, whatever they held before.
            if (oldVersion < 4) {
                // Disable the YouTube rules and make them force always
                final ContentValues vals = new ContentValues();
                vals.put("enabled", 0);
                vals.put("forcealways", 1);
                db.update(getTableName(),
                        vals,
                        "host='youtube.com' OR host='youtu.be'",
                        null);
            }
            if (oldVersion < 5) {
                createTableWithIndexes(db);
            }
        }

        @NonNull
        @Override
        protected String getCreateTableStatement() {
            // Same columns as createTableWithIndexes; host compares without case, so lookups and
            // the host index ignore letter case.
            return TableMigrator.buildCreateTableSql(getTableName(),
                    Arrays.asList(
                            Pair.create(BaseColumns._ID, "INTEGER PRIMARY KEY"),
                            Pair.create("host", "TEXT COLLATE NOCASE"),
                            Pair.create("includesubdomains", "INTEGER"),
                            Pair.create("forcealways", "INTEGER"),
                            Pair.create("enabled", "INTEGER"),
                            Pair.create("createddate", "INTEGER")));
        }

        @NonNull
        @Override
        protected String[] getIndexStatements() {
            return new String[]{
                    String.format(
                            Locale.ENGLISH,
                            "CREATE INDEX %s ON %s(%s);",
                            "external_browser_urls_host_idx",
                            "external_browser_urls",
                            "host"),
                    String.format(
                            Locale.ENGLISH,
                            "CREATE INDEX %s ON %s(%s);",
                            "external_browser_urls_enabled_idx",
                            "external_browser_urls",
                            "enabled"),
                    String.format(
                            Locale.ENGLISH,
                            "CREATE INDEX %s ON %s(%s);",
                            "external_browser_urls_created_date_idx",
                            "external_browser_urls",
                            "createddate"),
            };
        }

    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    @NonNull
    @Override
    protected String getTableName() {
        return "external_browser_urls";
    }

    @Override
    protected boolean isUriSupported(Uri uri) {
        // Accepts every URI; it is the matcher's codes that tell a table request apart from a
        // single-row request.
        return true;
    }

    @NonNull
    @Override
    protected UriMatcher createUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the whole table and code 2 a single row whose trailing number is the _id;
        // getDirMatchCode and getItemMatchCode must return these same values.
        matcher.addURI(ExternalBrowserUrlsContract.getAuthority(), "externalbrowserurls", 1);
        matcher.addURI(ExternalBrowserUrlsContract.getAuthority(), "externalbrowserurls/#", 2);
        return matcher;
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @NonNull
    @Override
    protected HashMap<String, String> getProjectionMap() {
        // Each public column maps to the table column of the same name.
        final HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put(BaseColumns._ID, BaseColumns._ID);
        projectionMap.put("host", "host");
        projectionMap.put("includesubdomains", "includesubdomains");
        projectionMap.put("forcealways", "forcealways");
        projectionMap.put("enabled", "enabled");
        projectionMap.put("createddate", "createddate");
        return projectionMap;
    }

    @NonNull
    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.externalbrowserurl";
    }

    @NonNull
    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.externalbrowserurl";
    }

    @NonNull
    @Override
    protected Uri getContentUri() {
        return ExternalBrowserUrlsContract.getContentUri();
    }

    @Override
    protected String getDefaultSortOrder() {
        return "createddate DESC";
    }

    @Override
    protected void fillDefaultValues(ContentValues vals, Long now) {
        // Fills only keys the caller left out, so given values always win: a new rule with just a
        // host gets the current time, includesubdomains 0 and enabled 1.
        if (!vals.containsKey("createddate")) {
            vals.put("createddate", now);
        }

        // Make sure that the fields are all set
        if (!vals.containsKey("includesubdomains")) {
            vals.put("includesubdomains", 0);
        }

        if (!vals.containsKey("enabled")) {
            vals.put("enabled", 1);
        }
    }

}
