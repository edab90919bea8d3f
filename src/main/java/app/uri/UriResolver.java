/*
 * Player stub whose URI resolution maps each URI through RedditUrls.toGiphyVideoUri.
 */
package app.uri;

import android.net.Uri;

import app.browser.UnsupportedStubPlayer;
import app.util.RedditUrls;

public class UriResolver extends UnsupportedStubPlayer {

    @Override
    public Uri resolveUri(Uri uri) {
        return RedditUrls.toGiphyVideoUri(uri);
    }
}
