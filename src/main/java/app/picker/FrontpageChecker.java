/*
 * Reports whether a subreddit is stored with its frontpage flag set. It runs one provider query on
 * that name; a null name or null cursor yields false.
 */
package app.picker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FrontpageChecker {
    public static boolean isFrontpage(Context context, String subredditName) {
        if (subredditName == null) {
            return false;
        }
        final String selection = "frontpage=1 AND name=?";
        final Uri uri = RedditsContract.getContentUri();
        final String[] projection = {"_id"};
        final String[] selectionArgs = {subredditName};
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (c == null) {
            return false;
        }
        try {
            // moveToFirst succeeds only when at least one row matched, and the cursor is closed
            // either way.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
