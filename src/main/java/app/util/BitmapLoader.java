/*
 * Decodes images from a file path or content URI into bitmaps that fit a requested size, and can
 * rotate a bitmap by the orientation the media store records for its URI. Decoding takes two
 * passes: a bounds-only decode fills Options with the raw size, calculateInSampleSize picks an
 * integer subsampling factor, and the second decode uses that factor. scaleDownTo then shrinks the
 * result with filtering until it fits both limits. A file that can't be opened or decoded gives
 * null rather than an exception, and null passes straight through scaleDownTo.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.syrevo.android.reddit.RedditIsFunApplication;
import app.log.AppLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

  /**
   * Rotates the bitmap by the orientation stored for the given uri, if any.
   */
  public static Bitmap rotateByExif(Bitmap bitmap, Uri uri) {
    if (bitmap == null) {
      return null;
    }
    Context appContext = RedditIsFunApplication.getAppContext();
    Bitmap rotated = bitmap;
    int rotation = readExifOrientation(appContext, uri);

    // readExifOrientation returns -1 when no orientation can be read and 0 for an upright image,
    // so only positive degrees build a rotated copy; otherwise the input bitmap is returned
    // unchanged.
    if (rotation > 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    return rotated;
  }


  /**
   * Figure out how much to scale down by.
   */
  private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    AppLog.verbose("height=%d width=%d", height, width);

    // Example: a 4000x3000 image with a 1000x1000 request gives heightRatio 3 and widthRatio 4,
    // and the smaller value 3 is used, so both decoded sides stay at or above the request
    // (1333x1000). If either side is already within the request, the factor stays 1.
    if (height > reqHeight && width > reqWidth) {

      final int heightRatio = height / reqHeight;
      final int widthRatio = width / reqWidth;

      inSampleSize = Math.min(heightRatio, widthRatio);
    }

    return inSampleSize;
  }

  public static Bitmap decodeFileScaled(String fileUri, int reqWidth, int reqHeight) {
    AppLog.verbose("fileUri=%s", fileUri);
    // First decode with inJustDecodeBounds=true to check dimensions
    final Options options = new Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
    // outHeight, which calculateInSampleSize reads next.
    BitmapFactory.decodeFile(fileUri, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    Bitmap result = BitmapFactory.decodeFile(fileUri, options);

    return scaleDownTo(result, reqWidth, reqHeight);
  }

  public static Bitmap decodeUriScaled(Uri imageUri, int reqWidth, int reqHeight) {
    AppLog.verbose("imageUri=%s", imageUri);
    final Context context = RedditIsFunApplication.getAppContext();

    // First decode with inJustDecodeBounds=true to check dimensions
    InputStream stream;
    try {
      stream = context.getContentResolver().openInputStream(imageUri);
    } catch (FileNotFoundException e) {
      AppLog.warnThrowable(e, "file not found");
      return null;
    }
    final Options options = new Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(stream, null, options);
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        AppLog.verboseThrowable(e, "error closing InputStream");
      }
    }

    // Acquire a new stream after dimensions have been determined
    try {
      // The first stream was consumed by the bounds pass and then closed, so a fresh stream is
      // opened for the real decode.
      stream = context.getContentResolver().openInputStream(imageUri);
    } catch (FileNotFoundException e) {
      AppLog.warnThrowable(e, "file not found");
      return null;
    }

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    Bitmap result = null;
    try {
      result = BitmapFactory.decodeStream(stream, null, options);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // nothing
        }
      }
    }

    return scaleDownTo(result, reqWidth, reqHeight);
  }

  /**
   * Reads the orientation column stored for the given uri.
   *
   * @return -1 if can't find.
   */
  private static int readExifOrientation(Context appContext, Uri uri) {
    int rotation = -1;

    try {
      // Any RuntimeException from the provider during the query is swallowed, leaving the -1
      // result.
      Cursor cursor = appContext.getContentResolver().query(uri, new String[] { Images.ImageColumns.ORIENTATION }, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            rotation = cursor.getInt(0);
          }
        } finally {
          cursor.close();
        }
      }
    } catch (RuntimeException e) {
      // ignore
    }

    return rotation;
  }

  /**
   * Function to scale images down to maximum size, using createScaledBitmap (filtered)
   */
  private static Bitmap scaleDownTo(Bitmap input, int maxWidth, int maxHeight) {
    if (input == null) {
      return null;
    }

    final int inputHeight = input.getHeight();
    final int inputWidth = input.getWidth();

    // Don't bother scaling up
    if (inputHeight <= maxHeight && inputWidth <= maxWidth) {
      return input;
    }

    final float ratioX = (float) maxWidth / inputWidth;
    final float ratioY = (float) maxHeight / inputHeight;
    // Example: 1600x1200 into 800x800 gives ratioX 0.5 and ratioY about 0.67; the smaller ratio
    // 0.5 keeps the aspect ratio and yields 800x600.
    final float ratio = Math.min(ratioX, ratioY);

    final int scaledWidth = (int) (inputWidth * ratio);
    final int scaledHeight = (int) (inputHeight * ratio);

    Bitmap scaledBitmap = Bitmap.createScaledBitmap(input, scaledWidth, scaledHeight, true);
    // The input is recycled once it has been scaled, so only the returned bitmap remains usable.
    input.recycle();

    return scaledBitmap;
  }

}
