package app.ads;

import java.util.Locale;

/**
 * A listing's ads whitelist status, as the API names it (lower case); it decides which ads may show.
 */
public enum AdFilter {
    ALL_ADS,
    HOUSE_ONLY,
    NO_ADS,
    PROMO_ADULT,
    PROMO_ADULT_NSFW;

    /**
     * The status of that name in any case; null for null or an unknown name.
     */
    public static AdFilter fromName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return valueOf(name.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
