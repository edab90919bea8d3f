package app.util;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import app.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

public class FileUtils {

	private static final String TAG = "v";
	private static final Pattern ILLEGAL_FILENAME_CHARS = Pattern.compile("[\\\\?%*:|\"<>]");

	/**
	 * Saves the content of doc into dir. If doc is a directory, each of its
	 * children is saved at the top level of dir.
	 *
	 * @param dir         the directory to save the content of doc to
	 */
	public static void saveDocument(Context context, DocumentFile doc, File dir) {
		// The top-level directory's own name is not used; its children land directly in dir.
		if (doc.isDirectory()) {
			for (DocumentFile child : doc.listFiles()) {
				saveDocumentEntry(context, child, dir);
			}
		} else {
			saveDocumentEntry(context, doc, dir);
		}
	}

	/**
	 * @param doc              The document to save
	 * @param parentDirectory  The directory to save the given doc to
	 */
	private static void saveDocumentEntry(Context context, DocumentFile doc, File parentDirectory) {
		if (doc.isDirectory()) {
			String directoryName = doc.getName();
			// Entries without a name are skipped, along with anything beneath them.
			if (directoryName == null) {
				return;
			}
			File directory = new File(parentDirectory, directoryName);
			directory.mkdirs();
			for (DocumentFile child : doc.listFiles()) {
				saveDocumentEntry(context, child, directory);
			}
		} else if (doc.isFile()) {
			String filename = doc.getName();
			if (filename == null) {
				return;
			}

			// Names without an extension get one from the MIME type
			if(!filename.contains(".")) {
				String mimeType = doc.getType();
				if (mimeType != null) {
					// mimeType should be like "image/png", just use "png" portion
					String subtype = (mimeType.contains("/"))
							? mimeType.substring(mimeType.lastIndexOf('/') + 1) : mimeType;
					filename += "." + subtype;
				}
			}

			parentDirectory.mkdirs();
			File file = new File(parentDirectory, filename);
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = context.getContentResolver().openInputStream(doc.getUri());
				// A null stream means no file is created for this entry.
				if (in != null) {
					out = new FileOutputStream(file);
					StreamUtils.copyStream(in, out);
				}
			} catch (Exception e) {
				AppLogger.logException(e);
			} finally {
				// Output is closed before input; close failures are ignored so both closes are
				// attempted.
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignore) {}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignore) {}
				}
			}
		}
	}


	/**
	 * Only the top-level result is returned; a child that fails to delete shows up only as the
	 * directory delete failing.
	 */
	public static boolean deleteRecursively(File doomedFile) {
        if (doomedFile.isDirectory()) {
            File[] children = doomedFile.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        final String path = doomedFile.getPath();
        // The entry is first renamed to its path plus the current milliseconds, e.g. "cache"
        // becomes "cache" followed by the timestamp, and the renamed file is deleted; if the
        // rename fails the original is deleted directly.
        final File tmp = new File(path + System.currentTimeMillis());
        final boolean renamed = doomedFile.renameTo(tmp);
        final boolean deleted;
        if (renamed) {
            deleted = tmp.delete();
        } else {
            deleted = doomedFile.delete();
        }
        AppLog.tagged(TAG)
			.debug("Deleted %s renamed to %s (renamed=%s, success=%s)", path, tmp.getName(), renamed, deleted);
        return deleted;
    }

	/**
	 * Replaces all occurrences of characters illegal in Windows file names with an underscore.
	 * @param file The original file
	 * @return A {@link File} whose path has those characters replaced.
	 */
	public static File sanitizeFileName(File file) {
		// Applies to the whole path, so directory names are rewritten too; '/' is not in the
		// pattern, so separators survive, e.g. "a:b?.txt" becomes "a_b_.txt".
		return new File(
				ILLEGAL_FILENAME_CHARS.matcher(file.getPath())
						.replaceAll("_")
		);
	}
}
