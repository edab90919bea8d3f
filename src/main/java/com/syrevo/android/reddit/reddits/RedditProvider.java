/*
 * Serves the subreddit table of its own SQLite database through the BackupContentProvider base.
 * The overrides here supply the table name, projection, URI patterns, MIME types, default ordering
 * and insert behaviour, and the nested helper builds the schema. When the database is first
 * created, the helper fills the table from a bundled tab-separated asset; on upgrade it applies
 * version-gated steps in order. Inserts use SQLite REPLACE, and name has a case-insensitive unique
 * index, so a row whose name matches an existing one replaces that row.
 */
package com.syrevo.android.reddit.reddits;

import app.log.AppLog;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import app.picker.RedditsContract;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import database.BackupDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class RedditProvider extends BackupContentProvider {
	private static final String TAG = "RedditProvider";
	
	@Override
	protected boolean usesSyncedUris() { return true; }

	@Override
	protected void fillDefaultValues(final ContentValues values, final Long syncId) {
		// A name is mandatory because the unique name index identifies a subreddit row; a missing
		// favorite is stored as 0 so new rows start unfavorited.
		if (!values.containsKey("name")) {
			throw new IllegalArgumentException("must provide subreddit name");
		}
		if (!values.containsKey("favorite")) {
			values.put("favorite", 0);
		}
	}
	
	@Override
	protected SQLiteOpenHelper createDatabaseHelper(Context context) {
		return new RedditDatabaseHelper(context);
	}

	@Override
	protected boolean isUriSupported(final Uri uri) { return true; }

	@Override
	protected HashMap<String,String> getProjectionMap() {
		// Identity mapping of the 14 columns created by the helper's table statement.
		HashMap<String, String> projMap = new HashMap<>();
		projMap.put("_id", "_id");
		projMap.put("name", "name");
		projMap.put("thing_id", "thing_id");
		projMap.put("frontpage", "frontpage");
		projMap.put("favorite", "favorite");
		projMap.put("hidden", "hidden");
		projMap.put("nsfw", "nsfw");
		projMap.put("subscribers", "subscribers");
		projMap.put("access_count", "access_count");
		projMap.put("accessed", "accessed");
		projMap.put("sync_date", "sync_date");
		projMap.put("sync_needed", "sync_needed");
		projMap.put("moderator", "moderator");
		projMap.put("newmodmailoptin", "newmodmailoptin");
		return projMap;
	}
	
	@Override
	protected UriMatcher createUriMatcher() {
		// Code 1 matches the whole collection (reddits) and code 2 a single row by numeric id
		// (reddits/5); these values must equal getDirMatchCode and getItemMatchCode below.
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(RedditsContract.getAuthority(), "reddits", 1);
		uriMatcher.addURI(RedditsContract.getAuthority(), "reddits/#", 2);
		return uriMatcher;
	}
	
	@Override
	protected long insertOrReplace(final SQLiteDatabase db, final String table, final ContentValues values) {
		// REPLACE settles a conflict on the case-insensitive unique name index by deleting the old
		// row and inserting the new one. Inserting "AskReddit" when "askreddit" exists leaves one
		// row, under a new _id unless values carry one. The lock serializes writes made through
		// this provider instance.
		synchronized(this) {
			return db.replace(table, null, values);
		}
	}
	
	@Override
	protected Uri getContentUri() { return RedditsContract.getContentUri(); }
	
	@Override
	protected String getDefaultSortOrder() {
		// Favorites come first, then frontpage subreddits, then the rest by subscriber count from
		// largest.
		return "favorite DESC, frontpage DESC, subscribers DESC";
	}
	
	@Override
	protected String getDirMimeType() { return "vnd.android.cursor.dir/vnd.sampledev.reddit.subreddit"; }
	@Override
	protected int getDirMatchCode() { return 1; }
	@Override
	protected String getItemMimeType() { return "vnd.android.cursor.item/vnd.sampledev.reddit.subreddit"; }
	@Override
	protected int getItemMatchCode() { return 2; }
	@Override
	protected String getTableName() { return "reddits"; }
	
	/**
	 * Owns reddits.db at schema version 6. The database field is set in onCreate so that the
	 * seeding methods can compile their statement against it.
	 */
	private static class RedditDatabaseHelper extends BackupDatabaseHelper {
		
		private SQLiteDatabase database;
		private final Context context;
		
		RedditDatabaseHelper(final Context context) {
			super(context, "reddits.db", 6);
			this.context = context;
		}
		
		@Override
		protected String[] getIndexStatements() {
			// The name index is UNIQUE with NOCASE collation, which is what lets REPLACE in
			// insertOrReplace collapse names differing only in case.
			return new String[]{
				String.format(Locale.ENGLISH, "CREATE UNIQUE INDEX %s ON %s(%s COLLATE NOCASE);", "reddits_name_idx", getTableName(), "name"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "reddits_subscribers_idx", getTableName(), "subscribers"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "reddits_frontpage_idx", getTableName(), "frontpage"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "reddits_favorite_idx", getTableName(), "favorite"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "reddits_moderator_idx", getTableName(), "moderator")
			};
		}
		
		@Override
		protected String getCreateTableStatement() {
			// Fifteen %s placeholders take the table name and the 14 column names in order; the
			// types follow that order, so name gets NOCASE and thing_id is the only other TEXT
			// column.
			return String.format(
					Locale.ENGLISH,
					"CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT COLLATE NOCASE, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER);",
					getTableName(), "_id", "name", "thing_id", "frontpage", "favorite", "hidden", "nsfw",
					"subscribers", "access_count", "accessed", "sync_date", "sync_needed", "moderator", "newmodmailoptin"
			);
		}
		
		protected String getTableName() { return "reddits"; }
		
		@Override
		public void onCreate(final SQLiteDatabase db) {
			super.onCreate(db);
			// The handle must be stored before loadDefaultReddits, which compiles its insert
			// statement against it.
			database = db;
			loadDefaultReddits();
		}
		
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// Steps are cumulative: a database at version 3 runs the base upgrade, resets
			// favorites and adds newmodmailoptin, while one at version 5 only adds the column.
			if (oldVersion < 4) {
				super.onUpgrade(db, oldVersion, newVersion);
			}
			
			
			if (oldVersion < 5) {
				final ContentValues values = new ContentValues();
				// Clears favorite on every existing row when coming from before version 5.
				values.put("favorite", 0);
				db.update(getTableName(), values, null, null);
			}
			
			if (oldVersion < 6) {
				// Freshly created tables already have newmodmailoptin, so this runs only for
				// databases created before version 6.
				db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s INTEGER;", getTableName(), "newmodmailoptin"));
			}
		}
		
		/**
		 * Bind indices 1 to 4 follow the column order of the INSERT compiled in
		 * loadDefaultReddits, with booleans stored as 1 or 0. The same statement is reused for
		 * every line, and each bind overwrites the previous values.
		 */
		private long bindAndInsert(final String name, final long subscribers, final boolean nsfw, final boolean favorite, final SQLiteStatement statement) {
			statement.bindString(1, name);
			statement.bindLong(2, subscribers);
			statement.bindLong(3, nsfw ? 1 : 0);
			statement.bindLong(4, favorite ? 1 : 0);
			return statement.executeInsert();
		}
		
		private void loadDefaultReddits() {
			// Only the sfw asset is loaded, with nsfw false; an IOException is rethrown unchecked
			// so the failure propagates out of onCreate.
			SQLiteStatement statement = database.compileStatement(
					"INSERT INTO reddits (name, subscribers, nsfw, favorite) VALUES (?, ?, ?, ?);");
			try {
				loadRedditsFromAsset("reddits_sfw.txt", false, statement);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		private void loadRedditsFromAsset(final String assetName, final boolean nsfw, final SQLiteStatement statement) throws java.io.IOException {
			AppLog.tagged(TAG).verbose("Loading default reddits from %s", assetName);
			//noinspection resource
			final InputStream redditsFileStream = context.getResources().getAssets().open(assetName);
			final BufferedReader rd = new BufferedReader(new InputStreamReader(redditsFileStream));
			
			try {
				// each line holds a subreddit name and its subscriber count, separated by a tab
				for (String line = rd.readLine(); line != null; line = rd.readLine()) {
					// A line such as "pics\t30000000" gives the name "pics" and the count
					// 30000000. A blank line or one without a tab throws
					// ArrayIndexOutOfBoundsException, and a non-numeric count throws
					// NumberFormatException; either one aborts seeding.
					final String[] splitted = line.split("\t");
					final String subreddit = StringUtils.trim(splitted[0]);
					final String subscribers = StringUtils.trim(splitted[1]);
					// A negative row id is logged and the loop goes on with the next line;
					// exceptions from the insert are not caught here.
					if (bindAndInsert(subreddit, Long.parseLong(subscribers), nsfw, false, statement) < 0) {
						AppLog.tagged(TAG).error("unable to add reddit: %s", StringUtils.trim(line));
					}
				}
			} finally {
				try {
					// Closing the reader also closes the asset stream; a failure to close is
					// ignored so it cannot mask an exception from the loop.
					rd.close();
				} catch (final IOException e) {
					/* ignore */
				}
			}
			
			AppLog.tagged(TAG).verbose("DONE loading reddits from %s", assetName);
		}
	}
}
