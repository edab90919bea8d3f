/*
 * Publishes the draft table to the content resolver by filling the hooks BaseContentProvider asks
 * for: database helper, URI matcher, projection map, MIME types, default sort order and default
 * values. DatabaseHelper opens version 2 of modmaildrafts.db, whose single table has the columns
 * RaldevanDraft.save writes, plus indexes on subreddit and conversationid. Match code 1 stands for
 * the whole table and 2 for one row by numeric id; getDirMatchCode and getItemMatchCode must
 * return the same codes that createUriMatcher registers.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.core.util.Pair;

import app.util.TableMigrator;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import raldevan.drafts.RaldevanDraftsContract;

import database.BackupDatabaseHelper;

public class RaldevanDraftsProvider extends BaseContentProvider {
	
	private static class DatabaseHelper extends BackupDatabaseHelper {

		public DatabaseHelper(Context context) {
			super(context, "modmaildrafts.db", 2);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from any version below 2 rebuilds the table with the full column list; at
			// version 2 and above nothing changes.
			if (oldVersion < 2) {
				createTable(db);
			}
		}

		private void createTable(SQLiteDatabase db) {
			String tableName = getTableName();
			// This column list repeats the one in getCreateTableStatement, and both need the same
			// edits so that upgraded and freshly created databases end up with the same schema.
			List<Pair<String, String>> columns = Arrays.asList(
					Pair.create(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
					Pair.create("replyas", "TEXT"),
					Pair.create("body", "TEXT"),
					Pair.create("subject", "TEXT"),
					Pair.create("recipient", "TEXT"),
					Pair.create("conversationid", "TEXT"),
					Pair.create("author", "TEXT COLLATE NOCASE"),
					Pair.create("subreddit", "TEXT COLLATE NOCASE"),
					Pair.create("modified", "INTEGER"),
					Pair.create("autosaved", "INTEGER")
			);
			List<String> allIndexStatements = Arrays.asList(
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
							"raldevan_drafts_subreddit_idx",
							"raldevan_drafts",
							"subreddit"),
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
							"raldevan_drafts_conversation_id_idx",
							"raldevan_drafts",
							"conversationid")
			);
			TableMigrator.recreateTable(db, tableName, columns, allIndexStatements);
		}

		@Override
		protected String[] getIndexStatements() {
			// Same two index statements as in createTable, and they need to stay identical for the
			// same reason.
			return new String[] {
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
							"raldevan_drafts_subreddit_idx",
							"raldevan_drafts",
							"subreddit"),
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
							"raldevan_drafts_conversation_id_idx",
							"raldevan_drafts",
							"conversationid")
			};
		}	

		@Override
		protected String getCreateTableStatement() {
			List<Pair<String, String>> columns = Arrays.asList(
					Pair.create(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
					Pair.create("replyas", "TEXT"),
					Pair.create("body", "TEXT"),
					Pair.create("subject", "TEXT"),
					Pair.create("recipient", "TEXT"),
					Pair.create("conversationid", "TEXT"),
					Pair.create("author", "TEXT COLLATE NOCASE"),
					Pair.create("subreddit", "TEXT COLLATE NOCASE"),
					Pair.create("modified", "INTEGER"),
					Pair.create("autosaved", "INTEGER")
			);
			return TableMigrator.buildCreateTableSql(getTableName(), columns);
		}

		protected String getTableName() {
			return "raldevan_drafts";
		}
	}
	
	@Override
	protected void fillDefaultValues(ContentValues values, final Long now) {
		// Only fills "modified" when the caller left it out. RaldevanDraft.save always sets it
		// itself.
		if (!values.containsKey("modified")) {
			values.put("modified", now);
		}
	}

	@Override
	protected SQLiteOpenHelper createDatabaseHelper(Context context) {
		return new DatabaseHelper(context);
	}

	@Override
	protected boolean isUriSupported(android.net.Uri uri) {
		// Accepts every URI; rows are told apart only through the matcher codes below.
		return true;
	}

	@Override
	protected HashMap<String, String> getProjectionMap() {
		// Each column maps to itself, so names in a projection pass through unchanged.
		HashMap<String, String> iconsMap = new HashMap<>();
        iconsMap.put("_id", "_id");
        iconsMap.put("replyas", "replyas");
        iconsMap.put("body", "body");
        iconsMap.put("subject", "subject");
        iconsMap.put("recipient", "recipient");
        iconsMap.put("conversationid", "conversationid");
        iconsMap.put("author", "author");
        iconsMap.put("subreddit", "subreddit");
        iconsMap.put("modified", "modified");
        iconsMap.put("autosaved", "autosaved");
		return iconsMap;
	}

	@Override
	protected UriMatcher createUriMatcher() {
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	    uriMatcher.addURI(RaldevanDraftsContract.getAuthority(), "modmaildrafts", 1);
	    // The # wildcard matches only a numeric segment, so modmaildrafts/42 matches code 2 and
	    // modmaildrafts/abc matches nothing.
	    uriMatcher.addURI(RaldevanDraftsContract.getAuthority(), "modmaildrafts/#", 2);
	    return uriMatcher;
	}

	@Override
	protected android.net.Uri getContentUri() {
		return RaldevanDraftsContract.getContentUri();
	}

	@Override
	protected String getDefaultSortOrder() {
		// Lists the most recently modified drafts first.
		return "modified DESC";
	}

	@Override
	protected String getDirMimeType() {
		return "vnd.android.cursor.dir/vnd.exampledev.reddit.modmaildraft";
	}

	@Override
	protected int getDirMatchCode() {
		return 1;
	}

	@Override
	protected String getItemMimeType() {
		return "vnd.android.cursor.item/vnd.exampledev.reddit.modmaildraft";
	}

	@Override
	protected int getItemMatchCode() {
		return 2;
	}

	@Override
	protected String getTableName() {
		// Must match the table name DatabaseHelper creates.
		return "raldevan_drafts";
	}

}
