/*
 * Decodes a downscaled, EXIF-rotated preview of the current URI on the CPU executor and posts it.
 * setUri recycles the shown bitmap when the URI changes, and clear recycles it when the owner is
 * cleared.
 */
package submit.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import app.util.BitmapLoader;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class PreviewLiveData extends LiveData<Bitmap> {

	private Uri uri;

	/**
	 * Reads the uri field when the task runs, so if setUri changes it first, the newer URI is
	 * decoded.
	 */
	private void loadPreview(final int previewSize) {
		final Bitmap bitmap = BitmapLoader.rotateByExif(
				BitmapLoader.decodeUriScaled(uri, previewSize, previewSize), uri);

		// postValue because this runs on an executor thread, not the main thread.
		postValue(bitmap);
	}

	private void startLoadPreview() {

		Resources res = RedditIsFunApplication.getInstance().getResources();

		final int previewSize = res.getDimensionPixelSize(R.dimen.submit_image_preview_size);

		Runnable loadPreviewTask = () -> loadPreview(previewSize);

		TaskExecutors.cpuExecutor.execute(loadPreviewTask);
	}

	void clear() {
		Bitmap value = getValue();

		if (value != null) {
			setValue(null);
			value.recycle();
		}
	}

	public void setUri(final Uri uri) {
		Bitmap value = getValue();
		// The value is cleared before recycling so observers stop drawing the bitmap. Setting the
		// same URI keeps the old bitmap until the reload posts, and the first URI recycles
		// nothing.
		if (value != null && this.uri != null && !this.uri.equals(uri)) {
			setValue(null);
			value.recycle();
		}

		this.uri = uri;

		if (uri != null) {
			startLoadPreview();
		}
	}

}
