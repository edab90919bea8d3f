// Plain stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.ConfigUpdateListener (not served).
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(Exception error);
}
