/*
 * Enumerates three auto-load settings: NEVER, ALWAYS and WIFI.
 */
package app.account;

public enum AutoLoadMode {
    NEVER,
    ALWAYS,
    WIFI
}
