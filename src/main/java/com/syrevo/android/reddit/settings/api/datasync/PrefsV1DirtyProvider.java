/*
 * Exposes the "dirtyprefsv1" preferences file through the shared multi-process content provider,
 * under an authority read from a string resource. The static getter reads the same string through
 * the application instance, for callers that have no provider context.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.api.datasync.multiprocess.SharedPreferencesContentProvider;
import com.syrevo.android.redditdonation.R;

public class PrefsV1DirtyProvider extends SharedPreferencesContentProvider {

    public static String getDirtyAuthority() {
        return RedditIsFunApplication.getInstance().getString(R.string.prefs_v1_dirty_sync_authority);
    }

    @Override
    protected String getAuthority() {
        return getContext().getString(R.string.prefs_v1_dirty_sync_authority);
    }

    @Override
    protected String getPreferencesName() {
        return "dirtyprefsv1";
    }

}
