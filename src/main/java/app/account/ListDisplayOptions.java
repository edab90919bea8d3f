/*
 * Holds an immutable snapshot of list display settings and gives it value equality, so two
 * snapshots can be compared field by field. Only the constructor sets fields, and no getters are
 * defined here. equals and hashCode read every field, and themeEnabled enters both only through
 * isDarkTheme.
 */
package app.account;

import android.net.Uri;

import app.flair2.FlairAccessMode;
import app.flair2.FlairPolicyMode;
import app.threads.ListingSort;

import theme.TextSize;
import theme.ThemeMode;

import java.util.EnumSet;
import java.util.Objects;

public class ListDisplayOptions {

    private final ThemeMode theme;
    private final boolean themeEnabled;
    private final TextSize palette;
    private final boolean showPreviews;
    private final boolean collapseComments;
    private final boolean compact;
    /**
     * Compared as a set in equals, so the order of its elements plays no part; it must not be
     * null.
     */
    private final EnumSet<ListingSort> hiddenTypes;
    private final String filter;
    private final int rowHeight;
    private final boolean showFlair;
    private final Uri baseUri;
    private final int limit;
    private final boolean showThumbnails;
    private final FlairAccessMode sortOrder;
    private final FlairPolicyMode layoutMode;
    private final boolean showScores;
    private final boolean showTimestamps;
    private final boolean showAwards;
    private final boolean showBadges;
    private final VisibilityMode showMode;
    private final boolean expandMedia;

    /**
     * Stores each argument as given, without checks, keeping the caller's hiddenTypes set object.
     */
    public ListDisplayOptions(ThemeMode theme, boolean themeEnabled, TextSize palette,
                              boolean showPreviews, boolean collapseComments, boolean compact,
                              EnumSet<ListingSort> hiddenTypes, String filter, int rowHeight,
                              boolean showFlair, Uri baseUri, int limit, boolean showThumbnails,
                              FlairAccessMode sortOrder, FlairPolicyMode layoutMode, boolean showScores,
                              boolean showTimestamps, boolean showAwards, boolean showBadges,
                              VisibilityMode showMode, boolean expandMedia) {
        this.theme = theme;
        this.themeEnabled = themeEnabled;
        this.palette = palette;
        this.showPreviews = showPreviews;
        this.collapseComments = collapseComments;
        this.compact = compact;
        this.hiddenTypes = hiddenTypes;
        this.filter = filter;
        this.rowHeight = rowHeight;
        this.showFlair = showFlair;
        this.baseUri = baseUri;
        this.limit = limit;
        this.showThumbnails = showThumbnails;
        this.sortOrder = sortOrder;
        this.layoutMode = layoutMode;
        this.showScores = showScores;
        this.showTimestamps = showTimestamps;
        this.showAwards = showAwards;
        this.showBadges = showBadges;
        this.showMode = showMode;
        this.expandMedia = expandMedia;
    }

    /**
     * True only when theming is enabled and the theme is DARK or CUSTOM_DARK; with themeEnabled
     * false it is false whatever the theme.
     */
    private boolean isDarkTheme() {
        return themeEnabled && (theme == ThemeMode.DARK || theme == ThemeMode.CUSTOM_DARK);
    }

    /**
     * Enum and primitive fields are compared with != and the nullable filter and baseUri with
     * Objects.equals; hiddenTypes must be non-null on both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListDisplayOptions that = (ListDisplayOptions) o;

        if (showPreviews != that.showPreviews) return false;
        if (collapseComments != that.collapseComments) return false;
        if (compact != that.compact) return false;
        if (rowHeight != that.rowHeight) return false;
        if (showFlair != that.showFlair) return false;
        if (showThumbnails != that.showThumbnails) return false;
        if (sortOrder != that.sortOrder) return false;
        if (layoutMode != that.layoutMode) return false;
        if (showScores != that.showScores) return false;
        if (showTimestamps != that.showTimestamps) return false;
        if (showAwards != that.showAwards) return false;
        if (showBadges != that.showBadges) return false;
        // Sets must contain the same elements
        if (!hiddenTypes.containsAll(that.hiddenTypes) || !that.hiddenTypes.containsAll(hiddenTypes)) return false;
        if (theme != that.theme) return false;
        // Worked case: two options with theme DARK that differ only in themeEnabled give true and
        // false here and are unequal, while two with the same non-dark theme that differ only in
        // themeEnabled pass this check and can still be equal.
        if (isDarkTheme() != that.isDarkTheme()) return false;
        if (palette != that.palette) return false;
        if (!Objects.equals(filter, that.filter)) return false;
        if (!Objects.equals(baseUri, that.baseUri)) return false;
        if (limit != that.limit) return false;
        if (showMode != that.showMode) return false;
        return expandMedia == that.expandMedia;
    }

    /**
     * Mixes the fields with the multiply-by-31 scheme in the same dark-theme terms as equals, so
     * equal objects hash alike; theme, palette, hiddenTypes, sortOrder, layoutMode and showMode
     * must be non-null or this throws NullPointerException.
     */
    @Override
    public int hashCode() {
        int result = theme.hashCode();
        result = 31 * result + (isDarkTheme() ? 1 : 0);
        result = 31 * result + palette.hashCode();
        result = 31 * result + (showPreviews ? 1 : 0);
        result = 31 * result + (collapseComments ? 1 : 0);
        result = 31 * result + (compact ? 1 : 0);
        // An EnumSet hash is the sum of its element hashes, so it does not depend on order and
        // matches the set comparison in equals.
        result = 31 * result + hiddenTypes.hashCode();
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + rowHeight;
        result = 31 * result + (showFlair ? 1 : 0);
        result = 31 * result + (baseUri != null ? baseUri.hashCode() : 0);
        result = 31 * result + limit;
        result = 31 * result + (showThumbnails ? 1 : 0);
        result = 31 * result + sortOrder.hashCode();
        result = 31 * result + layoutMode.hashCode();
        result = 31 * result + (showScores ? 1 : 0);
        result = 31 * result + (showTimestamps ? 1 : 0);
        result = 31 * result + (showAwards ? 1 : 0);
        result = 31 * result + (showBadges ? 1 : 0);
        result = 31 * result + showMode.hashCode();
        result = 31 * result + (expandMedia ? 1 : 0);
        return result;
    }
}
