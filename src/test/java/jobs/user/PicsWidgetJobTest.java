/*
 * Tests the pictures widget by running each queued work intent by hand. After a widget is
 * configured, the thread service runs, the stored image URL is read, and the image downloader
 * fetches that URL. The test then checks the cached file and the widget's views. Saving goes
 * through the save dialog; SaveShareJobTest.WorkCapture captures the download intent it queues,
 * which is then run through DownloadService. @After clears that capture list along with the server
 * state.
 */
package jobs.user;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrevo.android.reddit.browser.download.DownloadService;
import com.syrevo.android.reddit.widgets.pics.CacheFiles;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidget;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetConfigure;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetDownloadThreadsService;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetImageDownloaderService;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetSaveDialogActivity;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetShareProxyActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.request.HttpClients;
import jobs.media.SaveShareJobTest;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a pictures widget configured for r/pics downloads the top picture thread and its image, shows it, and saves it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveShareJobTest.WorkCapture.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicsWidgetJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
        SaveShareJobTest.WorkCapture.work.clear();
    }

    /**
     * Builds the service and calls its onHandleWork by reflection. getDeclaredMethod searches only
     * the given class, so each service passed here must declare that method itself. settle then
     * runs whatever the work queued.
     */
    private static void handle(Class<?> service, Intent intent) throws Exception {
        Object s = Robolectric.buildService(service.asSubclass(android.app.Service.class)).create().get();
        java.lang.reflect.Method work = service.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(s, intent);
        SignIn.settle();
    }

    @Test
    public void widgetShowsPicture() throws Exception {
        SignIn.as("alice");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(widgets).createWidget(PicsAppWidget.class, R.layout.pics_appwidget_loading);
        PicsAppWidgetConfigure configure = Robolectric.buildActivity(PicsAppWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ((TextView) configure.findViewById(R.id.pics_appwidget_configure_subreddit)).setText("pics");
        configure.findViewById(R.id.save_button).performClick();

        // The job system hands the queued work to the two services.
        handle(PicsAppWidgetDownloadThreadsService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The thread service stores the picked image URL in the widget's shared preferences under
        // urlKey(id). That URL feeds the image service and the cache lookups below.
        String url = RuntimeEnvironment.getApplication().getSharedPreferences(PicsAppWidget.class.getName(), 0)
                .getString(PicsAppWidgetConfigure.urlKey(id), null);
        // Image URLs travel as a string ArrayList extra, here a list holding just the one URL.
        handle(PicsAppWidgetImageDownloaderService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putStringArrayListExtra("imageUrls", new ArrayList<>(Collections.singletonList(url))));

        assertNotNull(CacheFiles.getCachedFile(url));
        View shown = shadowOf(widgets).getViewFor(id);
        assertNotNull(((ImageView) shown.findViewById(R.id.thumbnail_crop)).getDrawable());
        shown.findViewById(R.id.background_image).performClick(); // a tap brings up the thread's title and actions
        SignIn.settle();
        // After the tap, the title is read from the view the widget manager now holds for this id.
        assertEquals("Sunset over the lake", ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.title)).getText().toString());

        // Save saves the shown (cached) picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.save).performClick();
        // The save button's started activity is taken from the application and built into the
        // dialog activity. windowFocusChanged(true) gives its window focus before the dialog
        // fragment is looked up.
        PicsAppWidgetSaveDialogActivity save = Robolectric.buildActivity(PicsAppWidgetSaveDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        SignIn.settle();
        ((AlertDialog) ((DialogFragment) save.getSupportFragmentManager().findFragmentByTag("savePublicOrPrivate")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirm click's work run, so the queued download intent
        // is captured.
        shadowOf(Looper.getMainLooper()).idle();
        // The last captured intent is the one the save just queued.
        Intent work = SaveShareJobTest.WorkCapture.work.get(SaveShareJobTest.WorkCapture.work.size() - 1);
        Object operation = work.getParcelableExtra("download_operation");
        // destinationUri is read by reflection from the parcelled operation. Registering an output
        // stream for that URI makes the download write into the in-memory buffer.
        Field destination = operation.getClass().getDeclaredField("destinationUri");
        destination.setAccessible(true);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream((Uri) destination.get(operation), file);
        handle(DownloadService.class, work);
        // Byte-for-byte equality shows that the saved file has exactly the contents of the cached
        // picture.
        assertArrayEquals(Files.readAllBytes(CacheFiles.getCachedFile(url).toPath()), file.toByteArray());
    }

    @Test
    public void aPictureGoneFromItsHostIsNotCached() throws Exception {
        SignIn.as("alice");
        String url = "https://i.imgur.com/gone1.jpg"; // the host answers 404
        // Widget id 1 is used without creating a widget, because only the image download is under
        // test.
        handle(PicsAppWidgetImageDownloaderService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)
                .putStringArrayListExtra("imageUrls", new ArrayList<>(Collections.singletonList(url))));
        // After the 404, no cache file exists, so getCachedFile returns null.
        assertNull(CacheFiles.getCachedFile(url));
    }

    @Test
    public void shareBeforeAnyPictureIsShownClosesQuietly() throws Exception {
        SignIn.as("alice");
        int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(PicsAppWidget.class, R.layout.pics_appwidget_loading);
        PicsAppWidgetShareProxyActivity share = Robolectric.buildActivity(PicsAppWidgetShareProxyActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().windowFocusChanged(true).get();
        // With no picture shown yet, the share proxy finishes at once and queues no work.
        assertTrue(share.isFinishing());
        assertEquals(0, SaveShareJobTest.WorkCapture.work.size());
    }
}
