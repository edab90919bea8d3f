/*
 * A content provider that keeps subreddit rules in the SQLite table subreddit_rules on top of
 * BaseContentProvider. It supplies the schema, projection, URI codes, MIME types and sort order.
 * The nested helper creates version 2 of the database, indexes the subreddit column, and on first
 * creation seeds site-wide rules from a bundled JSON asset under the pseudo-subreddit
 * ".site_rules". Queries default to ascending priority, and inserts go through a synchronized
 * replace.
 */
package com.syrevo.android.reddit.reddits.rules;

import app.log.AppLog;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.talklittle.basecontentprovider.BaseContentProvider;

import database.BackupDatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class SubredditRulesProvider extends BaseContentProvider {

    static class SubredditRulesDatabaseHelper extends BackupDatabaseHelper {
        private final Context context;

        /**
         * Set only in onCreate, just before loadDefaultRules, which inserts through this field.
         */
        private SQLiteDatabase database;

        SubredditRulesDatabaseHelper(Context context) {
            // Version 2. Raising it needs a matching branch in onUpgrade.
            super(context, "subreddit_rules.db", 2);
            this.context = context;
        }

        @Override
        protected String[] getIndexStatements() {
            return new String[] {
                    "CREATE INDEX subreddit_rules_subreddit_idx ON subreddit_rules(subreddit);"
            };
        }

        @Override
        protected String getCreateTableStatement() {
            // The format has eleven placeholders: the table name, then ten columns in the order
            // listed below. subreddit uses NOCASE, so comparisons on it ignore letter case.
            return String.format(Locale.ENGLISH, "CREATE TABLE %s (%s INTEGER PRIMARY KEY, "
                            + "%s TEXT COLLATE NOCASE, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, "
                            + "%s TEXT, %s INTEGER, %s INTEGER);",
                    getTableName(),
                    "_id",
                    "subreddit",
                    "sync_date",
                    "kind",
                    "description",
                    "description_html",
                    "short_name",
                    "violation_reason",
                    "created_utc",
                    "priority");
        }

        /**
         * Must stay equal to the provider's getTableName, since the provider queries the table
         * this helper creates.
         */
        protected String getTableName() {
            return "subreddit_rules";
        }

        /**
         * Only the asset's site_rules strings are inserted. Each one becomes a row for
         * ".site_rules" with kind "all", the same text in all four text columns, and priorities
         * counting up from 1 in file order, so ["A","B"] gives priorities 1 and 2.
         */
        private void loadDefaultRules() {
            try {
                final String filename = "subreddit_rules.json";
                AppLog.tagged(TAG).verbose("Loading default site rules from %s", filename);
                InputStream open = context.getResources().getAssets().open(filename);

                try {
                    SubredditRuleWrapper ruleWrapper = LoganSquare.parse(open, SubredditRuleWrapper.class);
                    int i = 1;
                    for (String siteRule : ruleWrapper.getSiteRules()) {
                        ContentValues values = new ContentValues();
                        values.put("subreddit", ".site_rules");
                        values.put("priority", i++);
                        values.put("sync_date", 0);
                        values.put("kind", "all");
                        values.put("description", siteRule);
                        values.put("description_html", siteRule);
                        values.put("short_name", siteRule);
                        values.put("violation_reason", siteRule);
                        values.put("created_utc", 0);
                        database.insert(getTableName(), null, values);
                    }
                }
                finally {
                    // A failure to close the asset is swallowed so it cannot replace the outcome
                    // of the parse.
                    try {
                        open.close();
                    }
                    catch (Exception e) {
                        //no-op
                    }
                }
                AppLog.tagged(TAG).verbose("DONE loading site rules from %s", filename);
            }
            catch (IOException e) {
                // A failure to open or parse the asset is rethrown unchecked and propagates out of
                // onCreate.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            super.onCreate(db);
            // The handle is stored before seeding because loadDefaultRules uses the field rather
            // than a parameter.
            this.database = db;
            loadDefaultRules();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Moving from version 1 adds the violation_reason column. It then sets sync_date to 0
            // on every row, since the update has no where clause.
            if (oldVersion < 2) {
                db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT;",
                        getTableName(),
                        "violation_reason"));

                ContentValues values = new ContentValues();
                values.put("sync_date", 0);
                db.update(getTableName(), values, null, null);
            }
        }
    }

    /**
     * Also used for logging by the nested helper.
     */
    private static final String TAG = "SubredditRulesProvider";

    @Override
    protected boolean usesSyncedUris() {
        return true;
    }

    @Override
    protected void fillDefaultValues(ContentValues values, Long id) {
        // An insert without a subreddit value is rejected, whatever the id.
        if (!values.containsKey("subreddit")) {
            throw new IllegalArgumentException("must provide subreddit name");
        }
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new SubredditRulesDatabaseHelper(context);
    }

    @Override
    protected boolean isUriSupported(Uri uri) {
        return false;
    }

    @Override
    protected HashMap<String, String> getProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();

        projectionMap.put("_id", "_id");
        projectionMap.put("subreddit", "subreddit");
        projectionMap.put("sync_date", "sync_date");
        projectionMap.put("kind", "kind");
        projectionMap.put("description", "description");
        projectionMap.put("description_html", "description_html");
        projectionMap.put("short_name", "short_name");
        projectionMap.put("violation_reason", "violation_reason");
        projectionMap.put("created_utc", "created_utc");
        projectionMap.put("priority", "priority");

        return projectionMap;
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 matches the whole table and code 2 a row id. These must agree with
        // getDirMatchCode and getItemMatchCode.
        uriMatcher.addURI(subreddit.rules.SubredditRulesProvider.getAuthority(), "subreddit_rules", 1);
        uriMatcher.addURI(subreddit.rules.SubredditRulesProvider.getAuthority(), "subreddit_rules/#", 2);
        return uriMatcher;
    }

    @Override
    protected long insertOrReplace(SQLiteDatabase db, String tableName, ContentValues values) {
        synchronized (this) {
            // Only _id is unique here, because the subreddit index is not, so a row replaces
            // another only when it carries the same _id. Without an _id, each call adds a new row.
            // The lock serializes calls on this provider instance.
            return db.replace(tableName, null, values);
        }
    }

    @Override
    protected Uri getContentUri() {
        return subreddit.rules.SubredditRulesProvider.getContentUri();
    }

    @Override
    protected String getDefaultSortOrder() {
        // Site rules therefore come out in asset order, priority 1 first.
        return "priority ASC";
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.exampleapp.reddit.subredditrule";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.exampleapp.reddit.subredditrule";
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getTableName() {
        return "subreddit_rules";
    }
}
