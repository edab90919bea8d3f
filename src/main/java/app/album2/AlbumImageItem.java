/*
 * Adapts one Imgur image to the AlbumItem interface by pairing it with the URI, title and caption
 * text chosen for it. The caption is the given description and the subtitle is the URI as a
 * string. Collapse state, rendering, the text and the link lists go straight to the wrapped image
 * item.
 */
package app.album2;

import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.syrevo.android.reddit.imgur.ImgurV3ImageItem;

import java.util.ArrayList;

import app.imagealbum.AlbumItem;

public class AlbumImageItem implements AlbumItem {
    private final ImgurV3ImageItem item;
    private final Uri uri;
    private final String title;
    private final CharSequence description;

    public AlbumImageItem(final ImgurV3ImageItem item, final Uri uri, final String title, final CharSequence description) {
        this.item = item;
        this.uri = uri;
        this.title = title;
        this.description = description;
    }

    @Override
    public CharSequence getCaption() {
        return description;
    }

    @Override
    public boolean isCollapsed2() {
        // Collapse and render state live on the wrapped item, so every wrapper holding the same
        // item sees the same state.
        return item.isCollapsed2();
    }

    @Override
    public void onRendered(final SpannableStringBuilder s) {
        item.onRendered(s);
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        return item.getLinkUrls();
    }

    @Override
    public String getSubtitle() {
        return uri.toString();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getText() {
        return item.getText();
    }

    @Override
    public boolean isRichText() {
        return item.isRichText();
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        return item.getLinkTexts();
    }
}
