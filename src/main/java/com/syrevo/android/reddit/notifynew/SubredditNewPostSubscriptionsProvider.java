/*
 * Exposes the subreddit_new_post_subscriptions SQLite table through a BaseContentProvider, which
 * the overrides here configure: match code 1 for the whole table and 2 for one row by numeric id,
 * a projection map, MIME types and a default sort. The nested helper owns the database file at
 * version 6. It supplies the create and index statements for a fresh database and upgrades older
 * ones step by step.
 */
package com.syrevo.android.reddit.notifynew;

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
import java.util.List;
import java.util.Locale;

import database.BackupDatabaseHelper;
import app.util.TableMigrator;

public class SubredditNewPostSubscriptionsProvider extends BaseContentProvider {

	@Override
	protected UriMatcher createUriMatcher() {
		// Codes 1 and 2 must equal getDirMatchCode and getItemMatchCode, which report them to the
		// base class.
		UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get subscriptions
		sURIMatcher.addURI(SubscriptionsContract.getAuthority(), "subredditnewpostsubscriptions", 1);
		// to get a single subscription
		sURIMatcher.addURI(SubscriptionsContract.getAuthority(), "subredditnewpostsubscriptions/#", 2);
		return sURIMatcher;
	}

	/**
	 * Maps each of the eleven columns in the version 6 schema to itself.
	 */
	protected HashMap<String, String> getProjectionMap() {
		HashMap<String, String> subscriptionsProjectionMap = new HashMap<String, String>();
		subscriptionsProjectionMap.put("_id", "_id");
		subscriptionsProjectionMap.put("subreddit", "subreddit");
		subscriptionsProjectionMap.put("blacklistreasoncode", "blacklistreasoncode");
		subscriptionsProjectionMap.put("enabled", "enabled");
		subscriptionsProjectionMap.put("subscribedtime", "subscribedtime");
		subscriptionsProjectionMap.put("subscribedsuccesstime", "subscribedsuccesstime");
		subscriptionsProjectionMap.put("lastnotifiedtime", "lastnotifiedtime");
		subscriptionsProjectionMap.put("titles", "titles");
		subscriptionsProjectionMap.put("urls", "urls");
		subscriptionsProjectionMap.put("seenurls", "seenurls");
		subscriptionsProjectionMap.put("unreadcount", "unreadcount");
		return subscriptionsProjectionMap;
	}

	protected String getDirMimeType() {
		return "vnd.android.cursor.dir/vnd.example.reddit.subredditnewpostsubscription";
	}

	protected int getDirMatchCode() {
		return 1;
	}

	protected String getItemMimeType() {
		return "vnd.android.cursor.item/vnd.example.reddit.subredditnewpostsubscription";
	}

	protected int getItemMatchCode() {
		return 2;
	}

	@Override
	protected String getTableName() {
		return "subreddit_new_post_subscriptions";
	}

	/**
	 * The same case-insensitive order the list fragment asks for, and it matches the NOCASE
	 * collation on the subreddit column.
	 */
	protected String getDefaultSortOrder() {
		return "subreddit COLLATE NOCASE ASC";
	}
	protected Uri getContentUri() {
		return SubscriptionsContract.getContentUri();
	}
	/**
	 * Adds nothing, so the only column default is the schema's enabled DEFAULT 1.
	 */
	protected void fillDefaultValues(ContentValues values, Long now) {}
	protected boolean isUriSupported(Uri uri) { return false; }

	protected SQLiteOpenHelper createDatabaseHelper(Context context) { return new SubscriptionsDatabaseHelper(context); }

	private static class SubscriptionsDatabaseHelper extends BackupDatabaseHelper {
		SubscriptionsDatabaseHelper(Context context) {
			// Raising this version requires a matching branch in onUpgrade.
			super(context, "subredditnewpostsubscriptions.db", 6);
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The steps build on each other: every block runs for any older version. A version 3
			// database therefore loses its rows with a null subreddit, has its table recreated,
			// and then gains seenurls.
			if (oldVersion < 4) {
				db.delete(getTableName(), "subreddit IS NULL", null);
			}
			if (oldVersion < 5) {
				// createTable's column list has no seenurls, so the version 6 step adds it
				// afterwards. If that column were added to the list, the ALTER that follows would
				// fail on a duplicate column.
				createTable(db);
			}
			if (oldVersion < 6) {
				db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT", getTableName(), "seenurls"));
			}
		}

		private void createTable(SQLiteDatabase db) {
			String tableName = getTableName();
			List<Pair<String, String>> columns = Arrays.asList(
				Pair.create("_id", "INTEGER PRIMARY KEY"),
				Pair.create("subreddit", "TEXT COLLATE NOCASE"),
				Pair.create("blacklistreasoncode", "TEXT"),
				Pair.create("enabled", "INTEGER DEFAULT 1"),
				Pair.create("subscribedtime", "INTEGER"),
				Pair.create("subscribedsuccesstime", "INTEGER"),
				Pair.create("lastnotifiedtime", "INTEGER"),
				Pair.create("titles", "TEXT"),
				Pair.create("urls", "TEXT"),
				Pair.create("unreadcount", "INTEGER")
			);
			List<String> indexes = Arrays.asList(
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", tableName + "_subreddit_idx", tableName, "subreddit"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", tableName + "_blacklist_reason_code_idx", tableName, "blacklistreasoncode"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", tableName + "_enabled_idx", tableName, "enabled"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", tableName + "_last_notified_time_idx", tableName, "lastnotifiedtime")
			);
			TableMigrator.recreateTable(db, tableName, columns, indexes);
		}

		/**
		 * Must give a fresh install the same columns an upgraded database ends with, seenurls
		 * included.
		 */
		@Override
		protected String getCreateTableStatement() {
			// The sql string to create the table
			return TableMigrator.buildCreateTableSql(getTableName(), Arrays.asList(
					Pair.create("_id", "INTEGER PRIMARY KEY"),
					Pair.create("subreddit", "TEXT COLLATE NOCASE"),
					Pair.create("blacklistreasoncode", "TEXT"),
					Pair.create("enabled", "INTEGER DEFAULT 1"),
					Pair.create("subscribedtime", "INTEGER"),
					Pair.create("subscribedsuccesstime", "INTEGER"),
					Pair.create("lastnotifiedtime", "INTEGER"),
					Pair.create("titles", "TEXT"),
					Pair.create("urls", "TEXT"),
					Pair.create("seenurls", "TEXT"),
					Pair.create("unreadcount", "INTEGER")
			));
		}

		/**
		 * The same four indexes that createTable rebuilds during an upgrade.
		 */
		@Override
		protected String[] getIndexStatements() {
			// The indexes created along with the table.
			return new String[] {
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", getTableName() + "_subreddit_idx", getTableName(), "subreddit"),
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", getTableName() + "_blacklist_reason_code_idx", getTableName(), "blacklistreasoncode"),
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", getTableName() + "_enabled_idx", getTableName(), "enabled"),
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", getTableName() + "_last_notified_time_idx", getTableName(), "lastnotifiedtime")
			};
		}

		/**
		 * Repeats the provider's table name because a static nested class cannot call the outer
		 * class's instance method.
		 */
		protected String getTableName() {
			return "subreddit_new_post_subscriptions";
		}
	}
}
