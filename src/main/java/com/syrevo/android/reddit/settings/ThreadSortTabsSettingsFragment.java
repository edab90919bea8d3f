/*
 * Shows the thread sort tabs settings screen by giving the shared base fragment its preferences
 * XML resource.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.redditdonation.R;

public class ThreadSortTabsSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferencesXmlResId() {
        return R.xml.thread_sort_tabs_preferences;
    }
}
