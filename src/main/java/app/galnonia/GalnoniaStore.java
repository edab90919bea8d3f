/*
 * Keeps a local record of multis the user opened, written through the content provider that
 * GalnoniaContract addresses.
 */
package app.galnonia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.syrevo.android.reddit.things.objects.LabeledMulti;

import app.util.RedditUrls;

public class GalnoniaStore {

    /**
     * Updates the access time of a stored galnonia, or inserts it if it is not stored yet.
     */
    public static void upsert(LabeledMulti galnonia, ContentResolver contentResolver) {
        ContentValues values = new ContentValues();

        String path = RedditUrls.getMultiPath(galnonia);
        String owner = galnonia.getOwner();

        // The lookup key is the multi path from RedditUrls.getMultiPath, and only the row ID is
        // fetched.
        Cursor c = contentResolver.query(
                GalnoniaContract.getContentUri(),
                new String[]{GalnoniaContract._ID},
                "path=?",
                new String[]{path},
                null
        );
        // A null cursor falls through to the insert below.
        if (c != null) {
            try {
                // The first match only gets a fresh access time; name, owner and can_edit stay as
                // stored. The finally block closes the cursor on this early return too.
                if (c.moveToFirst()) {
                    long id = c.getLong(0);
                    values.put("accessed", System.currentTimeMillis());
                    contentResolver.update(GalnoniaContract.getGalnoniaUri(id), values, null, null);
                    return;
                }
            } finally {
                c.close();
            }
        }
        values.put("name", galnonia.getName());
        values.put("path", path);
        values.put("accessed", System.currentTimeMillis());
        // Unlike the lookup key, editability is judged from the raw path: only one starting with
        // /me/m/ is stored as editable.
        values.put("can_edit", galnonia.getPath().startsWith("/me/m/") ? 1 : 0);
        values.put("owner", owner);

        contentResolver.insert(GalnoniaContract.getContentUri(), values);
    }
}
