/*
 * Shows a save-media dialog that offers three destinations for the media at a stored URI: the
 * configured default directory, a directory chosen through the download controller, or a private
 * directory kept out of media scanning. Subclasses supply the media-specific parts through the
 * abstract hooks: directory paths and URIs, file names, question text, and how to show the prompt
 * again. The save itself is handed to the DownloadController obtained from the fragment manager.
 * The URI is read in onCreate and written back in onSaveInstanceState. Views are bound in
 * onCreateDialog, refreshed from the current directory settings in onResume, and unbound in
 * onDestroyView.
 */
package com.syrevo.android.reddit.browser.download;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import b.j.a.a_2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.dialog.BaseDialogFragment;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * A dialog that asks the user to choose from among a number of download save options.
 */
public abstract class BaseSaveMediaDialogFragment extends BaseDialogFragment {

    private static final String TAG = BaseSaveMediaDialogFragment.class.getSimpleName();

    /**
     * This view and mPrivateDirectoryPathTextView are optional in the binding and may stay null,
     * so the code checks them before use.
     */
    @BindView(R.id.save_default_directory_question)
    TextView mSaveDefaultDirectoryQuestionView;

    @BindView(R.id.edit_button)
    ImageButton mEditDefaultButton;

    @BindView(R.id.directory)
    TextView mDefaultDirectoryPathTextView;

    @BindView(R.id.private_directory)
    TextView mPrivateDirectoryPathTextView;

    /**
     * URI of the media to save; it stays null when the fragment has neither arguments nor saved
     * state.
     */
    protected Uri uri;

    private Unbinder unbinder;

    protected abstract String getMediaFileName();
    protected abstract String getFileNameForUri(Uri uri);
    protected abstract int getDefaultDirectoryQuestionRes();
    protected abstract String getDirectoryType();
    protected abstract String getSettingsDirectoryPath();
    /**
     * Called only on API 21 and above. A null result means no document directory is configured,
     * and the default option then falls back.
     */
    @TargetApi(21)
    protected abstract Uri getSettingsDirectoryUri();
    /**
     * Called only on API 24 and above. A null result means no private directory has been chosen.
     */
    @TargetApi(24)
    protected abstract Uri getPrivateDirectoryUri();
    protected abstract File getPublicDirectory();
    protected abstract File getExternalFilesDirectory();
    /**
     * Called to reopen the dialog after the user dismisses the error about the missing private
     * directory; the manager passed in may be null.
     */
    protected abstract void showPrompt(FragmentManager fragmentManager);

