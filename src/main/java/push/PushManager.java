/*
 * Picks one push-messaging backend for the whole process and wraps it with a per-instance token
 * cache. The provider field is static and set once when the class loads, while the context and
 * token belong to each instance. Every method treats a null provider as no push support, and
 * unregister acts only after getToken on the same instance has cached a token.
 */
package push;

import android.content.Context;

import java.lang.reflect.Method;

import app.account.AppSettings;

import com.syrevo.android.reddit.notifynew.fcm.NewPostFirebaseTokens;

public class PushManager {
    private static PushProvider provider;

    static {
        // Reflection keeps both backends optional: Firebase is tried first, and the Amazon class
        // is loaded by name only when Firebase gave no provider. Any exception, including a failed
        // cast, is swallowed and leaves the provider null.
        try {
            Method getInstance = NewPostFirebaseTokens.class.getMethod("getInstance");
            provider = (PushProvider) getInstance.invoke(null);
        } catch (Exception ignore) {
            // Firebase provider unavailable
        }
        if (provider == null) {
            try {
                Class<?> klass = Class.forName("com.syrevo.android.reddit.notifynew.adm.NewPostAmazonTokens");
                provider = (PushProvider) klass.newInstance();
            } catch (Exception ignore) {
                // Amazon provider unavailable
            }
        }

    }

    private final Context context;
    private String token;

    public PushManager(Context context) {
        this.context = context;
    }

    public PushType getPushType() {
        if (provider != null) {
            return provider.getPushType();
        }
        return null;
    }

    public String getToken() {
        // A cached token is returned without rechecking support, while a null fetch result is not
        // cached, so the fetch is retried on the next call.
        if (token != null) {
            return token;
        }

        if (isAvailable()) {
            token = provider.fetchToken(context);
            return token;
        }
        return null;
    }

    public boolean isAvailable() {
        if (provider != null) {
            return provider.isSupported(context);
        }
        return false;
    }

    public void register() {
        final boolean notifyNewEnabled = AppSettings.getInstance().isNotifyNewPostsEnabled();
        if (notifyNewEnabled && isAvailable()) {
            provider.register(context);
        }
    }

    public void unregister() {
        if (isAvailable() && token != null) {
            provider.unregister(token, context);
        }
    }
}
