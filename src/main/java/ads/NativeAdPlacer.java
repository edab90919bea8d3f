package ads;

import app.zalmevex.ThingViewType;

/**
 * Chooses the row type of a native ad slot in a listing.
 */
public interface NativeAdPlacer {
    ThingViewType createDisplay(boolean compactMode);
}
