/*
 * Resolves tracking and app-link URIs into links the app can open. Links on the app-link host
 * become a path on RedditEndpoints.baseUri and go to LinkHandler.openLink, video links go straight
 * to MainActivity, and anything else goes to LinkHandler.handleLink. The activity then finishes.
 */
package com.syrevo.android.reddit.intentfilter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.reddit.MainActivity;

import app.host.LinkHandler;

import app.util.RedditUrls;

import app.util.RedditEndpoints;

import browser.ExternalBrowserMode;

public class RedditTrackingLinkDummyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			Uri trackingUri = intent.getData();
			if (trackingUri != null) {
				if (RedditUrls.isAppLinkHost(trackingUri)) {
					openTrackingLink(trackingUri);
				} else if (RedditUrls.isRedditVideoLink(trackingUri)) {
					// Built from the URI alone, so the incoming intent's extras are not carried
					// over.
					Intent startIntent = new Intent(Intent.ACTION_VIEW, trackingUri, getApplicationContext(), MainActivity.class);
					startActivity(startIntent);
				} else {
					LinkHandler.handleLink(trackingUri, RedditTrackingLinkDummyActivity.this);
				}
			}
		}
		
		finish();
	}

	private void openTrackingLink(Uri trackingUri) {
		Uri.Builder builder = RedditEndpoints.baseUri.buildUpon();
		String path = "/";
		String baseUrl = trackingUri.getQueryParameter("base_url");
		String deeplinkPath = trackingUri.getQueryParameter("$deeplink_path");
		String androidDeeplinkPath = trackingUri.getQueryParameter("$android_deeplink_path");
		String ogRedirect = trackingUri.getQueryParameter("$og_redirect");
		// The first non-empty parameter wins, in the order base_url, $deeplink_path,
		// $android_deeplink_path, $og_redirect; if all are empty the path stays the root.
		if (!TextUtils.isEmpty(baseUrl)) {
			path = baseUrl;
		} else if (!TextUtils.isEmpty(deeplinkPath)) {
			path = deeplinkPath;
		} else if (!TextUtils.isEmpty(androidDeeplinkPath)) {
			if (androidDeeplinkPath.startsWith("reddit/")) {
				// Dropping six characters keeps the slash, so reddit/r/pics becomes /r/pics.
				path = androidDeeplinkPath.substring(6);
			} else {
				path = androidDeeplinkPath;
			}
		} else if (!TextUtils.isEmpty(ogRedirect)) {
			path = Uri.parse(ogRedirect).getPath();
		}
		// Replaces the base URI's path, so a base_url of /r/pics yields the base URI with path
		// /r/pics.
		builder.path(path);
		LinkHandler.openLink(builder.toString(), null, ExternalBrowserMode.NONE, null, null, false, null, null, RedditTrackingLinkDummyActivity.this, null);
	}

}
