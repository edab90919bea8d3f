/*
 * Background job that saves or shares media from http(s), content or file URIs, and also fetches
 * streamed video. Callers use enqueue, and onHandleWork then picks one of two paths. The share
 * path writes a timestamped copy into a cache folder and opens a share chooser. The save path
 * first reuses a prefetched image if one exists, and otherwise downloads it. Stream downloads go
 * through ExoPlayer into a per-source SimpleCache folder, and the resulting DASH chunks are
 * spliced and muxed into one MP4. All failures post a numeric code to a main-thread handler, which
 * shows a Toast.
 */
package com.syrevo.android.reddit.browser.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.DefaultDatabaseProvider;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.offline.DashDownloader;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import download.DownloadDatabase;
import org.apache.oro.io.GlobFilenameFilter;
import app.image.ImageFileTask;
import app.log.AppLog;
import app.request.HttpClients;
import app.util.AppLogger;
import app.util.CacheDirs;
import app.util.FileUtils;
import app.util.RedditUrls;
import app.util.StreamUtils;

public class DownloadService extends JobIntentService {

    /**
     * Turns the error codes posted from the worker thread into Toasts on the main looper. Toast
     * has to run on a thread with a looper, and onHandleWork runs on a background thread.
     */
    private static class ErrorHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the service in memory once it is
         * destroyed; if it has been collected, the message is dropped.
         */
        private final WeakReference<Context> contextRef;

