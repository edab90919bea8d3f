// Plain stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not served
// by any registry here): fetches the config values from the remote-config service (the stand-in server of stubs/
// while the app's host setting points there) and activates them; a key never fetched reads as "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.request.HttpClients;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Executor FETCH = Executors.newSingleThreadExecutor();

    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    /** Fetches off the main thread, then activates: true when the fetched values differ from the active ones. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(FETCH, () -> activate(fetch()));
    }

    private synchronized boolean activate(Map<String, String> fetched) {
        boolean changed = !fetched.equals(active);
        active = fetched;
        return changed;
    }

    private static Map<String, String> fetch() throws Exception {
        Request request = new Request.Builder()
                .url("https://firebaseremoteconfig.googleapis.com/v1/projects/app/namespaces/firebase:fetch")
                .post(RequestBody.create("{}", MediaType.get("application/json")))
                .build();
        try (Response response = HttpClients.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("fetch failed: " + response.code());
            }
            JSONObject entries = new JSONObject(response.body().string()).optJSONObject("entries");
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = entries != null ? entries.keys() : new JSONObject().keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, entries.getString(key));
            }
            return values;
        }
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        return () -> { };
    }
}
