/*
 * Contract for a push backend: its type, device support, token fetch, and registration with the
 * service.
 */
package push;

import android.content.Context;

public interface PushProvider {

    PushType getPushType();
    String fetchToken(Context context);
    boolean isSupported(Context context);
    void register(Context context);
    void unregister(String token, Context context);
}
