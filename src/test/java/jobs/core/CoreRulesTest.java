/*
 * Pins rules the job tests rely on. AppSettings reads its enums from the "settings" preferences
 * and writes edits only on save. RedditUrls splits listing uris into sort and subreddit, and
 * rewrites them for the API host.
 */
package jobs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AppSettings;
import app.threads.ListingSort;
import app.util.RedditUrls;
import theme.TextSize;
import theme.ThemeMode;

/** Rules the jobs rest on: settings as the preference screens store them, and listing uris. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Test
    public void settingsReadScreenValuesAndSaveEdits() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppSettings settings = AppSettings.getInstance();
        // With nothing stored, the homepage is RedditUrls.DEFAULT_URI.
        assertEquals(RedditUrls.DEFAULT_URI, settings.getHomepageUri());
        prefs.edit().putString("TEXT_SIZE", "HUGE").commit();
        assertEquals(TextSize.HUGE, settings.getTextSize());
        prefs.edit().putString("TEXT_SIZE", "NOT_A_SIZE").commit();
        // A stored name that is not a TextSize falls back to LARGE rather than failing.
        assertEquals(TextSize.LARGE, settings.getTextSize());
        settings.setThemeMode(ThemeMode.DARK);
        assertEquals(ThemeMode.DARK, settings.getThemeMode());
        // The setter changed only the in-memory value; the preference stays unset until save.
        assertNull(prefs.getString("THEME_MODE", null));
        settings.save();
        assertEquals("DARK", prefs.getString("THEME_MODE", null));
    }

    @Test
    public void listingUrisGiveSortSubredditAndApiForm() {
        Uri top = Uri.parse("https://www.reddit.com/r/pics/top/?t=week");
        // The sort comes from the path segment after the subreddit, here "top".
        assertEquals(ListingSort.TOP, RedditUrls.getPageKind(top));
        assertEquals("pics", RedditUrls.getSubredditName(top));
        // Removing the sort drops the "/top/" segment and keeps the query, giving /r/pics?t=week.
        assertEquals("https://www.reddit.com/r/pics?t=week", RedditUrls.stripSort(top).toString());
        // A uri with no sort segment gives a null kind, not a default sort.
        assertNull(RedditUrls.getPageKind(Uri.parse("https://www.reddit.com/r/pics")));
        // The API form moves to api.reddit.com, and .json comes after a trailing slash: "top.json"
        // becomes "top/.json".
        assertEquals("https://api.reddit.com/r/pics/top/.json?t=week",
                RedditUrls.toApiUri(Uri.parse("https://www.reddit.com/r/pics/top.json?t=week")).toString());
    }
}
