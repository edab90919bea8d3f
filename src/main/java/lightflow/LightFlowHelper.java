package lightflow;

import android.content.Context;
import android.content.Intent;

/**
 * Tells notification-light apps (LightFlow) that the mail notification was cleared.
 */
public final class LightFlowHelper {
    private LightFlowHelper() {
    }

    public static void sendClearedMailBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.syrevo.android.reddit.CLEARED_MAIL"));
    }
}
