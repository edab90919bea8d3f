/*
 * Theme choices; only LIGHT and DARK are affected by day-night following.
 */
package theme;

public enum ThemeMode {
    LIGHT,
    DARK,
    CUSTOM_LIGHT,
    CUSTOM_DARK,
    LIGHT_DARKACTIONBAR,
    CUSTOM_LIGHT_DARKACTIONBAR
}
