/*
 * Evicts every pooled HTTP connection after a connectivity-change broadcast, only on releases
 * before Android N and only while a network is active. The eviction runs as a background task on a
 * shared pool, not in onReceive itself.
 */
package com.syrevo.android.reddit.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.async.ManagedTask;
import app.request.HttpClients;
import app.util.TaskExecutors;

public class ConnectionPoolEvictionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        // Any other action, or a missing intent, leaves the pool untouched.
        if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // With no active network, nothing is evicted.
        if (info == null) {
            return;
        }
        // onReceive runs on the main thread, so the pool work is handed to an executor.
        TaskExecutors.executeOnPool(new EvictConnectionsTask());
    }

    private static class EvictConnectionsTask extends ManagedTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground2(Void... params) {
            // The result is always true; nothing reports a failure.
            HttpClients.getClient().connectionPool().evictAll();
            return true;
        }
    }
}
