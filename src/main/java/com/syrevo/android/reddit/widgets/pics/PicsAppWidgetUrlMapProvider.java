/*
 * Content provider over a SQLite table that maps image URLs to app widget ids, built on
 * BaseContentProvider. The overrides supply what the base class asks for: the database helper, a
 * URI matcher for "map" (all rows) and "map/#" (one row by id), an identity projection map, MIME
 * types, match codes and the table name. fillDefaultValues adds no defaults; it only rejects rows
 * lacking a URL or widget id. UrlMapDatabaseHelper creates the table and an index on the widget id
 * column.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.HashMap;

import database.BackupDatabaseHelper;

public class PicsAppWidgetUrlMapProvider extends BaseContentProvider {
	
	@Override
	protected void fillDefaultValues(ContentValues values, Long id) {
		// Both columns are required. ContentValues missing either one throws
		// IllegalArgumentException instead of being filled in.
		if (!values.containsKey(UrlMapColumns.URL)) {
			throw new IllegalArgumentException("mapping must contain URL");
		}
		if (!values.containsKey(UrlMapColumns.APPWIDGET_ID)) {
			throw new IllegalArgumentException("mapping must contain app widget id");
		}
	}

	@Override
	protected SQLiteOpenHelper createDatabaseHelper(Context context) {
		return new UrlMapDatabaseHelper(context);
	}

	@Override
	protected boolean isUriSupported(Uri uri) {
		return false;
	}

	@Override
	protected HashMap<String, String> getProjectionMap() {
		HashMap<String, String> columnMap = new HashMap<>();
		// Each exposed column maps to itself, so _id, url and appwidget_id keep their names in
		// results.
		columnMap.put(UrlMapColumns._ID, 
				UrlMapColumns._ID);
		columnMap.put(UrlMapColumns.URL, 
				UrlMapColumns.URL);
		columnMap.put(UrlMapColumns.APPWIDGET_ID,
				UrlMapColumns.APPWIDGET_ID);
		return columnMap;
	}

	@Override
	protected UriMatcher createUriMatcher() {
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// In UriMatcher, "#" matches only digits. "map" returns DIR (1), "map/42" returns ITEM
		// (2), and "map/abc" matches nothing.
		uriMatcher.addURI(CacheUris.getAuthority(), "map", UrlMapColumns.DIR);
		uriMatcher.addURI(CacheUris.getAuthority(), "map/#", UrlMapColumns.ITEM);
		return uriMatcher;
	}

	@Override
	protected Uri getContentUri() {
		return CacheUris.getContentUri();
	}

	@Override
	protected String getDefaultSortOrder() {
		// No default ordering is supplied.
		return null;
	}

	@Override
	protected String getDirMimeType() {
		return UrlMapColumns.CONTENT_TYPE;
	}

	@Override
	protected int getDirMatchCode() {
		return UrlMapColumns.DIR;
	}

	@Override
	protected String getItemMimeType() {
		return UrlMapColumns.CONTENT_ITEM_TYPE;
	}

	@Override
	protected int getItemMatchCode() {
		return UrlMapColumns.ITEM;
	}

	@Override
	protected String getTableName() {
		return UrlMapColumns.TABLE_NAME;
	}
	
	private static class UrlMapDatabaseHelper extends BackupDatabaseHelper {
		
		public UrlMapDatabaseHelper(Context context) {
			super(context, "widgeturlmap.db", 1);
		}
		
		@Override
		protected String[] getIndexStatements() {
			// Indexing appwidget_id speeds up lookups and deletes by widget id.
			return new String[] {
				"CREATE INDEX appwidget_id_index ON " + getMapTableName() + "(" + UrlMapColumns.APPWIDGET_ID + ")"
			};
		}

		@Override
		protected String getCreateTableStatement() {
			// Yields "CREATE TABLE widget_url_map ( _id INTEGER PRIMARY KEY, url TEXT,
			// appwidget_id INTEGER);".
			return new StringBuilder()
			.append("CREATE TABLE ")
			.append(getMapTableName())
			.append(" ( ")
			.append(UrlMapColumns._ID).append(" ").append(UrlMapColumns._ID_TYPE)
			.append(", ")
			.append(UrlMapColumns.URL).append(" ").append(UrlMapColumns.URL_TYPE)
			.append(", ")
			.append(UrlMapColumns.APPWIDGET_ID).append(" ").append(UrlMapColumns.APPWIDGET_ID_TYPE)
			.append(");")
			.toString();
		}
		
		/**
		 * Both the create and index statements read the table name from here, so they always
		 * agree.
		 */
		protected String getMapTableName() {
			return UrlMapColumns.TABLE_NAME;
		}
		
	}
	
	/**
	 * Column names paired with their SQL types. In SQLite, INTEGER PRIMARY KEY makes _id an alias
	 * of the rowid.
	 */
	interface UrlMapColumns extends BaseColumns {
		String TABLE_NAME = "widget_url_map";

		String _ID_TYPE = "INTEGER PRIMARY KEY";

		String URL = "url";
		String URL_TYPE = "TEXT";

		String APPWIDGET_ID = "appwidget_id";
		String APPWIDGET_ID_TYPE = "INTEGER";

		String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.syrevo.reddit.widgets.pics.picsappwidgeturlmapping";
		/**
		 * DIR and ITEM must stay distinct, because they are the match codes registered in
		 * createUriMatcher and returned by getDirMatchCode and getItemMatchCode.
		 */
		int DIR = 1;
		String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.syrevo.reddit.widgets.pics.picsappwidgeturlmapping";
		int ITEM = 2;
	}

}
