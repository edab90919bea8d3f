/*
 * Unwraps an AMP-wrapped link, classifies it, and forwards a copy of the incoming intent carrying
 * the unwrapped URI to one of two activities by explicit component. Nothing is started when there
 * is no intent or the unwrapped URI is null, and the activity always finishes.
 */
package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.user.ProfileActivity;

import app.host.LinkType;
import app.host.RedditLinkClassifier;

import app.util.RedditUrls;

/**
 * Sends user-path links to the profile screen, except galnonia and comment links, which open in
 * MainActivity.
 */
public class UserPathDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = RedditUrls.unwrapAmpLink(getIntent().getData());
            if (uri != null) {
                final LinkType linkType = RedditLinkClassifier.getLinkType(uri);
                // The copy keeps the original action, flags and extras; only the data and the
                // component change.
                Intent startIntent = new Intent(intent);
                startIntent.setData(uri);
                ComponentName target;
                // Any other type, including null for a link that is not classified, falls through
                // to ProfileActivity.
                if (linkType == LinkType.GALNONIA || linkType == LinkType.COMMENTS) {
                    target = new ComponentName(getApplicationContext(), MainActivity.class);
                } else {
                    target = new ComponentName(getApplicationContext(), ProfileActivity.class);
                }
                startIntent.setComponent(target);
                startActivity(startIntent);
            }
        }

        finish();
    }
}
