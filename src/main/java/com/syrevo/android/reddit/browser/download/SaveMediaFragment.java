/*
 * Coordinates saving remote media: it turns a post or media URI into a downloadable URI and a
 * filename, lets the user pick a destination, and enqueues a DownloadOperation on DownloadService.
 * saveImage and saveVideo are the entry points. Below Android Q without WRITE_EXTERNAL_STORAGE,
 * they park the request in the pending fields and request permission; the permission callbacks
 * only set pendingPermissionType, and onResume replays the save. The three saveTo methods and
 * SaveLocationCallback all pass the source through resolveDownloadUri and stop with a toast when
 * it returns null. Every launcher is registered in a field initializer, and pending state is saved
 * in onSaveInstanceState and restored in onCreate.
 */
package com.syrevo.android.reddit.browser.download;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.things.objects.ThreadMediaRedditVideo;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.util.Objects;

import app.account.AppSettings;
import app.account.Preferences;
import org.apache.commons.lang3.StringUtils;
import app.util.RedditUrls;
import app.util.ToastUtils;
import app.video2.RedditVideoCache;

import download.DownloadIntentBuilder;

/**
 * Headless fragment that holds onto pending save state while its activity is recreated.
 *
 * Saving to public directories before Android Q requires WRITE_EXTERNAL_STORAGE permission.
 * The permission result can arrive before the activity is recreated, so the pending image or
 * video request is kept here and resumed in onResume.
 */
public class SaveMediaFragment extends Fragment {

    /**
     * Selects which AppSettings directory pair SaveDirectoryCallback writes; each of the four
     * directory launchers is bound to exactly one value.
     */
    private enum SaveDirectoryType { CHANGE_DEFAULT_IMAGE_SAVE_DIR, CHANGE_DEFAULT_VIDEO_SAVE_DIR, CHANGE_PRIVATE_IMAGE_SAVE_DIR, CHANGE_PRIVATE_VIDEO_SAVE_DIR}

    /**
     * Source remembered by startDownload for SaveLocationCallback, because the create-document
     * result carries only the destination; it is kept across recreation through the saved instance
     * state.
     */
    private Uri uriToDownload;

    /**
     * 0 means nothing is pending, 1 a pending image save and 2 a pending video save; set by the
     * permission callbacks and consumed in resumePendingDownload.
     */
    private int pendingPermissionType;
    /**
     * The request captured by saveImage or saveVideo while permission is being asked for; it is
     * replayed once permission is granted and reset by clearPendingDownload.
     */
    private Uri imageUriPendingPermission;
    private Uri videoUriPendingPermission;
    private String imageFilenameOverridePendingPermission;
    private String videoFilenameOverridePendingPermission;

