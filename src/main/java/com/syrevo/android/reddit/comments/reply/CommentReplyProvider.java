/*
 * Serves the comment-reply drafts table through BaseContentProvider, supplying the table name, URI
 * match codes, MIME types, projection map, default values and sort order that the base class works
 * from. The nested helper owns the SQLite file and its schema: it builds the create statement and
 * three indexes, and on upgrade adds the message columns for databases older than version 5, then
 * rebuilds the table for any older than 6. Requests arrive at the authority from
 * CommentRepliesContract as either the whole collection or a single row addressed by numeric id.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import database.BackupDatabaseHelper;
import app.util.TableMigrator;

public class CommentReplyProvider extends BaseContentProvider {

    private static class CommentReplyDbHelper extends BackupDatabaseHelper {
        public CommentReplyDbHelper(Context context) {
            // Schema version 6; raising it makes onUpgrade run with the stored version, so each
            // version-gated step below applies once.
            super(context, "commentreplies.db", 6);
        }

        @Override
        protected String getCreateTableStatement() {
            // Ten columns: the autoincrement _id backs the item URIs, and author uses NOCASE
            // collation so comparisons on it ignore case. The same column list is repeated in
            // createTable and must stay identical to this one.
            return TableMigrator.buildCreateTableSql(getTableName(),
                    Arrays.asList(
                            Pair.create("_id",
                                    "INTEGER PRIMARY KEY AUTOINCREMENT"),
                            Pair.create("body", "TEXT"),
                            Pair.create("author", "TEXT COLLATE NOCASE"),
                            Pair.create("parent", "TEXT"),
                            Pair.create("subreddit", "TEXT"),
                            Pair.create("edit_name", "TEXT"),
                            Pair.create("subject", "TEXT"),
                            Pair.create("recipient", "TEXT"),
                            Pair.create("modified", "INTEGER"),
                            Pair.create("autosaved", "INTEGER")
                    )
            );
        }

        protected String getTableName() {
            return "comment_replies";
        }

        @Override
        protected String[] getIndexStatements() {
            return new String[]{
                    String.format(Locale.ENGLISH,
                            "CREATE INDEX %s ON %s(%s);",
                            "comment_replies_parent_idx",
                            "comment_replies",
                            "parent"),
                    String.format(Locale.ENGLISH,
                            "CREATE INDEX %s ON %s(%s);",
                            "comment_replies_author_idx",
                            "comment_replies",
                            "author"),
                    String.format(Locale.ENGLISH,
                            "CREATE INDEX %s ON %s(%s);",
                            "comment_replies_edit_name_idx",
                            "comment_replies",
                            "edit_name")
            };
        }

        /**
         * Hands the full column list and the same three index statements to
         * TableMigrator.recreateTable for the version 6 step; keep it in step with
         * getCreateTableStatement and getIndexStatements.
         */
        private void createTable(SQLiteDatabase db) {
            TableMigrator.recreateTable(db,
                    getTableName(),
                    Arrays.asList(
                            Pair.create("_id",
                                    "INTEGER PRIMARY KEY AUTOINCREMENT"),
                            Pair.create("body", "TEXT"),
                            Pair.create("author", "TEXT COLLATE NOCASE"),
                            Pair.create("parent", "TEXT"),
                            Pair.create("subreddit", "TEXT"),
                            Pair.create("edit_name", "TEXT"),
                            Pair.create("subject", "TEXT"),
                            Pair.create("recipient", "TEXT"),
                            Pair.create("modified", "INTEGER"),
                            Pair.create("autosaved", "INTEGER")
                    ),
                    Arrays.asList(
                            String.format(Locale.ENGLISH,
                                    "CREATE INDEX %s ON %s(%s);",
                                    "comment_replies_parent_idx",
                                    "comment_replies",
                                    "parent"),
                            String.format(Locale.ENGLISH,
                                    "CREATE INDEX %s ON %s(%s);",
                                    "comment_replies_author_idx",
                                    "comment_replies",
                                    "author"),
                            String.format(Locale.ENGLISH,
                                    "CREATE INDEX %s ON %s(%s);",
                                    "comment_replies_edit_name_idx",
                                    "comment_replies",
                                    "edit_name")
                    )
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases before version 5 lack the message columns, so a version 4 database first
            // gains subject and recipient here and then also takes the rebuild below.
            if (oldVersion < 5) {
                db.execSQL(String.format(
                        Locale.ENGLISH,
                        "ALTER TABLE %s ADD COLUMN %s TEXT;",
                        getTableName(),
                        "subject"));
                db.execSQL(String.format(
                        Locale.ENGLISH,
                        "ALTER TABLE %s ADD COLUMN %s TEXT;",
                        getTableName(),
                        "recipient"));
            }
            // Applies to every database older than 6, including ones just altered above, so the
            // rebuild always sees the subject and recipient columns.
            if (oldVersion < 6) {
                createTable(db);
            }
        }
    }

    @Override
    protected boolean isUriSupported(Uri uri) {
        return true;
    }

    @Override
    protected int getDirMatchCode() {
        // Must equal the code registered for "commentreplies" in createUriMatcher, just as 2 must
        // match "commentreplies/#".
        return 1;
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getDirMimeType() {
        // Directory type for the collection URI and item type for a single row, following
        // Android's cursor MIME convention.
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.commentreply";
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.commentreply";
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(CommentRepliesContract.getAuthority(),
                "commentreplies", 1);
        // The # wildcard matches only a numeric path segment, the row id that CommentDraft.delete2
        // appends with ContentUris.
        sUriMatcher.addURI(CommentRepliesContract.getAuthority(),
                "commentreplies/#", 2);
        return sUriMatcher;
    }

    @Override
    protected String getTableName() {
        return "comment_replies";
    }

    @Override
    protected HashMap<String, String> getProjectionMap() {
        // Each key maps to the identical column name, covering all ten table columns; a column
        // added to the schema needs an entry here too.
        HashMap<String, String> sProjectionMap = new HashMap<>();
        sProjectionMap.put("_id", "_id");
        sProjectionMap.put("body", "body");
        sProjectionMap.put("author", "author");
        sProjectionMap.put("parent", "parent");
        sProjectionMap.put("subreddit", "subreddit");
        sProjectionMap.put("edit_name", "edit_name");
        sProjectionMap.put("subject", "subject");
        sProjectionMap.put("recipient", "recipient");
        sProjectionMap.put("modified", "modified");
        sProjectionMap.put("autosaved", "autosaved");
        return sProjectionMap;
    }

    @Override
    protected void fillDefaultValues(ContentValues values, Long now) {
        // Default the modified time when it was not given
        if (!values.containsKey("modified")) {
            // CommentDraft.save always supplies modified, so this default matters only for inserts
            // from other callers.
            values.put("modified", now);
        }
    }

    @Override
    protected String getDefaultSortOrder() {
        // Newest drafts come first when a query gives no sort order.
        return "modified DESC";
    }

    @Override
    protected Uri getContentUri() {
        return CommentRepliesContract.getContentUri();
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        // Returns the helper that owns commentreplies.db and its schema upgrades to the base
        // class.
        return new CommentReplyDbHelper(context);
    }
}
