/*
 * Opens links in MainActivity and checks which fragment ends up under the "browser" tag and what
 * it loaded: a WebView URL, a decoded image in SubsamplingScaleImageView, or the media item given
 * to the ExoPlayer player. open builds the activity from the first link and sends later links
 * through LinkHandler. It then polls the main looper until the browser fragment is resumed and
 * passes a predicate supplied by the test. post submits a link with alice's stored token and reads
 * it back as a ThreadThing, so the test can call openVideo on it as the thread list would. The
 * other tests check that a gifv video viewer survives activity recreation, and that a missing
 * hosted video leaves its viewer in place with an error toast.
 */
package jobs.media;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.bluelinelabs.logansquare.LoganSquare;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Predicate;

import app.browser.ImageViewerFragment;
import app.browser.VideoPlayerFragment;
import app.browser.WebBrowserFragment;
import app.host.LinkHandler;
import app.ixdavan.PaneTransition;
import app.request.HttpClients;
import app.youtube.YouTubeIframeFragment;
import stubserver.StubServer;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a link another app opens goes to the viewer for its kind: web page, image, album, site and hosted video, YouTube. */
@RunWith(RobolectricTestRunner.class)
public class ViewLinkJobTest {
    @After
    public void stop() {
        Glide.tearDown(); // its module keeps the client of this run's server
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /**
     * Null until the first open in each test, because JUnit makes a new instance for each test.
     * The error-toast test reads strings through it after open.
     */
    MainActivity activity;

    /** The first link comes as another app sends it; the next ones as a tapped link in the app. Idles until shown. */
    Fragment open(String link, Predicate<Fragment> shown) throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        } else {
            LinkHandler.openLinkInApp(link, link, null, null, false, null, activity.getSupportFragmentManager(), activity,
                    PaneTransition.FROM_THREADS_OPEN_BROWSER);
        }
        Fragment browser = null;
        // Runs up to 100 rounds of a main-looper idle plus a 20 ms sleep, which gives background
        // loads time to post back. The loop stops once the fragment exists, is resumed and
        // satisfies shown. If it times out, it returns whatever it found last, which may be null
        // or not yet ready, and the caller's assertion fails.
        for (int i = 0; i < 100 && !(browser != null && browser.isResumed() && shown.test(browser)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            browser = activity.getSupportFragmentManager().findFragmentByTag("browser");
        }
        return browser;
    }

    Fragment open(String link) throws Exception {
        // The predicate always accepts, so this waits only until a resumed browser fragment
        // exists.
        return open(link, f -> true);
    }

