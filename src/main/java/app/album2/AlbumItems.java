/*
 * Holds an album's images in parallel lists for an album viewer, or, when built from Options, no
 * items and only a settings flag. Entries at the same index in album.getImages(), uris, titles and
 * descriptions belong together, and getItem combines them into an AlbumImageItem.
 */
package app.album2;

import android.net.Uri;

import com.syrevo.android.reddit.imgur.ImgurV3Album;
import com.syrevo.android.reddit.imgur.ImgurV3ImageItem;

import java.util.ArrayList;
import java.util.Objects;

import app.imagealbum.AlbumDataSource;
import app.imagealbum.AlbumItem;

public class AlbumItems implements AlbumDataSource {
    public final ImgurV3Album album;
    public final ArrayList<Uri> uris;
    public final ArrayList<String> titles;
    public final ArrayList<CharSequence> descriptions;
    private final Options options;

    AlbumItems(final ImgurV3Album album, final ArrayList<Uri> uris, final ArrayList<String> titles, final ArrayList<CharSequence> descriptions) {
        this.album = album;
        this.uris = uris;
        this.titles = titles;
        this.descriptions = descriptions;
        options = null;
    }

    AlbumItems(final Options options) {
        album = null;
        uris = null;
        titles = null;
        descriptions = null;
        this.options = options;
    }

    @Override
    public boolean isEmpty() {
        // True exactly when the instance was built from Options; a data instance is not empty even
        // with zero URIs.
        return options != null;
    }

    @Override
    public int getItemCount() {
        // The count comes from uris alone, so the other lists and the image array must be at least
        // this long.
        return uris == null ? 0 : uris.size();
    }

    boolean isEnabled() {
        return options != null && options.enabled;
    }

    @Override
    public AlbumItem getItem(final int i) {
        // requireNonNull throws on an Options-built instance, so getItem works only with the data
        // form.
        final ImgurV3ImageItem item = Objects.requireNonNull(album).getImages()[i];
        final Uri uri = Objects.requireNonNull(uris).get(i);
        final String title = Objects.requireNonNull(titles).get(i);
        final CharSequence description = Objects.requireNonNull(descriptions).get(i);
        return new AlbumImageItem(item, uri, title, description);
    }

    static class Options {
        final boolean enabled;

        private Options(final OptionsBuilder b) {
            enabled = b.enabled;
        }

        public static final class OptionsBuilder {
            /**
             * Stays false until setEnabled is called; each setter returns the builder so calls can
             * be chained.
             */
            private boolean enabled;

            public Options build() {
                return new Options(this);
            }

            public OptionsBuilder setEnabled(final boolean enabled) {
                this.enabled = enabled;
                return this;
            }
        }
    }
}
