/*
 * A settings screen whose only behaviour is loading the backup_preferences XML.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.redditdonation.R;

public class BackupSettingsFragment extends RifBaseSettingsFragment {
	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.backup_preferences;
	}
}
