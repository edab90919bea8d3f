// Plain stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
// (not served).
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
    void remove();
}
