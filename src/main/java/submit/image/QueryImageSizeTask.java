/*
 * Looks up an image's byte size from the OpenableColumns size column of a content query, as a
 * background task. The context is held weakly, and the task returns null once it is gone.
 */
package submit.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.async.ManagedTask;

import java.lang.ref.WeakReference;

public class QueryImageSizeTask extends ManagedTask<Void, Void, Long> {

	private final WeakReference<Context> contextRef;
	private final Uri uri;

	public QueryImageSizeTask(final Uri uri, final Context context) {
		this.uri = uri;
		this.contextRef = new WeakReference<>(context);
	}

	/**
	 * Returns null when the query gives no cursor or no rows, and throws if the size column is
	 * absent. The finally block closes the cursor on every path, including the early return.
	 */
	public static Long queryFileSize(final Uri uri, final Context context) {
		Cursor cursor = context.getContentResolver()
				.query(uri, null, null, null, null);
		try {
			if (null != cursor && cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}


	@Override
	protected Long doInBackground2(final Void... params) {

		final Context context = contextRef.get();
		if (context == null) {
			return null;
		}

		return queryFileSize(uri, context);
	}
}
