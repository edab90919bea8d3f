/*
 * Makes Glide fetch URL-based images through the app's shared OkHttp client instead of its default
 * URL loader. Glide calls registerComponents while it sets up, and applyOptions leaves the builder
 * defaults as they are.
 */
package com.syrevo.android.reddit.http.glide;

import android.content.Context;

import app.request.HttpClients;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class RedditIsFunOkHttpGlideModule implements GlideModule {
	
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// do nothing
	}
	
	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		registry.replace(GlideUrl.class, InputStream.class,
				new OkHttpUrlLoader.Factory(HttpClients.getClient()));
	}
}