        public ErrorHandler(Context context) {
            super(Looper.getMainLooper());
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A null context means the service is gone, so the error is ignored rather than shown.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            int errorMessageId;
            // Codes used in this class: 0 generic failure, 1 stream download or mux failure, 2
            // HTTP 404, 3 output location could not be opened; any other value falls back to the
            // generic message.
            switch (msg.what) {
                case 1:
                    errorMessageId = R.string.error_downloading_from_v_redd_it;
                    break;
                case 2:
                    errorMessageId = R.string.error_downloading_http_404;
                    break;
                case 3:
                    errorMessageId = R.string.error_downloading_bad_output_directory;
                    break;
                case 0:
                default:
                    errorMessageId = R.string.error_downloading_file;
                    break;
            }
            Toast.makeText(context, errorMessageId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both actions are set only by enqueue and compared in onHandleWork, so the two strings must
     * stay distinct.
     */
    private static final String ACTION_DOWNLOAD = "com.example.reddit.ACTION_DOWNLOAD";
    private static final String ACTION_DOWNLOAD_AND_SHARE = "com.example.reddit.ACTION_DOWNLOAD_AND_SHARE";

    /**
     * Codec strings that the stream track ordering treats as preferred AVC streams; they are
     * matched after lower-casing.
     */
    private static final Set<String> avcCodecs = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "avc1.4d401e",
            "avc1.4d401f"
    )));

    /**
     * Created in onCreate, so it exists before any work item is handled.
     */
    private ErrorHandler errorHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        errorHandler = new ErrorHandler(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The operation travels as a Parcelable extra under this key, written by enqueue; intents
        // without it are ignored.
        DownloadOperation op = intent.getParcelableExtra("download_operation");
        if (op == null) {
            return;
        }
        // An intent with an unknown action, or with none, does nothing.
        if (ACTION_DOWNLOAD.equals(intent.getAction())) {
            handleImageDownload(op);
        } else if (ACTION_DOWNLOAD_AND_SHARE.equals(intent.getAction())) {
            handleImageShare(op);
        }
    }

    /**
     * FileProvider resolves URIs only for an authority declared in the manifest, so this suffix
     * must match that declaration.
     */
    private String getShareAuthority() {
        return getPackageName() + ".share.image";
    }

    /**
     * Millisecond timestamps keep successive share files apart, and the share folder is cleared
     * before each use anyway.
     */
    private String generateImageName() {
        return "rif-" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Gives each source URI a stable folder name: the SHA-256 of "rif-" plus the URI, in URL-safe
     * Base64 with no padding or wrapping, so 32 bytes become 43 characters that are valid in a
     * file name.
     */
    private String getCacheFileName(@NonNull DownloadOperation op) {
        String key = "rif-" + op.sourceUri.toString();
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception ignored) {}

        // Fallback if hashing fails; every source would then share this one folder name.
        return "dl";
    }

    /**
     * Used to log where writeStream put a file when external storage is not mounted and the file
     * went to app-private storage.
     */
    public static String getFilesDirPath() {
        return RedditIsFunApplication.getAppContext().getFilesDir().getPath();
    }

    /**
     * Static entry point callable without a service instance; it uses the application context so
     * no caller Activity is retained.
     */
    public static void enqueue(@NonNull DownloadOperation op) {
        Context context = RedditIsFunApplication.getAppContext();
        Intent i = new Intent(context, DownloadService.class);
        // The showNotification flag picks the share flow; otherwise the operation is a plain save.
        i.setAction(op.showNotification
                ? ACTION_DOWNLOAD_AND_SHARE
                : ACTION_DOWNLOAD);
        i.putExtra("download_operation", op);
        // JobIntentService requires the same job ID for all work enqueued to one service class;
        // items run one after another on a single worker thread.
        JobIntentService.enqueueWork(context, DownloadService.class, 1003, i);
    }

    /**
     * Shares one image: writes it into the shared_files cache folder and then opens a chooser for
     * that file.
     */
    private void handleImageShare(@NonNull DownloadOperation op) {
        Uri uri = op.sourceUri;

        File downloadDir = CacheDirs.getVersionedCacheDir("shared_files");
        //noinspection ResultOfMethodCallIgnored
        downloadDir.mkdirs();
        // Wiping the folder first leaves only the file being shared now, so earlier shares do not
        // build up.
        clearDirectory(downloadDir);

        File outputFile = new File(downloadDir, generateImageName());

        // Runs the prefetch lookup on this worker thread; a non-null, existing file means the
        // image is already cached locally, so no network fetch is needed.
        PrefetchTask prefetchTask = new PrefetchTask(uri, this);
        File precachedFile = prefetchTask.doInBackground2();
        if (precachedFile != null && precachedFile.exists()) {
            AppLog.debug("share image: already prefetched");
            // Passing a null URI makes copyPrecached write to outputFile.
            copyPrecached(precachedFile, outputFile, null);
        } else {
            downloadFromUri(uri, outputFile, null, false, false);
        }

        // Runs after either branch whatever its outcome, since neither copy nor download reports a
        // result here.
        shareFile(outputFile);
    }

    private void shareFile(File file) {
        Uri fileUri = FileProvider.getUriForFile(this, getShareAuthority(), file);
        if (fileUri != null) {
            // The MIME type comes from the provider, which derives it from the file name, here
            // ".jpg".
            Intent shareIntent = new ShareCompat.IntentBuilder(this)
                    .setType(getContentResolver().getType(fileUri))
                    .addStream(fileUri)
                    .setChooserTitle(R.string.share_image)
                    .createChooserIntent()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntent);
        }
    }

    /**
     * Save flow: works out the destination, then sends stream-style operations to processOperation
     * and plain images to the prefetch-or-download path.
     */
    private void handleImageDownload(@NonNull DownloadOperation op) {
        Uri uri = op.sourceUri;

        File outputFile = null;
        Uri outputUri = null;

        boolean mediaVisible = false;
        boolean notify = false;
        // A file destination wins over a URI. Gallery insertion applies only to files, and
        // pending-flag clearing applies only to URIs.
        if (op.destinationFile != null) {
            outputFile = FileUtils.sanitizeFileName(op.destinationFile);
            mediaVisible = isMediaVisible(outputFile, op.overwrite);
        } else if (op.destinationUri == null) {
            // No destination at all, so nothing is written.
            return;
        } else {
            outputUri = op.destinationUri;
            notify = op.notifyComplete;
        }

        // Stream operations skip the prefetch check; processOperation reads destinationFile and
        // destinationUri directly from op, so the sanitized outputFile and the flags computed
        // above are not used on this path.
        if (op.mediaScannable || op.allowMetered) {
            processOperation(op);
        } else {
            PrefetchTask prefetchTask = new PrefetchTask(uri, this);

            // Same cache lookup as handleImageShare; a hit avoids a second download.
            File precachedFile = prefetchTask.doInBackground2();
            if (precachedFile != null && precachedFile.exists()) {
                AppLog.debug("download image: already prefetched");
                savePrecached(uri, precachedFile, outputFile, outputUri, mediaVisible, notify);
            } else {
                downloadFromUri(uri, outputFile, outputUri, mediaVisible, notify);
            }
        }
    }

    /**
     * Dispatches on the URI scheme, compared without regard to case; all four routes end in
     * writeStream with the same destination arguments.
     */
    private void downloadFromUri(Uri uri,
                                 File outputFile,
                                 Uri outputUri,
                                 boolean scanToGallery,
                                 boolean notify)
    {
        if ("http".equalsIgnoreCase(uri.getScheme())
                || "https".equalsIgnoreCase(uri.getScheme())) {
            downloadFromHttp(uri, outputFile, outputUri, scanToGallery, notify);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            downloadFromContent(uri, outputFile, outputUri, scanToGallery, notify);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            downloadFromFile(uri, outputFile, outputUri, scanToGallery, notify);
        } else {
            // We don't know how to download this file, just try HTTP anyway
            downloadFromHttp(uri, outputFile, outputUri, scanToGallery, notify);
        }
    }

    /**
     * Fetches the URI with the shared OkHttp client and streams the body to the destination; each
     * failure posts an error code instead of throwing.
     */
    private void downloadFromHttp(Uri uri,
                                  File outputFile,
                                  Uri outputUri,
                                  boolean scanToGallery,
                                  boolean notify)
    {
        final URL url;
        try {
            url = new URL(uri.toString());
        } catch (MalformedURLException e) {
            // The URI text does not parse as a java.net.URL, so code 0 is posted.
            AppLog.verboseThrowable(e, "bad URL: %s", uri);
            errorHandler.obtainMessage(0).sendToTarget();
            return;
        }
        ResponseBody responseBody = null;
        InputStream inputStream = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", RedditUrls.isMinusHost(uri) ? HttpClients.getDesktopUserAgent()
                            : HttpClients.getUserAgent())
                    .build();

            Response response = HttpClients.getClient().newCall(request).execute();
            responseBody = response.body();
            // A missing body throws here and ends up in the generic catch below, which posts code
            // 0.
            Objects.requireNonNull(responseBody);

            if (!response.isSuccessful()) {
                // A 404 also removes the destination document or MediaStore entry that the caller
                // created, so no empty item is left behind.
                if (response.code() == 404) {
                    AppLog.debug("HTTP 404 when downloading file");
                    errorHandler.obtainMessage(2).sendToTarget();
                    if (outputUri != null) {
                        // On API 29+ with notify set, the URI is a MediaStore item deleted through
                        // the resolver; otherwise it is treated as a Storage Access Framework
                        // document.
                        if (notify && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            deleteUri(outputUri);
                        } else {
                            DocumentFile df = DocumentFile.fromSingleUri(this, outputUri);
                            Objects.requireNonNull(df).delete();
                        }
                    }
                    return;
                }
                // Any other non-2xx status is turned into an exception so the catch below posts
                // code 0.
                throw new IOException("HTTP code " + response.code());
            }

            inputStream = responseBody.byteStream();
            writeStream(inputStream, uri, outputFile, outputUri, scanToGallery, notify);

        } catch (Exception e) {
            AppLog.verboseThrowable(e, "Exception while downloading to file");
            errorHandler.obtainMessage(0).sendToTarget();
        } finally {
            // The stream and the body are closed separately, and close errors are swallowed, so
            // cleanup cannot hide the original result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {}
            }
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Removes the row and its file through the ContentResolver, the route used for MediaStore
     * entries on API 29+.
     */
    private void deleteUri(Uri uri) {
        getContentResolver().delete(uri, null, null);
    }

    /**
     * Copies a local file: URI; getPath gives the filesystem path, and FileNotFoundException is
     * caught as an IOException.
     */
    private void downloadFromFile(Uri uri,
                                  File outputFile,
                                  Uri outputUri,
                                  boolean scanToGallery,
                                  boolean notify)
    {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(uri.getPath());

            writeStream(inputStream, uri, outputFile, outputUri, scanToGallery, notify);

        } catch (IOException e) {
            AppLog.verboseThrowable(e, "Exception while downloading to file");
            errorHandler.obtainMessage(0).sendToTarget();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {}
            }
        }
    }

    private void downloadFromContent(Uri uri,
                                     File outputFile,
                                     Uri outputUri,
                                     boolean scanToGallery,
                                     boolean notify)
    {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);

            writeStream(inputStream, uri, outputFile, outputUri, scanToGallery, notify);

        } catch (IOException e) {
            AppLog.verboseThrowable(e, "Exception while downloading to file");
            errorHandler.obtainMessage(0).sendToTarget();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Deletes each entry of the folder but keeps the folder itself; an unreadable or missing
     * folder gives a null list and is skipped.
     */
    private void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils.deleteRecursively(f);
            }
        }
    }

    /**
     * True only when overwrite is set and no ancestor folder of the file holds a .nomedia marker.
     * It recurses upward, passing true, and stops at the root. For /a/b/img.jpg with /a/.nomedia
     * present it checks /a/b, then /a, and returns false.
     */
    private boolean isMediaVisible(@NonNull File outputFile, boolean overwrite) {
        if (!overwrite) {
            return false;
        }
        File dir = outputFile.getParentFile();
        if (dir == null) {
            return true;
        }
        File noMedia = new File(dir, ".nomedia");
        return !noMedia.exists() && isMediaVisible(dir, true);
    }

    /**
     * Registers a written file with MediaStore by absolute path so it shows in galleries; on API
     * 29+ it throws rather than write the DATA column.
     */
    private void insertIntoGallery(File file, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            throw new IllegalStateException("Cannot modify MediaStore on API 29+");
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Setting IS_PENDING to 0 makes a MediaStore item visible to other apps once its bytes are
     * complete.
     */
    private void clearPendingFlag(Uri uri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
        getContentResolver().update(uri, values, null, null);
    }

    /**
     * @param outputFile The output file, or null if outputFileUri != null
     */
    @SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
    private void writeStream(@NonNull InputStream inputStream,
                             Uri inputUri,
                             File outputFile,
                             Uri outputFileUri,
                             boolean scanToGallery,
                             boolean notify)
        throws IOException
    {
        // Declared outside the try so the finally block can close it on every exit, including
        // exceptions during the copy.
        OutputStream outputStream = null;

        try {
            if (outputFile != null) {
                // When external storage is mounted, the file is written at its full path. When it
                // is not, only the file name is used, and the file goes into the app's private
                // files folder.
                boolean externalStorageMounted = "mounted".equals(Environment.getExternalStorageState());
                // Records which branch was taken, so the logging and gallery step after the copy
                // can follow the same branch.
                int modeWorld = externalStorageMounted ? 1 : 0;
                if (externalStorageMounted) {
                    outputStream = new FileOutputStream(outputFile);
                } else {
                    int mode;
                    // World-readable and world-writeable modes are used only below API 24; from
                    // there on, private mode is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mode = Context.MODE_PRIVATE;
                    } else {
                        mode = Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE;
                    }
                    outputStream = openFileOutput(outputFile.getName(), mode);
                }

                StreamUtils.copyStream(inputStream, outputStream);
                outputStream.flush();
                outputStream.close();

                if (modeWorld == 1) {
                    AppLog.debug("Wrote file %s", outputFile);
                    // Gallery insertion is attempted only for files written to external storage,
                    // never for app-private files.
                    if (scanToGallery) {
                        AppLog.debug("Refreshing Gallery");
                        insertIntoGallery(outputFile, RedditUrls.getImageMimeType(inputUri));
                    }
                } else {
                    AppLog.debug("Wrote file " + DownloadService.getFilesDirPath() + "/" + outputFile.getName());
                }
            } else if (outputFileUri != null) {
                // Mode "w" opens the document for writing. If the resolver returns null, nothing
                // is written and no error is reported.
                outputStream = getContentResolver().openOutputStream(outputFileUri, "w");
                if (outputStream != null) {
                    StreamUtils.copyStream(inputStream, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // notify marks a URI the caller created as pending in MediaStore; it is
                    // cleared only on API 29+, after the data is flushed.
                    if (notify) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            clearPendingFlag(outputFileUri);
                        }
                    }
                }
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * File-name suffix shared by both chunk patterns below; the leading "1." or "2." is what
     * separates video chunks from audio chunks.
     */
    static final String EXTENSION_AUDIO_CHUNK = "v3.exo";

    /**
     * Parent cache folder holding one SimpleCache folder per source, named by getCacheFileName.
     */
    private static final String CACHE_DIR = "video_stream_dl";

    /**
     * Builds the final MP4 from the chunks left in the stream cache folder. Returns false when
     * there are no chunks or an IOException occurs (posting code 1), true after the file is
     * written, and throws if the thread was interrupted before muxing.
     */
    private boolean muxSegments(@NonNull DownloadOperation op) throws InterruptedException {
        boolean result;
        File streamDir = getStreamDir(op);
        File[] videoFiles = findVideoChunks(streamDir);
        File[] audioFiles = findAudioChunks(streamDir);

        // Break out early if no content
        result = (videoFiles != null && videoFiles.length > 0)
                || (audioFiles != null && audioFiles.length > 0);
        if (!result) {
            return false;
        }

        File[] videoSegmentFiles = null;
        File[] audioSegmentFiles = null;
        try {
            if (videoFiles != null && videoFiles.length > 0) {
                // Video and audio are spliced separately. The ".mp4" and ".m4a" extensions are
                // only in the temporary segment names.
                videoSegmentFiles = concatSegments(streamDir, videoFiles, ".mp4");
            }
            if (audioFiles != null && audioFiles.length > 0) {
                audioSegmentFiles = concatSegments(streamDir, audioFiles, ".m4a");
            }

            // Checked after the slow splicing and before muxing, so a stopped job does not write a
            // partial output file.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // Mux
            writeMp4(op, videoSegmentFiles, audioSegmentFiles);
            AppLog.verbose("Created mp4");
            return true;

        } catch (IOException e) {
            AppLogger.logException(e);
            errorHandler.obtainMessage(1).sendToTarget();
            result = false;
        }
        return result;
    }

    /**
     * Writes one file for each chunk after the first, each holding chunk 0 followed by chunk i.
     * With four chunks it writes three files, and entry 0 of the result is chunk0 plus chunk1. One
     * chunk gives an empty array.
     */
    private File[] concatSegments(@NonNull File outputDir, @NonNull File[] segmentFiles, @NonNull String extension)
            throws IOException
    {
        File[] result = new File[segmentFiles.length - 1];
        long timestamp = System.currentTimeMillis();
        for (int i = 1; i < segmentFiles.length; i++) {
            // The timestamp plus a zero-padded index keep names unique within and across runs, for
            // example segment-<ms>-0001.mp4.
            File file = new File(outputDir, String.format(Locale.ENGLISH,"segment-%d-%04d%s", timestamp, i, extension));
            result[i-1] = file;
            FileOutputStream fos = new FileOutputStream(file);
            try {
                FileInputStream fis1 = new FileInputStream(segmentFiles[0]);
                try {
                    StreamUtils.copyStream(fis1, fos);
                } finally {
                    fis1.close();
                }
                FileInputStream fis2 = new FileInputStream(segmentFiles[i]);
                try {
                    StreamUtils.copyStream(fis2, fos);
                } finally {
                    fis2.close();
                }
            } finally {
                fos.close();
            }
        }
        return result;
    }

    /**
     * Joins the segment tracks end to end into one movie, with at most one video track and one
     * audio track, and writes it to the operation's file or URI.
     */
    private void writeMp4(@NonNull DownloadOperation op,
                          @Nullable File[] videoSegmentFiles,
                          @Nullable File[] audioSegmentFiles)
            throws IOException
    {
        Track[] videoTracks = videoSegmentFiles != null ? buildTracks(videoSegmentFiles) : null;
        Track[] audioTracks = audioSegmentFiles != null ? buildTracks(audioSegmentFiles) : null;

        // Combine
        Movie resultMovie = new Movie();
        if (videoTracks != null) {
            // AppendTrack plays the given tracks back to back in array order, so the segment order
            // decides the playback order.
            resultMovie.addTrack(new AppendTrack(videoTracks));
        }
        if (audioTracks != null) {
            resultMovie.addTrack(new AppendTrack(audioTracks));
        }

        // Write
        OutputStream out;
        if (op.destinationFile != null) {
            out = new FileOutputStream(op.destinationFile);
        } else if (op.destinationUri != null) {
            out = getContentResolver().openOutputStream(op.destinationUri, "w");
            if (out == null) {
                throw new FileNotFoundException("Could not open URI for writing: " + op.destinationUri);
            }
        } else {
            // Neither destination was set, which handleImageDownload does not allow to reach this
            // point.
            throw new IllegalArgumentException("No output specified for DownloadOperation");
        }

        WritableByteChannel fc = Channels.newChannel(out);
        try {
            new DefaultMp4Builder().build(resultMovie).writeContainer(fc);
        } finally {
            // The channel is closed before the stream under it; both run even if the build fails.
            fc.close();
            out.close();
        }
    }

    /**
     * Returns matching chunk files from the folder's subfolders, ordered by the number between the
     * first and second dot. For "1.20.v3.exo" the key is 20, so chunk 9 sorts before chunk 20, as
     * a numeric sort should.
     */
    private File[] listChunksMatching(File dir, String fileNamePattern) {
        FilenameFilter filenameFilter = new GlobFilenameFilter(fileNamePattern);
        File[] chunksNestedInSubdir = listSubdirectoryFiles(dir, filenameFilter);
        // Null means the folder is empty or cannot be read; an empty array means there were
        // entries but no match.
        if (chunksNestedInSubdir == null) {
            return null;
        }
        // Sort by the number after the first dot in the file name
        TreeMap<Long, File> indexedSegmentFiles = new TreeMap<>();
        for (File segmentFile : chunksNestedInSubdir) {
            // Two files with the same index keep only the last one listed, and a name whose second
            // part is not a number throws NumberFormatException.
            indexedSegmentFiles.put(Long.parseLong(segmentFile.getName().split("\\.")[1]), segmentFile);
        }
        return new ArrayList<>(indexedSegmentFiles.values()).toArray(new File[0]);
    }

    /**
     * Looks exactly one level down. Files directly inside dir, and anything nested deeper, are
     * never returned.
     */
    private File[] listSubdirectoryFiles(File dir, FilenameFilter filter) {
        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return null;
        }
        ArrayList<File> result = new ArrayList<>();
        for (File listFile : listFiles) {
            if (listFile.isDirectory()) {
                File[] listSubdirFiles = listFile.listFiles(filter);
                if (listSubdirFiles != null) {
                    result.addAll(Arrays.asList(listSubdirFiles));
                }
            }
        }
        return result.toArray(new File[0]);
    }

    /**
     * Parses each segment file and keeps only its first track, so each file is assumed to hold a
     * single stream.
     */
    Track[] buildTracks(@NonNull File[] segmentFiles) throws IOException {
        Track[] result = new Track[segmentFiles.length];
        for (int i = 0; i < segmentFiles.length; i++) {
            Movie audioMovie = MovieCreator.build(segmentFiles[i].getPath());
            result[i] = audioMovie.getTracks().get(0);
        }
        return result;
    }

    /**
     * Audio chunks are the files whose names start with "2.".
     */
    @Nullable
    private File[] findAudioChunks(File dir) {
        return listChunksMatching(dir, "2.*." + EXTENSION_AUDIO_CHUNK);
    }

    /**
     * Video chunks are the files whose names start with "1.".
     */
    @Nullable
    private File[] findVideoChunks(File dir) {
        return listChunksMatching(dir, "1.*." + EXTENSION_AUDIO_CHUNK);
    }

    /**
     * Gets a directory for storing downloaded media stream chunks and playlists.
     * @param op The download operation
     * @return a Cache directory
     */
    private File getStreamDir(@NonNull DownloadOperation op) {
        // Each source gets its own subfolder, so deleteStaleFiles can keep the current download
        // and remove the others.
        File result = new File(CacheDirs.getVersionedCacheDir(CACHE_DIR), getCacheFileName(op));
        //noinspection ResultOfMethodCallIgnored
        result.mkdirs();
        // A .nomedia file stops the media scanner from listing the raw chunks; createNewFile just
        // returns false if it already exists.
        File noMedia = new File(result, ".nomedia");
        try {
            //noinspection ResultOfMethodCallIgnored
            noMedia.createNewFile();
        } catch (IOException e) {
            AppLogger.logException(e);
        }
        return result;
    }

    /**
     * Deletes every SimpleCache folder under the stream cache except keepDirName; passing null
     * keeps none. SimpleCache.delete also clears the cache's index entries held by the database
     * provider.
     */
    private void deleteStaleFiles(@Nullable String keepDirName, @NonNull DatabaseProvider databaseProvider) {
        File downloadsDir = CacheDirs.getVersionedCacheDir(CACHE_DIR);
        if (!downloadsDir.exists() || !downloadsDir.isDirectory()) {
            return;
        }
        File[] subdirs = downloadsDir.listFiles();
        if (subdirs != null) {
            for (File f : subdirs) {
                if (!TextUtils.equals(keepDirName, f.getName())) {
                    SimpleCache.delete(f, databaseProvider);
                }
            }
        }
    }

    /**
     * Lists one adaptation set's representations as stream keys, preferred first. An absent track
     * type gives an empty list.
     */
    @NonNull
    ArrayList<StreamKey> getStreamKeys(@NonNull Period period, int trackGroupType) {
        int streamGroupIndex = period.getAdaptationSetIndex(trackGroupType);
        if (streamGroupIndex != -1) {
            AdaptationSet group = period.adaptationSets.get(streamGroupIndex);
            ArrayList<Pair<StreamKey, Representation>> streamInfos = new ArrayList<>(group.representations.size());
            int i = 0;
            for (Representation representation: group.representations) {
                // The key is period 0, the adaptation-set index and the representation's position
                // in that set, so each key still points to the right representation after sorting.
                streamInfos.add(new Pair<>(new StreamKey(0, streamGroupIndex, i++), representation));
            }
            Collections.sort(streamInfos, (a, b) -> compareByBitrate(a, b));
            // Collections.sort is stable, so this second pass puts AVC streams first while keeping
            // the descending bitrate order within each group. For example, AVC 2M, other 3M, AVC
            // 1M becomes AVC 2M, AVC 1M, other 3M.
            Collections.sort(streamInfos, (a, b) -> compareByAvcPreference(a, b));
            ArrayList<StreamKey> result = new ArrayList<>(streamInfos.size());
            for (Pair<StreamKey, Representation> indexRepPair: streamInfos) {
                result.add(indexRepPair.first);
            }
            return result;
        }
        return new ArrayList<>();
    }

    private static int compareByBitrate(@NonNull Pair<StreamKey, Representation> pair1,
                                        @NonNull Pair<StreamKey, Representation> pair2) {
        // Negated so that higher bitrates sort first.
        return -Integer.compare(pair1.second.format.bitrate, pair2.second.format.bitrate);
    }

    private static int compareByAvcPreference(@NonNull Pair<StreamKey, Representation> pair1,
                                              @NonNull Pair<StreamKey, Representation> pair2) {
        String codecs1 = pair1.second.format.codecs;
        String codecs2 = pair2.second.format.codecs;
        // false <=> 0 and true <=> 1, but sort descending so invert
        return -Boolean.compare(isAvcCodec(codecs1), isAvcCodec(codecs2));
    }

    private static boolean isAvcCodec(String str) {
        // Null codec strings count as not preferred, and lower-casing with the English locale
        // keeps the match stable whatever the device locale.
        return str != null && avcCodecs.contains(str.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Downloads a streamed source through a disk cache and writes the result. DASH sources are
     * tried one quality at a time and muxed. Progressive sources are cached and then copied out.
     * On success every cache folder is removed, and a pending MediaStore item is published.
     */
    private void processOperation(@NonNull DownloadOperation op) {
        DatabaseProvider dbProvider = new DefaultDatabaseProvider(new DownloadDatabase(this));
        // Removes cache folders left by other sources before opening this one, keeping any partial
        // chunks for the same source.
        deleteStaleFiles(getCacheFileName(op), dbProvider);
        // NoOpCacheEvictor never evicts, so every chunk stays on disk until muxing.
        SimpleCache cache = new SimpleCache(getStreamDir(op), new NoOpCacheEvictor(), dbProvider);
        String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent);
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory);

        boolean downloadSuccessful = true;
        try {
            // Lets a stopped job interrupt this thread; muxSegments checks that flag and the
            // download calls may throw InterruptedException. It is switched back off in finally.
            setInterruptIfStopped(true);
            if (op.mediaScannable) {
                // Starts as false, so an empty manifest or a run of OutOfMemoryErrors ends up
                // unsuccessful.
                downloadSuccessful = false;
                // Groups come best quality first; the first one that downloads without running out
                // of memory decides the result, and the loop stops.
                for (ArrayList<StreamKey> streamKeyList : getStreamKeyGroups(op, userAgent)) {
                    try {
                        MediaItem mediaItem = new MediaItem.Builder()
                            .setUri(op.sourceUri)
                            .setStreamKeys(streamKeyList)
                            .build();

                        DashDownloader dashDownloader = new DashDownloader(mediaItem, cacheDataSourceFactory);
                        dashDownloader.download(null);
                        downloadSuccessful = muxSegments(op);
                        break;
                    } catch (OutOfMemoryError e) {
                        // Try a lower resolution
                        AppLogger.logException(e);
                    }
                }
            } else if (op.allowMetered) {
                // A single key for the first stream of the first group; the source is fetched
                // whole into the cache.
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(op.sourceUri)
                        .setStreamKeys(Collections.singletonList(new StreamKey(0, 0)))
                        .build();
                ProgressiveDownloader progressiveDownloader = new ProgressiveDownloader(mediaItem, cacheDataSourceFactory);
                progressiveDownloader.download(null);
                // Reads the bytes back through the cache-backed source, so the copy comes from the
                // cached data.
                InputStream cachedStream = new DataSourceInputStream(
                        cacheDataSourceFactory.createDataSource(), new DataSpec(op.sourceUri));
                try {
                    writeStream(cachedStream, op.sourceUri, op.destinationFile, op.destinationUri, false, false);
                } finally {
                    cachedStream.close();
                }
            } else {
                downloadSuccessful = false;
            }
        } catch (InterruptedException e) {
            AppLogger.logException(e);
            downloadSuccessful = false;
        } catch (Exception e) {
            AppLogger.logException(e);
            errorHandler.obtainMessage(1).sendToTarget();
            downloadSuccessful = false;
        } finally {
            // The cache is released first so its folder can be deleted in the success step below.
            cache.release();
            setInterruptIfStopped(false);
        }
        if (downloadSuccessful) {
            // Passing null removes every stream folder, including this one, once the output is
            // written.
            deleteStaleFiles(null, dbProvider);
            if (op.notifyComplete && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                clearPendingFlag(op.destinationUri);
            }
        }
    }

    /**
     * Fetches and parses the DASH manifest, then pairs each video key, best first, with the first
     * audio key. With 3 video and 2 audio keys this gives three two-key lists. With no video it
     * gives a single list with one audio key, and with neither it gives an empty list.
     */
    @NonNull
    private ArrayList<ArrayList<StreamKey>> getStreamKeyGroups(@NonNull DownloadOperation op, @NonNull String userAgent)
            throws IOException
    {
        Request request = new Request.Builder()
                .url(op.sourceUri.toString())
                .addHeader("User-Agent", userAgent)
                .build();
        ResponseBody responseBody = HttpClients.getClient().newCall(request).execute().body();
        Objects.requireNonNull(responseBody);
        DashManifest manifest;
        try {
            // The body is closed in finally even if parsing throws.
            manifest = new DashManifestParser().parse(op.sourceUri, responseBody.byteStream());
        } finally {
            responseBody.close();
        }
        // Only the first period of the manifest is used.
        Period period = manifest.getPeriod(0);

        ArrayList<StreamKey> videoKeys = getStreamKeys(period, C.TRACK_TYPE_VIDEO);
        ArrayList<StreamKey> audioKeys = getStreamKeys(period, C.TRACK_TYPE_AUDIO);
        ArrayList<ArrayList<StreamKey>> result = new ArrayList<>();
        if (!videoKeys.isEmpty()) {
            int listLength = audioKeys.isEmpty() ? 1 : 2;
            for (StreamKey videoKey: videoKeys) {
                ArrayList<StreamKey> list = new ArrayList<>(listLength);
                list.add(videoKey);
                if (!audioKeys.isEmpty()) {
                    list.add(audioKeys.get(0));
                }
                result.add(list);
            }
        } else if (!audioKeys.isEmpty()) {
            ArrayList<StreamKey> list = new ArrayList<>(1);
            list.add(audioKeys.get(0));
            result.add(list);
        }
        return result;
    }

    /**
     * Exposes the inherited doInBackground2 so this service can call it directly on its own worker
     * thread; it returns the cached file or null.
     */
    private static class PrefetchTask extends ImageFileTask {

        public PrefetchTask(Uri imageUri, Context context) {
            super(imageUri, context);
        }

        @Override
        public File doInBackground2(Void... params) {
            return super.doInBackground2(params);
        }
    }

    /**
     * Copies a cached file to the file or the URI, with the file taking precedence. Returns false
     * on any failure, and closes the input stream on every path.
     */
    private boolean copyPrecached(File cacheSrcFile, File outputFile, Uri outputUri) {
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(cacheSrcFile);
        } catch (IOException e) {
            AppLog.warnThrowable(e, "exception reading precached file");
            return false;
        }
        OutputStream outputStream;
        if (outputFile != null) {
            try {
                outputStream = new FileOutputStream(outputFile);
            } catch (IOException e) {
                AppLog.warnThrowable(e, "exception creating output file for precached file");
                try {
                    inputStream.close();
                } catch (Exception ignored) {}
                return false;
            }
        } else if (outputUri != null) {
            try {
                outputStream = getContentResolver().openOutputStream(outputUri, "w");
                // The resolver may return null without throwing; that is logged and reported as
                // false, with no Toast.
                if (outputStream == null) {
                    AppLog.info("Could not open output stream for outputUri %s", outputUri);
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {}
                    return false;
                }
            } catch (Exception e) {
                AppLog.warnThrowable(e, "exception creating document for precached file");
                // Failing to open the target URI posts code 3, the bad-output-location message.
                errorHandler.obtainMessage(3).sendToTarget();
                try {
                    inputStream.close();
                } catch (Exception ignored) {}
                return false;
            }
        } else {
            try {
                inputStream.close();
            } catch (Exception ignored) {}
            return false;
        }
        // The nested finally blocks close the output stream and then the input stream, even when
        // the copy returns false early.
        try {
            try {
                try {
                    StreamUtils.copyStream(inputStream, outputStream);
                    outputStream.flush();
                } catch (IOException e) {
                    AppLog.warnThrowable(e, "error copying precached file stream");
                    return false;
                }
            } finally {
                try {
                    outputStream.close();
                } catch (Exception ignored) {}
            }
        } finally {
            try {
                inputStream.close();
            } catch (Exception ignored) {}
        }

        return true;
    }

    /**
     * Finishes a save from cache. Gallery insertion and clearing of the pending flag happen only
     * after the copy succeeds, so a failed copy is never published.
     */
    private void savePrecached(Uri sourceUri,
                               File cacheSrcFile,
                               File outputFile,
                               Uri outputUri,
                               boolean scanToGallery,
                               boolean notify)
    {
        boolean okay = copyPrecached(cacheSrcFile, outputFile, outputUri);
        if (okay && scanToGallery) {
            // scanToGallery is true only when handleImageDownload used a file destination, so
            // outputFile is set here.
            insertIntoGallery(outputFile, RedditUrls.getImageMimeType(sourceUri));
        }
        if (okay && notify) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // notify comes only from the URI destination branch, so outputUri is set here.
                clearPendingFlag(outputUri);
            }
        }
    }

}
