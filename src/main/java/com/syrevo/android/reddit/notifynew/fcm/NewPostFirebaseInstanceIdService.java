/*
 * Firebase instance-ID service that forwards every push-token refresh to a notifier bound to the
 * Firebase push type.
 */
package com.syrevo.android.reddit.notifynew.fcm;

import com.syrevo.android.reddit.notifynew.NewPostNotifier;
import push.PushType;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class NewPostFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private NewPostNotifier notifier;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate so that onTokenRefresh finds it already set.
        notifier = new NewPostNotifier(PushType.FIREBASE);
    }

    @Override
    public void onTokenRefresh() {
        notifier.refreshNotifications();
    }
}
