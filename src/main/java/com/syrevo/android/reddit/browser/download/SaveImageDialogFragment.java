/*
 * Image flavor of the save dialog: supplies picture directories, image file names and the image
 * save locations stored in AppSettings to the base class. Its edit icons open the helper's default
 * or private image-directory pickers, and when the private directory is missing it reopens itself
 * with the same URI and filename override.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.redditdonation.R;

import java.io.File;

import app.account.AppSettings;

import app.util.RedditUrls;

public class SaveImageDialogFragment extends BaseSaveFileDialogFragment {

    /**
     * A null override makes getFileName derive the name from the URI.
     */
    public static SaveImageDialogFragment newInstance(Uri uri) {
        return newInstance(uri, null);
    }

    public static SaveImageDialogFragment newInstance(Uri uri, String filenameOverride) {
        final SaveImageDialogFragment f = new SaveImageDialogFragment();
        final Bundle args = new Bundle();
        // These keys must match the ones BaseSaveFileDialogFragment.onCreate reads.
        args.putParcelable("com.example.android.reddit.ARG_URI", uri);
        args.putString("com.example.android.reddit.ARG_FILENAME_OVERRIDE", filenameOverride);
        f.setArguments(args);
        return f;
    }

    private void onPrimaryButtonClicked(View view) {
        changeDefaultImageDirectory();
    }

    private void onSecondaryButtonClicked(View view) {
        changePrivateImageDirectory();
    }

    private void changeDefaultImageDirectory() {
        getDownloadHelper().launchChangeDefaultImageDir();
    }

    private void changePrivateImageDirectory() {
        getDownloadHelper().launchChangePrivateImageDir();
    }

    @Override
    protected File getDefaultDirectory() {
        // App-specific pictures folder, used only by the pre-API-24 private save;
        // getExternalFilesDir may return null.
        return requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected File getPublicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected String getPublicDirectoryName() {
        return Environment.DIRECTORY_PICTURES;
    }

    @Override
    protected String getFileName() {
        // TextUtils.isEmpty treats null and empty alike, so either falls back to a name derived
        // from the URI.
        if (!TextUtils.isEmpty(filenameOverride)) {
            return filenameOverride;
        } else {
            return SaveMediaFragment.getImageFilename(uri);
        }
    }

    @Override
    protected String getFileNameFromUri(Uri uri) {
        // Returns the result of RedditUrls.getImageMimeType, which the base class passes as the
        // second name argument to the save helper.
        return RedditUrls.getImageMimeType(uri);
    }

    @Override
    protected int getDirectoryQuestionResId() {
        return R.string.save_image_default_directory_question;
    }

    @Override
    protected String getCustomDirectoryPath() {
        return AppSettings.getInstance().getImageSaveDirectoryPath();
    }

    @Override
    protected Uri getCustomDirectoryUri() {
        return AppSettings.getInstance().getImageSaveDirectoryUri();
    }

    @Override
    protected Uri getPrivateDirectoryUri() {
        return AppSettings.getInstance().getPrivateImageSaveDirectoryUri();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        binding.editDirectory.setOnClickListener(this::onPrimaryButtonClicked);
        // The private-directory edit icon is optional in the binding, so its listener is attached
        // only when present.
        if (binding.editPrivateDirectory != null) {
            binding.editPrivateDirectory.setOnClickListener(this::onSecondaryButtonClicked);
        }
    }

    @Override
    protected void showDirectoryChooser(FragmentManager fm) {
        // fm comes from a weak reference and may be null, in which case nothing is shown;
        // otherwise a fresh dialog for the same image is shown under this dialog's tag.
        if (fm != null) {
            newInstance(uri, filenameOverride).show(fm, getTag());
        }
    }
}