    /**
     * Looked up on every press through the current fragment manager, so requireFragmentManager
     * throws if the fragment is detached at that moment.
     */
    protected DownloadController getMediaSaver() {
        return DownloadController.getInstance(requireFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        // Saved state wins over the original arguments because onSaveInstanceState writes the same
        // "uri" key. With neither present, uri stays null.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            if (getArguments() == null) {
                return;
            }
            args = getArguments();
        }
        uri = args.getParcelable("uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater()
                        .inflate(R.layout.save_image_dialog, (ViewGroup) getView(), false);
        // The returned Unbinder is kept so that onDestroyView can release the bindings.
        unbinder = ButterKnife.d(this, view);

        if (mSaveDefaultDirectoryQuestionView != null) {
            mSaveDefaultDirectoryQuestionView.setText(getDefaultDirectoryQuestionRes());
        }
        mEditDefaultButton.setImageResource(R.drawable.ic_edit_grey600_24dp);

        // The error-dialog callbacks read the manager only through this weak reference. get() may
        // return null, which SaveVideoDialogFragment.showPrompt checks for.
        WeakReference<FragmentManager> weakFragmentManager = new WeakReference<>(getFragmentManager());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_file)
                .setView(view)
                .setPositiveButton(R.string.default_directory, (dialog, which) -> {
                    // The default option tries destinations in order. On API 21+ a configured
                    // document-tree URI wins. Otherwise, on API 29+, the file goes to the shared
                    // media store under getDirectoryType(). In every other case the configured
                    // path is used, or the public directory when that path is empty. Example: on
                    // API 26 with no URI and an empty path, the file is saved into
                    // getPublicDirectory().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri dirUri = getSettingsDirectoryUri();
                        if (dirUri != null) {
                            String fileName = getFileNameForUri(uri);
                            getMediaSaver().saveToDocumentDirectory(uri, a_2.d(requireContext(), dirUri), getMediaFileName(), fileName, false);
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            String fileName = getFileNameForUri(uri);
                            getMediaSaver().saveToMediaStore(uri, getDirectoryType(), getMediaFileName(), fileName);
                            return;
                        }
                    }

                    String dirPath = getSettingsDirectoryPath();
                    File dir;
                    if (!TextUtils.isEmpty(dirPath)) {
                        dir = new File(dirPath);
                    } else {
                        dir = getPublicDirectory();
                    }

                    getMediaSaver().saveToDirectory(uri, dir, getMediaFileName(), true);
                })
                .setNeutralButton(R.string.choose_directory, (dialog, which) -> getMediaSaver().chooseDirectoryAndSave(uri, getDirectoryType()))
                .setNegativeButton(R.string.private_no_gallery, (dialog, which) -> {
                    // On API 24+ the private option requires a chosen private document directory.
                    // Below API 24 it uses the app's external files directory with a .nomedia
                    // marker file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri privateDirUri = getPrivateDirectoryUri();
                        if (privateDirUri != null) {
                            String fileName = getFileNameForUri(uri);
                            a_2 privateDirDoc = Objects.requireNonNull(a_2.d(requireContext(), privateDirUri));

                            a_2 nomediaFile = null;
                            try {
                                // A SecurityException is ignored and leaves nomediaFile null, so
                                // the save below still goes ahead.
                                nomediaFile = privateDirDoc.b("nomedia/nomedia", ".nomedia");
                            } catch (SecurityException e) {
                                // Never mind
                            }

                            if (nomediaFile != null && !".nomedia".equals(nomediaFile.e())) {
                                //noinspection ResultOfMethodCallIgnored
                                nomediaFile.c();
                            }

                            getMediaSaver().saveToDocumentDirectory(uri, privateDirDoc, getMediaFileName(), fileName, true);
                        } else {
                            // With no private directory set, the user is told to choose one. Both
                            // OK and cancelling reopen the save prompt through showPrompt.
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.error_must_choose_private_directory)
                                    .setPositiveButton(R.string.ok, (alertDialog, alertWhichButton) -> {
                                        // Show the prompt again
                                        showPrompt(weakFragmentManager.get());
                                    })
                                    .setOnCancelListener(alertDialog -> {
                                        // Show the prompt again
                                        showPrompt(weakFragmentManager.get());
                                    })
                                    .show();
                        }
                    } else {
                        File pictures = getExternalFilesDirectory();
                        // Save the media here and tell MediaScanner to ignore this directory
                        if (pictures != null) {
                            // Only the mkdirs call and the marker creation depend on storage being
                            // mounted. The save below runs either way, but nothing is saved when
                            // getExternalFilesDirectory returned null.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                // Make the directory if it doesn't already exist
                                //noinspection ResultOfMethodCallIgnored
                                pictures.mkdirs();
                                // Create a .nomedia file in the directory
                                // so that MediaScanner won't index these files
                                File nomedia = new File(pictures, ".nomedia");
                                // createNewFile leaves an existing marker alone. An IOException is
                                // caught so that the save still runs.
                                try {
                                    //noinspection ResultOfMethodCallIgnored
                                    nomedia.createNewFile();
                                    j.a.a_2.f(TAG).e("Created .nomedia file");
                                } catch (IOException e) {
                                    j.a.a_2.f(TAG).g(e, "Couldn't create .nomedia file");
                                }
                            }
                            getMediaSaver().saveToDirectory(uri, pictures, getMediaFileName(), false);
                        }
                    }
                });
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on resume so that directory settings changed while the dialog was paused are
        // shown when it returns.
        updateDefaultDirectoryPath();
        updatePrivateDirectoryPath();
    }

    /**
     * Picks the label using the same order as the default button: the document directory from the
     * URI, then the media-store directory type on API 29+, then the configured path.
     */
    private void updateDefaultDirectoryPath() {
        String directoryPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri dirUri = getSettingsDirectoryUri();
            if (dirUri != null) {
                a_2 documentDir = Objects.requireNonNull(a_2.d(requireContext(), dirUri));
                directoryPath = documentDir.e();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                directoryPath = getDirectoryType();
            } else {
                directoryPath = getSettingsDirectoryPath();
            }
        } else {
            directoryPath = getSettingsDirectoryPath();
        }

        // isEmpty treats null as empty, so a missing name or path also falls back to the public
        // directory's path.
        if (TextUtils.isEmpty(directoryPath)) {
            directoryPath = getPublicDirectory().getPath();
        }

        mDefaultDirectoryPathTextView.setText(directoryPath);
    }

    private void updatePrivateDirectoryPath() {
        // This label is optional in the layout and only applies from API 24, matching the private
        // button's branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mPrivateDirectoryPathTextView == null) {
            return;
        }

        if (getPrivateDirectoryUri() != null) {
            mPrivateDirectoryPathTextView.setText(R.string.private_directory_is_set);
        } else {
            mPrivateDirectoryPathTextView.setText(R.string.private_directory_not_set);
        }
    }

    @Override
    public void onDestroyView() {
        // The unbinder is null if onCreateDialog never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
