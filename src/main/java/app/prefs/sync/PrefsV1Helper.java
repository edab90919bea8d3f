/*
 * Keeps three preference stores in step: "settings", the "prefsv1" baseline, and "dirtyprefsv1",
 * which holds changed values waiting for upload. mergeDirtySettings compares settings against the
 * baseline over the key names in PrefsV1Keys. It records each differing value as dirty and asks
 * for a manual sync. It then copies settings over the baseline so the same change is not flagged
 * again. Every key is stored with the "prefsv1_" prefix.
 */
package app.prefs.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

public class PrefsV1Helper {

	/**
	 * Same value as PREF_KEY_PREFIX in PrefsV1SyncAdapter, which strips it to get JSON field
	 * names.
	 */
	private static final String PREF_KEY_PREFIX = "prefsv1_";
	private static final String PREFSV1_DATA_STORE_FILENAME = "prefsv1";
	private static final String DIRTY_PREFSV1_DATA_STORE_FILENAME = "dirtyprefsv1";

	/**
	 * Copies only names listed in PrefsV1Keys that exist in source; keys missing from source and
	 * any other keys in target keep their values. The write is applied asynchronously.
	 */
	public static void copyPrefsV1(SharedPreferences source, SharedPreferences target) {
		SharedPreferences.Editor editor = target.edit();
		for (String key : PrefsV1Keys.booleanKeys) {
			key = PREF_KEY_PREFIX + key;
			if (source.contains(key))
				editor.putBoolean(key, source.getBoolean(key, false));
		}
		for (String key : PrefsV1Keys.intKeys) {
			key = PREF_KEY_PREFIX + key;
			if (source.contains(key))
				editor.putInt(key, source.getInt(key, 0));
		}
		for (String key : PrefsV1Keys.stringKeys) {
			key = PREF_KEY_PREFIX + key;
			if (source.contains(key))
				editor.putString(key, source.getString(key, null));
		}
		editor.apply();
	}
	
	public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
		return prefsV1Store(context).getBoolean(prefKey(key), defaultValue);
	}
	
	public static int getIntPref(Context context, String key, int defaultValue) {
		return prefsV1Store(context).getInt(prefKey(key), defaultValue);
	}

	/** The full key with prefix for prefs v1 */
	private static String prefKey(String key) {
		return PREF_KEY_PREFIX + key;
	}

	private static SharedPreferences prefsV1Store(Context context) {
		return context.getSharedPreferences(PREFSV1_DATA_STORE_FILENAME, Context.MODE_PRIVATE);
	}
	
	public static void mergeDirtySettings(Context context) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences prefsV1 = context.getSharedPreferences(PREFSV1_DATA_STORE_FILENAME, Context.MODE_PRIVATE);
		boolean anyDirty = false;
		SharedPreferences.Editor dirtyPrefsV1 = context.getSharedPreferences(DIRTY_PREFSV1_DATA_STORE_FILENAME, Context.MODE_PRIVATE).edit();
		for (String key : PrefsV1Keys.booleanKeys) {
			key = PREF_KEY_PREFIX + key;
			// A key counts only when both stores hold it, so a setting that was never written to
			// the baseline store is not reported as dirty.
			if (settings.contains(key) && prefsV1.contains(key)) {
				boolean prevValue = prefsV1.getBoolean(key, false);
				boolean newValue = settings.getBoolean(key, false);
				if (prevValue != newValue) {
					dirtyPrefsV1.putBoolean(key, newValue);
					anyDirty = true;
				}
			}
		}
		for (String key : PrefsV1Keys.intKeys) {
			key = PREF_KEY_PREFIX + key;
			if (settings.contains(key) && prefsV1.contains(key)) {
				int prevValue = prefsV1.getInt(key, 0);
				int newValue = settings.getInt(key, 0);
				if (prevValue != newValue) {
					dirtyPrefsV1.putInt(key, newValue);
					anyDirty = true;
				}
			}
		}
		for (String key : PrefsV1Keys.stringKeys) {
			key = PREF_KEY_PREFIX + key;
			if (settings.contains(key) && prefsV1.contains(key)) {
				String prevValue = prefsV1.getString(key, null);
				String newValue = settings.getString(key, null);
				if (!TextUtils.equals(prevValue, newValue)) {
					dirtyPrefsV1.putString(key, newValue);
					anyDirty = true;
				}
			}
		}
		// When nothing differs the dirty editor is dropped unapplied, no sync is requested and the
		// baseline is left as it is.
		if (anyDirty) {
			dirtyPrefsV1.apply();
			Bundle bundle = new Bundle();
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(
					AppSettings.getInstance().getAccount(),
					context.getString(R.string.prefs_v1_sync_authority),
					bundle);
			// Makes settings the new baseline, so calling again with no further edits finds no
			// differences.
			copyPrefsV1(settings, prefsV1);
		}
	}
}
