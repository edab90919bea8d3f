/*
 * Opens WikiActivity from a wiki page link and from the wiki's page-list link, and checks the HTML
 * each one hands to its WebView. The shown helper returns the data of the last loadDataWithBaseURL
 * call on the webview, so only content loaded that way is seen.
 */
package jobs.submit;

import support.SignIn;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.syrevo.android.reddit.wiki.WikiActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.request.HttpClients;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a wiki page and the wiki's page list open from their links. */
@RunWith(RobolectricTestRunner.class)
public class WikiJobTest {
    /**
     * Stops StubServer and clears the base URL override after each test.
     */
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    @Test
    public void wikiPageAndPageListOpen() throws Exception {
        SignIn.as("bob");
        assertTrue(shown("https://www.reddit.com/r/androiddev/wiki/faq").contains("Which IDE?"));
        // The pages link must yield a list that names both the index page and the faq page.
        String list = shown("https://www.reddit.com/r/androiddev/wiki/pages");
        assertTrue(list.contains("index") && list.contains("faq"));
    }

    private static String shown(String link) throws Exception {
        WikiActivity activity = Robolectric.buildActivity(WikiActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        SignIn.settle();
        WebView web = activity.findViewById(R.id.webview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
