/*
 * Receives tapped mail-click links, rewrites mail-click host URIs into their canonical form and
 * forwards them. A link of a recognised type goes explicitly to the activity that
 * getTargetActivity picks, an unclassified link goes to LinkHandler, and the activity finishes
 * either way.
 */
package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.wiki.WikiActivity;

import app.host.LinkHandler;
import app.host.LinkType;
import app.host.RedditLinkClassifier;

import app.util.RedditUrls;

public class RedditMailClickDummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			Uri trackingUri = intent.getData();
			// Only mail-click hosts are canonicalised; other URIs are classified as they arrived.
			if (RedditUrls.isRedditMailClickHost(trackingUri))
				trackingUri = RedditUrls.canonicalize(trackingUri);
			if (trackingUri != null) {
				final LinkType linkType = RedditLinkClassifier.getLinkType(trackingUri);
				if (linkType != null) {
					// Copies the incoming intent so its action, flags and extras travel on, then
					// swaps in the possibly canonicalised URI and an explicit target.
					Intent startIntent = new Intent(intent);
					startIntent.setData(trackingUri);
					startIntent.setComponent(new ComponentName(getApplicationContext(), getTargetActivity(linkType)));
					startActivity(startIntent);
				} else {
					LinkHandler.handleLink(trackingUri, RedditMailClickDummyActivity.this);
				}
			}
		}
		
		// Reached on every path, so this activity closes right after forwarding, or at once when
		// there is no intent or no URI.
		finish();
	}

	private Class<? extends Activity> getTargetActivity(LinkType linkType) {
		switch (linkType) {
			case MESSAGE_INBOX:
			case MESSAGE_COMPOSE:
				return InboxActivity.class;
			case RALDEVAN_STATE:
			case RALDEVAN_MESSAGE:
			case RALDEVAN_CONVERSATION:
				return RaldevanActivity.class;
			case SUBMIT:
				return SubmitActivity.class;
			case USER:
				return ProfileActivity.class;
			case WIKI_PAGE:
				return WikiActivity.class;
			// Every other link type opens MainActivity.
			default:
				return MainActivity.class;
		}
	}

}
