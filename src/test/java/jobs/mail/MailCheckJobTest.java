package jobs.mail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.syrevo.android.reddit.mail.CheckMailJob;
import com.syrevo.android.reddit.settings.NotificationSettingsFragment;
import com.syrevo.android.reddit.settings.RifSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.UUID;

import app.request.HttpClients;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** the periodic mail check finds the user's unread mail and posts the new-mail notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MailCheckJobTest.QueueingJobScheduler.class)
public class MailCheckJobTest {
    /** The job scheduler keeps the work each JobIntentService enqueues, so the test can deliver it as the system does. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueueingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Deque<Intent> work = new ArrayDeque<>();

        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            synchronized (work) {
                work.add(item.getIntent());
            }
            return schedule(job);
        }
    }

    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /** Runs the periodic job once and delivers the work it enqueues, as the job scheduler would. */
    private static NotificationManager runJob(Context app) throws Exception {
        // JobIntentService keeps each service's enqueuer (and an earlier test's job scheduler) in a static map.
        java.lang.reflect.Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        new CheckMailJob(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), null, 0,
                Runnable::run, null, null, null, null)).doWork();
        deliver();
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands each queued JobIntentService its work, as the job scheduler would. */
    private static void deliver() throws Exception {
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        java.util.List<Object> running = new java.util.ArrayList<>();
        for (int round = 0; round < 3; round++) {
            Intent next;
            while ((next = poll()) != null) {
                Class<?> service = Class.forName(next.getComponent().getClassName());
                running.add(Robolectric.buildService(service.asSubclass(JobIntentService.class), next).create().get());
                handle.invoke(running.get(running.size() - 1), next);
            }
            Api.settle();
        }
    }

    @Test
    public void periodicCheckPostsNotification() throws Exception {
        SignIn.as("alice");
        Context app = RuntimeEnvironment.getApplication();
        // The user picks a check interval; the app schedules the periodic check with WorkManager.
        RifSettingsActivity settings = Robolectric.buildActivity(RifSettingsActivity.class, new Intent().putExtra(
                "com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT", NotificationSettingsFragment.class.getName())).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0))
                .findPreference("MAIL_NOTIFICATION_SERVICE").callChangeListener("MAIL_NOTIFICATION_SERVICE_30MIN");
        deliver();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("CheckMailJob").get().size());
        Notification n = shadowOf(runJob(app)).getNotification(1);
        assertNotNull(n);
        assertEquals(app.getString(com.syrevo.android.redditdonation.R.string.mail_for_user, "alice"), n.extras.getString(Notification.EXTRA_TITLE));
    }

    /** A second check within five minutes of the last one is skipped: no new notification. */
    @Test
    public void checkWithinFiveMinutesIsSkipped() throws Exception {
        SignIn.as("alice");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = runJob(app);
        assertNotNull(shadowOf(nm).getNotification(1));
        nm.cancelAll();
        assertNull(shadowOf(runJob(app)).getNotification(1));
    }

    private static Intent poll() {
        synchronized (QueueingJobScheduler.work) {
            return QueueingJobScheduler.work.poll();
        }
    }
}
