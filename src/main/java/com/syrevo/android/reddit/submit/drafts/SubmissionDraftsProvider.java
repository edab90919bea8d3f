/*
 * Exposes saved post drafts through a content provider backed by one SQLite table,
 * submission_drafts, in submissiondrafts.db. The base provider is configured through the overrides
 * here: URI matcher, MIME types, projection map, table name, default sort and default values. The
 * nested helper holds the current schema and upgrades older databases step by step to version 4.
 */
package com.syrevo.android.reddit.submit.drafts;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import app.util.TableMigrator;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Locale;

import app.submit.SubmitDraftsContract;

import database.BackupDatabaseHelper;

public class SubmissionDraftsProvider extends BaseContentProvider {


  private static class DraftsDatabaseHelper extends BackupDatabaseHelper {

    private static final String DB_NAME = "submissiondrafts.db";
    /**
     * Raising this needs a matching step in onUpgrade; each step runs for every old version below
     * its threshold.
     */
    private static final int VERSION = 4;

    public DraftsDatabaseHelper(Context context) {
      super(context, DB_NAME, VERSION);
    }

    /**
     * Rebuilds the table through TableMigrator with the version-3 column set, which has no kind
     * column, and recreates the subreddit and author indexes. kind is added afterwards by
     * addKindColumn.
     */
    private void createTableAndIndexes(SQLiteDatabase db) {
      String tableName = getTableName();
      List<Pair<String, String>> oldColumns = Arrays.asList(
          Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
          Pair.create("title", "TEXT"),
          Pair.create("selftext", "TEXT"),
          Pair.create("linkurl", "TEXT"),
          Pair.create("author", "TEXT COLLATE NOCASE"),
          Pair.create("subreddit", "TEXT COLLATE NOCASE"),
          Pair.create("linkflairid", "TEXT"),
          Pair.create("linkflairtext", "TEXT"),
          Pair.create("modified", "INTEGER"),
          Pair.create("autosaved", "INTEGER")
      );
      List<String> indexes = Arrays.asList(
          String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "submission_drafts_subreddit_idx", "submission_drafts", "subreddit"),
          String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "submission_drafts_author_idx", "submission_drafts", "author")
      );
      TableMigrator.recreateTable(db, tableName, oldColumns, indexes);
    }

    /**
     * Adds kind and backfills it: rows with a non-empty link URL become link, then every row still
     * null becomes self. Running the self update first would leave nothing null for link. A NULL
     * linkurl gives a NULL LENGTH, which is not > 0, so that row ends up self, like an empty URL.
     */
    private void addKindColumn(SQLiteDatabase db) {
      db.execSQL(String.format(Locale.ENGLISH,
        "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "kind"));
      // Migrate existing drafts
      ContentValues cv = new ContentValues();
      cv.put("kind", "link");
      db.update(getTableName(), cv, "LENGTH(linkurl) > 0", null);
      cv.put("kind", "self");
      db.update(getTableName(), cv, "kind IS NULL", null);
    }

    protected String getTableName() {
      return "submission_drafts";
    }

    /**
     * Current version-4 schema: the version-3 columns plus kind after title. author and subreddit
     * compare case-insensitively.
     */
    @Override protected String getCreateTableStatement() {
      return TableMigrator.buildCreateTableSql(getTableName(), Arrays.asList(
          Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
          Pair.create("title", "TEXT"),
          Pair.create("kind", "TEXT"),
          Pair.create("selftext", "TEXT"),
          Pair.create("linkurl", "TEXT"),
          Pair.create("author", "TEXT COLLATE NOCASE"),
          Pair.create("subreddit", "TEXT COLLATE NOCASE"),
          Pair.create("linkflairid", "TEXT"),
          Pair.create("linkflairtext", "TEXT"),
          Pair.create("modified", "INTEGER"),
          Pair.create("autosaved", "INTEGER")
      ));
    }

    @Override protected String[] getIndexStatements() {
      return new String[] {
          String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
              "submission_drafts_subreddit_idx", "submission_drafts", "subreddit"),
          String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
              "submission_drafts_author_idx", "submission_drafts", "author") };
    }

    /**
     * The steps are cumulative and ordered. From version 1, all three run: the flair columns are
     * added, the table is rebuilt without kind, then kind is added and backfilled. From version 3,
     * only the kind step runs.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Database version 2 added columns for flair
      if (oldVersion < 2) {
        db.execSQL(String.format(Locale.ENGLISH,
            "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "linkflairid"));
        db.execSQL(String.format(Locale.ENGLISH,
            "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "linkflairtext"));
      }
      // Database version 3 recreates the table and its indexes
      if (oldVersion < 3) {
        createTableAndIndexes(db);
      }
      // Database version 4 added kind column for link/self distinction
      if (oldVersion < 4) {
        addKindColumn(db);
      }
    }
  }

  @Override
  protected SQLiteOpenHelper createDatabaseHelper(Context context) {
    return new DraftsDatabaseHelper(context);
  }

  @Override
  protected Uri getContentUri() {
    return SubmitDraftsContract.getContentUri();
  }

  @Override
  protected UriMatcher createUriMatcher() {
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // Code 1 matches the whole draft collection, and code 2 a single draft whose path ends in a
    // numeric id.
    uriMatcher.addURI(SubmitDraftsContract.getAuthority(), "submissiondrafts", 1);
    uriMatcher.addURI(SubmitDraftsContract.getAuthority(), "submissiondrafts/#", 2);
    return uriMatcher;
  }

  @Override
  protected int getDirMatchCode() {
    return 1;
  }

  @Override
  protected int getItemMatchCode() {
    return 2;
  }

  @Override
  protected String getDirMimeType() {
    return "vnd.android.cursor.dir/vnd.syrevo.reddit.submissiondraft";
  }

  @Override
  protected String getItemMimeType() {
    return "vnd.android.cursor.item/vnd.syrevo.reddit.submissiondraft";
  }

  @Override
  protected HashMap<String, String> getProjectionMap() {
    // Maps each of the eleven columns to itself, so each can be requested by its own name.
    HashMap<String, String> columnMap = new HashMap<>();
    columnMap.put("_id", "_id");
    columnMap.put("title", "title");
    columnMap.put("kind", "kind");
    columnMap.put("selftext", "selftext");
    columnMap.put("linkurl", "linkurl");
    columnMap.put("author", "author");
    columnMap.put("subreddit", "subreddit");
    columnMap.put("linkflairid", "linkflairid");
    columnMap.put("linkflairtext", "linkflairtext");
    columnMap.put("modified", "modified");
    columnMap.put("autosaved", "autosaved");
    return columnMap;
  }

  @Override
  protected boolean isUriSupported(Uri uri) {
    return true;
  }

  @Override
  protected String getTableName() {
    return "submission_drafts";
  }

  @Override
  protected String getDefaultSortOrder() {
    // Newest drafts first, by their modified timestamp.
    return "modified DESC";
  }

  @Override
  protected void fillDefaultValues(ContentValues values,
                   Long now) {
    // Fills modified only when the caller left it out. save always supplies its own time, so this
    // covers other inserts.
    if (values.containsKey("modified") == false) {
      values.put("modified", now);
    }
  }
}
