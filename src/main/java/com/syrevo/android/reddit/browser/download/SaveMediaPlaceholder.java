/*
 * An empty package-private class with no members and no behavior.
 */
package com.syrevo.android.reddit.browser.download;

@SuppressWarnings("unused")
class SaveMediaPlaceholder {
}
