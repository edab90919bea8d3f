/*
 * Gives the UI the upload state and preview bitmap as LiveData and forwards each request to them.
 * Both are created with the ViewModel, so they survive configuration changes. onCleared cancels
 * the upload tasks and recycles the preview bitmap.
 */
package submit.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

public class ImageUploadViewModel extends AndroidViewModel {

	private ImageUploadLiveData uploadLiveData;

	private PreviewLiveData previewLiveData;

	public ImageUploadViewModel(@NonNull Application application) {
		super(application);

		uploadLiveData = new ImageUploadLiveData(application);
		previewLiveData = new PreviewLiveData();
	}

	@Override
	protected void onCleared() {
		super.onCleared();

		if (uploadLiveData != null) {
			// Cancels every running task so none sets a value after the screen is gone.
			uploadLiveData.release();
			// Fields are nulled after clearing so the released objects are not reused.
			uploadLiveData = null;
		}

		if (previewLiveData != null) {
			previewLiveData.clear();
			previewLiveData = null;
		}
	}

	public LiveData<UploadState> getUploadState() {
		return uploadLiveData;
	}

	public LiveData<Bitmap> getPreview() {
		return previewLiveData;
	}

	public void queryImageSize(Uri uri) {
		uploadLiveData.queryImageSize(uri);
	}

	public void resizeImage(final Uri uri) {
		uploadLiveData.resizeImage(uri);
	}

	public void loadPreview(final Uri uri) {
		previewLiveData.setUri(uri);
	}

	public void uploadImage(final Uri uri) {
		uploadLiveData.uploadImage(uri);
	}
}
