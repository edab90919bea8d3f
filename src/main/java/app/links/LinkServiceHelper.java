/*
 * Keeps one binding to the default browser's Custom Tabs service at a time: bind connects, the
 * connection callback stores the client and tells the LinkServiceCallback, and unbind drops
 * everything. prefetch creates a session from the stored client on first use and asks it to
 * preload a URL; it returns false while no client is connected. client and session are reset
 * together whenever the service connects, disconnects or is unbound.
 */
package app.links;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

/**
 * Binds the Custom Tabs service of the default browser and prefetches urls through it (mayLaunchUrl).
 */
public class LinkServiceHelper {
    private LinkServiceCallback callback;
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private CustomTabsSession session;

    public void setCallback(LinkServiceCallback callback) {
        this.callback = callback;
    }

    public void bind(Activity activity) {
        // Already connected: no second binding is made.
        if (client != null) {
            return;
        }
        // A null package list makes getPackageName pick the default browser that supports Custom
        // Tabs; null means none does, and nothing is bound.
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient) {
                client = customTabsClient;
                // A new client invalidates any session from an earlier one, so it is created again
                // on the next prefetch.
                session = null;
                if (callback != null) {
                    callback.onServiceConnected(customTabsClient);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                client = null;
                session = null;
            }
        };
        // A failed bind drops the connection, so a later unbind does nothing and a later bind
        // tries again.
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
            connection = null;
        }
    }

    public void unbind(Activity activity) {
        if (connection == null) {
            return;
        }
        activity.unbindService(connection);
        connection = null;
        client = null;
        session = null;
    }

    public boolean prefetch(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (client == null) {
            return false;
        }
        // newSession can return null; prefetch then returns false and tries again on the next
        // call.
        if (session == null) {
            session = client.newSession(null);
        }
        return session != null && session.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }
}
