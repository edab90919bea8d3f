/*
 * A FileProvider with no added behaviour, sharing files exactly as FileProvider does.
 */
package com.syrevo.android.reddit.http.glide;

import androidx.core.content.FileProvider;

public class GlideDiskCacheFileProvider extends FileProvider {
}
