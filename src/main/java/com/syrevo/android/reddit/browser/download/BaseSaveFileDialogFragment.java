/*
 * Base for a dialog that asks where to save a downloaded file and hands the choice to the
 * SaveMediaFragment helper. Subclasses supply directories, file names and settings-backed URIs
 * through the abstract methods, and this class picks among them. onCreate restores the source URI
 * and filename override, onCreateDialog builds the binding and buttons, and onResume refreshes the
 * path and private-directory labels. The three buttons save to the default location, start a
 * download for a chosen directory, or save privately alongside a .nomedia marker.
 */
package com.syrevo.android.reddit.browser.download;

import app.log.AppLog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

import app.binding.DialogSaveFileBinding;
import app.ui.dialog.BaseDialog;

public abstract class BaseSaveFileDialogFragment extends BaseDialog {

    /**
     * Valid only from onCreateDialog until onDestroyView clears it; setupViews and both update
     * methods dereference it.
     */
    protected DialogSaveFileBinding binding;

    protected Uri uri;
    protected String filenameOverride;

    /**
     * Resolved again through the parent fragment manager on each call rather than cached in a
     * field.
     */
    protected SaveMediaFragment getDownloadHelper() {
        return SaveMediaFragment.getOrAddInstance(getParentFragmentManager());
    }

    /**
     * Hook run from onCreateDialog right after the binding is inflated, so overrides can attach
     * listeners to binding views.
     */
    protected void setupViews() {}

