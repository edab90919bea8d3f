package submit.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.async.ManagedTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Re-encodes an image into outputFile, shrinking it if needed, and reports whether the result fits
 * in maxBytes.
 */
public class ResizeImageTask extends ManagedTask<Void, Void, Boolean> {

	private final WeakReference<Context> contextRef;
	private final Uri uri;
	private final File outputFile;
	private final long maxBytes;

	public ResizeImageTask(final Uri uri, final File outputFile, long maxBytes, final Context context) {
		this.uri = uri;
		this.outputFile = outputFile;
		this.maxBytes = maxBytes;
		this.contextRef = new WeakReference<>(context);
	}

	/**
	 * Returns the bytes written, or -1 if the context is gone, the image cannot be decoded, or an
	 * I/O error occurs. Each call decodes the URI again and overwrites outputFile.
	 */
	private int compress(final boolean scaling, final long currentFileSize) {

		final Context context = contextRef.get();
		if (null == context) {
			return -1;
		}

		Bitmap newImage = null;
		DataOutputStream out = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			Bitmap input = BitmapFactory.decodeStream(in);

			if (input == null) {
				return -1;
			}

			// PNG keeps transparency. For PNG the quality value 90 is ignored, because the format
			// is lossless.
			final CompressFormat outputFormat = input.hasAlpha()
					? CompressFormat.PNG
					: CompressFormat.JPEG;

			// Example: maxBytes 10485760 with currentFileSize 20971520 gives sqrt(0.5 × 0.5) =
			// 0.5. Each side halves, so a quarter of the pixels remain.
			if (scaling && currentFileSize > 0) {
				// Shrink both sides so the pixel count drops to about half the limit's share of the current size
				float scalingFactor = (float) Math.sqrt(0.5f * maxBytes / currentFileSize);

				newImage = Bitmap.createScaledBitmap(input,
						(int) (input.getWidth() * scalingFactor),
						(int) (input.getHeight() * scalingFactor),
						true);
			} else {
				newImage = input;
			}

			out = new DataOutputStream(new FileOutputStream(outputFile));
			newImage.compress(outputFormat, 90, out);

			// size() counts every byte written through this stream, which is the encoded file
			// length.
			return out.size();
		} catch (IOException ignored) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ilE) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ilE) {
				}
			}
		}

		return -1;
	}

	private int compressToLimit(final long currentFileSize) {
		return compress(true, currentFileSize);
	}

	private int compressOriginal() {
		return compress(false, -1);
	}

	@Override
	protected Boolean doInBackground2(final Void... params) {

		// Compress the input image to disk
		int compressedSize = compressOriginal();

		// Bail out if there was an error encoding.
		if (compressedSize <= 0) {
			return Boolean.FALSE;
		}

		// File is within the limit.
		if (compressedSize <= maxBytes) {
			return Boolean.TRUE;
		}

		// File is over the limit, so we need to shrink and recompress.
		compressedSize = compressToLimit(compressedSize);

		// Return true if the file is within the limit and there was no error encoding.
		return compressedSize > 0 && compressedSize <= maxBytes;

	}

}
