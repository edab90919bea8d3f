/*
 * Shows a confirmation dialog with a scaled preview of the chosen image and, when its size exceeds
 * the byte limit, a warning with the size formatted for the locale. onCreateDialog reads the URI
 * and size from the arguments, decodes the preview on the calling thread and builds the dialog.
 * Confirming passes the URI and size to the SubmitFragment in the parent fragment manager.
 * Cancelling, by button, back or an outside touch, re-enables its image button. The fragment owns
 * the preview bitmap and recycles it in onDestroy.
 */
package submit.image;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.binding.SubmitImageConfirmationBinding;
import app.ui.dialog.BaseDialog;
import app.util.BitmapLoader;

import com.syrevo.android.reddit.submit.SubmitFragment;
import com.syrevo.android.redditdonation.R;

import java.text.NumberFormat;
import java.util.Locale;

public class ResizeConfirmDialogFragment extends BaseDialog {

	/**
	 * Byte size from the arguments; getLong gives 0 when the key is missing.
	 */
	private long fileSize;
	private Uri uri;
	private Bitmap previewBitmap;

	private SubmitImageConfirmationBinding binding;

	public static ResizeConfirmDialogFragment newInstance(Uri uri, long fileSize) {
		ResizeConfirmDialogFragment fragment = new ResizeConfirmDialogFragment();
		Bundle args = new Bundle();

		args.putParcelable("uri", uri);
		args.putLong("file_size", fileSize);

		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * An earlier bitmap is detached from the view before it is recycled, so the view never draws a
	 * recycled bitmap. The decode runs on the calling thread, here the main thread.
	 */
	private void showPreview() {

		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			binding.submitImagePreview.setImageBitmap(null);
			previewBitmap.recycle();
		}

		int previewSize = getResources().getDimensionPixelSize(R.dimen.submit_image_preview_size);

		Bitmap bitmap = BitmapLoader.rotateByExif(
				BitmapLoader.decodeUriScaled(uri, previewSize, previewSize), uri);

		previewBitmap = bitmap;
		if (binding != null) {
			binding.submitImagePreview.setImageBitmap(bitmap);
		}
	}

	private void updateSizeWarning() {
		if (binding != null) {
			// 12,000,000 exceeds 10,485,760 and shows the warning; the text is set even when the
			// view stays hidden.
			boolean showWarning = fileSize > 10485760L;
			NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.getDefault());

			binding.submitImageConfirmationRequiresResize.setVisibility(showWarning
					? View.VISIBLE
					: View.GONE);

			binding.submitImageConfirmationRequiresResize.setText(getString(R.string.submit_image_confirmation_requires_resize,
					numberFormat.format(fileSize)));
		}
	}

	private SubmitFragment getSubmitFragment() {
		if (isAdded()) {
			// Null when the fragment is detached or no fragment has that id; the cast throws if
			// that fragment is of another type.
			return (SubmitFragment) getParentFragmentManager().findFragmentById(R.id.submit_fragment);
		}
		return null;
	}

	private void onUploadConfirmed(DialogInterface di, int which) {
		confirmUpload();
	}

	private void onUploadCancelled(DialogInterface dialog, int which) {
		cancelUpload();
	}

	protected void cancelUpload() {
		SubmitFragment submitFragment = getSubmitFragment();
		if (submitFragment != null) {
			submitFragment.enableImageButton();
		}
	}

	protected void confirmUpload() {
		SubmitFragment submitFragment = getSubmitFragment();
		if (submitFragment != null) {
			submitFragment.onImageSelected(uri, fileSize);
		}
	}

	@Override
	public void onDestroy() {

		if (previewBitmap != null) {
			previewBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		uri = requireArguments().getParcelable("uri");
		fileSize = requireArguments().getLong("file_size");

		binding = SubmitImageConfirmationBinding.inflate(LayoutInflater.from(getActivity()), null, false);

		showPreview();
		updateSizeWarning();

		return new AlertDialog.Builder(requireActivity())
				.setView(binding.getRoot())
				.setPositiveButton(R.string.yes_upload, (d, whichButton) -> onUploadConfirmed(d, whichButton))
				.setNegativeButton(R.string.Cancel, (d, whichButton) -> onUploadCancelled(d, whichButton))
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back and outside touches arrive here rather than through the negative button, so each
		// cancel path calls cancelUpload once.
		cancelUpload();
	}
}
