/*
 * Two-value enum, NATIVE or WEBVIEW, naming the preload mode.
 */
package app.browser;

public enum PreloadMode {
    NATIVE,
    WEBVIEW
}
