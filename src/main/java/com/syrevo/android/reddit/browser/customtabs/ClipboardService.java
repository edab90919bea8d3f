/*
 * Copies the data string of an incoming copy intent to the clipboard on the IntentService worker
 * thread, then shows it in a toast, or shows a failure toast when the intent has no data. The
 * Handler is created in onCreate, which runs on the main thread, so toasts posted through it run
 * on the main looper.
 */
package com.syrevo.android.reddit.browser.customtabs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import app.util.ClipboardUtils;
import com.syrevo.android.redditdonation.R;

public class ClipboardService extends IntentService {

    private Handler handler;

    public ClipboardService() {
        super("ClipboardService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and intents with any other action are ignored without a toast.
        if (intent == null || !"com.syrevo.android.reddit.ACTION_COPY_PLAIN_TEXT".equals(intent.getAction())) {
            return;
        }
        final String url = intent.getDataString();
        if (url != null) {
            ClipboardUtils.copyToClipboard(this, null, url);
            // Work queued by IntentService runs off the main thread, so the toast is posted to the
            // Handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ClipboardService.this, url, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ClipboardService.this, R.string.couldnt_copy_url, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
