/*
 * Enumerates three visibility settings: NEVER_SHOW, ALWAYS_SHOW and SHOW_ON_WIFI.
 */
package app.account;

public enum VisibilityMode {
    NEVER_SHOW,
    ALWAYS_SHOW,
    SHOW_ON_WIFI
}
