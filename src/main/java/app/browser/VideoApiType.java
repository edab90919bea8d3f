package app.browser;

/**
 * Which playback API is used: the native player or one of two WebView-based routes.
 */
public enum VideoApiType {
    NATIVE_PLAYER_API,
    WEBVIEW_IFRAME_API,
    WEBVIEW_YOUTUBE_COM
}
