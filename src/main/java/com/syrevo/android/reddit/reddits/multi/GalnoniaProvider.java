/*
 * Serves the multireddits table of multireddits.db through the BackupContentProvider base,
 * supplying table name, projection, URI patterns, MIME types, sort order and insert behaviour. The
 * nested helper defines the schema and indexes. Inserts are keyed on path: a row whose path
 * already exists is replaced in place under its old _id, and a row without a path is inserted as
 * new. The column and index definitions appear twice, once for fresh creation and once for the
 * version 2 migration, and the two copies must stay identical.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import app.galnonia.GalnoniaContract;
import app.util.TableMigrator;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import database.BackupDatabaseHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class GalnoniaProvider extends BackupContentProvider {
	
	@Override
	protected boolean usesSyncedUris() { return true; }
	
	@Override
	protected void fillDefaultValues(final ContentValues values, final Long syncId) {
		// Only name is required; other columns fall back to the schema defaults or NULL.
		if (!values.containsKey("name")) {
			throw new IllegalArgumentException("must provide galnonia name");
		}
	}
	
	@Override
	protected SQLiteOpenHelper createDatabaseHelper(final Context context) { return new GalnoniaDatabaseHelper(context); }
	
	@Override
	protected boolean isUriSupported(final Uri uri) { return true; }
	
	@Override
	protected HashMap<String, String> getProjectionMap() {
		final HashMap<String, String> projMap = new HashMap<>();
		projMap.put("_id", "_id");
		projMap.put("name", "name");
		projMap.put("path", "path");
		projMap.put("owner", "owner");
		projMap.put("visibility", "visibility");
		projMap.put("can_edit", "can_edit");
		projMap.put("favorite", "favorite");
		projMap.put("nsfw", "nsfw");
		projMap.put("access_count", "access_count");
		projMap.put("accessed", "accessed");
		projMap.put("sync_date", "sync_date");
		projMap.put("sync_needed", "sync_needed");
		return projMap;
	}
	
	@Override
	protected UriMatcher createUriMatcher() {
		final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the collection (multireddits) and code 2 one row by id (multireddits/7),
		// matching getDirMatchCode and getItemMatchCode.
		uriMatcher.addURI(GalnoniaContract.getAuthority(), "multireddits", 1);
		uriMatcher.addURI(GalnoniaContract.getAuthority(), "multireddits/#", 2);
		return uriMatcher;
	}
	
	@Override
	protected long insertOrReplace(final SQLiteDatabase db, final String table, final ContentValues values) {
		long result;
		// Without a path there is nothing to match an existing row on, so the values are inserted
		// as a new row.
		if (values.getAsString("path") == null) {
			synchronized (this) {
				return db.insert(table, null, values);
			}
		}
		// an existing record with the same path is replaced, keeping its id
		final Cursor existingRecord = db.query(
			table,
			new String[]{"_id"},
			"path=?",
			new String[]{values.getAsString("path")},
			null, null, null
		);
		try {
			// The path is compared using its NOCASE collation, so "m/Foo" matches "m/foo". If
			// several rows share the path, the first one returned supplies the id.
			if (existingRecord.moveToFirst()) {
				final long id = existingRecord.getLong(existingRecord.getColumnIndexOrThrow("_id"));
				// Writing the found _id into the caller's values makes REPLACE overwrite that row
				// instead of adding one, so the id stays stable; the caller's ContentValues is
				// modified as a side effect.
				values.put("_id", id);
				synchronized (this) {
					result = db.replace(table, null, values);
				}
			} else {
				synchronized (this) {
					result = db.insert(table, null, values);
				}
			}
		} finally {
			// The cursor is closed on every path, including when the insert or replace throws.
			existingRecord.close();
		}
		return result;
	}
	
	@Override
	protected Uri getContentUri() { return GalnoniaContract.getContentUri(); }
	
	@Override
	protected String getDefaultSortOrder() {
		// Favorites first, then editable ones, then alphabetical by name, which compares
		// case-insensitively through its NOCASE collation.
		return "favorite DESC, can_edit DESC, name ASC";
	}
	
	@Override
	protected String getDirMimeType() { return "vnd.android.cursor.dir/vnd.sampledev.reddit.galnonia"; }
	
	@Override
	protected int getDirMatchCode() { return 1; }
	
	@Override
	protected String getItemMimeType() { return "vnd.android.cursor.item/vnd.sampledev.reddit.galnonia"; }
	
	@Override
	protected int getItemMatchCode() { return 2; }
	
	@Override
	protected String getTableName() { return "multireddits"; }
	
	/**
	 * Owns multireddits.db at schema version 2.
	 */
	private static class GalnoniaDatabaseHelper extends BackupDatabaseHelper {
		
		GalnoniaDatabaseHelper(final Context context) { super(context, "multireddits.db", 2); }
		
		@Override
		protected String[] getIndexStatements() {
			// None of these indexes is unique, so the schema allows duplicate names or paths; one
			// row per path is kept only by insertOrReplace.
			return new String[] {
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_name_idx", "multireddits", "name"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_owner_idx", "multireddits", "owner"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_path_idx", "multireddits", "path"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_favorite_idx", "multireddits", "favorite")
			};
		}
		
		@Override
		protected String getCreateTableStatement() {
			// can_edit, favorite and access_count default to 0, so rows inserted without them read
			// 0.
			return TableMigrator.buildCreateTableSql(
				getTableName(),
				Arrays.asList(
					Pair.create("_id", "INTEGER PRIMARY KEY"),
					Pair.create("name", "TEXT COLLATE NOCASE"),
					Pair.create("path", "TEXT COLLATE NOCASE"),
					Pair.create("visibility", "TEXT"),
					Pair.create("owner", "TEXT COLLATE NOCASE"),
					Pair.create("can_edit", "INTEGER DEFAULT 0"),
					Pair.create("favorite", "INTEGER DEFAULT 0"),
					Pair.create("nsfw", "INTEGER"),
					Pair.create("access_count", "INTEGER DEFAULT 0"),
					Pair.create("accessed", "INTEGER"),
					Pair.create("sync_date", "INTEGER"),
					Pair.create("sync_needed", "INTEGER")
				)
			);
		}
		
		protected String getTableName() { return "multireddits"; }
		
		private void createTable(final SQLiteDatabase db) {
			// Passes TableMigrator the same columns and indexes as getCreateTableStatement and
			// getIndexStatements, so a schema change has to be made in both places.
			TableMigrator.recreateTable(db, getTableName(), Arrays.asList(
				Pair.create("_id", "INTEGER PRIMARY KEY"),
				Pair.create("name", "TEXT COLLATE NOCASE"),
				Pair.create("path", "TEXT COLLATE NOCASE"),
				Pair.create("visibility", "TEXT"),
				Pair.create("owner", "TEXT COLLATE NOCASE"),
				Pair.create("can_edit", "INTEGER DEFAULT 0"),
				Pair.create("favorite", "INTEGER DEFAULT 0"),
				Pair.create("nsfw", "INTEGER"),
				Pair.create("access_count", "INTEGER DEFAULT 0"),
				Pair.create("accessed", "INTEGER"),
				Pair.create("sync_date", "INTEGER"),
				Pair.create("sync_needed", "INTEGER")
			), Arrays.asList(
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_name_idx", "multireddits", "name"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_owner_idx", "multireddits", "owner"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_path_idx", "multireddits", "path"),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "multireddits_favorite_idx", "multireddits", "favorite")
			));
		}
		
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// Databases older than version 2 have their table rebuilt to the current layout; there
			// are no other upgrade steps.
			if (oldVersion < 2) {
				createTable(db);
			}
		}
	}
}
