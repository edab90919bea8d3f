/*
 * Inherits everything from AndroidX FileProvider and declares no members.
 */
package com.syrevo.android.reddit.browser.download;

import androidx.core.content.FileProvider;

public class ShareImageFileProvider extends FileProvider {
}
