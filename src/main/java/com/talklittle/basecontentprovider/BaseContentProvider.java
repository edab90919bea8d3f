/*
 * Implements query, insert, bulk insert, update, delete and getType for one table. Subclasses
 * supply the table, the database helper, the URI matcher and the rules for values. Every call goes
 * through the matcher: whereFor turns an item URI into an _id filter, and insertRow accepts only
 * the collection URI. Each successful write ends in notifyChange. onCreate builds the helper and
 * matcher, which the other methods rely on.
 */
package com.talklittle.basecontentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A ContentProvider over one SQLite table: a collection URI and an item URI (".../#").
 * Subclasses give the table, helper, matcher codes, MIME types and insert rules.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * The database itself is opened or created on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper databaseHelper;
    private UriMatcher uriMatcher;

    protected abstract SQLiteOpenHelper createDatabaseHelper(Context context);

    protected abstract UriMatcher createUriMatcher();

    protected abstract HashMap<String, String> getProjectionMap();

    protected abstract Uri getContentUri();

    protected abstract String getTableName();

    protected abstract String getDefaultSortOrder();

    protected abstract String getDirMimeType();

    protected abstract String getItemMimeType();

    protected abstract int getDirMatchCode();

    protected abstract int getItemMatchCode();

    /** Fills in or checks the values of a new row before it is written. */
    protected abstract void fillDefaultValues(ContentValues values, Long now);

    /** Whether a change at the URI is also sent to the sync adapter (with usesSyncedUris). */
    protected abstract boolean isUriSupported(Uri uri);

    /**
     * When true, notifyChange also requests a network sync for URIs that isUriSupported accepts.
     */
    protected boolean usesSyncedUris() {
        return false;
    }

    /**
     * The default is a plain insert, which returns -1 on failure; subclasses can override it to
     * write rows differently.
     */
    protected long insertOrReplace(SQLiteDatabase db, String tableName, ContentValues values) {
        return db.insert(tableName, null, values);
    }

    /** Called after every write. */
    protected void onDataChanged(boolean includeFiles) {
    }

    @Override
    public boolean onCreate() {
        databaseHelper = createDatabaseHelper(getContext());
        uriMatcher = createUriMatcher();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only the two match codes are known; any other URI raises IllegalArgumentException.
        int match = uriMatcher.match(uri);
        if (match == getDirMatchCode()) {
            return getDirMimeType();
        } else if (match == getItemMatchCode()) {
            return getItemMimeType();
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** Adds "_id=?" for an item URI; a collection URI keeps the selection as given. */
    private String[] whereFor(Uri uri, String selection, String[] selectionArgs, String[] outSelection) {
        int match = uriMatcher.match(uri);
        if (match == getDirMatchCode()) {
            outSelection[0] = selection;
            return selectionArgs;
        } else if (match != getItemMatchCode()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // For an item URI the id comes first among the arguments, and the caller's selection is
        // bracketed so that an OR inside it cannot widen the match past the id. Example:
        // ".../accounts/7" with "enabled=?" and ["1"] gives "_id=? AND (enabled=?)" with ["7",
        // "1"].
        outSelection[0] = "_id=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] where = new String[1];
        String[] args = whereFor(uri, selection, selectionArgs, where);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(getProjectionMap());
        Cursor c = qb.query(databaseHelper.getReadableDatabase(), projection, where[0], args, null, null,
                TextUtils.isEmpty(sortOrder) ? getDefaultSortOrder() : sortOrder);
        // Cursors watch the queried URI, so a notifyChange on it, or on a URI below it, tells
        // observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    private long insertRow(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
        if (uriMatcher.match(uri) != getDirMatchCode()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The values are copied so fillDefaultValues never changes the caller's object; null
        // values become an empty set.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        fillDefaultValues(values, System.currentTimeMillis());
        long rowId = insertOrReplace(db, getTableName(), values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        return rowId;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = insertRow(databaseHelper.getWritableDatabase(), uri, values);
        notifyChange(uri);
        // The returned URI is built on getContentUri, not on the URI passed in.
        return ContentUris.withAppendedId(getContentUri(), rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // All rows go in one transaction. If any insertRow throws, setTransactionSuccessful is
        // skipped, endTransaction rolls every row back, and no notification is sent. On success
        // one notification covers the whole batch.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                insertRow(db, uri, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = new String[1];
        String[] args = whereFor(uri, selection, selectionArgs, where);
        int count = databaseHelper.getWritableDatabase().update(getTableName(), values, where[0], args);
        // Notifies only when a row changed, so an update that changes nothing does not make
        // observers reload.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] where = new String[1];
        String[] args = whereFor(uri, selection, selectionArgs, where);
        int count = databaseHelper.getWritableDatabase().delete(getTableName(), where[0], args);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        // The third argument requests a network sync only when usesSyncedUris is true and the
        // subclass accepts the URI. onDataChanged then runs with includeFiles set to false.
        getContext().getContentResolver().notifyChange(uri, null, usesSyncedUris() && isUriSupported(uri));
        onDataChanged(false);
    }
}
