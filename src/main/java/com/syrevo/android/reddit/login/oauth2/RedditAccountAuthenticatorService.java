/*
 * Bound service through which the system reaches RedditAccountAuthenticator: the authenticator is
 * built once in onCreate, and each bind returns its binder, so all clients share one instance.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the authenticator for accounts of type "com.reddit".
 */
public class RedditAccountAuthenticatorService extends Service {
    private RedditAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new RedditAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
