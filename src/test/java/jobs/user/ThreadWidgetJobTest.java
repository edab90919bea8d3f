/*
 * Places a thread widget through the AppWidgetManager shadow and configures it for one subreddit.
 * It then runs the download service's work by hand for that widget id. The widget's view must show
 * the thread's title. Tapping it brings up the actions, and the Comments button's intent, replayed
 * into MainActivity, must open the same thread's comments.
 */
package jobs.user;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.widgets.ThreadAppWidget;
import com.syrevo.android.reddit.widgets.ThreadAppWidgetConfigure;
import com.syrevo.android.reddit.widgets.WidgetDownloadThreadsService;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** a thread widget is placed and configured for r/pics; its download job fills it with the subreddit's top thread. */
@RunWith(RobolectricTestRunner.class)
public class ThreadWidgetJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void widgetShowsSubredditThread() throws Exception {
        SignIn.as("alice");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget returns the new id and starts from the loading layout. That id ties
        // together the configure activity, the service work and each view lookup.
        int id = shadowOf(widgets).createWidget(ThreadAppWidget.class, R.layout.thread_appwidget_loading);

        ThreadAppWidgetConfigure configure = Robolectric.buildActivity(ThreadAppWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ((TextView) configure.findViewById(R.id.thread_appwidget_configure_subreddit)).setText("pics");
        configure.findViewById(R.id.save_button).performClick();

        // The job system hands the queued update to the service.
        WidgetDownloadThreadsService service = Robolectric.setupService(WidgetDownloadThreadsService.class);
        // onHandleWork is reached by reflection with access forced, so the work runs on this
        // thread rather than through a job scheduler.
        Method work = WidgetDownloadThreadsService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        SignIn.settle();

        // The shadow builds this view from the widget's latest remote views, so it shows what the
        // service pushed.
        View shown = shadowOf(widgets).getViewFor(id);
        assertEquals("Sunset over the lake", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        // a tap shows its actions; Comments opens the thread's comments
        shown.findViewById(R.id.background_image).performClick();
        SignIn.settle();
        // The view is fetched again after the tap so the click goes to the updated widget.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.comments_button).performClick();
        SignIn.settle();
        // The button's intent is captured on the application and started here by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        SignIn.settle();
        CommentItemFragment comments = (CommentItemFragment) main.getSupportFragmentManager().findFragmentByTag("comments");
        assertEquals("Sunset over the lake", ((ThreadThing) comments.getThingAdapter().getRawThingAt(0)).getTitle());
    }
}
