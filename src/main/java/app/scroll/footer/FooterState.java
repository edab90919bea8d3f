/*
 * Three footer display modes: loading, no more items, tap to load.
 */
package app.scroll.footer;

public enum FooterState {
    NORMAL_LOADING,
    NO_MORE_ITEMS,
    TAP_TO_LOAD
}
