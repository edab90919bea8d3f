/*
 * Tests saving and sharing an uploaded image from MainActivity's link viewer. A JobScheduler
 * shadow records the Intent of every enqueued work item. Saving goes through the menu item and the
 * dialog's positive button, which queue a DownloadService job. The test reads that job's
 * destination Uri by reflection, registers an output stream for it on the content resolver, and
 * runs the service itself through onHandleWork. Sharing queues another job, whose run starts a
 * chooser holding a SEND intent for a file in the shared_files cache directory. A web page link
 * shows a toast instead and queues nothing.
 */
package jobs.media;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.browser.download.DownloadService;
import com.syrevo.android.redditdonation.R;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.request.HttpClients;
import app.util.CacheDirs;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** from an image link's viewer, the image is saved to the device's pictures, then shared to another app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveShareJobTest.WorkCapture.class)
public class SaveShareJobTest {
    /** Robolectric's job scheduler drops the work of enqueue; this one keeps it so the test can run the service on it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkCapture extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so the shadow and the test see the same list. stop clears it, so one test's work
         * cannot reach the next.
         */
        public static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            // Passes the job on to the parent shadow and returns its result, so scheduling carries
            // on as before.
            return super.enqueue(job, item);
        }
    }

    /**
     * Fixed image bytes. They are uploaded, then compared byte for byte with both the saved output
     * and the shared file.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @After
    public void stop() {
        Glide.tearDown(); // its module keeps the client of this run's server
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
        WorkCapture.work.clear();
    }

    /** Runs the download service on the work the app queued last, as the system would. */
    static Intent runQueuedWork() throws Exception {
        // Removes the newest queued intent, and throws if nothing is queued. onHandleWork is
        // protected, so it is called by reflection on a service built by Robolectric.
        Intent work = WorkCapture.work.remove(WorkCapture.work.size() - 1);
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Method onHandleWork = DownloadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
        return work;
    }

    @Test
    public void saveAndShareImage() throws Exception {
        SignIn.as("alice");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The image is sent URL-encoded in Base64. The regex pulls out the "link" value, and if
        // there is no match replaceAll returns the whole response unchanged.
        String json = SignIn.post("/3/image", "image=" + java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(PNG), "UTF-8"));
        String link = json.replaceAll("(?s).*\"link\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        SignIn.settle();

        shadowOf(activity).clickMenuItem(R.id.menu_save_file);
        SignIn.settle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("savePublicOrPrivate")).getDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handling finish, so the download work is queued
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = WorkCapture.work.get(WorkCapture.work.size() - 1);
        // destinationUri is a private field of the operation parcelable, so it is read by
        // reflection.
        Field destination = work.getParcelableExtra("download_operation").getClass().getDeclaredField("destinationUri");
        destination.setAccessible(true);
        Uri saved = (Uri) destination.get(work.getParcelableExtra("download_operation"));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Registering a stream for the destination makes the service's writes to that Uri land in
        // file, where the bytes can be compared.
        shadowOf(resolver).registerOutputStream(saved, file);
        runQueuedWork();
        // The first insert recorded on the resolver must target MediaStore's external images
        // collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(resolver).getInsertStatements().get(0).getUri());
        assertArrayEquals(PNG, file.toByteArray());

        shadowOf(activity).clickMenuItem(R.id.menu_share_image);
        runQueuedWork();
        // The share job starts a chooser. The real SEND intent is inside it, as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syrevo.android.redditdonation.share.image", stream.getAuthority());
        // The shared Uri's last path segment names the file inside the versioned shared_files
        // cache directory.
        File shared = new File(CacheDirs.getVersionedCacheDir("shared_files"), stream.getLastPathSegment());
        assertArrayEquals(PNG, Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void aWebPageIsNotSaved() throws Exception {
        SignIn.as("carol");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page.html"))).setup().get();
        SignIn.settle();
        shadowOf(activity).clickMenuItem(R.id.menu_save_file);
        SignIn.settle();
        assertEquals(activity.getString(R.string.save_file_not_supported), ShadowToast.getTextOfLatestToast());
        // Nothing may have been queued for a page the app cannot save.
        assertEquals(0, WorkCapture.work.size());
    }
}
