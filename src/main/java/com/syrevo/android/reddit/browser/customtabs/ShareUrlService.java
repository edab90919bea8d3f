/*
 * Handles share requests delivered as intents on a background worker thread. It drops intents that
 * are null or carry another action, reads the URL, subject and chooser title extras, and posts the
 * share call through a Handler created in onCreate.
 */
package com.syrevo.android.reddit.browser.customtabs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import app.util.ShareUtils;

public class ShareUrlService extends IntentService {
    private Handler handler;

    public ShareUrlService() {
        super("ShareUrlService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before any intent arrives, so it binds to the creating thread's looper
        // rather than the worker's.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null || !("com.example.android.reddit.ACTION_SHARE_URL".equals(intent.getAction())))
            return;

        // Missing extras come back as null and are passed on to ShareUtils unchanged.
        final String url = intent.getStringExtra("com.example.android.reddit.EXTRA_URL");
        final String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        final String chooserTitle = intent.getStringExtra("com.example.android.reddit.EXTRA_CHOOSER_TITLE");
        // Sharing starts UI, so it runs on the thread that created the service
        handler.post(() -> ShareUtils.share(ShareUrlService.this, url, subject, chooserTitle));
    }
}