    /**
     * Depth-first search that tests the view itself before its children, and returns the first
     * view of the requested type, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A post submitted as the signed-in user, read back through the app's model. */
    static ThreadThing post(String form) throws Exception {
        // Always uses alice's token, so it fits only tests signed in as alice.
        String token = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(new Account("alice", "com.reddit"), "redditisfun_oauth2");
        HttpURLConnection c = (HttpURLConnection) new URL(SignIn.base + "/api/submit").openConnection();
        c.setRequestProperty("Authorization", "bearer " + token);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Extracts the t3_ name from the submit response, fetches it through /by_id/, and parses
        // it with LoganSquare. The first child of the listing is the post.
        String name = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*\"name\"\\s*:\\s*\"(t3_[^\"]+)\".*", "$1");
        return (ThreadThing) LoganSquare.parse(SignIn.get("/by_id/" + name + ".json"), ListingWrapper.class).getData().getChildren()[0].getData();
    }

    /** The media the app handed to ExoPlayer, or null before it has. */
    static String mediaUri(Fragment fragment) {
        // Returns null unless the fragment is a VideoPlayerFragment whose controls already hold a
        // player with a current media item.
        PlayerControlView controls = fragment instanceof VideoPlayerFragment ? fragment.requireView().findViewById(R.id.playback_controls) : null;
        Player player = controls != null ? controls.getPlayer() : null;
        return player != null && player.getCurrentMediaItem() != null ? player.getCurrentMediaItem().localConfiguration.uri.toString() : null;
    }

    @Test
    public void linksOpenInTheirViewers() throws Exception {
        SignIn.as("alice");
        Fragment web = open("https://example.com/page.html");
        assertTrue(web instanceof WebBrowserFragment);
        // The web viewer's WebView must have last loaded exactly the requested URL.
        assertEquals("https://example.com/page.html", shadowOf(find(web.requireView(), WebView.class)).getLastLoadedUrl());

        String upload = SignIn.post("/3/image", "image=" + Uri.encode(Base64.getEncoder().encodeToString(SaveShareJobTest.PNG)));
        // Waits until the image view has a decoded image, not just until the fragment is resumed.
        Fragment image = open(upload.replaceAll("(?s).*\"link\"\\s*:\\s*\"([^\"]+)\".*", "$1"),
                f -> f instanceof ImageViewerFragment && find(f.requireView(), SubsamplingScaleImageView.class).hasImage());
        assertTrue(find(image.requireView(), SubsamplingScaleImageView.class).hasImage());

        // albums open natively only for pro users (BaseBrowserFragment.isAlbumUri); an unpaid one gets the album's page
        assertTrue(open("https://imgur.com/a/alb1") instanceof WebBrowserFragment);

        // Both video links wait until a media item is set. Passing the Uri as the assertion
        // message shows what was loaded when a check fails.
        Fragment hosted = open("https://zalnomex.com/happydog", f -> mediaUri(f) != null);
        assertTrue(mediaUri(hosted), mediaUri(hosted).startsWith("https://videos.example/happydog"));
        Fragment calbevex = open("https://calbevex.com/watch/happydog", f -> mediaUri(f) != null);
        // String.valueOf turns a null Uri into a failed assertion instead of an exception.
        assertTrue(mediaUri(calbevex), String.valueOf(mediaUri(calbevex)).startsWith("https://videos.example/happydog"));

        ThreadThing clip = post("sr=pics&kind=link&title=Clip&url=" + Uri.encode("https://v.redd.it/clip1"));
        clip.openVideo(); // as the thread list does before it opens a thread's link
        Fragment site = open(clip.getUrl(), f -> mediaUri(f) != null);
        // The media Uri must start with the post's video URL followed by a slash.
        assertTrue(mediaUri(site), mediaUri(site).startsWith("https://v.redd.it/clip1/"));

        assertTrue(open("https://www.youtube.com/watch?v=dQw4w9WgXcQ") instanceof YouTubeIframeFragment);
    }

    @Test
    public void imgurVideoViewerSurvivesTheScreenTurning() throws Exception {
        SignIn.as("carol");
        // Built without a link, so the viewer is placed by hand below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // the viewer ImgurRedirectFragment puts in its place for an imgur post whose page names a video
        VideoPlayerFragment gifv = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.reddit.KEY_URI", Uri.parse("https://i.imgur.com/clip1.gifv"));
        gifv.setArguments(args);
        // Uses the same tag and back-stack name as a normal link opening, so the lookups and the
        // recreation treat it the same way.
        screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.browser_frame, gifv, "browser")
                .addToBackStack(PaneTransition.FROM_THREADS_OPEN_BROWSER.name()).commit();
        String shown = null;
        // Polls until the player has a media item, in the same way as open.
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = mediaUri(screen.get().getSupportFragmentManager().findFragmentByTag("browser"));
        }
        assertTrue(shown != null);
        screen.recreate(); // the screen turns: the viewer saves its video host's state and restores it
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, a fragment must again be found under the "browser" tag.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("browser") != null);
    }

    @Test
    public void hostedVideoTheHostLacksStaysWithAnError() throws Exception {
        SignIn.as("bob");
        // The viewer stays in place even though the host has no such video, and the toast carries
        // the metadata error text.
        assertTrue(open("https://zalnomex.com/nosuchdog") instanceof VideoPlayerFragment);
        assertEquals(activity.getString(R.string.zalnomex_error_retrieving_metadata), ShadowToast.getTextOfLatestToast());
    }
}
