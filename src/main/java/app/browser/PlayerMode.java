/*
 * Two-value enum, NATIVE or WEBVIEW, naming the player mode.
 */
package app.browser;

public enum PlayerMode {
    NATIVE,
    WEBVIEW
}