    /**
     * Launchers must be registered before the fragment is created, which field initialization
     * guarantees; each directory launcher gets its own SaveDirectoryCallback, so no single
     * callback has to tell the results apart.
     */
    private final ActivityResultLauncher<CreateDocumentContract.CreateDocumentInput> createDocumentLauncher
            = registerForActivityResult(new CreateDocumentContract(), new SaveLocationCallback());
    private final ActivityResultLauncher<Uri> changeDefaultImageDirLauncher
            = registerForActivityResult(new DownloadIntentBuilder(), new SaveDirectoryCallback(SaveDirectoryType.CHANGE_DEFAULT_IMAGE_SAVE_DIR));
    private final ActivityResultLauncher<Uri> changeDefaultVideoDirLauncher
            = registerForActivityResult(new DownloadIntentBuilder(), new SaveDirectoryCallback(SaveDirectoryType.CHANGE_DEFAULT_VIDEO_SAVE_DIR));
    private final ActivityResultLauncher<Uri> changePrivateImageDirLauncher
            = registerForActivityResult(new DownloadIntentBuilder(), new SaveDirectoryCallback(SaveDirectoryType.CHANGE_PRIVATE_IMAGE_SAVE_DIR));
    private final ActivityResultLauncher<Uri> changePrivateVideoDirLauncher
    = registerForActivityResult(new DownloadIntentBuilder(), new SaveDirectoryCallback(SaveDirectoryType.CHANGE_PRIVATE_VIDEO_SAVE_DIR));
    private final ActivityResultLauncher<String> imagePermissionLauncher
            = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ImagePermissionCallback());
    private final ActivityResultLauncher<String> videoPermissionLauncher
            = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new VideoPermissionCallback());

    /**
     * Derives a save name from the kind of URI, testing the RedditUrls predicates in order so the
     * first match wins, with null for anything unrecognized. For URIs accepted by isGiphyMedia the
     * video form of the URI is used, e.g. path /media/xyz/giphy.mp4 has segments [media, xyz,
     * giphy.mp4], and the result is xyz.gif.
     */
    @Nullable
    static String getImageFilename(@NonNull Uri uri) {
        if (RedditUrls.isGiphyMedia(uri)) {
            Uri giphyVideo = RedditUrls.toGiphyVideoUri(uri);
            if (giphyVideo.getPathSegments().size() > 1) {
                return giphyVideo.getPathSegments().get(giphyVideo.getPathSegments().size() - 2)
                        + ".gif";
            }
            // With a single segment such as giphy.mp4, the text before the first dot is kept and
            // .gif appended, giving giphy.gif.
            return giphyVideo.getLastPathSegment().substring(0, giphyVideo.getLastPathSegment().indexOf('.')) + ".gif";
        }
        if (RedditUrls.isImageUri(uri)) {
            return uri.getLastPathSegment();
        }
        if (RedditUrls.isPlainRedditPage(uri)) {
            return uri.getLastPathSegment() + ".jpg";
        }
        if (RedditUrls.isSingleSegmentUploadUri(uri)) {
            return uri.getLastPathSegment() + ".jpg";
        }
        if (RedditUrls.isTwitterImageUri(uri)) {
            // A format query parameter supplies the extension, e.g. last segment abc with
            // format=png gives abc.png.
            String format = uri.getQueryParameter("format");
            if (!TextUtils.isEmpty(format)) {
                return uri.getLastPathSegment() + "." + format;
            }
            // Without a format parameter the name is cut at the first colon, so abc.jpg:large
            // becomes abc.jpg.
            return uri.getLastPathSegment().substring(0, uri.getLastPathSegment().indexOf(':'));
        }
        // The file name sits three segments from the end, e.g. /images/a/b/cat.png/revision/latest
        // has segments [images, a, b, cat.png, revision, latest], and index 3 gives cat.png.
        if (RedditUrls.isWikiaImageUri(uri) && Objects.requireNonNull(uri.getPath()).endsWith("/revision/latest")) {
            return uri.getPathSegments().get(uri.getPathSegments().size() - 3);
        }
        if (RedditUrls.isQuickMemeHost(uri)) {
            return uri.getLastPathSegment() + ".jpg";
        }

        // Null means no name could be derived; startDownload passes it on unchanged as the
        // suggested title.
        return null;
    }

    /**
     * Video counterpart of getImageFilename, with the predicates tried in order and null for
     * anything unrecognized. isPlainGifvUri is checked before isPlainGifUri because, on a name
     * like a.gifv, replace(".gif", ".mp4") would yield a.mp4v.
     */
    @Nullable
    static String getVideoFilename(@NonNull Uri uri) {
        if (RedditUrls.isGiphyMedia(uri)) {
            Uri giphyVideo = RedditUrls.toGiphyVideoUri(uri);
            if (giphyVideo.getPathSegments().size() > 1) {
                return giphyVideo.getPathSegments().get(giphyVideo.getPathSegments().size() - 2)
                        + ".mp4";
            }
            // A single-segment URI keeps its last segment unchanged as the name.
            return giphyVideo.getLastPathSegment();
        }
        if (RedditUrls.hasVideoExtension(uri)) {
            return uri.getLastPathSegment();
        }
        if (RedditUrls.isPlainGifvUri(uri)) {
            return Objects.requireNonNull(uri.getLastPathSegment()).replace(".gifv", ".mp4");
        }
        if (RedditUrls.isPlainGifUri(uri)) {
            return Objects.requireNonNull(uri.getLastPathSegment()).replace(".gif", ".mp4");
        }
        if (RedditUrls.isGifWithMp4Format(uri)) {
            return Objects.requireNonNull(uri.getLastPathSegment()).replace(".gif", ".mp4");
        }
        if (RedditUrls.isRedditVideo(uri)) {
            int pathSegmentsSize = uri.getPathSegments().size();
            String lastPathSegment = uri.getLastPathSegment();
            // The parent segment names the file, e.g. /abc123/DASH_720.mp4 gives abc123.mp4; with
            // a single segment the last segment itself is used.
            String parentPathSegment = pathSegmentsSize > 1 ? uri.getPathSegments().get(uri.getPathSegments().size() - 2) : lastPathSegment;
            return parentPathSegment + ".mp4";
        }
        if (RedditUrls.isGifsComSinglePath(uri)) {
            String lastPathSegment = uri.getLastPathSegment();
            if (Objects.requireNonNull(lastPathSegment).contains(".")) {
                // The regex replaces everything from the first dot onward, so clip.v2.webm becomes
                // clip.mp4.
                return lastPathSegment.replaceAll("\\..*", ".mp4");
            } else {
                return lastPathSegment + ".mp4";
            }
        }

        return null;
    }

    /**
     * Looks the helper up by tag and adds one only when it is absent, so callers on the same
     * FragmentManager share one instance with its launchers and pending state; commit is
     * asynchronous.
     */
    public static SaveMediaFragment getOrAddInstance(FragmentManager fragmentManager) {
        SaveMediaFragment fragment = (SaveMediaFragment) fragmentManager.findFragmentByTag("save_image_helper");
        if (fragment == null) {
            fragment = new SaveMediaFragment();
            fragmentManager.beginTransaction().add(fragment, "save_image_helper").commit();
        }
        return fragment;
    }

    /**
     * Maps the shown URI to the one actually downloaded, or to null when the type is unsupported.
     * Scheme rewrites go into the builder first, and the type checks below then decide the result.
     */
    @Nullable
    private static Uri resolveDownloadUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Uri.Builder uriBuilder = uri.buildUpon();

        // Only the scheme changes here and execution continues, so an isImgurUri URI still needs
        // to match one of the later checks or the result is null.
        if (RedditUrls.isImgurUri(uri)) {
            // Use the scheme from preferences
            String scheme = AppSettings.getInstance().getScheme();
            uriBuilder.scheme(scheme);
        } else if (RedditUrls.isZalnomexUri(uri)) {
            // Force HTTPS scheme
            String scheme = "https";
            uriBuilder.scheme(scheme);
        } else if (RedditUrls.isWikiaImageUri(uri)) {
            // Strip "/revision/latest" from Wikia URLs
            return uriBuilder.path(Objects.requireNonNull(uri.getPath()).replace("/revision/latest", "")).build();
        }

        Uri saveUri;
        // These types are downloaded from the URI as given, apart from any scheme change made
        // above.
        if (RedditUrls.isImageUri(uri) || RedditUrls.hasVideoExtension(uri) || RedditUrls.isSingleSegmentUploadUri(uri)
                || RedditUrls.isTwitterImageUri(uri)) {
            saveUri = uriBuilder.build();
        } else if (RedditUrls.isRedditVideo(uri)) {
            // A cached video entry supplies its DASH URL; on a cache miss the original URI is
            // downloaded instead.
            ThreadMediaRedditVideo redditVideo = RedditVideoCache.getInstance().get(uri.toString());
            if (redditVideo != null) {
                saveUri = Uri.parse(redditVideo.getDashUrl());
            } else {
                saveUri = uriBuilder.build();
            }
        } else if (RedditUrls.isPlainRedditPage(uri)) {
            // Rewrite to a .jpg on i.imgur.com
            uriBuilder.authority("i.imgur.com");
            // For example, a last segment of abc becomes the path abc.jpg on the new authority;
            // buildUpon keeps the original query and fragment.
            uriBuilder.path(uri.getLastPathSegment() + ".jpg");
            saveUri = uriBuilder.build();
        } else if (RedditUrls.isQuickMemeHost(uri)) {
            // Rewrite to a .jpg on i.qkme.me
            uriBuilder.authority("i.qkme.me");
            uriBuilder.path(uri.getLastPathSegment() + ".jpg");
            saveUri = uriBuilder.build();
        } else {
            saveUri = null;
        }
        return saveUri;
    }

    public SaveMediaFragment() {
    }

    /**
     * State is restored only after recreation; a fresh instance starts with every pending field
     * null and pendingPermissionType at 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restorePendingState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a save whose permission was granted while the fragment was not resumed.
        resumePendingDownload();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restorePendingState.
        outState.putParcelable("mUriToDownload", uriToDownload);
        outState.putParcelable("mSaveImageUriRequestedPermission", imageUriPendingPermission);
        outState.putParcelable("mSaveVideoUriRequestedPermission", videoUriPendingPermission);
        outState.putString("mSaveImageFilenameOverrideRequestedPermission", imageFilenameOverridePendingPermission);
        outState.putString("mSaveVideoFilenameOverrideRequestedPermission", videoFilenameOverridePendingPermission);
    }

    /**
     * saveImage or saveVideo runs again with the stored request, and with permission now granted
     * it reaches the dialog branch. Clearing afterwards resets the type to 0 so a later onResume
     * does not save twice; any other positive value runs nothing but is still cleared.
     */
    private void resumePendingDownload() {
        if (pendingPermissionType > 0) {
            switch (pendingPermissionType) {
                case 1:
                    saveImage(imageUriPendingPermission, imageFilenameOverridePendingPermission);
                    break;
                case 2:
                    saveVideo(videoUriPendingPermission, videoFilenameOverridePendingPermission);
                    break;
            }
            clearPendingDownload();
        }
    }

    private void restorePendingState(@NonNull Bundle savedInstanceState) {
        uriToDownload = savedInstanceState.getParcelable("mUriToDownload");
        imageUriPendingPermission = savedInstanceState.getParcelable("mSaveImageUriRequestedPermission");
        videoUriPendingPermission = savedInstanceState.getParcelable("mSaveVideoUriRequestedPermission");
        imageFilenameOverridePendingPermission = savedInstanceState.getString("mSaveImageFilenameOverrideRequestedPermission");
        videoFilenameOverridePendingPermission = savedInstanceState.getString("mSaveVideoFilenameOverrideRequestedPermission");
    }

    private void clearPendingDownload() {
        imageUriPendingPermission = null;
        videoUriPendingPermission = null;
        imageFilenameOverridePendingPermission = null;
        videoFilenameOverridePendingPermission = null;
        pendingPermissionType = 0;
    }

    /**
     * Remembers the source and opens the create-document picker; the download itself starts in
     * SaveLocationCallback. Only Environment.DIRECTORY_MOVIES selects the video filename and MIME
     * type; any other directory string, null included, uses the image helpers.
     */
    void startDownload(final Uri downloadUri, final String mediaDirectory) {
        uriToDownload = downloadUri;
        String filename;
        String mimeType;
        if (Environment.DIRECTORY_MOVIES.equals(mediaDirectory)) {
            filename = getVideoFilename(uriToDownload);
            mimeType = RedditUrls.getVideoMimeType(uriToDownload);
        } else {
            filename = getImageFilename(uriToDownload);
            mimeType = RedditUrls.getImageMimeType(uriToDownload);
        }

        createDocumentLauncher.launch(new CreateDocumentContract.CreateDocumentInput.CreateDocumentInputBuilder()
                .setMimeType(mimeType)
                .setFilename(filename)
                .build()
        );
    }

    /**
     * From Android Q the save dialog opens directly. Below Q it needs WRITE_EXTERNAL_STORAGE;
     * without it, the request is parked, a rationale dialog is shown when the system asks for one,
     * and the permission launcher starts. URIs rejected by isLinkToMedia only get a toast, and
     * only while the fragment is attached.
     */
    public void saveImage(Uri uri, String filenameOverride) {
        if (RedditUrls.isLinkToMedia(uri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                showSaveImageDialog(uri, filenameOverride);
            } else if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Stored before asking, so the request outlives recreation and can be replayed
                // from onResume.
                imageUriPendingPermission = uri;
                imageFilenameOverridePendingPermission = filenameOverride;
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.permission_rationale_save_media_write_external_storage_title)
                            .setMessage(R.string.permission_rationale_save_media_write_external_storage_message)
                            .setPositiveButton(R.string.yes_continue, (dialog, which) -> requestImageStoragePermission(dialog, which))
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                } else {
                    imagePermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                showSaveImageDialogLegacy(uri, filenameOverride);
            }
        } else {
            if (getActivity() != null)
                Toast.makeText(getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both dialog paths show the same SaveImageDialogFragment under the tag savePublicOrPrivate.
     */
    private void showSaveImageDialog(Uri uri, String filenameOverride) {
        SaveImageDialogFragment.newInstance(uri, filenameOverride).show(getParentFragmentManager(), "savePublicOrPrivate");
    }

    private void showSaveImageDialogLegacy(Uri uri, String filenameOverride) {
        SaveImageDialogFragment.newInstance(uri, filenameOverride).show(getParentFragmentManager(), "savePublicOrPrivate");
    }

    private void requestImageStoragePermission(DialogInterface dialog, int which) {
        imagePermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Accepts only URIs with a video extension, GIFs served as mp4, or videos matched by
     * isRedditVideo; the permission flow mirrors saveImage but uses the video pending fields and
     * launcher.
     */
    public void saveVideo(Uri uri, String filenameOverride) {
        if (RedditUrls.hasVideoExtension(uri) || RedditUrls.isGifWithMp4Format(uri) || RedditUrls.isRedditVideo(uri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                showSaveVideoDialog(uri, filenameOverride);
            } else if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                videoUriPendingPermission = uri;
                videoFilenameOverridePendingPermission = filenameOverride;
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.permission_rationale_save_media_write_external_storage_title)
                            .setMessage(R.string.permission_rationale_save_media_write_external_storage_message)
                            .setPositiveButton(R.string.yes_continue, (dialog, which) -> requestVideoStoragePermission(dialog, which))
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                } else {
                    videoPermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                showSaveVideoDialogLegacy(uri, filenameOverride);
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            }
        }

    }

    private void showSaveVideoDialog(Uri uri, String filenameOverride) {
        SaveVideoFragment.newInstanceWithFilename(uri, filenameOverride).show(getParentFragmentManager(), "saveVideoPathDialog");
    }

    private void showSaveVideoDialogLegacy(Uri uri, String filenameOverride) {
        SaveVideoFragment.newInstanceWithFilename(uri, filenameOverride).show(getParentFragmentManager(), "saveVideoPathDialog");
    }

    private void requestVideoStoragePermission(DialogInterface dialog, int which) {
        videoPermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each directory launch passes null as input; the result arrives in the SaveDirectoryCallback
     * bound to that launcher.
     */
    void launchChangeDefaultImageDir() {
        changeDefaultImageDirLauncher.launch(null);
    }

    void launchChangeDefaultVideoDir() {
        changeDefaultVideoDirLauncher.launch(null);
    }

    @TargetApi(Build.VERSION_CODES.N)
    void launchChangePrivateImageDir() {
        changePrivateImageDirLauncher.launch(null);
    }

    @TargetApi(Build.VERSION_CODES.N)
    void launchChangePrivateVideoDir() {
        changePrivateVideoDirLauncher.launch(null);
    }

    /**
     * Creates displayName inside a picked document tree and enqueues a download into it. A
     * SecurityException from createFile, a null file or a file that does not exist all end in the
     * error toast without enqueueing anything. When isPrivate is set, the toast shows a fixed
     * private-directory label instead of the directory's name.
     */
    void saveToStorageAccessFramework(
            final Uri uri,
            @NonNull final DocumentFile destinationDir,
            final String displayName,
            final String mimeType,
            final boolean isPrivate
    ) {
        final FragmentActivity activity = getActivity();
        Uri downloadUri = resolveDownloadUri(uri);
        if (downloadUri == null) {
            if (activity != null) {
                Toast.makeText(activity, R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            }
            return;
        }

        DocumentFile destinationFile;
        try {
            destinationFile = destinationDir.createFile(mimeType, displayName);
        } catch (SecurityException e) {
            destinationFile = null;
        }
        if (destinationFile != null && destinationFile.exists()) {
            if (activity != null) {
                Toast.makeText(activity,
                        getString(R.string.downloading_storage_access_framework_tree_file, isPrivate ? getString(R.string.private_directory_secret) : destinationDir.getName(), destinationFile.getName()),
                        Toast.LENGTH_LONG).show();
            }
            // Only videos matched by isRedditVideo are marked for media scanning, in this and the
            // other download paths.
            DownloadOperation downloadOperation = new DownloadOperation.Builder()
                    .setSourceUri(downloadUri)
                    .setDestinationUri(destinationFile.getUri())
                    .setMediaScannable(RedditUrls.isRedditVideo(downloadUri))
                    .build();
            DownloadService.enqueue(downloadOperation);
        } else {
            if (activity != null) {
                Toast.makeText(activity, R.string.error_downloading_storage_access_framework_tree_file, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads to a File path without reusing an existing name: it probes cat.jpg, then
     * cat.1.jpg, cat.2.jpg and so on. The filename must contain a dot, since the split uses
     * lastIndexOf('.') and substring(0, -1) throws. The overwrite flag is passed through when
     * external storage is mounted and forced to false otherwise.
     */
    void saveToExternalFile(final Uri uri,
                            @NonNull final File destinationDir,
                            String filename,
                            boolean fallBackToInternalCache) {
        final FragmentActivity activity = getActivity();
        Uri downloadUri = resolveDownloadUri(uri);
        File destinationFile = new File(destinationDir, filename);

        if (downloadUri == null) {
            if (activity != null) {
                Toast.makeText(activity, R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Try appending 1..n until we find a filename that doesn't exist yet
        int dotPos = filename.lastIndexOf('.');
        String baseFilename = filename.substring(0, dotPos);
        String extension = filename.substring(dotPos);
        int n = 1;
        // The loop stops at the first free name and checks the file system again on each step.
        while (destinationFile.exists()) {
            destinationFile = new File(destinationDir, baseFilename + "." + n + extension);
            n++;
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Creates any missing folders before the download writes into the destination.
            destinationDir.mkdirs();
            if (activity != null)
                Toast.makeText(activity, getString(R.string.downloading_external, destinationFile.getPath()), Toast.LENGTH_LONG).show();
        } else {
            // When storage is not mounted, the toast names the chosen file under
            // DownloadService.getFilesDirPath.
            if (activity != null)
                Toast.makeText(activity, getString(R.string.downloading_internal_fallback, DownloadService.getFilesDirPath() + "/" + destinationFile.getName()), Toast.LENGTH_LONG).show();
            fallBackToInternalCache = false;
        }
        DownloadOperation downloadOperation = new DownloadOperation.Builder()
                .setSourceUri(downloadUri)
                .setDestinationFile(destinationFile)
                .setOverwrite(fallBackToInternalCache)
                .setMediaScannable(RedditUrls.isRedditVideo(downloadUri))
                .build();
        DownloadService.enqueue(downloadOperation);
    }

    /**
     * Inserts a pending MediaStore row under relativePath and downloads into its content URI. A
     * MIME type starting with video selects the video collection; anything else, including null
     * since StringUtils.startsWith accepts null, goes to images. A null insert result ends in the
     * error toast. When detached it returns silently, as there is no context for the resolver.
     */
    void saveToMediaStore(final Uri uri,
                          final String relativePath,
                          final String filenameOriginal,
                          final String mimeTypeOriginal) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }

        Uri downloadUri = resolveDownloadUri(uri);
        if (downloadUri == null) {
            Toast.makeText(context, R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            return;
        }

        final String mimeType = mimeTypeOriginal;
        final String filename = filenameOriginal;

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // IS_PENDING keeps the new entry hidden from other apps while its content is still being
        // written.
        values.put(MediaStore.MediaColumns.IS_PENDING, true);

        Uri collection;
        if (StringUtils.startsWith(mimeType, "video")) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        Uri destinationFile = contentResolver.insert(collection, values);

        if (destinationFile != null) {
            // Read back the display name, which the provider may have changed.
            String displayName = filename;
            // A null or empty cursor leaves the requested filename in the toast, and the finally
            // block closes the cursor even if reading fails.
            Cursor cursor = contentResolver.query(destinationFile, new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }

            Toast.makeText(context,
                    getString(R.string.downloading_external, relativePath + File.separator + displayName),
                    Toast.LENGTH_LONG).show();
            // Only this path requests a completion notification.
            DownloadOperation downloadOperation = new DownloadOperation.Builder()
                    .setSourceUri(downloadUri)
                    .setDestinationUri(destinationFile)
                    .setMediaScannable(RedditUrls.isRedditVideo(downloadUri))
                    .setNotifyComplete(true)
                    .build();
            DownloadService.enqueue(downloadOperation);
        } else {
            Toast.makeText(context, R.string.error_downloading_storage_access_framework_tree_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Persists read and write access to the picked tree so the stored directory URI keeps working
     * after the app restarts.
     */
    private void takePersistableUriPermission2(@NonNull Uri directoryUri) {
        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        requireActivity().getContentResolver().takePersistableUriPermission(directoryUri, takeFlags);
    }

    /**
     * Receives the document URI created through CreateDocumentContract, named directoryUri here,
     * and downloads uriToDownload into it. A null result means the picker was cancelled. If
     * uriToDownload is null, only the first toast appears.
     */
    private class SaveLocationCallback implements ActivityResultCallback<Uri> {

        @Override
        public void onActivityResult(Uri directoryUri) {
            if (directoryUri == null) {
                return;
            }

            // Shown before the source is resolved, so an unsupported source shows this toast
            // followed by the not-supported one.
            ToastUtils.showToast(getActivity(), R.string.downloading_storage_access_framework, Toast.LENGTH_LONG);

            if (uriToDownload != null) {
                Uri downloadUri = resolveDownloadUri(uriToDownload);
                if (downloadUri == null) {
                    ToastUtils.showToast(getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG);
                    return;
                }
                DownloadOperation downloadOperation = new DownloadOperation.Builder()
                        .setSourceUri(downloadUri)
                        .setDestinationUri(directoryUri)
                        .setMediaScannable(RedditUrls.isRedditVideo(downloadUri))
                        .build();
                DownloadService.enqueue(downloadOperation);
            }
        }
    }

    /**
     * Handles results from all four directory launchers; directoryType, fixed at registration,
     * chooses which AppSettings setter and refresh pair runs.
     */
    private class SaveDirectoryCallback implements ActivityResultCallback<Uri> {
        private final SaveDirectoryType directoryType;

        public SaveDirectoryCallback(SaveDirectoryType directoryType) {
            this.directoryType = directoryType;
        }

        @Override
        public void onActivityResult(Uri directoryUri) {
            if (directoryUri == null) {
                return;
            }

            // The grant is taken before the URI is stored, so if takePersistableUriPermission
            // throws, no setting is changed.
            takePersistableUriPermission2(directoryUri);

            switch (directoryType) {
                case CHANGE_DEFAULT_IMAGE_SAVE_DIR:
                    AppSettings.getInstance().setDefaultImageDirUri(directoryUri);
                    AppSettings.getInstance().refreshDefaultImageDirectory();
                    break;
                case CHANGE_DEFAULT_VIDEO_SAVE_DIR:
                    AppSettings.getInstance().setDefaultVideoDirUri(directoryUri);
                    AppSettings.getInstance().refreshDefaultVideoDirectory();
                    break;
                case CHANGE_PRIVATE_IMAGE_SAVE_DIR:
                    AppSettings.getInstance().setPrivateImageDirUri(directoryUri);
                    AppSettings.getInstance().refreshPrivateImageDirectory();
                    break;
                case CHANGE_PRIVATE_VIDEO_SAVE_DIR:
                    AppSettings.getInstance().setPrivateVideoDirUri(directoryUri);
                    AppSettings.getInstance().refreshPrivateVideoDirectory();
                    break;
            }
        }
    }

    /**
     * Does not save directly; it marks the image request as ready so onResume replays it after the
     * permission dialog returns. Denial or a null result clears every pending field.
     */
    private class ImagePermissionCallback implements ActivityResultCallback<Boolean> {
        @Override
        public void onActivityResult(Boolean hasPermission) {
            if (Boolean.TRUE.equals(hasPermission)) {
                pendingPermissionType = 1;
            } else {
                clearPendingDownload();
            }
        }
    }

    /**
     * Same as ImagePermissionCallback but marks type 2, the parked video request.
     */
    private class VideoPermissionCallback implements ActivityResultCallback<Boolean> {
        @Override
        public void onActivityResult(Boolean hasPermission) {
            if (Boolean.TRUE.equals(hasPermission)) {
                pendingPermissionType = 2;
            } else {
                clearPendingDownload();
            }
        }
    }
}
