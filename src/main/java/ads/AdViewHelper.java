package ads;

import android.view.View;

/**
 * The banner ad helper the free build loads by reflection (com.syrevo.android.reddit.ads.*). This
 * tree holds no ad implementation, so the reflection finds none and callers keep it null.
 */
public interface AdViewHelper {
    void initAdView(View adView, boolean fullWidth);

    void destroyAdView(View adView);
}
