/*
 * Three auto-load choices: always on, on only over Wi-Fi, or off.
 */
package app.threads;

public enum AutoLoadMode {
    ENABLED,
    ENABLED_ON_WIFI,
    DISABLED
}
