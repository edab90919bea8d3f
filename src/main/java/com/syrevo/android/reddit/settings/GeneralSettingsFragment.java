package com.syrevo.android.reddit.settings;

import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.account.AppSettings;

import app.util.RedditUrls;

import com.syrevo.android.redditdonation.R;

public class GeneralSettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.general_preferences;
	}
	
	@Override
	protected void disableAdsPreferences() {
		// Intentionally empty for this screen
	}

	@Override
	public void onResume() {
		super.onResume();

		updateHomepageSummary();
	}

	private void updateHomepageSummary() {
		Preference homepagePref = requirePreference("HOMEPAGE_URI");
		homepagePref.setSummary(homepageSummary(AppSettings.getInstance().getHomepageUri()));
	}

	/**
	 * A null URI, an empty path or a bare "/" all read as the front page.
	 */
	private CharSequence homepageSummary(Uri uri) {
		if (uri == null || TextUtils.isEmpty(uri.getPath())
				|| "/".equals(uri.getPath())) {
			return getString(R.string.frontpage);
		}
		// The galnonia check must come first. Any other path is treated as a subreddit, so
		// moving it later would label multis as subreddits.
		if (RedditUrls.isMultiUri(uri)) {
			return getString(R.string.m_galnonia, RedditUrls.getMultiName(uri));
		}
		return getString(R.string.r_subreddit, RedditUrls.getSubredditName(uri));
	}
}
