/*
 * Holds the current UploadState of an image submission and runs three background steps that feed
 * it: a size query, an optional resize and an upload. Each step is a task subclass that sets
 * states on this LiveData from its pre- and post-execute callbacks. The size query ends in
 * ready-to-resize or ready-to-upload, a successful resize starts an upload of the resized cache
 * file, and the upload ends in success or error. Starting a resize cancels the upload handle and
 * the reverse, and after release no new task starts.
 */
package submit.image;

import android.app.Application;
import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import app.async.CancelableTask;
import app.imgur.ImgurUploadTask;
import app.util.CacheDirs;
import app.util.TaskExecutors;

import com.syrevo.android.redditdonation.R;

import java.io.File;

public class ImageUploadLiveData extends LiveData<UploadState> {

	private final Application application;

	/**
	 * One handle per step, bound in each task's constructor; release cancels all three.
	 */
	private final CancelableTask.TaskHandle sizeSource = CancelableTask.TaskHandle.cancelPreviousHandle();
	private final CancelableTask.TaskHandle uploadSource = CancelableTask.TaskHandle.cancelPreviousHandle();
	private final CancelableTask.TaskHandle resizeSource = CancelableTask.TaskHandle.cancelPreviousHandle();

	/**
	 * Set once by release and checked before any new task is started.
	 */
	private boolean released = false;

	public ImageUploadLiveData(final Application application) {
		super();

		this.application = application;
	}

	void release() {
		released = true;

		sizeSource.cancel();
		resizeSource.cancel();
		uploadSource.cancel();
	}

	void queryImageSize(final Uri uri) {
		if (released) {
			return;
		}

		TaskExecutors.executeOnFetch(new QuerySizeTask(uri, this));
	}

	void resizeImage(Uri uri) {
		if (released) {
			return;
		}
		TaskExecutors.executeOnCpu(new ResizeTask(uri, this));
	}

	void uploadImage(final Uri uri) {
		if (released) {
			return;
		}
		TaskExecutors.executeOnVote(new UploadTask(uri, this));
	}

	private static class ResizeTask extends ResizeImageTask {

		private final ImageUploadLiveData owner;

		ResizeTask(final Uri uri, final ImageUploadLiveData owner) {
			// The same byte limit that QuerySizeTask and the confirm dialog compare against.
			super(uri, getResizedFile(), 10485760L, owner.application);
			this.owner = owner;

			setHandle(owner.resizeSource);
		}

		/**
		 * The same file every time, so each resize overwrites the last; mkdirs's result is ignored
		 * because the directory may already exist.
		 */
		private static File getResizedFile() {
			File dir = CacheDirs.getVersionedCacheDir("submit_imageupload");
			dir.mkdirs();
			return new File(dir, "resized.jpg");
		}

		private void uploadResizedFile() {
			Uri uri = Uri.fromFile(getResizedFile());
			owner.uploadImage(uri);
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);

			// A null result counts as failure, just like FALSE.
			if (Boolean.TRUE.equals(success)) {
				uploadResizedFile();
			} else {
				Toast.makeText(owner.application, R.string.error_resizing_image, Toast.LENGTH_LONG)
						.show();
				// The error carries a null message, so observers must handle a missing text.
				owner.setValue(UploadState.error(null));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Stops a running upload before the resize state is shown, so its callbacks cannot
			// overwrite the resize state.
			owner.uploadSource.cancel();
			owner.setValue(UploadState.ofStatus(UploadStatus.STATE_RESIZE_IN_PROGRESS));
		}
	}

	private static class UploadTask extends ImgurUploadTask {

		private final ImageUploadLiveData owner;

		UploadTask(final Uri uri, final ImageUploadLiveData owner) {
			super(uri, owner.application);

			this.owner = owner;

			setHandle(owner.uploadSource);
		}

		@Override
		protected void onPostExecute(final String url) {
			super.onPostExecute(url);

			final UploadState value;

			if (url != null) {
				value = UploadState.success(url, getDeleteHash(), isAnimated());
			} else {
				value = UploadState.error(getErrorMessage());
			}

			owner.setValue(value);
		}

		@Override
		protected void onProgressUpdate(final Long... values) {

			// values[0] is the progress count and the image size becomes the total, both cast to
			// int. The state is recycled right after setValue, which calls active observers
			// synchronously, so observers must read it during that call and not keep it.
			final UploadState value = UploadState.uploading(values[0].intValue(), (int) getImageSize());

			owner.setValue(value);
			value.recycle();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Stops a pending resize so its success cannot start a second upload.
			owner.resizeSource.cancel();

			owner.setValue(UploadState.ofStatus(UploadStatus.STATE_UPLOAD_IN_PROGRESS));
		}
	}

	private static class QuerySizeTask extends QueryImageSizeTask {

		private final ImageUploadLiveData owner;

		public QuerySizeTask(final Uri uri, final ImageUploadLiveData owner) {
			super(uri, owner.application);
			this.owner = owner;

			setHandle(owner.sizeSource);
		}

		@Override
		protected void onPostExecute(final Long fileSize) {
			super.onPostExecute(fileSize);

			final UploadState value;

			// 12,000,000 bytes exceeds the limit and gives ready-to-resize; 5,000,000 gives
			// ready-to-upload. A null size, from a failed query or a collected context, also gives
			// ready-to-upload with total 1.
			if (fileSize != null && fileSize > 10485760L) {
				value = UploadState.readyToResize(fileSize);
			} else {
				value = UploadState.readyToUpload(fileSize != null ? fileSize : 1);
			}

			owner.setValue(value);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			owner.setValue(UploadState.ofStatus(UploadStatus.STATE_QUERY_IMAGE_SIZE));
		}
	}


}
