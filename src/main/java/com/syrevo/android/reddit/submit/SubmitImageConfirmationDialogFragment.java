/*
 * Shows a confirmation dialog with a downscaled preview of an image Uri and, on confirmation, asks
 * the SubmitFragment in the same fragment manager to upload it. newInstance puts the Uri into the
 * arguments. onCreateDialog reads it back, inflates and binds the layout, decodes the preview and
 * builds the dialog. The decoded bitmap is owned here and recycled when it is replaced and when
 * the fragment is destroyed, while view bindings are released in onDestroyView.
 */
package com.syrevo.android.reddit.submit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.dialog.BaseDialogFragment2;
import com.syrevo.android.reddit.util.BitmapUtils;
import com.syrevo.android.redditdonation.R;

public class SubmitImageConfirmationDialogFragment extends BaseDialogFragment2 {
    private Uri imageUri;
    private Bitmap imageBitmap;
    @BindView(R.id.submit_image_preview)
    ImageView mSubmitImagePreview;
    private Unbinder unbinder;

    /**
     * Returns null when the fragment is not attached to a manager or nothing occupies
     * R.id.submit_fragment.
     */
    private SubmitFragment findSubmitFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            return (SubmitFragment) fm.findFragmentById(R.id.submit_fragment);
        }
        return null;
    }

    public static SubmitImageConfirmationDialogFragment newInstance(Uri uri) {
        SubmitImageConfirmationDialogFragment df
                = new SubmitImageConfirmationDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        df.setArguments(args);

        return df;
    }

    /**
     * The old bitmap is removed from the view before recycling so the ImageView never draws a
     * recycled bitmap; the new one is decoded at a requested 400 by 400 and passed through
     * fixOrientation with the same Uri.
     */
    private void loadImagePreview() {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            mSubmitImagePreview.setImageBitmap(null);
            imageBitmap.recycle();
        }
        imageBitmap = BitmapUtils.fixOrientation(BitmapUtils.decodeSampledBitmapFromUri(imageUri, 400, 400), imageUri);

        if (mSubmitImagePreview != null) {
            mSubmitImagePreview.setImageBitmap(imageBitmap);
        }
    }

    /**
     * Does nothing if no SubmitFragment is found, so a confirmation then starts no upload.
     */
    protected void uploadImage() {
        SubmitFragment submitFragment = findSubmitFragment();
        if (submitFragment != null) {
            submitFragment.startImageUpload(imageUri);
        }
    }

    @Override
    public void onDestroy() {
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Missing Fragment args");
        }
        // imageUri must be set before loadImagePreview, and binding must precede it because the
        // preview is drawn into mSubmitImagePreview.
        imageUri = args.getParcelable("uri");

        ViewGroup v = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.submit_image_confirmation_dialog, null);
        unbinder = ButterKnife.bind(this, v);

        // Decode a downscaled preview of the chosen image
        loadImagePreview();

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setPositiveButton(R.string.yes_upload,
                        (dialog, which) -> uploadImage())
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
