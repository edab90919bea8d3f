/*
 * Shows the gold icons preference screen from its XML, relying entirely on the base class
 * behaviour.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.redditdonation.R;

public class RedditGoldIconsSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferencesXmlResId() {
        return R.xml.reddit_gold_icons_preferences;
    }
}
