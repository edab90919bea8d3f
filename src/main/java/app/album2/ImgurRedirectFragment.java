/*
 * Decides whether an Imgur post is a video before showing it: it fetches the post's page, scans
 * the HTML head for video meta tags, and replaces itself with a viewer for the matching direct
 * link. onCreateView starts the fetch, OkHttp calls back on its own thread, and the result is
 * posted to handler as a RedirectTask that performs the fragment transaction. A page with a video
 * leads to the .gifv link; no video, an unparsable page or a failed request lead to the .jpg link.
 */
package app.album2;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.layout.ProgressOverlayView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import app.browser.BaseBrowserFragment;
import app.browser.ImageViewerFragment;
import app.browser.VideoPlayerFragment;
import app.browser.WebBrowserFragment;
import app.ixdavan.PaneTransition;
import app.request.HttpClients;
import app.util.BundleArgs;
import app.util.RedditUrls;
import org.apache.commons.lang3.StringUtils;

public class ImgurRedirectFragment extends BaseBrowserFragment implements Callback {
    /**
     * The request in flight, kept so onDestroyView can cancel it.
     */
    private Call call;

    private void startFetch() {
        final Request request = new Request.Builder()
                .get()
                .url("https://imgur.com/" + RedditUrls.getPostId(uri))
                .build();

        call = HttpClients.getClient().newCall(request);
        call.enqueue(this);
    }

    private void onVideoFound() {
        // Posting moves the redirect off OkHttp's callback thread; when there is no handler
        // nothing is posted, and the progress overlay stays.
        if (handler != null) {
            handler.post(new GifvRedirectTask());
        }
    }

    private void onNoVideoFound() {
        if (handler != null) {
            handler.post(new JpgRedirectTask());
        }
    }

    /**
     * A missing body counts as no video. The parser stops by throwing SAXException, both on a
     * match and at the end of head, so the exception is ignored and videoFound is read afterwards.
     * The finally block closes the body on every path.
     */
    private boolean parseHasVideo(final Response response) {
        final ResponseBody body = response.body();
        if (body == null) {
            return false;
        }
        final VideoPageParser videoParser = new VideoPageParser();
        try {
            // TagSoup is asked for by class name so that page HTML, which need not be well-formed
            // XML, can still be parsed.
            final XMLReader reader = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
            reader.setContentHandler(videoParser);
            reader.parse(new InputSource(body.byteStream()));
        } catch (final IOException | SAXException ignored) {
        } finally {
            body.close();
        }
        return videoParser.videoFound;
    }

    @Override
    protected void updateMenuVisibility(final Menu menu) {
        super.updateMenuVisibility(menu);
        hideOverflowItems(menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The overlay is all this fragment shows until the redirect, and each view creation starts
        // a new fetch.
        ProgressOverlayView view = new ProgressOverlayView(getContext());
        startFetch();
        return view;
    }

    @Override
    public void reloadContent() {
    }

    @Override
    public void onDestroyView() {
        // OkHttp reports a cancelled call through onFailure, which still posts a JPG redirect;
        // RedirectTask.run returns early unless isAdded() is true.
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
        super.onDestroyView();
    }

    @Override
    protected boolean hasSaveOptions() {
        return false;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // A failed or cancelled request falls back to the still-image redirect.
        onNoVideoFound();
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        if (parseHasVideo(response)) {
            onVideoFound();
        } else {
            onNoVideoFound();
        }
    }

    private class GifvRedirectTask extends RedirectTask {
        @Override
        protected Uri toRedirectUri(final Uri uri) {
            return Uri.parse("https://i.imgur.com/" + RedditUrls.getPostId(uri) + ".gifv");
        }
        @Override
        protected BaseBrowserFragment createFragment(final Uri uri) {
            // isVideoUri decides between the video player and the web browser for the .gifv link.
            if (isVideoUri(uri)) {
                return new VideoPlayerFragment();
            } else {
                return new WebBrowserFragment();
            }
        }
    }

    private class JpgRedirectTask extends RedirectTask {
        @Override
        protected Uri toRedirectUri(final Uri uri) {
            return Uri.parse("https://i.imgur.com/" + RedditUrls.getPostId(uri) + ".jpg");
        }
        @Override
        protected BaseBrowserFragment createFragment(final Uri uri) {
            if (RedditUrls.isImageUri(uri)) {
                return new ImageViewerFragment();
            } else {
                return new WebBrowserFragment();
            }
        }
    }

    protected abstract class RedirectTask implements Runnable {
        @Override
        public void run() {
            // Does nothing once the fragment is detached, which covers tasks posted after
            // onDestroyView.
            if (!isAdded()) return;
            final FragmentManager manager = getParentFragmentManager();
            final Uri nextUri = toRedirectUri(uri);
            final BaseBrowserFragment nextFragment = createFragment(nextUri);
            // The next fragment gets a copy of these arguments with the new URI. The display URL
            // keeps any value already present, and otherwise falls back to the URI this fragment
            // was opened with.
            final Bundle nextArgs = new Bundle(getArguments());
            nextArgs.putParcelable("com.example.android.reddit.KEY_URI", nextUri);
            nextArgs.putString("com.example.android.reddit.KEY_DISPLAY_URL", BundleArgs.getString(nextArgs, "com.example.android.reddit.KEY_DISPLAY_URL", uri.toString()));
            nextFragment.setArguments(nextArgs);
            // The transition depends on whether getParentFragment() is null.
            final PaneTransition transition = getParentFragment() == null
                    ? PaneTransition.FROM_BROWSER_REPLACE_SELF
                    : PaneTransition.FROM_BROWSER_DETAIL_REPLACE_SELF;
            // Puts the new fragment in this one's container under the same tag, and names the back
            // stack entry after the transition. commitAllowingStateLoss avoids the exception a
            // plain commit throws once the host's state has been saved.
            manager.beginTransaction()
                    .replace(getId(), nextFragment, getTag())
                    .addToBackStack(transition.name())
                    .commitAllowingStateLoss();
        }
        protected abstract Uri toRedirectUri(final Uri uri);
        protected abstract BaseBrowserFragment createFragment(final Uri uri);
    }

    /**
     * Flags a video when a meta tag has og:video as its property, twitter:player as its name with
     * .gifv content, or twitter:player:stream with .mp4 content. Parsing ends on a match or when
     * head closes, which keeps the body of the page from being read.
     */
    private static class VideoPageParser extends DefaultHandler {
        private boolean videoFound;

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            if ("head".equals(localName)) {
                throw new SAXException("End of head");
            }
        }

        @Override
        public void startElement(final String uri,
                                 final String localName,
                                 final String qName,
                                 final Attributes attributes) throws SAXException {
            if ("meta".equals(localName)) {
                final String property = attributes.getValue("property");
                final String name = attributes.getValue("name");
                final String content = attributes.getValue("content");
                if ("og:video".equals(property)) {
                    videoFound = true;
                    throw new SAXException("Found video");
                } else if ("twitter:player".equals(name) && StringUtils.endsWith(content, ".gifv")) {
                    videoFound = true;
                    throw new SAXException("Found video");
                } else if ("twitter:player:stream".equals(name) && StringUtils.endsWith(content, ".mp4")) {
                    videoFound = true;
                    throw new SAXException("Found video");
                }
            }
        }
    }
}
