/*
 * Specializes the save-media dialog for videos. The directory hooks resolve to the Movies
 * directory type and to the video download locations kept in AppSettings, and file names come from
 * the video helpers. The edit buttons route to the download controller's video directory editors.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;
import butterknife.Optional;

import app.account.AppSettings;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.redditdonation.R;

import java.io.File;

/**
 * A dialog that asks the user to choose from among a number of save options: Save at the default
 * directory, choose a directory with file picker, and save to a private directory hidden from the gallery.
 */
public class SaveVideoDialogFragment extends BaseSaveMediaDialogFragment {

    /**
     * Create a new instance of the dialog.
     */
    public static SaveVideoDialogFragment newInstance(Uri uri) {
        // The URI travels in the arguments under "uri", the same key the base onCreate reads back.
        SaveVideoDialogFragment frag = new SaveVideoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected File getExternalFilesDirectory() {
        // The app-specific Movies folder on external storage. getExternalFilesDir returns null
        // when that storage is unavailable, and the private option below API 24 then saves
        // nothing.
        return getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected File getPublicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected String getDirectoryType() {
        return Environment.DIRECTORY_MOVIES;
    }

    @Override
    protected String getMediaFileName() {
        return DownloadController.getVideoMediaFileName(uri);
    }

    @Override
    protected String getFileNameForUri(Uri uri) {
        return UrlUtils.getVideoFileName(uri);
    }

    @Override
    protected int getDefaultDirectoryQuestionRes() {
        return R.string.save_video_default_directory_question;
    }

    @Override
    protected String getSettingsDirectoryPath() {
        return AppSettings.getInstance().getVideoDownloadDirectoryPath();
    }

    /**
     * A null result makes the default option fall back to the media store or to the configured
     * path.
     */
    @Override
    protected Uri getSettingsDirectoryUri() {
        return AppSettings.getInstance().getVideoDownloadDirectoryUri();
    }

    @Override
    protected Uri getPrivateDirectoryUri() {
        return AppSettings.getInstance().getPrivateVideoDownloadDirectoryUri();
    }

    /**
     * Builds a fresh dialog for the same uri rather than reusing this instance. The null check
     * covers a manager that the weak reference no longer holds.
     */
    @Override
    protected void showPrompt(FragmentManager fragmentManager) {
        //noinspection ConstantConditions
        if (fragmentManager != null) {
            newInstance(uri).w3(fragmentManager, getTag());
        }
    }

    @OnClick
    protected void onClickEditDefaultDownloadPathButton() {
        getMediaSaver().editDefaultVideoDirectory();
    }

    @Optional
    @OnClick
    protected void onClickEditPrivateDownloadPathButton() {
        getMediaSaver().editPrivateVideoDirectory();
    }

}
