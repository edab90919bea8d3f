/*
 * Gives the system the binder of one PrefsV1SyncAdapter, held in a static field and shared by
 * every instance of this service in the process. The adapter is created under a lock in the first
 * onCreate, so concurrent creations build it only once, and onBind returns its binder.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.prefs.sync.PrefsV1SyncAdapter;

public class PrefsV1SyncService extends Service {
    private static PrefsV1SyncAdapter syncAdapter = null;
    
    private static final Object syncAdapterLock = new Object();
    
    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
    
    @Override
    public void onCreate() {
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new PrefsV1SyncAdapter(getApplicationContext(), true, false);
            }
        }
    }
}