    protected abstract int getDirectoryQuestionResId();
    protected abstract File getPublicDirectory();
    protected abstract String getCustomDirectoryPath();
    protected abstract String getPublicDirectoryName();
    protected abstract File getDefaultDirectory();
    protected abstract Uri getCustomDirectoryUri();
    @TargetApi(Build.VERSION_CODES.N)
    protected abstract Uri getPrivateDirectoryUri();
    protected abstract void showDirectoryChooser(FragmentManager fm);
    protected abstract String getFileName();
    protected abstract String getFileNameFromUri(Uri uri);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        // The labels are rebuilt on every resume, so a directory setting changed while the dialog
        // was in the background shows when it returns.
        super.onResume();
        updatePathText();
        updatePrivateDirectoryText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args;
        // Saved state takes precedence over the original arguments; with neither, uri and
        // filenameOverride stay null.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else if (getArguments() != null) {
            args = getArguments();
        } else {
            return;
        }
        uri = args.getParcelable("com.example.android.reddit.ARG_URI");
        filenameOverride = args.getString("com.example.android.reddit.ARG_FILENAME_OVERRIDE");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys onCreate reads, so the values survive recreation.
        outState.putParcelable("com.example.android.reddit.ARG_URI", uri);
        outState.putString("com.example.android.reddit.ARG_FILENAME_OVERRIDE", filenameOverride);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The binding has to exist before setupViews runs, because overrides wire its views there.
        binding = DialogSaveFileBinding.inflate(requireActivity().getLayoutInflater(), (ViewGroup) getView(), false);
        setupViews();

        // The question text is set only when the binding has a question view.
        if (binding.question != null) {
            binding.question.setText(getDirectoryQuestionResId());
        }

        binding.editDirectory.setImageResource(R.drawable.ic_edit_grey600_24dp);

        // The listeners below hold the fragment manager only weakly, so fmw.get() can yield null
        // and showDirectoryChooser implementations must accept that.
        WeakReference<FragmentManager> fmw = new WeakReference<>(getParentFragmentManager());

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.save_file)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.default_directory, this::onDefaultDirectoryClicked)
                .setNeutralButton(R.string.choose_directory, this::onChooseDirectoryClicked)
                .setNegativeButton(R.string.private_no_gallery, (dialog, which) ->
                        onNoGalleryClicked(fmw, dialog, which))
                .create();
    }

    private void onDefaultDirectoryClicked(final DialogInterface dialog, final int which) {
        // Priority: a storage-access tree URI from settings, then MediaStore under the public
        // directory name on API 29 and later, then a plain file in the custom path or, when that
        // is empty, the public directory.
        Uri customUri = getCustomDirectoryUri();
        if (customUri != null) {
            String filename = getFileNameFromUri(uri);
            getDownloadHelper().saveToStorageAccessFramework(uri, DocumentFile.fromTreeUri(requireContext(), customUri), getFileName(), filename, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String filename = getFileNameFromUri(uri);
            getDownloadHelper().saveToMediaStore(uri, getPublicDirectoryName(), getFileName(), filename);
        } else {
            String customPath = getCustomDirectoryPath();
            File directory = !TextUtils.isEmpty(customPath) ? new File(customPath) : getPublicDirectory();
            getDownloadHelper().saveToExternalFile(uri, directory, getFileName(), true);
        }
    }

    private void onChooseDirectoryClicked(final DialogInterface dialog, final int which) {
        getDownloadHelper().startDownload(uri, getPublicDirectoryName());
    }

    private void onNoGalleryClicked(
            final WeakReference<FragmentManager> fmw,
            final DialogInterface dialog,
            final int which
    ) {
        // API 24 and later saves into a storage-access tree chosen as the private directory; older
        // releases write into getDefaultDirectory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri privateUri = getPrivateDirectoryUri();
            if (privateUri != null) {
                String filename = getFileNameFromUri(uri);
                DocumentFile dir = DocumentFile.fromTreeUri(requireContext(), privateUri);
                Objects.requireNonNull(dir);
                DocumentFile nomediaFile = null;
                try {
                    // createFile takes a MIME type and a display name; a SecurityException leaves
                    // nomediaFile null.
                    nomediaFile = dir.createFile("nomedia/nomedia", ".nomedia");
                } catch (SecurityException ignored) {
                }
                // The save below runs whether or not a usable marker exists.
                if (nomediaFile == null || !".nomedia".equals(nomediaFile.getName())) {
                    // A file that did not get the name .nomedia is of no use, so delete it
                    if (nomediaFile != null) {
                        nomediaFile.delete();
                    }
                }
                getDownloadHelper().saveToStorageAccessFramework(
                        uri, dir, getFileName(), filename, true);
            } else {
                // Without a private directory the user is told to pick one; both OK and cancel
                // lead to showDirectoryChooser.
                new AlertDialog.Builder(requireContext())
                        .setMessage(R.string.error_must_choose_private_directory)
                        .setPositiveButton(R.string.ok, (dialog1, which1) ->
                                onPrivateDirectoryPositiveClicked(fmw, dialog1, which1))
                        .setOnCancelListener((dialog12) ->
                                onPrivateDirectoryCancelled(fmw, dialog12))
                        .show();
            }
        } else {
            File directory = getDefaultDirectory();
            // getDefaultDirectory may return null, and then nothing is saved.
            if (directory != null) {
                // The .nomedia marker is only attempted while external storage is mounted; the
                // save itself still runs when it isn't.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    directory.mkdirs();
                    File nomediaFile = new File(directory, ".nomedia");
                    try {
                        // createNewFile returns false without throwing when the file already
                        // exists, so repeat saves still log the debug line.
                        nomediaFile.createNewFile();
                        AppLog.debug("Created .nomedia file");
                    } catch (IOException e) {
                        AppLog.infoThrowable(e, "Couldn't create .nomedia file");
                    }
                }
                getDownloadHelper().saveToExternalFile(uri, directory, getFileName(), false);
            }
        }
    }

    private void onPrivateDirectoryPositiveClicked(
            final WeakReference<FragmentManager> fmw,
            final DialogInterface dialog,
            final int which
    ) {
        showDirectoryChooser(fmw.get());
    }

    private void onPrivateDirectoryCancelled(
            final WeakReference<FragmentManager> fmw,
            final DialogInterface dialog
    ) {
        showDirectoryChooser(fmw.get());
    }

    private void updatePathText() {
        String customPath;
        Uri customUri = getCustomDirectoryUri();
        if (customUri != null) {
            DocumentFile customDocumentFile = DocumentFile.fromTreeUri(requireContext(), customUri);
            Objects.requireNonNull(customDocumentFile);
            customPath = customDocumentFile.getName();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            customPath = getPublicDirectoryName();
        } else {
            customPath = getCustomDirectoryPath();
        }

        // Any source yielding an empty name falls back to the public directory, e.g. on API 28
        // with no custom path set the label shows the public pictures path.
        if (TextUtils.isEmpty(customPath)) {
            customPath = getPublicDirectory().getPath();
        }

        binding.directoryPath.setText(customPath);
    }

    private void updatePrivateDirectoryText() {
        // The private option exists only from API 24, and the status view is optional, so
        // otherwise the text is left as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                binding.privateDirectoryStatus != null) {
            if (getPrivateDirectoryUri() != null) {
                binding.privateDirectoryStatus.setText(R.string.private_directory_is_set);
            } else {
                binding.privateDirectoryStatus.setText(R.string.private_directory_not_set);
            }
        }
    }
}
