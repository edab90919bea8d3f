package ads;

import android.app.Activity;

/**
 * The ads module's consent helper, loaded by name (com.syrevo.android.reddit.ads.AdsGdprHelper) where the ads build has it.
 */
public interface GdprHelper {
    void revokeConsent(Activity activity);
}
