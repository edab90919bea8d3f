// Plain stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceIdService: the service the
// app extends for token refreshes; no push service reaches it here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
