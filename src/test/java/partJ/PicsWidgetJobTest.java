package partJ;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevo.android.reddit.widgets.pics.CacheFiles;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidget;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetConfigure;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetDownloadThreadsService;
import com.syrevo.android.reddit.widgets.pics.PicsAppWidgetImageDownloaderService;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J30: a pictures widget configured for r/pics downloads the top picture thread and its image, and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicsWidgetJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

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
        String url = RuntimeEnvironment.getApplication().getSharedPreferences(PicsAppWidget.class.getName(), 0)
                .getString(PicsAppWidgetConfigure.urlKey(id), null);
        handle(PicsAppWidgetImageDownloaderService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putStringArrayListExtra("imageUrls", new ArrayList<>(Collections.singletonList(url))));

        assertNotNull(CacheFiles.getCachedFile(url));
        View shown = shadowOf(widgets).getViewFor(id);
        assertNotNull(((ImageView) shown.findViewById(R.id.thumbnail_crop)).getDrawable());
        shown.findViewById(R.id.background_image).performClick(); // a tap brings up the thread's title and actions
        SignIn.settle();
        assertEquals("Sunset over the lake", ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.title)).getText().toString());
    }
}
