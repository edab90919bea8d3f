// Plain stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService: the
// service the app extends; nothing delivers to it here but a caller that hands it a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
