/*
 * Handles broadcasts from custom tab menu items: for the copy-URL action it puts the intent's data
 * string on the clipboard and toasts that URL, or toasts an error when the intent carries no data.
 */
package com.syrevo.android.reddit.browser.customtabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrevo.android.redditdonation.R;

import app.util.ClipboardUtils;

/**
 * A BroadcastReceiver that handles intents from custom tab menu items.
 */
public class CustomTabActionsReceiver extends BroadcastReceiver {

    private void copyUrlToClipboard(Context context, Intent intent) {

        String url = intent.getDataString();

        final Toast toast;
        // getDataString is null when the broadcast carried no data URI, so nothing is copied in
        // that case.
        if (url != null) {
            ClipboardUtils.copyToClipboard(context, null, url);
            toast = Toast.makeText(context, url, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, R.string.couldnt_copy_url, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.example.android.reddit.ACTION_COPY_URL".equals(intent.getAction())) {
            copyUrlToClipboard(context, intent);
        }
    }
}
