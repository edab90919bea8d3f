/*
 * Three independent Robolectric checks that share no state in the class. The first feeds a plug-in
 * receiver two broadcasts, each of which must leave the hide-NSFW setting off. The second inserts
 * an external-browser host rule through the content resolver, checks which URLs it matches, then
 * disables it and checks again. The third sends a view intent for a user-path link, which must
 * hand off to the main screen.
 */
package jobs.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.intentfilter.UserPathDummyActivity;
import com.syrevo.android.reddit.tasker.receiver.FireReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AppSettings;
import browser.ExternalBrowserMode;
import browser.ExternalBrowserRules;
import browser.ExternalBrowserUrlsContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Rules under the plug-in, site-link and external-browser jobs: plug-in broadcasts that don't qualify, host rule matching, a user link that is a comment thread. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    @Test
    public void pluginIgnoresOtherActionsAndBadBundles() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bad = new Bundle();
        // The flag is stored as a String rather than a boolean, so this bundle has the fire action
        // but a value of the wrong type.
        bad.putString("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW", "true");
        new FireReceiver().onReceive(app, new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bad));
        Bundle good = new Bundle();
        good.putBoolean("com.syrevo.android.reddit.extra.BOOLEAN_BLOCK_NSFW", true);
        // The reverse case is a correctly typed boolean under an action other than the fire
        // action. Neither broadcast may apply, so the setting must still be false.
        new FireReceiver().onReceive(app, new Intent("other").putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", good));
        assertFalse(AppSettings.getInstance().isHideNsfw());
    }

    @Test
    public void hostRulesMatchSubdomainsOnlyWhenAskedAndOnlyWhileEnabled() {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues rule = new ContentValues();
        rule.put("host", "example.com");
        rule.put("includesubdomains", 1);
        rule.put("forcealways", 0);
        Uri row = app.getContentResolver().insert(ExternalBrowserUrlsContract.getContentUri(), rule);
        assertEquals(ExternalBrowserMode.ALLOW_IN_APP_OVERRIDE, ExternalBrowserRules.getBrowserMode(Uri.parse("https://www.example.com/a"), app));
        // example.org is a different domain, not a subdomain, so no rule matches and the mode is
        // NONE.
        assertEquals(ExternalBrowserMode.NONE, ExternalBrowserRules.getBrowserMode(Uri.parse("https://example.org/a"), app));
        ContentValues off = new ContentValues();
        off.put("enabled", 0);
        // Updating through the row URI returned by insert changes only the enabled column.
        // Afterwards even the exact host example.com gets NONE.
        app.getContentResolver().update(row, off, null, null);
        assertEquals(ExternalBrowserMode.NONE, ExternalBrowserRules.getBrowserMode(Uri.parse("https://example.com/a"), app));
    }

    @Test
    public void userCommentLinkOpensTheThread() {
        // The path starts with /user/ but carries a comments segment. The assertion requires the
        // dummy activity's next started activity to be MainActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/user/alice/comments/p2/weekly/"));
        Activity dummy = Robolectric.buildActivity(UserPathDummyActivity.class, view).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(dummy).getNextStartedActivity().getComponent().getClassName());
    }
}
