/*
 * Read-only content provider that serves image files from the widget cache directory through
 * content URIs. toShareUri turns a scheme-less path into a URI under this provider's package-based
 * authority. openFile maps such a URI back to a file in the cache directory. getType and query
 * report a MIME type guessed from the path's extension. Insert, update and delete throw
 * UnsupportedOperationException.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;


public class PicsAppWidgetShareContentProvider extends ContentProvider {

	/**
	 * Columns of the single-row cursor from query: the requested URI goes in DATA and the guessed
	 * MIME type goes in MIME_TYPE.
	 */
	private static final String[] PROJECTION = new String[] {
			MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE };

	@NonNull
	public static Uri toShareUri(@NonNull String imgSrc) {
		// relative paths are served by this provider
		Uri uri = Uri.parse(imgSrc);
		if (!uri.isAbsolute())
			uri = buildShareBaseUri().buildUpon().encodedPath(imgSrc).build();
		return uri;
	}

	@NonNull
	private static Uri buildShareBaseUri() {
		return new Uri.Builder()
				.scheme("content")
				.authority(
						RedditIsFunApplication.getInstance().getPackageName() + ".widgets.pics.share")
				.build();
	}

	@NonNull
	private static String mimeTypeForPath(@NonNull String path) {
		// Lowercasing with a fixed locale lets "PHOTO.JPG" match. Any other ending, or no
		// extension at all, falls through to image/png.
		path = path.toLowerCase(Locale.ENGLISH);
		if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			return "image/jpeg";
		else if (path.endsWith(".gif"))
			return "image/gif";
		else return "image/png";
	}

	@Override
	public int delete(@NonNull Uri uri, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	@Nullable
	public String getType(@NonNull Uri uri) {
		final String path = uri.getPath();
		// A URI without a path gets the same image/png fallback that query uses.
		return path != null ? mimeTypeForPath(path) : "image/png";
	}

	@Override
	@Nullable
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	@Nullable
	public ParcelFileDescriptor openFile(@NonNull Uri uri,
			@NonNull String mode) throws FileNotFoundException {
		
		// The directory where we store cache files
		final File cacheDir = CacheFiles.getCacheDirectory();
		// A null cache directory is reported to the caller as a missing file.
		if (cacheDir == null)
			throw new FileNotFoundException();

		final String fileName = uri.getLastPathSegment();
		if (fileName == null)
			throw new IllegalArgumentException();
		
		File f = new File(cacheDir, fileName);
		try {
			// Canonicalising resolves ".." and symlinks, so a name that escapes the cache
			// directory no longer has the directory's canonical path as a string prefix and is
			// rejected.
			if (!f.getCanonicalPath().startsWith(cacheDir.getCanonicalPath()))
				throw new IllegalArgumentException();
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		// The requested mode is ignored; the file is always opened read-only.
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	@NonNull
	public Cursor query(@NonNull Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// Projection, selection and sort order are ignored; the cursor always holds exactly one
		// row.
		MatrixCursor cursor = new MatrixCursor(PROJECTION);
		final String path = uri.getPath();
		if (path == null) {
			cursor.addRow(new Object[] { uri, "image/png" });
		} else {
			cursor.addRow(new Object[] { uri, mimeTypeForPath(path) });
		}
		return cursor;
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

}
