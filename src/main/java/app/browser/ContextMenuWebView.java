/*
 * A WebView that fills its long-press context menu according to what was pressed. Links get share,
 * copy and open-in-browser entries. Images get the fragment's image menu with a reworked URL.
 * Anything else gets at most one media menu, picked by the owning fragment's flags. Every action
 * and flag goes through the fragment, so setWebBrowserFragment must run before the first long
 * press.
 */
package app.browser;

import android.content.Context;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.syrevo.android.redditdonation.R;

import app.host.LinkHandler;
import app.util.RedditUrls;
import app.util.ShareUtils;

public class ContextMenuWebView extends WebView {
    /**
     * Owning fragment that supplies strings, the clipboard action, the activity and the media
     * flags; it stays null until setWebBrowserFragment is called.
     */
    private WebBrowserFragment fragment;

    public ContextMenuWebView(Context context) {
        super(context);
    }

    /**
     * Shared body for the three link items. It returns true for their ids so the menu treats the
     * click as handled, and false for any other id.
     */
    private boolean handleMenuItemClick(String url, Uri parsedUri, MenuItem item) {
        if (item.getItemId() == R.id.menu_share_link) {
            ShareUtils.share(fragment, url, fragment.getString(R.string.link_i_saw_on_reddit), url);
            return true;
        } else if (item.getItemId() == R.id.menu_copy_url) {
            fragment.copyUrl(parsedUri);
            return true;
        } else if (item.getItemId() == R.id.menu_open_browser) {
            LinkHandler.openInBrowser(parsedUri, fragment.getActivity());
            return true;
        }
        return false;
    }

    private void populateLinkMenu(ContextMenu menu, String url) {
        // Parsed once so that all three items act on the same Uri, while sharing uses the raw
        // string.
        final Uri parsedUri = Uri.parse(url);
        MenuItem.OnMenuItemClickListener onMenuItemClick =
                item -> handleMenuItemClick(url, parsedUri, item);
        menu.setHeaderTitle(url);
        menu.add(0, R.id.menu_share_link, 0, R.string.share_link)
                .setOnMenuItemClickListener(onMenuItemClick);
        menu.add(0, R.id.menu_copy_url, 0, R.string.copy_url)
                .setOnMenuItemClickListener(onMenuItemClick);
        menu.add(0, R.id.menu_open_browser, 0, R.string.open_browser)
                .setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The hit test describes the element under the last press; for anchor and image types its
        // extra holds the URL.
        HitTestResult result = getHitTestResult();
        if (result.getType() == HitTestResult.SRC_ANCHOR_TYPE) {
            populateLinkMenu(menu, result.getExtra());
        } else if (result.getType() == HitTestResult.IMAGE_TYPE
                || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String imageUrl = result.getExtra();
            Uri uri = Uri.parse(result.getExtra());
            // A local content: or file: image source is swapped for the direct image URI of the
            // fragment's page, but only when the fragment shows an image. An Imgur URL instead has
            // its path passed through fixPathTypo; any other URL is kept as is.
            if (("content".equals(uri.getScheme()) || "file".equals(uri.getScheme()))
                    && fragment.isImage) {
                imageUrl = RedditUrls.toDirectImageUri(fragment.uri).toString();
            } else if (RedditUrls.isImgurUri(uri)) {
                imageUrl = RedditUrls.fixPathTypo(uri).toString();
            }
            fragment.addImageMenu(menu, imageUrl);
        } else {
            if (fragment.isDirectImage) {
                fragment.addGifvMenu(menu, fragment.modifiedUri);
            } else if (fragment.isMp4 || fragment.isSavable) {
                fragment.addZalnomexMenu(menu, fragment.gfyItem);
            } else if (fragment.isWebm) {
                fragment.addCalbevexMenu(menu, fragment.calbevexItem);
            } else if (fragment.isDirectVideo) {
                // A missing displayUrl is passed on as null rather than parsed.
                fragment.addImgixMenu(menu, fragment.modifiedUri,
                        fragment.displayUrl != null ? Uri.parse(fragment.displayUrl) : null);
            }
        }
    }

    public void setWebBrowserFragment(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
