/*
 * Shares one SharedPreferences file with other processes through a ContentProvider. A subclass
 * supplies the authority and the file name. onCreate maps the path "all" to a dump of every entry,
 * and any two-segment path "key/type" to one typed value. query answers with MatrixCursor rows,
 * insert writes ContentValues into the file, and delete on a two-segment path empties the whole
 * file. Booleans travel as the integers 1 and 0 in both kinds of read, and the type names the dump
 * writes are the same strings a single read expects.
 */
package com.syrevo.android.reddit.settings.api.datasync.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.Map.Entry;

import static android.content.Context.MODE_PRIVATE;

public abstract class SharedPreferencesContentProvider extends ContentProvider {
	
	private static final int URI_TYPE_ALL = 0x10000;
	
	private static final int URI_TYPE_PREFERENCE = 0x10001;
	
	private UriMatcher uriMatcher;
	
	/**
	 * @return The authority of this {@link ContentProvider}
	 */
	protected abstract String getAuthority();
	
	/**
	 * @return The name of {@link SharedPreferences} file to use by this {@link ContentProvider}.
	 */
	protected abstract String getPreferencesName();

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch(uriMatcher.match(uri)) {
			// Breaking here reaches the throw at the end, so a delete through "all" fails with
			// IllegalArgumentException.
			case URI_TYPE_ALL:
				// deleting all is not implemented
				break;
			case URI_TYPE_PREFERENCE:
				// Clears every entry of the file whatever key the path names. commit writes
				// synchronously, and the method returns 0 as the count.
				getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), MODE_PRIVATE).edit().clear().commit();
				return 0;
		}
		throw new IllegalArgumentException("Unsupported uri " + uri);
	}
	
	@Override
	public String getType(Uri uri) {
		// Every uri, matched or not, gets the same single-item MIME type built from the authority.
		return "vnd.android.cursor.item/vnd." + getAuthority() + ".item";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch(uriMatcher.match(uri)) {
			case URI_TYPE_ALL:
				// inserting all is not implemented
				break;
			case URI_TYPE_PREFERENCE:
				SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), MODE_PRIVATE).edit();
				// Each value is written with the setter for its runtime type, and a null value
				// removes the key.
				for (Entry<String, Object> entry : values.valueSet()) {
	                Object value = entry.getValue();
	                String key = entry.getKey();
	                if (value == null) {
	                    editor.remove(key);
	                } else if (value instanceof String) {
	                    editor.putString(key, (String)value);
	                } else if (value instanceof Boolean) {
	                    editor.putBoolean(key, (Boolean)value);
	                } else if (value instanceof Long) {
	                    editor.putLong(key, (Long)value);
	                } else if (value instanceof Integer) {
	                    editor.putInt(key, (Integer)value);
	                } else if (value instanceof Float) {
	                    editor.putFloat(key, (Float)value);
	                } else {
	                	// Any other type, such as Double or byte[], throws before apply is
	                	// reached, so none of this call's edits are saved. The message carries the
	                	// uri, not the type.
	                	throw new IllegalArgumentException("Unsupported type " + uri);
	                }
	            }
				// apply updates the in-memory preferences at once and writes to disk in the
				// background.
				editor.apply();
				return null;
		}
		throw new IllegalArgumentException("Unsupported uri " + uri);
	}

	@Override
	public boolean onCreate() {
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = getAuthority();
		uriMatcher.addURI(authority, "all", URI_TYPE_ALL);
		// "*" matches one segment, so this pattern takes any path of exactly two segments, such as
		// theme/string. "all" has one segment and never reaches it.
		uriMatcher.addURI(authority, "*/*", URI_TYPE_PREFERENCE);
		
		this.uriMatcher = uriMatcher;
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;
		switch(uriMatcher.match(uri)) {
			case URI_TYPE_ALL:
				SharedPreferences sharedPreferences = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), MODE_PRIVATE);
				Map<String, ?> allPreferences;
				try {
					// A NullPointerException from getAll yields a null cursor instead of an empty
					// one.
					allPreferences = sharedPreferences.getAll();
                }catch (NullPointerException e){
                    return null;
                }
				cursor = new MatrixCursor(new String[]{"key", "value", "type"});
				for(Entry<String, ?> entry : allPreferences.entrySet()) {
					MatrixCursor.RowBuilder row = cursor.newRow();
					row.add(entry.getKey());
					Object value = entry.getValue();
					boolean isBoolean = value instanceof Boolean;
					if (isBoolean) {
						row.add(((Boolean)value ? 1 : 0));
					} else {
						row.add(value);
					}
					// Values of any other type, such as string sets, get no type entry in their
					// row.
					if (value instanceof String)
						row.add("string");
					else if (isBoolean)
						row.add("boolean");
					else if (value instanceof Long)
						row.add("long");
					else if (value instanceof Integer)
						row.add("integer");
					else if (value instanceof Float)
						row.add("float");
				}
				return cursor;
			case URI_TYPE_PREFERENCE:
				// Segment 0 is the key and segment 1 the type name, so the path fontSize/integer
				// reads the int stored under fontSize.
				final String key = uri.getPathSegments().get(0);
				final String type = uri.getPathSegments().get(1);
				// The single column is named after the key itself.
				cursor = new MatrixCursor(new String[]{key});
                sharedPreferences = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), MODE_PRIVATE);

                // key not exists
                if (sharedPreferences.contains(key) == false) {
                	// A missing key gives an empty cursor with that column, so the getter defaults
                	// below never decide the result.
                	return cursor;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                Object value;
				// The requested type must match how the value was stored, since SharedPreferences
				// getters cast the stored value and throw ClassCastException otherwise.
				if ("string".equals(type))
					value = sharedPreferences.getString(key, null);
				else if ("boolean".equals(type))
					value = sharedPreferences.getBoolean(key, false) ? 1 : 0;
				else if ("long".equals(type))
					value = sharedPreferences.getLong(key, 0);
				else if ("integer".equals(type))
					value = sharedPreferences.getInt(key, 0);
				else if ("float".equals(type))
					value = sharedPreferences.getFloat(key, 0f);
				else {
					throw new IllegalArgumentException("Unsupported type " + uri);
				}
				row.add(value);
				return cursor;
		}
		throw new IllegalArgumentException("Unsupported uri " + uri);
	}

	/**
	 * Every update call throws; writes go through insert instead.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// not implemented
		throw new UnsupportedOperationException();
	}
	
}
