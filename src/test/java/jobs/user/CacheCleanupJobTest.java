/*
 * Creates two files in the cache's thread_appwidget_cache directory and dates one of them 13 hours
 * back. It then runs the work of CacheCleanerService once and checks that only the back-dated file
 * is removed.
 */
package jobs.user;

import android.content.Intent;
import android.os.SystemClock;

import com.syrevo.android.reddit.cache.CacheCleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** the cache cleanup job deletes cache files older than 12 hours and keeps newer ones. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanupJobTest {
    @Test
    public void oldCacheFilesAreDeleted() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thread_appwidget_cache");
        dir.mkdirs();
        File old = new File(dir, "old");
        File fresh = new File(dir, "fresh");
        old.createNewFile();
        fresh.createNewFile();
        // 13 × 3600 × 1000 = 46,800,000 ms, which is 13 hours before now. The fresh file keeps its
        // creation time.
        old.setLastModified(System.currentTimeMillis() - 13 * 3600 * 1000L);

        // The job system hands the service the intent that enqueueCleanup() builds; the service handles it.
        CacheCleanerService service = Robolectric.setupService(CacheCleanerService.class);
        // The action constant and onHandleWork are reached through reflection, and setAccessible
        // lets the test use them whatever their access. get(null) reads the constant as a static
        // field.
        Field action = CacheCleanerService.class.getDeclaredField("ACTION_CLEANUP_OLD_FILES");
        action.setAccessible(true);
        Method work = CacheCleanerService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        work.invoke(service, new Intent((String) action.get(null)));

        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
