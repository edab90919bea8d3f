/*
 * Lets Glide load a UrlKey as an InputStream. The factory hands out a new loader, and each load
 * pairs a GlideUrl made from the key's URL with a FailingStreamFetcher.
 */
package com.syrevo.android.reddit.http.glide;

import app.image.FailingStreamFetcher;
import app.image.UrlKey;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class ImageUrlModelLoader implements ModelLoader<UrlKey, InputStream> {
    @Override
    public LoadData<InputStream> buildLoadData(UrlKey model, int width, int height, Options options) {
        // The GlideUrl built from the key's URL becomes the cache key for this load.
        return new LoadData<>(new GlideUrl(model.getUrl()), new FailingStreamFetcher());
    }

    @Override
    public boolean handles(UrlKey model) {
        // Accepts every UrlKey, whatever URL it holds.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<UrlKey, InputStream> {
        @Override
        public ModelLoader<UrlKey, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageUrlModelLoader();
        }

        /**
         * The loaders hold no resources, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
