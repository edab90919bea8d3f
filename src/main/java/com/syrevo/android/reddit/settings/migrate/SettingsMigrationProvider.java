package com.syrevo.android.reddit.settings.migrate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Read-only view of the "settings" preferences, one row per entry. Insert, update and delete
 * always throw.
 */
public class SettingsMigrationProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public String getType(Uri uri) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(
                "com.syrevo.android.reddit.settings.migrate.settingsmigrationprovider",
                "appsettings",
                1);
        matcher.addURI(
                "com.syrevo.android.reddit.settings.migrate.settingsmigrationprovider",
                "appsettings/#",
                2);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int keyColumn = -1;
        int valueColumn = -1;
        int typeColumn = -1;
        // Only the first three projection names are matched against "key", "value" and "type".
        for (int i = 0; i < projection.length && i < 3; ++i) {
            if ("key".equals(projection[i])) {
                keyColumn = i;
            } else if ("value".equals(projection[i])) {
                valueColumn = i;
            } else if ("type".equals(projection[i])) {
                typeColumn = i;
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);

        Map<String, ?> all = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getAll();
        // Counts the matched columns. For a projection of key, value and type this gives 3.
        final int cursorSize = ((keyColumn >= 0) ? 1 : 0) + ((valueColumn >= 0) ? 1 : 0) + ((typeColumn >= 0) ? 1 : 0);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (shouldSkipKey(entry.getKey())) {
                continue;
            }
            Object[] row = new Object[cursorSize];
            if (keyColumn >= 0) {
                row[keyColumn] = entry.getKey();
            }
            // Type codes: 1 is a String, 2 an Integer, 3 a Boolean stored as 1 or 0. Any other
            // value type keeps -1 and leaves its value cell null.
            int type = -1;
            Object value = entry.getValue();
            if (value instanceof String) {
                if (valueColumn >= 0) {
                    row[valueColumn] = value;
                }
                type = 1;
            } else if (value instanceof Boolean) {
                if (valueColumn >= 0) {
                    row[valueColumn] = Boolean.TRUE.equals(value) ? 1 : 0;
                }
                type = 3;
            } else if (value instanceof Integer) {
                if (valueColumn >= 0) {
                    row[valueColumn] = value;
                }
                type = 2;
            }
            if (typeColumn >= 0) {
                row[typeColumn] = type;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Keys starting with "prefsv1_" and the key "ADS_ENABLED" are never returned.
     */
    private boolean shouldSkipKey(String key) {
        return key.startsWith("prefsv1_") || "ADS_ENABLED".equals(key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
