/*
 * Pairs a theme with an owned flag, both in final fields set once.
 */
package theme.ownership;

import com.syrevo.android.reddit.theme.listing.ThemeInfo;

public class ThemeStatus {

    public final boolean owned;
    public final ThemeInfo theme;

    public ThemeStatus(boolean owned, ThemeInfo theme) {
        this.owned = owned;
        this.theme = theme;
    }

}
