/*
 * Loads a GlideUrl as an InputStream through an OkHttp call factory. The Factory keeps the call
 * factory it was given and passes it to every loader it builds. Each load uses the URL itself as
 * its cache key and pairs it with an ImgurAlbumFetcher, which does the actual fetch with that call
 * factory.
 */
package com.syrevo.android.reddit.http.glide;

import app.image.ImgurAlbumFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads {@link GlideUrl}s as streams using an OkHttp {@link okhttp3.Call.Factory}.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final okhttp3.Call.Factory callFactory;
    public OkHttpUrlLoader(okhttp3.Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The model itself is the cache key, so equal URLs map to the same cached result.
        return new LoadData<>(model, new ImgurAlbumFetcher(callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, regardless of scheme or host.
        return true;
    }

    /**
     * Factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Shared by every loader this factory builds, and left open by teardown.
         */
        private final okhttp3.Call.Factory callFactory;

        public Factory(okhttp3.Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
