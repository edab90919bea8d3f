/*
 * Supplies the video-specific pieces of a save dialog built on BaseSaveFileDialogFragment: Movies
 * directories, the video filename, the MIME lookup and the video directory settings from
 * AppSettings. newInstanceWithFilename packs the URI and an optional filename override into the
 * arguments. getFileName prefers that override and otherwise derives a name with
 * SaveMediaFragment.getVideoFilename. The edit-directory buttons go through getDownloadHelper to
 * the default or private video directory launchers, and SaveMediaFragment opens this dialog from
 * saveVideo.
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

public class SaveVideoFragment extends BaseSaveFileDialogFragment {

    private void onChangeDefaultDirClicked(View v) {
        changeDefaultVideoDir();
    }

    private void onChangePrivateDirClicked(View v) {
        changePrivateVideoDir();
    }

    public SaveVideoFragment() {
    }

    public static SaveVideoFragment newInstance(Uri uri) {
        return newInstanceWithFilename(uri, null);
    }

    /**
     * Both values go into the arguments Bundle, which is kept when the fragment is recreated; a
     * null override makes getFileName derive the name from the URI.
     */
    public static SaveVideoFragment newInstanceWithFilename(Uri uri, String filenameOverride) {
        SaveVideoFragment frag = new SaveVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.reddit.ARG_URI", uri);
        args.putString("com.example.android.reddit.ARG_FILENAME_OVERRIDE", filenameOverride);
        frag.setArguments(args);
        return frag;
    }

    private void changeDefaultVideoDir() {
        getDownloadHelper().launchChangeDefaultVideoDir();
    }

    private void changePrivateVideoDir() {
        getDownloadHelper().launchChangePrivateVideoDir();
    }

    /**
     * The app-specific Movies folder; getExternalFilesDir can return null when shared storage is
     * unavailable.
     */
    @Override
    protected File getDefaultDirectory() {
        return requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected File getPublicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected String getPublicDirectoryName() {
        return Environment.DIRECTORY_MOVIES;
    }

    @Override
    protected String getFileName() {
        if (!TextUtils.isEmpty(filenameOverride)) {
            return filenameOverride;
        }
        return SaveMediaFragment.getVideoFilename(uri);
    }

    @Override
    protected String getFileNameFromUri(Uri uri) {
        return RedditUrls.getVideoMimeType(uri);
    }

    @Override
    protected int getDirectoryQuestionResId() {
        return R.string.save_video_default_directory_question;
    }

    @Override
    protected String getCustomDirectoryPath() {
        return AppSettings.getInstance().getVideoDownloadDirectoryPath();
    }

    @Override
    protected Uri getCustomDirectoryUri() {
        return AppSettings.getInstance().getVideoDownloadDirectoryUri();
    }

    @Override
    protected Uri getPrivateDirectoryUri() {
        return AppSettings.getInstance().getPrivateVideoDownloadDirectoryUri();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // editDirectory is always wired and leads to launchChangeDefaultVideoDir on the download
        // helper.
        binding.editDirectory.setOnClickListener(this::onChangeDefaultDirClicked);
        // editPrivateDirectory exists only in some layouts, so its listener is attached only when it is
        // present.
        if (binding.editPrivateDirectory != null) {
            binding.editPrivateDirectory.setOnClickListener(this::onChangePrivateDirClicked);
        }
    }

    @Override
    protected void showDirectoryChooser(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            SaveVideoFragment.newInstanceWithFilename(uri, filenameOverride).show(fragmentManager, getTag());
        }
    }
}
