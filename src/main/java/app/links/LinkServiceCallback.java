package app.links;

import android.app.Activity;

import androidx.browser.customtabs.CustomTabsClient;

import java.lang.ref.WeakReference;

/**
 * Told by LinkServiceHelper when the Custom Tabs service connects: warms the browser up while the activity lives.
 */
public class LinkServiceCallback {
    private final WeakReference<Activity> activity;

    public LinkServiceCallback(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void onServiceConnected(CustomTabsClient client) {
        Activity a = activity.get();
        if (a != null && !a.isFinishing()) {
            client.warmup(0L);
        }
    }
}
