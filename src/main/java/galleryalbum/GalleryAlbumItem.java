/*
 * Wraps a gallery entry and its media metadata entry. The title, text, caption, render callback
 * and link lists all forward to the gallery entry; only the subtitle reads the media entry.
 */
package galleryalbum;

import android.text.SpannableStringBuilder;

import com.syrevo.android.reddit.browser.redditgallery.GalleryDataItem;
import com.syrevo.android.reddit.things.objects.ThreadMediaMetadataEntry;
import com.syrevo.android.reddit.things.objects.ThreadMediaMetadataPreviewImage;

import java.util.ArrayList;

import app.imagealbum.AlbumItem;

/**
 * Adapts one gallery entry and its media metadata to AlbumItem. The subtitle is the media's URL:
 * the mp4 or gif of an animated image, else the source image.
 */
public class GalleryAlbumItem implements AlbumItem {
    private final GalleryDataItem item;
    private final ThreadMediaMetadataEntry media;

    public GalleryAlbumItem(GalleryDataItem item, ThreadMediaMetadataEntry media) {
        this.item = item;
        this.media = media;
    }

    @Override
    public String getTitle() {
        return item.getCaption();
    }

    @Override
    public String getSubtitle() {
        ThreadMediaMetadataPreviewImage source = media.getSource();
        // Media with no source image has no subtitle, even when it is animated.
        if (source == null) {
            return null;
        }
        if (media.isAnimated()) {
            // When both animated URLs are present the mp4 wins; the gif URL is used only if the
            // mp4 URL is null, and it may itself be null.
            return source.getMp4Url() != null ? source.getMp4Url() : source.getGifUrl();
        }
        return source.getUrl();
    }

    @Override
    public CharSequence getCaption() {
        // Only a null text2 falls back to the outbound URL; an empty text2 is returned as it is.
        return item.getText2() != null ? item.getText2() : item.getOutboundUrl();
    }

    @Override
    public String getText() {
        return item.getText();
    }

    @Override
    public boolean isCollapsed2() {
        return item.isCollapsed2();
    }

    @Override
    public boolean isRichText() {
        return item.isRichText();
    }

    @Override
    public void onRendered(SpannableStringBuilder rendered) {
        // Hands the rendered text back to the entry, so the entry owns what is done with it.
        item.onRendered(rendered);
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        return item.getLinkUrls();
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        return item.getLinkTexts();
    }
}
