/*
 * Reads and writes the visited-URI history held by a content provider at the contract's content
 * URI. Queries run on the caller's thread and close their cursors on every path. Inserts go
 * through the async insert handler, which may start follow-up tasks when an insert completes.
 * Settings decide whether anything is recorded.
 */
package app.history;

import app.log.AppLog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import app.account.AppSettings;

public class UriHistoryManager {

    /**
     * The selection "1" matches every row in a SQL-backed provider; the result is the number of
     * rows reported deleted.
     */
    public static int deleteAll() {
        final Context context = RedditIsFunApplication.getContext();
        final ContentResolver cr = context.getContentResolver();

        return cr.delete(UriHistoryContract.getContentUri(), "1", null);
    }

    /**
     * Nothing is written when the thread id is null or empty, when history is off, or when
     * ignoreIfIncognito is true and incognito history is off. The thread id travels as the
     * handler's cookie, and the token picks the completion behaviour. A new handler is created for
     * each insert.
     */
    private static void insertRecord(@NonNull String fullUri, String referer, String threadId, boolean ignoreIfIncognito, int token) {
		AppSettings settings = AppSettings.getInstance();
        boolean then = settings.isHistoryEnabled() && (!ignoreIfIncognito || settings.isIncognitoHistoryEnabled());
        if (TextUtils.isEmpty(threadId) || !then) return;

        ContentValues cv = new ContentValues();
        cv.put("uri", fullUri);
        cv.put("referer", referer);
        cv.put("accessed", System.currentTimeMillis());
        cv.put("thread_id", threadId);

        new UriHistoryInsertHandler(RedditIsFunApplication.getContext().getContentResolver()).startInsert(token, threadId, UriHistoryContract.getContentUri(), cv);
    }

    /**
     * Returns the row count, or 0 when the cursor is null or empty or the query throws.
     */
    public static int count() {
        final Context context = RedditIsFunApplication.getContext();
        final ContentResolver cr = context.getContentResolver();
        final Cursor c = cr.query(UriHistoryContract.getContentUri(),
                new String[] { "_id" },
                null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getCount();
            }
        } catch (Exception e) {
            AppLog.verboseThrowable(e, "Error");
        } finally {
            if (c != null) c.close();
        }
        return 0;
    }

	/**
	 * Check to see if the thread is already in the history.
	 */
	public static boolean isThreadInHistory(@NonNull ThreadThing thread) {
		return isUriInHistory(thread.getFullPermalink(), thread.getId());
	}

    /**
     * Check to see if the uri is already in the history
     */
    public static boolean isUriInHistory(@NonNull String fullUri, String threadId) {
        final Context context = RedditIsFunApplication.getContext();
        final ContentResolver cr = context.getContentResolver();

		String selection = "uri=?";
		String[] selectionArgs = new String[] { fullUri };

		// With a thread id the match widens to uri=? OR thread_id=?, with both values bound, so a
		// thread reached through a different URI still counts as visited.
		if (!TextUtils.isEmpty(threadId)) {
			selection += " OR thread_id=?";
			selectionArgs = new String[] { fullUri, threadId };
		}

        final Cursor c = cr.query(UriHistoryContract.getContentUri(),
                new String[] { "uri" },
				selection,
				selectionArgs,
                // Get the newest items first
                "accessed DESC");

        // Only the presence of a first row matters; errors are logged and yield false.
        boolean rval = false;
        try {
            if (c != null && c.moveToFirst()) {
                rval = true;
            }
        } catch (Exception e) {
            AppLog.verboseThrowable(e, "Error");
        } finally {
            if (c != null) c.close();
        }
        return rval;
    }

    /**
     * Both insert methods queue the write through the async handler. They differ only in the
     * token, and only this one, token 0, triggers the follow-up tasks.
     */
    public static void insertSync(@NonNull String fullUri, String referer, String threadId, boolean ignoreIfIncognito) {
        insertRecord(fullUri, referer, threadId, ignoreIfIncognito, 0);
    }

    public static void insertAsync(@NonNull String fullUri, String referer, String threadId, boolean ignoreIfIncognito) {
        insertRecord(fullUri, referer, threadId, ignoreIfIncognito, 1);
    }
}
