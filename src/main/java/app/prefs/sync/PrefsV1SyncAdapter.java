/*
 * Runs one preference sync for an account, in one direction per run. If the dirty provider holds
 * entries, they are written as a JSON object and sent with PrefsV1UploadTask, and the patched
 * broadcast follows a TRUE result. Only when nothing is dirty is the server copy fetched with
 * PrefsV1FetchTask, written to the local provider and announced with the changed broadcast. A run
 * with pending changes therefore never pulls server values. Integer.MIN_VALUE represents a null
 * min_comment_score in both directions.
 */
package app.prefs.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.settings.api.PrefsV1Model;
import com.syrevo.android.reddit.settings.api.datasync.PrefsV1DirtyProvider;
import com.syrevo.android.reddit.settings.api.datasync.PrefsV1LocalProvider;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import provider.ProviderAccessor;
import app.util.AppLogger;

public class PrefsV1SyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * Same value as in PrefsV1Helper; stored keys carry it, JSON field names do not.
	 */
	private static final String PREF_KEY_PREFIX = "prefsv1_";
	/**
	 * Broadcast action strings; receivers must filter on these exact values.
	 */
	private static final String ACTION_PREFS_V1_PATCHED_TO_SERVER = "com.example.android.reddit.ACTION_PREFS_V1_PATCHED_TO_SERVER";
	private static final String ACTION_PREFS_V1_CHANGED = "com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED";

	/**
	 * Arguments pass straight to AbstractThreadedSyncAdapter, where allowParallelSyncs controls
	 * whether several accounts may sync at once.
	 */
	public PrefsV1SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
	}

	@Override
	public void onPerformSync(
			Account account,
			Bundle extras,
			String authority,
			ContentProviderClient provider,
			SyncResult syncResult) {
		// Stops before any network work when OAuth2AccountHelper does not hold this account.
		if (!OAuth2AccountHelper.getInstance().hasAccount(account)) {
			return;
		}
		// Entries come back under their prefixed keys, which serializeDirtyPrefs strips.
		Map<String, ?> dirtyPrefs = new ProviderAccessor(
				PrefsV1DirtyProvider.getDirtyAuthority()).getPreferences(getContext()).getAll();
		// If dirty prefs exist, write them online
		if (dirtyPrefs != null && !dirtyPrefs.isEmpty()) {
			String jsonBody = serializeDirtyPrefs(dirtyPrefs);
			// A null result means serialization threw; nothing here removes the dirty entries.
			if (TextUtils.isEmpty(jsonBody))
				return;
			Boolean patched = new PrefsV1UploadTask(jsonBody, account, getContext()).fetch();
			// Equality against TRUE treats both null and FALSE as failure, ending the run without
			// a broadcast.
			if (!Boolean.TRUE.equals(patched))
				return;
			getContext().sendBroadcast(
					new Intent(ACTION_PREFS_V1_PATCHED_TO_SERVER));
			
		// No dirty prefs means we need to refresh from server
		} else {
			// A null model ends the run with the local store unchanged.
			PrefsV1Model onlineModel = new PrefsV1FetchTask(account, getContext()).fetch();
			if (onlineModel == null)
				return;
			ProviderAccessor.Editor localEditor = new ProviderAccessor(
					PrefsV1LocalProvider.getLocalAuthority())
					.edit(getContext());
			// Fields the server left out keep their local values, except min_comment_score, which
			// is always overwritten.
			applyModelToLocal(onlineModel, localEditor);
			localEditor.commit();
			// Sent only after commit, once every field of the model has been put.
			getContext().sendBroadcast(new Intent(ACTION_PREFS_V1_CHANGED));
		}
	}
	
	/**
	 * @return JSON patch representing the dirty prefs
	 */
	@SuppressWarnings("deprecation")
	private String serializeDirtyPrefs(Map<String, ?> dirtyPrefs) {
		// Builds one JSON object; for example {"prefsv1_over_18": true,
		// "prefsv1_min_comment_score": Integer.MIN_VALUE} becomes
		// {"over_18":true,"min_comment_score":null}. Field order follows the map's iteration
		// order.
		StringWriter dirtyJsonPrefs = new StringWriter();
		com.fasterxml.jackson.core.JsonGenerator jp = null;
		try {
			jp = LoganSquare.JSON_FACTORY.createGenerator(dirtyJsonPrefs);
			jp.writeStartObject();
			for (Map.Entry<String, ?> e : dirtyPrefs.entrySet()) {
				// replaceFirst takes a regex, but the prefix has no special characters, so it
				// matches literally and drops the first occurrence, which is the leading one.
				String key = e.getKey().replaceFirst(PREF_KEY_PREFIX, ""); // We know it starts with this
				// Each value is cast to the type its key's set names; a value stored with another
				// type throws ClassCastException, which the IOException handler does not catch.
				if (PrefsV1Keys.booleanKeys.contains(key)) { // Boolean prefs
					jp.writeBooleanField(key, (Boolean) e.getValue());
				
				} else if (PrefsV1Keys.intKeys.contains(key)) { // Int prefs and sentinel
					Integer dirty = (Integer) e.getValue();
					// Only for sentinel keys does Integer.MIN_VALUE become JSON null, matching how
					// applyModelToLocal stores a missing score; for other int keys it is sent as a
					// plain number.
					if (PrefsV1Keys.sentinelIntKeys.contains(key) && dirty == Integer.MIN_VALUE) {
						jp.writeNullField(key);
					} else {
						jp.writeNumberField(key, dirty);
					}
					
				} else if (PrefsV1Keys.stringKeys.contains(key)) { // String prefs
					jp.writeStringField(key, (String) e.getValue());
				}
			}
			// Names in no set fell through every branch, so a map with only such keys yields "{}",
			// which still passes the emptiness check in onPerformSync.
			jp.writeEndObject();
			
		} catch (IOException e) {
			// Returning null makes onPerformSync stop before any upload.
			AppLogger.logException(e);
			return null;
		} finally {
			if (jp != null) {
				try {
					// Closing flushes the generator's buffered output into the StringWriter, which
					// is why the string is read only after this block; an error while closing is
					// ignored.
					jp.close();
				} catch (Exception ignored) { }
			}
		}
		return dirtyJsonPrefs.toString();
	}

	/** Write the prefs from a model to local storage */
	private void applyModelToLocal(PrefsV1Model onlineModel, ProviderAccessor.Editor editor) {
		// Each nullable field is put only when the server sent it, under its name with the
		// "prefsv1_" prefix.
		if (onlineModel.allowClicktracking != null)
			editor.putBoolean(PREF_KEY_PREFIX + "allow_clicktracking", onlineModel.allowClicktracking);
		if (onlineModel.beta != null)
			editor.putBoolean(PREF_KEY_PREFIX + "beta", onlineModel.beta);
		if (onlineModel.clickgadget != null)
			editor.putBoolean(PREF_KEY_PREFIX + "clickgadget", onlineModel.clickgadget);
		if (onlineModel.collapseReadMessages != null)
			editor.putBoolean(PREF_KEY_PREFIX + "collapse_read_messages", onlineModel.collapseReadMessages);
		if (onlineModel.compress != null)
			editor.putBoolean(PREF_KEY_PREFIX + "compress", onlineModel.compress);
		if (onlineModel.credditAutorenew != null)
			editor.putBoolean(PREF_KEY_PREFIX + "creddit_autorenew", onlineModel.credditAutorenew);
		if (onlineModel.defaultCommentSort != null)
			editor.putString(PREF_KEY_PREFIX + "default_comment_sort", onlineModel.defaultCommentSort);
		if (onlineModel.domainDetails != null)
			editor.putBoolean(PREF_KEY_PREFIX + "domain_details", onlineModel.domainDetails);
		if (onlineModel.emailMessages != null)
			editor.putBoolean(PREF_KEY_PREFIX + "email_messages", onlineModel.emailMessages);
		if (onlineModel.enableDefaultThemes != null)
			editor.putBoolean(PREF_KEY_PREFIX + "enable_default_themes", onlineModel.enableDefaultThemes);
		if (onlineModel.hideAds != null)
			editor.putBoolean(PREF_KEY_PREFIX + "hide_ads", onlineModel.hideAds);
		if (onlineModel.hideDowns != null)
			editor.putBoolean(PREF_KEY_PREFIX + "hide_downs", onlineModel.hideDowns);
		if (onlineModel.hideFromRobots != null)
			editor.putBoolean(PREF_KEY_PREFIX + "hide_from_robots", onlineModel.hideFromRobots);
		if (onlineModel.hideLocationbar != null)
			editor.putBoolean(PREF_KEY_PREFIX + "hide_locationbar", onlineModel.hideLocationbar);
		if (onlineModel.hideUps != null)
			editor.putBoolean(PREF_KEY_PREFIX + "hide_ups", onlineModel.hideUps);
		if (onlineModel.highlightControversial != null)
			editor.putBoolean(PREF_KEY_PREFIX + "highlight_controversial", onlineModel.highlightControversial);
		if (onlineModel.highlightNewComments != null)
			editor.putBoolean(PREF_KEY_PREFIX + "highlight_new_comments", onlineModel.highlightNewComments);
		if (onlineModel.ignoreSuggestedSort != null)
			editor.putBoolean(PREF_KEY_PREFIX + "ignore_suggested_sort", onlineModel.ignoreSuggestedSort);
		if (onlineModel.labelNsfw != null)
			editor.putBoolean(PREF_KEY_PREFIX + "label_nsfw", onlineModel.labelNsfw);
		if (onlineModel.lang != null)
			editor.putString(PREF_KEY_PREFIX + "lang", onlineModel.lang);
		if (onlineModel.legacySearch != null)
			editor.putBoolean(PREF_KEY_PREFIX + "legacy_search", onlineModel.legacySearch);
		if (onlineModel.markMessagesRead != null)
			editor.putBoolean(PREF_KEY_PREFIX + "mark_messages_read", onlineModel.markMessagesRead);
		if (onlineModel.media != null)
			editor.putString(PREF_KEY_PREFIX + "media", onlineModel.media);
		// A missing score is stored as Integer.MIN_VALUE
		editor.putInt(PREF_KEY_PREFIX + "min_comment_score",
				onlineModel.minCommentScore != null ? onlineModel.minCommentScore.intValue() : Integer.MIN_VALUE);
		if (onlineModel.minLinkScore != null)
			editor.putInt(PREF_KEY_PREFIX + "min_link_score", onlineModel.minLinkScore);
		if (onlineModel.monitorMentions != null)
			editor.putBoolean(PREF_KEY_PREFIX + "monitor_mentions", onlineModel.monitorMentions);
		if (onlineModel.newwindow != null)
			editor.putBoolean(PREF_KEY_PREFIX + "newwindow", onlineModel.newwindow);
		if (onlineModel.noProfanity != null)
			editor.putBoolean(PREF_KEY_PREFIX + "no_profanity", onlineModel.noProfanity);
		if (onlineModel.numComments != null)
			editor.putInt(PREF_KEY_PREFIX + "num_comments", onlineModel.numComments);
		if (onlineModel.numsites != null)
			editor.putInt(PREF_KEY_PREFIX + "numsites", onlineModel.numsites);
		if (onlineModel.organic != null)
			editor.putBoolean(PREF_KEY_PREFIX + "organic", onlineModel.organic);
		if (onlineModel.over18 != null)
			editor.putBoolean(PREF_KEY_PREFIX + "over_18", onlineModel.over18);
		if (onlineModel.privateFeeds != null)
			editor.putBoolean(PREF_KEY_PREFIX + "private_feeds", onlineModel.privateFeeds);
		if (onlineModel.publicVotes != null)
			editor.putBoolean(PREF_KEY_PREFIX + "public_votes", onlineModel.publicVotes);
		if (onlineModel.research != null)
			editor.putBoolean(PREF_KEY_PREFIX + "research", onlineModel.research);
		if (onlineModel.searchIncludeOver18 != null)
			editor.putBoolean(PREF_KEY_PREFIX + "search_include_over_18", onlineModel.searchIncludeOver18);
		if (onlineModel.showFlair != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_flair", onlineModel.showFlair);
		if (onlineModel.showGoldExpiration != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_gold_expiration", onlineModel.showGoldExpiration);
		if (onlineModel.showLinkFlair != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_link_flair", onlineModel.showLinkFlair);
		if (onlineModel.showPresence != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_presence", onlineModel.showPresence);
		if (onlineModel.showPromote != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_promote", onlineModel.showPromote);
		if (onlineModel.showStylesheets != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_stylesheets", onlineModel.showStylesheets);
		if (onlineModel.showTrending != null)
			editor.putBoolean(PREF_KEY_PREFIX + "show_trending", onlineModel.showTrending);
		if (onlineModel.storeVisits != null)
			editor.putBoolean(PREF_KEY_PREFIX + "store_visits", onlineModel.storeVisits);
		if (onlineModel.themeSelector != null)
			editor.putString(PREF_KEY_PREFIX + "theme_selector", onlineModel.themeSelector);
		if (onlineModel.threadedMessages != null)
			editor.putBoolean(PREF_KEY_PREFIX + "threaded_messages", onlineModel.threadedMessages);
		if (onlineModel.threadedRaldevan != null)
			editor.putBoolean(PREF_KEY_PREFIX + "threaded_raldevan", onlineModel.threadedRaldevan);
		if (onlineModel.useGlobalDefaults != null)
			editor.putBoolean(PREF_KEY_PREFIX + "use_global_defaults", onlineModel.useGlobalDefaults);
	}
}
