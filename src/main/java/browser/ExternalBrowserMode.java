/*
 * Outcomes of matching a URI's host against stored external-browser rules.
 */
package browser;

public enum ExternalBrowserMode {
    NONE,
    ALLOW_IN_APP_OVERRIDE,
    FORCE_EXTERNAL_ALWAYS
}
