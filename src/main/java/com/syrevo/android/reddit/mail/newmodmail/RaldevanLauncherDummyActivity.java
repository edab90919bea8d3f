/*
 * Starts mod mail without showing any UI of its own. One action starts RaldevanActivity flagged as
 * from a notification, another opens the moderator mail website through LinkHandler, and every
 * path finishes at once.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.host.LinkHandler;

public class RaldevanLauncherDummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if ("launch_raldevan_native".equals(action)) {
                Intent intent = new Intent(getApplicationContext(), RaldevanActivity.class);
                // Makes RaldevanActivity pick its first row from unread counts.
                intent.putExtra("com.syrevo.android.reddit.EXTRA_FROM_NOTIFICATION", true);
                startActivity(intent);
            } else if ("launch_raldevan_website_external".equals(action)) {
                Uri uri = Uri.parse("https://mod.reddit.com");
                LinkHandler.openUrl(uri, this);
            }
        }
        // finish runs for each action, including unknown ones and a null intent.
        finish();
    }
}
