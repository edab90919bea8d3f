/*
 * Hosts the app's preference tree, which is stored in the "settings" shared preferences file, and
 * keeps each summary and enabled state in step with the stored values. onCreate loads the XML tree
 * and hands off to initPreferences, which registers this activity as the change and click listener
 * and computes the starting summaries. Later edits arrive through onPreferenceChange and
 * onPreferenceClick, which reuse the same summary and enable helpers. Confirmations use numbered
 * managed dialogs built in onCreateDialog. Account-backed values kept in a second "prefsv1" file
 * are reloaded into the shown preferences when a change broadcast arrives between onResume and
 * onPause. An intent extra can open one nested screen directly, and closing that screen then
 * finishes the activity.
 */
package com.syrevo.android.reddit.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.syrevo.android.reddit.comments.reply.ReplyDraftsHelper;
import com.syrevo.android.reddit.consent.AdsConsentHelper;
import com.syrevo.android.reddit.dialog.ChangelogDialog;
import com.syrevo.android.reddit.history.HistoryHelper;
import com.syrevo.android.reddit.intentfilter.IntentHelper;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserRulesContract;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserRulesHelper;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraftsHelper;
import com.syrevo.android.reddit.notification.MailNotificationHelper;
import com.syrevo.android.reddit.notifynew.NotificationSettings;
import com.syrevo.android.reddit.reddits.SubredditResetTask;
import com.syrevo.android.reddit.reddits.multi.GalnoniaContract;
import com.syrevo.android.reddit.settings.drafts.CommentDraftsQuery;
import com.syrevo.android.reddit.settings.drafts.MessageDraftsQuery;
import com.syrevo.android.reddit.settings.drafts.RaldevanDraftsQuery;
import com.syrevo.android.reddit.settings.drafts.SubmissionDraftsQuery;
import com.syrevo.android.reddit.submit.drafts.SubmitDraftsHelper;
import com.syrevo.android.reddit.theme.ActionBarOverlay;
import com.syrevo.android.reddit.theme.TextSize;
import com.syrevo.android.reddit.threads.AutoThreadsCardsMode;
import com.syrevo.android.reddit.threads.ThreadsSortTab;
import com.syrevo.android.reddit.util.RedditGoldHelper;
import com.syrevo.android.reddit.util.DeviceCapabilities;
import com.syrevo.android.reddit.util.RedditPathHelper;
import com.syrevo.android.reddit.util.TaskRunner;
import com.syrevo.android.redditdonation.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Locale;

/**
 * The activity implements both listener interfaces itself, so every preference that registers it
 * is routed through the two key-dispatching methods below.
 */
@SuppressWarnings("deprecation")
public class RedditPreferenceActivity extends android.preference.PreferenceActivity
						implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Points at the same file that onCreate gives the PreferenceManager, so summaries computed
	 * from it match what the preferences persist.
	 */
	private SharedPreferences settingsPrefs;
	/**
	 * Holds the account-synced values under keys prefixed "prefsv1_", which are also the keys of
	 * the matching preferences in the tree.
	 */
	private SharedPreferences prefsV1;

	private static final String TAG = RedditPreferenceActivity.class.getSimpleName();
	
    /**
     * Ids passed to showDialog must be distinct, because the activity caches one managed dialog
     * per id until removeDialog drops it.
     */
    private static final int CLEAR_HISTORY_DIALOG = 1;
    private static final int CHANGELOG_DIALOG = 2;
    private static final int BACKUP_SERVICE_DIALOG = 3;
    private static final int CONFIRM_RESET_SUBREDDITS_DIALOG = 4;
	private static final int CONFIRM_RESET_MULTIREDDITS_DIALOG = 5;
	private static final int ALSO_ENABLE_YOUTUBE_EXTERNAL_BROWSER_RULES_DIALOG = 6;
	private static final int ALSO_DISABLE_YOUTUBE_EXTERNAL_BROWSER_RULES_DIALOG = 7;
	private static final int REVOKE_ADS_GDPR_CONSENT_CONFIRM_DIALOG = 8;
	private static final int CARDS_COLUMNS_PINCH_HINT_DIALOG = 9;

	// Reloads the shown values when the prefs V1 data has changed
	private final BroadcastReceiver prefsV1Receiver = new PrefsV1ChangedReceiver();

	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
	 * activity is in the foreground.
	 */
	private class PrefsV1ChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The double negation reduces to this: the intent is non-null and its action equals
			// the filter's action. Any other intent is ignored.
			if (! (intent == null
					|| !"com.exampledev.android.reddit.ACTION_PREFS_V1_CHANGED"
					.equals(intent.getAction()))) {
				logging.log.Logger.tag(TAG).write("Copying changed preferences from prefs V1 API");
				syncV1PrefsAndRefresh();
			}
		}
	}

	/**
	 * Process-wide settings singleton. It is fetched first in onCreate because the orientation and
	 * theme come from it.
	 */
	private AppSettings appSettings;
	/**
	 * Created on the main thread in onCreate, so posted runnables run on the UI thread after the
	 * current event has finished.
	 */
	private Handler handler;
	/**
	 * Decides whether new-post notifications can be offered, and schedules them when they are
	 * turned on.
	 */
	private com.syrevo.android.reddit.notifynew.NotificationHelper notificationHelper;
	// for selecting changelog versions to show
	private int[] changelogResIds;
	// Finish the activity when the requested PreferenceScreen dialog is closed
	private boolean finishOnDialogClose;
	/**
	 * Draft counts are queried only after the user has opened the drafts screen. The flag is saved
	 * across recreation so that onResume keeps refreshing the counts.
	 */
	private boolean interactedWithDrafts;

	/**
	 * Shows the up affordance. The home item it produces is handled in onOptionsItemSelected as a
	 * back press.
	 */
	private void configureActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	/**
	 * Relies on MANAGE_BLOCKED_USERS_FOR_ACCOUNT being present in the XML tree. Logged-out users
	 * see it disabled with an explanatory summary; logged-in users see their name in the summary.
	 */
	private void updateBlockedUsersPreference() {
		Preference pref = findPreference("MANAGE_BLOCKED_USERS_FOR_ACCOUNT");
		if (appSettings.isLoggedIn()) {
			pref.setEnabled(true);
			pref.setSummary(getString(R.string.pref_manage_blocked_users_for_username_summary,
					appSettings.getUsername()));
		} else {
			pref.setEnabled(false);
			pref.setSummary(R.string.pref_manage_blocked_users_must_be_logged_in_summary);
		}
	}

	/**
	 * Picks one of two notification layouts by API level. From O (26) up, ringtone and vibrate are
	 * dropped from the mail category and the system settings link is wired. Below O, the system
	 * settings category is removed instead.
	 */
	private void configureNotificationPreferences() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O+ links to the system notification settings
			findPreference("APP_NOTIFICATION_SYSTEM_SETTINGS").setOnPreferenceClickListener(this);
			PreferenceCategory pref = (PreferenceCategory)findPreference("MAIL_NOTIFICATIONS_CATEGORY");
			pref.removePreference(findPreference("MAIL_NOTIFICATION_RINGTONE"));
			pref.removePreference(findPreference("MAIL_NOTIFICATION_VIBRATE"));
		} else {
			Preference pref = findPreference("NOTIFICATION_SYSTEM_CATEGORY");
			PreferenceScreen screen = (PreferenceScreen)findPreference("NOTIFICATIONS_SCREEN");
			screen.removePreference(pref);
		}
	}

	/**
	 * There are three outcomes. Logged in with OAuth2 authorization shows the API screen. Logged
	 * in without it shows the web screen of site links. Logged out hides the web screen and
	 * disables both the API and the drafts screens.
	 */
	private void configureAccountPreferences() {
		PreferenceScreen root = getPreferenceScreen();
		PreferenceScreen draftScreen = (PreferenceScreen) findPreference("DRAFTS_SCREEN");
		PreferenceScreen apiScreen = (PreferenceScreen) findPreference("REDDIT_COM_API_PREFERENCES_SCREEN");
		PreferenceScreen webScreen = (PreferenceScreen) findPreference("REDDIT_WEB_PREFERENCES_SCREEN");
		if (appSettings.isLoggedIn()) {
			if (com.syrevo.android.reddit.login.oauth2.OAuth2Helper.getInstance().isAuthorized()) {
				// show the OAuth2 API preferences screen
				root.removePreference(webScreen);
				// The gold-only options stay visible but are greyed out when gold support is
				// unavailable.
				if (!RedditGoldHelper.isAvailable()) {
					findPreference("REDDIT_COM_API_GOLD_OPTIONS_CATEGORY").setEnabled(false);
				}
				// The min comment score summary is filled in right away from its persisted text.
				// The other three fields only get the listener, which validates their ranges on
				// change.
				Preference numComments = findPreference("prefsv1_min_comment_score");
				numComments.setOnPreferenceChangeListener(this);
				updateMinCommentScoreSummary(numComments,
						((IntOrNullEditTextPreference) numComments).getPersistedString(null));
				Preference minCommentScore = findPreference("prefsv1_min_link_score");
				minCommentScore.setOnPreferenceChangeListener(this);
				Preference numLinks = findPreference("prefsv1_num_comments");
				numLinks.setOnPreferenceChangeListener(this);
				Preference numPreviews = findPreference("prefsv1_numsites");
				numPreviews.setOnPreferenceChangeListener(this);

				// Request an expedited manual sync of the prefs V1 data
				Bundle extras = new Bundle();
				// The manual and expedited flags ask the sync framework to run now, ignoring its
				// usual scheduling and the account's sync settings.
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
				ContentResolver.requestSync(
						appSettings.getAccount(),
						getString(R.string.prefs_v1_sync_authority),
						extras);
			} else {
				// show the web preferences screen.
				root.removePreference(apiScreen);
				// Each of these six entries opens a page on the site through onPreferenceClick.
				findPreference("REDDIT_COM_USER_OPTIONS").setOnPreferenceClickListener(this);
				findPreference("REDDIT_COM_USER_APPS").setOnPreferenceClickListener(this);
				findPreference("REDDIT_COM_USER_RSS").setOnPreferenceClickListener(this);
				findPreference("REDDIT_COM_USER_FRIENDS").setOnPreferenceClickListener(this);
				findPreference("REDDIT_COM_USER_PASSWORD_EMAIL").setOnPreferenceClickListener(this);
				findPreference("REDDIT_COM_USER_DELETE").setOnPreferenceClickListener(this);
			}
		} else {
			// Not logged in: hide the web screen, disable the API and drafts screens.
			root.removePreference(webScreen);
			apiScreen.setEnabled(false);
			apiScreen.setSummary(R.string.pref_reddit_com_user_must_be_logged_in_summary);
			draftScreen.setEnabled(false);
			draftScreen.setSummary(R.string.pref_drafts_must_be_logged_in_summary);
		}
	}
    /**
     * Orientation and theme are applied before super.onCreate so the window is created with them.
     * The shared preferences name is set before the XML is inflated, so every preference reads and
     * writes the "settings" file.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		appSettings = AppSettings.getInstance();
		setRequestedOrientation(OrientationHelper.fromSetting(appSettings.getOrientation()));
		setTheme(appSettings.getThemeResId());

    	super.onCreate(savedInstanceState);

		handler = new Handler();
		notificationHelper = new com.syrevo.android.reddit.notifynew.NotificationHelper(this);
		configureActionBar();
		getPreferenceManager().setSharedPreferencesName("settings");
    	addPreferencesFromResource(R.xml.reddit_preferences);

		// Uses the same file name and mode the PreferenceManager was given, so direct reads here
		// see exactly what the preferences persist.
		settingsPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefsV1 = getSharedPreferences("prefsv1", Context.MODE_PRIVATE);

		// A fresh start begins the changelog at its full list. A recreated activity resumes the
		// list position and the drafts flag saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			changelogResIds = ChangelogDialog.CHANGELOG_RES_IDS;
		} else {
			changelogResIds = savedInstanceState.getIntArray("changelogResIds");
			interactedWithDrafts = savedInstanceState.getBoolean("interactedWithDrafts");
		}
    	initPreferences();

		// May show the one-time backup question. Its Close button writes the answer into the
		// BACKUP_SERVICE checkbox.
		maybeShowBackupServiceDialog();

		// If requested, show a specific PreferenceScreen as a Dialog and finish when it is closed
		if (savedInstanceState == null) {
			// Skipped on recreation so the requested screen is not opened a second time on top of
			// the restored state.
			openRequestedPreferenceScreen();
		}
    }

    /**
     * Builds each managed dialog once per id, and the platform then caches the result. Text that
     * must change between showings is either refreshed in onPrepareDialog or discarded with
     * removeDialog, which forces a rebuild on the next showDialog. Every dialog is themed through
     * a ContextThemeWrapper with the configured dialog theme.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        switch (id) {
		    case CLEAR_HISTORY_DIALOG:
				// This count only seeds the first build. onPrepareDialog replaces the message
				// before each later showing.
				int numItems = HistoryHelper.countItems();
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setTitle(R.string.clear_history)
						.setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, numItems, numItems))
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The toast reports how many rows were actually deleted, which can
								// differ from the number shown in the question.
								int numDeleted = HistoryHelper.deleteAll();
								Toast.makeText(RedditPreferenceActivity.this, getResources().getQuantityString(R.plurals.deleted_n_history_items, numDeleted, numDeleted), Toast.LENGTH_LONG).show();
							}
						})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								removeDialog(CLEAR_HISTORY_DIALOG);
							}
						});
				return builder.create();

		    // The dialog is not cancelable, so Close is the only way out, and Close always copies
		    // the checkbox answer into the BACKUP_SERVICE preference.
		    case BACKUP_SERVICE_DIALOG:
		    	LayoutInflater inflater = getLayoutInflater();
		    	final View layout = inflater.inflate(R.layout.backup_service_dialog, null, false);
		    	builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
		    	builder.setTitle(R.string.backup_service_title)
                	   .setMessage(R.string.backup_service_message)
                	   .setView(layout)
                	   .setCancelable(false)
		    		   .setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CheckBox backupServiceCb = (CheckBox) layout.findViewById(R.id.backup_service_checkbox);
		    				CheckBoxPreference backupServicePreference = (CheckBoxPreference) findPreference("BACKUP_SERVICE");
		    				backupServicePreference.setChecked(backupServiceCb.isChecked());
		    				removeDialog(BACKUP_SERVICE_DIALOG);
						}
                	});
		    	return builder.create();
		    // Shows the head of changelogResIds. Once the dialog is on screen, ShowTask is given
		    // the same text and the dialog.
		    case CHANGELOG_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setTitle(R.string.app_name)
						.setMessage(changelogResIds[0])
						.setPositiveButton(R.string.Done, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeDialog(CHANGELOG_DIALOG);
							}
						});
				// Older appears only while more entries remain. Example: ids [a, b, c] show a with
				// Older. Pressing Older leaves [b, c], pressing it again leaves [c], and [c] gets
				// no Older button.
				if (changelogResIds.length > 1) {
					builder.setNegativeButton(R.string.older, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(CHANGELOG_DIALOG);
							// The shrink and reshow are posted so the cached dialog is dismissed
							// first. Because removeDialog ran, the reshow builds a fresh dialog
							// around the new head.
							handler.post(new Runnable() {
								@Override
								public void run() {
									changelogResIds = Arrays.copyOfRange(changelogResIds, 1, changelogResIds.length);
									showDialog(CHANGELOG_DIALOG);
								}
							});
						}
					});
				}
				final AlertDialog dialog = builder.create();
				// Started from the show listener so the task has a dialog that is already on
				// screen to work with.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						TaskRunner.execute(new ChangelogDialog.ShowTask(
								getText(changelogResIds[0]), dialog), new Void[0]);
					}
				});
				return dialog;

		    // Reset and Delete both run SubredditResetTask and differ only in its boolean flag.
		    // Cancel drops the cached dialog.
		    case CONFIRM_RESET_SUBREDDITS_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setTitle(R.string.confirm_reset_subreddits_title)
						.setMessage(R.string.confirm_reset_subreddits_message)
						.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								TaskRunner.execute(new SubredditResetTask(RedditPreferenceActivity.this, true), new Void[0]);
							}
						})
						.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								TaskRunner.execute(new SubredditResetTask(RedditPreferenceActivity.this, false), new Void[0]);
							}
						})
						.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								removeDialog(CONFIRM_RESET_SUBREDDITS_DIALOG);
							}
						});
				return builder.create();

		    case CONFIRM_RESET_MULTIREDDITS_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setTitle(R.string.confirm_reset_multireddits_title)
						.setMessage(R.string.confirm_reset_multireddits_message)
						.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Deletes only rows whose can_edit and favorite columns are both
								// 0, so editable and favorited entries are kept.
								getContentResolver().delete(GalnoniaContract.getContentUri(),
										"can_edit=0 AND favorite=0",
										null);
							}
						})
						.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								removeDialog(CONFIRM_RESET_MULTIREDDITS_DIALOG);
							}
						});
				return builder.create();

		    case ALSO_ENABLE_YOUTUBE_EXTERNAL_BROWSER_RULES_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setMessage(R.string.also_enable_youtube_external_browser_rules)
						.setPositiveButton(R.string.yes_update, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Both hosts get enabled, forcealways and includesubdomains set to
								// 1. The update returns how many existing rows matched the where
								// clause.
								ContentValues values = new ContentValues();
								values.put("enabled", 1);
								values.put("forcealways", 1);
								values.put("includesubdomains", 1);
								String where = "host='youtube.com' OR host='youtu.be'";
								int count = getContentResolver().update(ExternalBrowserRulesContract.getContentUri(), values, where, null);
								if (count < 2) {
									// One or both rules are missing, so insert rows for both hosts.
									ContentValues youtubeComValues = new ContentValues(values);
									youtubeComValues.put("host", "youtube.com");
									ContentValues youtuBeValues = new ContentValues(values);
									youtuBeValues.put("host", "youtu.be");
									getContentResolver().bulkInsert(ExternalBrowserRulesContract.getContentUri(), new ContentValues[]{youtubeComValues, youtuBeValues});
								}
								// Refresh the rule count summary
								updateExternalBrowserRulesSummary();
							}
						})
						.setNegativeButton(R.string.skip, null);
				return builder.create();
			case ALSO_DISABLE_YOUTUBE_EXTERNAL_BROWSER_RULES_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setMessage(R.string.also_disable_youtube_external_browser_rules)
						.setPositiveButton(R.string.yes_update, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Only clears the enabled flag and leaves the rules' other columns
								// as they were.
								ContentValues values = new ContentValues();
								values.put("enabled", 0);
								String where = "host='youtube.com' OR host='youtu.be'";
								getContentResolver().update(ExternalBrowserRulesContract.getContentUri(), values, where, null);
								// Refresh the rule count summary
								updateExternalBrowserRulesSummary();
							}
						})
						.setNegativeButton(R.string.skip, null);
				return builder.create();
			// Confirming delegates to revokeAdsGdprConsent. Cancel has no listener and simply
			// closes the dialog.
			case REVOKE_ADS_GDPR_CONSENT_CONFIRM_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setMessage(R.string.revoke_ads_gdpr_consent_alert_question)
						.setPositiveButton(R.string.revoke, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								revokeAdsGdprConsent();
							}
						})
						.setNegativeButton(R.string.Cancel, null);
				return builder.create();
			case CARDS_COLUMNS_PINCH_HINT_DIALOG:
				builder = new AlertDialog.Builder(new ContextThemeWrapper(this, appSettings.getDialogTheme()));
				builder.setMessage(R.string.pref_cards_columns_pinch_hint_dialog_message)
						.setPositiveButton(R.string.ok, null);
				return builder.create();
        }
        // Ids not handled above fall through to the platform default, which returns null.
        return super.onCreateDialog(id);
    }
	/**
	 * Loads the ads helper by class name and casts it to AdsConsentHelper. Any exception while
	 * loading, instantiating or casting ends in the same error dialog as a null helper.
	 */
	private void revokeAdsGdprConsent() {
		// The ads helper is looked up by class name
		try {
			Class<?> AdViewHelperClass = Class.forName("com.syrevo.android.reddit.ads.AdViewHelper");
			AdsConsentHelper consentHelper = (AdsConsentHelper) AdViewHelperClass.newInstance();
			if (consentHelper != null) {
				consentHelper.revokeConsent(this);
			} else {
				new AlertDialog.Builder(this)
						.setMessage(R.string.error_revoking_ads_gdpr_consent)
						.show();
			}
		} catch (Exception e) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.error_revoking_ads_gdpr_consent)
					.show();
		}
	}
	// Asks about the backup service only once
	private void maybeShowBackupServiceDialog() {
		// The flag is written before the dialog is shown, so later visits never ask again, however
		// this dialog ends.
		if (!settingsPrefs.getBoolean("asked_backup_service", false)) {
			settingsPrefs.edit().putBoolean("asked_backup_service", true).apply();
			showDialog(BACKUP_SERVICE_DIALOG);
		}
	}
	/**
	 * The up arrow set up in configureActionBar behaves like the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Mirrors onResume: the receiver registered there must be unregistered here. A BackupManager
	 * change notice is sent only when the user opted into backup. Pending settings are then saved
	 * before a data sync is requested, in that order.
	 */
	@Override  
    protected void onPause() {
		unregisterReceiver(prefsV1Receiver);

    	if (((CheckBoxPreference) findPreference("BACKUP_SERVICE")).isChecked()) {
    		new BackupManager(getApplicationContext()).dataChanged();
    	}

    	appSettings.saveChanges();
		requestDataSync();
		
        super.onPause();
    }

	// We need to update certain UI preferences when others change
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("ADS_ENABLED")) {
			CheckBoxPreference threadsCardsPref = (CheckBoxPreference) findPreference("THREADS_CARDS");
			CheckBoxPreference newPostNotificationsPref = (CheckBoxPreference) findPreference("ENABLE_NEW_POST_NOTIFICATIONS");
			boolean threadsCardsEnabled = threadsCardsPref.isChecked();
			// Ads affect both left-handed mode and new-post notifications, so both are recomputed
			// with the incoming value.
			Boolean adsEnabled = (Boolean) newValue;
			updateLeftHandedEnabled(threadsCardsEnabled, adsEnabled);
			updateNewPostNotifications(newPostNotificationsPref.isChecked(), adsEnabled);
			return true;
		} else if (preference.getKey().equals("USE_EXTERNAL_BROWSER")) {
			updateBrowserPreferencesEnabled(
					Boolean.TRUE.equals(newValue),
					((CheckBoxPreference)findPreference("CHROME_CUSTOM_TABS")).isChecked(),
					((CheckBoxPreference)findPreference("INTERNAL_BROWSER_FOR_SINGLE_IMAGES")).isChecked(),
					((CheckBoxPreference)findPreference("INTERNAL_BROWSER_FOR_VIDEO")).isChecked()
			);
			return true;
		} else if (preference.getKey().equals("CHROME_CUSTOM_TABS")) {
			updateBrowserPreferencesEnabled(
					((CheckBoxPreference)findPreference("USE_EXTERNAL_BROWSER")).isChecked(),
					Boolean.TRUE.equals(newValue),
					((CheckBoxPreference)findPreference("INTERNAL_BROWSER_FOR_SINGLE_IMAGES")).isChecked(),
					((CheckBoxPreference)findPreference("INTERNAL_BROWSER_FOR_VIDEO")).isChecked()
			);
			return true;
		} else if (preference.getKey().equals("INTERNAL_BROWSER_FOR_SINGLE_IMAGES")) {
			updateBrowserPreferencesEnabled(
					((CheckBoxPreference)findPreference("USE_EXTERNAL_BROWSER")).isChecked(),
					((CheckBoxPreference)findPreference("CHROME_CUSTOM_TABS")).isChecked(),
					Boolean.TRUE.equals(newValue),
					((CheckBoxPreference)findPreference("INTERNAL_BROWSER_FOR_VIDEO")).isChecked()
			);
			return true;
		} else if (preference.getKey().equals("INTERNAL_BROWSER_FOR_VIDEO")) {
			updateBrowserPreferencesEnabled(
					((CheckBoxPreference)findPreference("USE_EXTERNAL_BROWSER")).isChecked(),
					((CheckBoxPreference)findPreference("CHROME_CUSTOM_TABS")).isChecked(),
					((CheckBoxPreference)findPreference("INTERNAL_BROWSER_FOR_SINGLE_IMAGES")).isChecked(),
					Boolean.TRUE.equals(newValue)
			);
			if (Boolean.TRUE.equals(newValue)) {
				// Offer to disable the YouTube external browser rules
				showDialog(ALSO_DISABLE_YOUTUBE_EXTERNAL_BROWSER_RULES_DIALOG);
			} else {
				// Offer to enable the YouTube external browser rules
				showDialog(ALSO_ENABLE_YOUTUBE_EXTERNAL_BROWSER_RULES_DIALOG);
			}
			return true;
		} else if (preference.getKey().equals("BROWSER_IMAGE_VIEWER")) {
			preference.setSummary(getImageViewerSummary((String) newValue));
			return true;
		} else if (preference.getKey().equals("BROWSER_VIDEO_PLAYER")) {
			preference.setSummary(getVideoPlayerSummary((String) newValue));
			return true;
		} else if (preference.getKey().equals("SHOW_THUMBNAILS_ENUM")) {
			preference.setSummary(getThumbnailsSummary((String) newValue));
			return true;
		} else if (preference.getKey().equals("PREFETCH_IMAGES")) {
			preference.setSummary(getPrefetchImagesSummary((String) newValue));
			// NSFW prefetch is greyed out only while the prefetch mode is NEVER.
			findPreference("PREFETCH_NSFW").setEnabled(
					!PrefetchImagesMode.NEVER.name().equals(newValue));
			return true;
		} else if (preference.getKey().equals("SYNCCIT_ENABLED")) {
			updateSynccitPrefsSummary(Boolean.TRUE.equals(newValue));
			return true;
		} else if (preference.getKey().equals("THREADS_CARDS")) {
			CheckBoxPreference adsPref = (CheckBoxPreference) findPreference("ADS_ENABLED");
			// Without an ADS_ENABLED preference, the dependent updates are skipped entirely and
			// the change is still accepted.
			if (adsPref == null) {
				return true;
			}
			ListPreference autoThreadsCardsForImagesEnumPref = (ListPreference) findPreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
			// The auto cards mode can be edited only while cards are off and ads are on. Example:
			// newValue true gives false; newValue false with ads checked gives true.
			boolean autoThreadsCardsForImagesEnumEnabled = Boolean.FALSE.equals(newValue) && adsPref.isChecked();
			autoThreadsCardsForImagesEnumPref.setEnabled(autoThreadsCardsForImagesEnumEnabled);
			updateLeftHandedEnabled(Boolean.TRUE.equals(newValue), adsPref.isChecked());
			updateCardsPreferencesEnabled(Boolean.TRUE.equals(newValue), autoThreadsCardsForImagesEnumPref.getValue());
			return true;
		} else if (preference.getKey().equals("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM")) {
			String autoCardsMode = (String) newValue;
			preference.setSummary(getAutoThreadsCardsSummary(autoCardsMode));
			CheckBoxPreference threadsCardsPref = (CheckBoxPreference) findPreference("THREADS_CARDS");
			updateCardsPreferencesEnabled(threadsCardsPref.isChecked(), autoCardsMode);
			return true;
		} else if (preference.getKey().equals("SELFTEXT_IN_CARDS_LINES")) {
			String maxLines = (String) newValue;
			// An empty entry is rejected, so the stored line count never becomes blank. Example:
			// "3" shows the three-line summary and is stored, while "" keeps the old value.
			if (!TextUtils.isEmpty(maxLines)) {
				preference.setSummary(getSelftextLinesSummary(Integer.parseInt(maxLines)));
				return true;
			} else {
				return false;
			}
		} else if (preference.getKey().equals("TEXT_SIZE")) {
			preference.setSummary(getTextSizeSummary((String) newValue));
			return true;
		} else if (preference.getKey().equals("ACTIONBAR_OVERLAY")) {
			preference.setSummary(getActionBarOverlaySummary((String) newValue));
			return true;
		} else if (preference.getKey().equals("ROTATION")) {
			preference.setSummary(getRotationSummary((String) newValue));
			return true;
		} else if (preference.getKey().equals("ENABLE_NEW_POST_NOTIFICATIONS")) {
			CheckBoxPreference adsPref = (CheckBoxPreference) findPreference("ADS_ENABLED");
			// A missing ADS_ENABLED preference is passed as null, which updateNewPostNotifications
			// treats the same as ads enabled.
			Boolean adsEnabled = adsPref != null ? adsPref.isChecked() : null;
			updateNewPostNotifications((Boolean)newValue, adsEnabled);
			return true;
		} else if (preference.getKey().equals("MAIL_NOTIFICATION_STYLE")) {
			preference.setSummary(getMailNotificationStyleSummary((String)newValue));
			Preference notificationServicePref = findPreference("MAIL_NOTIFICATION_SERVICE");
			Preference checkMailPref = findPreference("CHECK_REGULAR_MAIL");
			Preference checkRaldevanPref = findPreference("CHECK_MOD_MAIL");
			// Turning the style off cancels the notification service, clears shown notifications
			// and runs the service branch with the OFF value to unschedule mail checks. Calling
			// the listener directly changes only the summary and the schedule, so the stored
			// service choice survives for later.
			if ("MAIL_NOTIFICATION_STYLE_OFF".equals(newValue)) {
				MailNotificationService.cancel();
				MailNotificationHelper.clearNotifications(this);
				onPreferenceChange(notificationServicePref, "MAIL_NOTIFICATION_SERVICE_OFF");
				notificationServicePref.setEnabled(false);
				checkMailPref.setEnabled(false);
				checkRaldevanPref.setEnabled(false);
			} else {
				// Re-enabling acts only if the service preference had been disabled. It then
				// reschedules the stored service choice, unless that choice is itself OFF.
				if (!notificationServicePref.isEnabled()) {
					notificationServicePref.setEnabled(true);
					String preferred = settingsPrefs.getString("MAIL_NOTIFICATION_SERVICE", null);
					if (!"MAIL_NOTIFICATION_SERVICE_OFF".equals(preferred)) {
						onPreferenceChange(notificationServicePref, preferred);
					}
				}
				checkMailPref.setEnabled(true);
				checkRaldevanPref.setEnabled(true);
			}
			return true;
		} else if (preference.getKey().equals("MAIL_NOTIFICATION_SERVICE")) {
			// The new value is the service choice. Its label feeds both the summary and the
			// confirmation toast.
			String postfix = (String)newValue;
			preference.setSummary(getMailServiceSummary(postfix));

			if ("MAIL_NOTIFICATION_SERVICE_OFF".equals(newValue)) {
				CheckMailService.unschedule();
				Toast.makeText(this,
						R.string.mail_notification_unscheduled,
						Toast.LENGTH_LONG).show();
			} else {
				Intent i = CheckMailService.createIntent(postfix);
				CheckMailService.schedule(i);
				Toast.makeText(this, "reddit mail will be checked: " + getMailServiceSummary(postfix), Toast.LENGTH_LONG)
					.show();
			}
			return true;
		} else if (preference.getKey().equals("prefsv1_min_comment_score")) {
			String minComment = (String)newValue;
			updateMinCommentScoreSummary(preference, minComment);
			if (TextUtils.isEmpty(minComment)) {
				return true;
			}
			Integer i = parseIntOrNull(minComment);
			return i != null && i >= -100 && i <= 100;
		} else if (preference.getKey().equals("prefsv1_min_link_score")) {
			// Uses the same -100 to 100 range as the comment score, but an empty value is rejected
			// here.
			Integer i = parseIntOrNull((String)newValue);
			return i != null && i >= -100 && i <= 100;
		} else if (preference.getKey().equals("prefsv1_num_comments")) {
			// Accepts 1 to 500 inclusive. Example: "0" and "501" are rejected.
			Integer i = parseIntOrNull((String) newValue);
			return i != null && i >= 1 && i <= 500;
		} else if (preference.getKey().equals("prefsv1_numsites")) {
			// Accepts 1 to 100 inclusive. Empty or unparsable text is rejected.
			Integer i = parseIntOrNull((String)newValue);
			return i != null && i >= 1 && i <= 100;
		}
		// Keys not handled above reject the change, so nothing is persisted for them.
		return false;
	}
	/**
	 * Copies the prefs V1 values into the settings, then reloads the shown preference values.
	 */
	private void syncV1PrefsAndRefresh() {
		// The copy between the two files runs on the calling thread. The reload goes through
		// runOnUiThread, which runs it at once when already on the UI thread and posts it
		// otherwise, because preference widgets must be touched only there.
		com.syrevo.android.reddit.settings.api.datasync.DataSyncHelper.syncPrefs(
				prefsV1,
				settingsPrefs);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadV1PreferenceValues();
			}
		});
	}

	/**
	 * Makes three passes, one per value type. Each key gets the "prefsv1_" prefix and is applied
	 * only if prefsV1 contains it and a matching preference exists, so absent keys leave the
	 * widgets untouched.
	 */
	private void loadV1PreferenceValues() {
		for (String key : com.syrevo.android.reddit.settings.api.datasync.DataSyncKeys.BOOLEAN_KEYS) {
			key = "prefsv1_" + key;
			if (prefsV1.contains(key)) {
				CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
				if (preference != null) {
					boolean value = prefsV1.getBoolean(key, false);
					preference.setChecked(value);
				}
			}
		}

		for (String key : com.syrevo.android.reddit.settings.api.datasync.DataSyncKeys.NUMERIC_KEYS) {
			String prefKey = "prefsv1_" + key;
			if (prefsV1.contains(prefKey)) {
				EditTextPreference preference = (EditTextPreference) findPreference(prefKey);
				if (preference != null) {
					// For nullable numeric keys, Integer.MIN_VALUE marks no value and is shown as
					// an empty field. Every other number is shown as its decimal text.
					int value = prefsV1.getInt(prefKey, 0);
					String valueString = String.valueOf(value);
					if (com.syrevo.android.reddit.settings.api.datasync.DataSyncKeys.NULLABLE_NUMERIC_KEYS.contains(key)
							&& value == Integer.MIN_VALUE) {
						preference.setText("");
					} else {
						preference.setText(valueString);
					}
					// setText does not invoke the change listener, so the comment score summary
					// has to be refreshed by hand here.
					if ("min_comment_score".equals(key)) {
						updateMinCommentScoreSummary(preference, valueString);
					}
				}
			}
		}

		for (String key : com.syrevo.android.reddit.settings.api.datasync.DataSyncKeys.STRING_KEYS) {
			key = "prefsv1_" + key;
			if (prefsV1.contains(key)) {
				Preference preference = findPreference(key);
				// String values go to list or text preferences according to their type. Other
				// preference types are skipped.
				if (preference instanceof ListPreference) {
					((ListPreference)preference).setValue(prefsV1.getString(key, null));
				} else if (preference instanceof EditTextPreference) {
					((EditTextPreference)preference).setText(prefsV1.getString(key, null));
				}
			}
		}
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if ("CLEAR_HISTORY".equals(preference.getKey())) {
			showDialog(CLEAR_HISTORY_DIALOG);
			return true;
		} else if ("RESET_SUBREDDITS".equals(preference.getKey())) {
			showDialog(CONFIRM_RESET_SUBREDDITS_DIALOG);
			return true;
		} else if ("RESET_MULTIREDDITS".equals(preference.getKey())) {
			showDialog(CONFIRM_RESET_MULTIREDDITS_DIALOG);
			return true;
		} else if ("DRAFTS_SCREEN".equals(preference.getKey())) {
			// The flag is set first so that updateDraftCounts actually queries the counts before
			// the screen appears.
			interactedWithDrafts = true;
			updateDraftCounts();
			// Let the default behavior handle opening screen
			return false;
		} else if ("APP_NOTIFICATION_SYSTEM_SETTINGS".equals(preference.getKey())) {
			// Guarded by API level because the app notification settings intent and its package
			// extra exist only from O on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				i.putExtra(Settings.EXTRA_APP_PACKAGE, getApplication().getPackageName());
				startActivity(i);
			}
			return true;
		} else if ("REDDIT_COM_USER_OPTIONS".equals(preference.getKey())) {
			// Each site page opens through IntentHelper with the same fixed arguments; only the
			// page path differs between the six entries.
			IntentHelper.openUrl("https://ssl.reddit.com/prefs/", null, null, "", false, null, null, this, null);
			return true;
		} else if ("REDDIT_COM_USER_APPS".equals(preference.getKey())) {
			IntentHelper.openUrl("https://ssl.reddit.com/prefs/apps/", null, null, "", false, null, null, this, null);
			return true;
		} else if ("REDDIT_COM_USER_RSS".equals(preference.getKey())) {
			IntentHelper.openUrl("https://ssl.reddit.com/prefs/feeds/", null, null, "", false, null, null, this, null);
			return true;
		} else if ("REDDIT_COM_USER_FRIENDS".equals(preference.getKey())) {
			IntentHelper.openUrl("https://ssl.reddit.com/prefs/friends/", null, null, "", false, null, null, this, null);
			return true;
		} else if ("REDDIT_COM_USER_PASSWORD_EMAIL".equals(preference.getKey())) {
			IntentHelper.openUrl("https://ssl.reddit.com/prefs/update/", null, null, "", false, null, null, this, null);
			return true;
		} else if ("REDDIT_COM_USER_DELETE".equals(preference.getKey())) {
			IntentHelper.openUrl("https://ssl.reddit.com/prefs/delete/", null, null, "", false, null, null, this, null);
			return true;
		} else if ("REVOKE_ADS_GDPR_CONSENT".equals(preference.getKey())) {
			showDialog(REVOKE_ADS_GDPR_CONSENT_CONFIRM_DIALOG);
			return true;
		} else if ("CARDS_COLUMNS_PINCH_HINT".equals(preference.getKey())) {
			showDialog(CARDS_COLUMNS_PINCH_HINT_DIALOG);
			return true;
		} else if ("VIEW_STORE_PAGE".equals(preference.getKey())) {
			IntentHelper.openStorePage(this);
			return true;
		} else if ("UPGRADE".equals(preference.getKey())) {
			IntentHelper.openUpgradePage(this);
			return true;
		} else if ("GOOGLE_BETA_TESTING".equals(preference.getKey())) {
			// The testing page address is built from this app's package name.
			IntentHelper.openUrl("https://play.google.com/apps/testing/" + getApplicationContext().getPackageName(), this);
			return true;
		} else if ("CHANGELOG".equals(preference.getKey())) {
			// Resets the changelog to its full list so an earlier walk through Older does not
			// carry over.
			changelogResIds = ChangelogDialog.CHANGELOG_RES_IDS;
			showDialog(CHANGELOG_DIALOG);
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// super opens a nested PreferenceScreen as a dialog, so after it returns getDialog can be
		// inspected.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		// Nested PreferenceScreens are each a new Dialog
		if (preference instanceof PreferenceScreen) {
			PreferenceScreen preferenceScreen1 = (PreferenceScreen)preference;
			Dialog dialog = preferenceScreen1.getDialog();
			// Use a black window background for the nested screen with a dark theme
			if (dialog != null && !appSettings.isLightTheme() && appSettings.isDarkTheme()) {
			    Window window = dialog.getWindow();
			    if (window != null) {
				window.setBackgroundDrawableResource(android.R.color.black);
			    }
			}
			// The home button is wired again for every nested screen opened, because each screen
			// has its own dialog.
			setupNestedScreenHomeButton(preferenceScreen1);
		}
		return false;
	}

	// Refresh the history item count each time the dialog is shown
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == CLEAR_HISTORY_DIALOG) {
			int numItems = HistoryHelper.countItems();
			((AlertDialog)dialog)
    			.setMessage(getResources().getQuantityString(R.plurals.clear_n_history_items_question, numItems, numItems));
		}
    }
	/**
	 * Registers listeners on the preferences and sets their initial summaries and enabled states.
	 */
    private void initPreferences() {
		{
			Preference pref = findPreference("ADS_ENABLED");
			// ADS_ENABLED, REVOKE_ADS_GDPR_CONSENT, UPGRADE and GOOGLE_BETA_TESTING are
			// null-checked because they may be absent from the tree; the other preferences are
			// used without checks.
			if (pref != null) {
				pref.setOnPreferenceChangeListener(this);
			}
		}
		boolean useExternalBrowser;
		boolean internalBrowserForSingleImages;
		boolean internalBrowserForVideo;
		boolean chromeCustomTabs;
		{
			Preference pref = findPreference("USE_EXTERNAL_BROWSER");
			pref.setOnPreferenceChangeListener(this);
			useExternalBrowser = ((CheckBoxPreference)pref).isChecked();
		}
		{
			Preference pref = findPreference("INTERNAL_BROWSER_FOR_SINGLE_IMAGES");
			pref.setOnPreferenceChangeListener(this);
			internalBrowserForSingleImages = ((CheckBoxPreference)pref).isChecked();
		}
		{
			Preference pref = findPreference("INTERNAL_BROWSER_FOR_VIDEO");
			pref.setOnPreferenceChangeListener(this);
			internalBrowserForVideo = ((CheckBoxPreference)pref).isChecked();
		}
		{
			Preference pref = findPreference("CHROME_CUSTOM_TABS");
			pref.setOnPreferenceChangeListener(this);
			chromeCustomTabs = ((CheckBoxPreference)pref).isChecked();
		}
		// Runs once all four checkbox values are known, giving the three browser preferences their
		// starting enabled state.
		updateBrowserPreferencesEnabled(useExternalBrowser, chromeCustomTabs, internalBrowserForSingleImages, internalBrowserForVideo);
		// Reads THREADS_CARDS and AUTO_THREADS_CARDS_FOR_IMAGES_ENUM to set the starting enabled
		// state of the card preferences.
		updateThreadCardsPreferences();

		{
			Preference pref = findPreference("BROWSER_IMAGE_VIEWER");
			pref.setOnPreferenceChangeListener(this);
			// The summary is read from the stored value. With a null default, an unset value gives
			// an empty summary, because lookupChoiceLabel matches nothing.
			pref.setSummary(getImageViewerSummary(settingsPrefs.getString("BROWSER_IMAGE_VIEWER", null)));
		}
		{
			Preference pref = findPreference("BROWSER_VIDEO_PLAYER");
			pref.setOnPreferenceChangeListener(this);
			pref.setSummary(getVideoPlayerSummary(settingsPrefs.getString("BROWSER_VIDEO_PLAYER", null)));
		}
		{
			Preference pref = findPreference("SHOW_THUMBNAILS_ENUM");
			pref.setOnPreferenceChangeListener(this);
			// An unset value is shown with the ALWAYS_SHOW label.
			pref.setSummary(getThumbnailsSummary(settingsPrefs.getString("SHOW_THUMBNAILS_ENUM", ThumbnailsMode.ALWAYS_SHOW.name())));
		}
		{
			Preference pref = findPreference("PREFETCH_IMAGES");
			pref.setOnPreferenceChangeListener(this);
			String prefetchMode = settingsPrefs.getString("PREFETCH_IMAGES", PrefetchImagesMode.WIFI.name());
			pref.setSummary(getPrefetchImagesSummary(prefetchMode));
			// Mirrors the PREFETCH_IMAGES branch of onPreferenceChange to set the starting state.
			if (PrefetchImagesMode.NEVER.name().equals(prefetchMode)) {
				findPreference("PREFETCH_NSFW").setEnabled(false);
			}
		}

		findPreference("CLEAR_HISTORY").setOnPreferenceClickListener(this);
		findPreference("RESET_SUBREDDITS").setOnPreferenceClickListener(this);
		findPreference("RESET_MULTIREDDITS").setOnPreferenceClickListener(this);
		findPreference("SYNCCIT_ENABLED").setOnPreferenceChangeListener(this);
		findPreference("DRAFTS_SCREEN").setOnPreferenceClickListener(this);
		{
			Preference pref = findPreference("THREADS_CARDS");
			pref.setOnPreferenceChangeListener(this);
			// Calling the change listener with the current value applies the card-related enabled
			// states without changing anything that is stored.
			onPreferenceChange(pref, ((CheckBoxPreference) pref).isChecked());
		}
		{
			Preference pref = findPreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
			pref.setOnPreferenceChangeListener(this);
			CharSequence summary = getAutoThreadsCardsSummary(
					settingsPrefs.getString("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM", AutoThreadsCardsMode.ENABLED_ON_WIFI.name()));
			pref.setSummary(summary);
		}
		{
			Preference pref = findPreference("SELFTEXT_IN_CARDS_LINES");
			pref.setOnPreferenceChangeListener(this);
			// When nothing is stored, the summary shows five lines.
			pref.setSummary(getSelftextLinesSummary(settingsPrefs.getInt("SELFTEXT_IN_CARDS_LINES", 5)));
		}
		findPreference("CARDS_COLUMNS_PINCH_HINT").setOnPreferenceClickListener(this);
		{
			Preference pref = findPreference("TEXT_SIZE");
			pref.setOnPreferenceChangeListener(this);
			pref.setSummary(getTextSizeSummary(settingsPrefs.getString("TEXT_SIZE", TextSize.LARGE.name())));
		}
		{
			Preference pref = findPreference("ACTIONBAR_OVERLAY");
			pref.setOnPreferenceChangeListener(this);
			pref.setSummary(getActionBarOverlaySummary(settingsPrefs.getString("ACTIONBAR_OVERLAY", ActionBarOverlay.DEFAULT.name())));
		}
		{
			Preference pref = findPreference("ROTATION");
			pref.setOnPreferenceChangeListener(this);
			pref.setSummary(getRotationSummary(settingsPrefs.getString("ROTATION", "ROTATION_UNSPECIFIED")));
		}
		{
			Preference pref = findPreference("ENABLE_NEW_POST_NOTIFICATIONS");
			// Without support the listener is never attached, so the preference stays disabled and
			// shows an explanatory summary.
			if (notificationHelper.isSupported()) {
				pref.setOnPreferenceChangeListener(this);
			} else {
				// Disable notifications if push backend not available
				pref.setEnabled(false);
				pref.setSummary(R.string.pref_enable_new_post_notifications_missing_push_backend_summary);
			}
		}

		// Disable the zoom controls preference where it is not supported
		if (!DeviceCapabilities.supportsBrowserZoomControls()) {
			Preference pref = findPreference("BROWSER_ZOOM_CONTROLS");
			pref.setEnabled(false);
			pref.setSummary(R.string.pref_browser_zoom_controls_na_summary);
		}

		// Mail notification style preference
		{
			Preference pref = findPreference("MAIL_NOTIFICATION_STYLE");
			pref.setOnPreferenceChangeListener(this);
			pref.setSummary(getMailNotificationStyleSummary(
					settingsPrefs.getString("MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_DEFAULT")));
		}

		// Mail notification service preference
		{
			Preference pref = findPreference("MAIL_NOTIFICATION_SERVICE");
			pref.setOnPreferenceChangeListener(this);
			pref.setSummary(getMailServiceSummary(
					settingsPrefs.getString("MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_OFF")));

			// The service preference starts disabled when the stored style is OFF. An unset style
			// counts as OFF in this check.
			if ("MAIL_NOTIFICATION_STYLE_OFF".equals(
					settingsPrefs.getString("MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_OFF"))) {
				pref.setEnabled(false);
			}
		}

		// These run after the listeners above are wired. configureAccountPreferences also removes
		// one of the account screens from the root.
		updateBlockedUsersPreference();
		configureNotificationPreferences();
		configureAccountPreferences();

		{
			Preference pref = findPreference("REVOKE_ADS_GDPR_CONSENT");
			if (pref != null) {
				pref.setOnPreferenceClickListener(this);
			}
		}

		findPreference("VIEW_STORE_PAGE").setOnPreferenceClickListener(this);
		{
			Preference pref = findPreference("UPGRADE");
			if (pref != null) {
				pref.setOnPreferenceClickListener(this);
			}
		}

		{
			Preference pref = findPreference("GOOGLE_BETA_TESTING");
			if (pref != null) {
				// When the is_amazon boolean resource is true, the beta testing entry is removed
				// from the about screen instead of being wired.
				if (getResources().getBoolean(R.bool.is_amazon)) {
					((PreferenceGroup) findPreference("ABOUT_SCREEN")).removePreference(pref);
				} else {
					pref.setOnPreferenceClickListener(this);
				}
			}
		}

		findPreference("CHANGELOG").setOnPreferenceClickListener(this);
    }
	/**
	 * Enables the internal browser preferences only when the internal browser may be used.
	 */
	private void updateBrowserPreferencesEnabled(boolean useExternalBrowser, boolean chromeCustomTabs, boolean internalBrowserForSingleImages, boolean internalBrowserForVideo) {
		boolean anyInternalBrowserTypes = internalBrowserForSingleImages || internalBrowserForVideo;
		// Example: external browser on, custom tabs off and both internal types off gives false,
		// which disables all three preferences. Turning on single images gives true again. So does
		// having neither the external browser nor custom tabs selected.
		boolean allowInternalBrowserUrls = anyInternalBrowserTypes || (!useExternalBrowser && !chromeCustomTabs);
		findPreference("BROWSER_IMAGE_VIEWER").setEnabled(allowInternalBrowserUrls);
		findPreference("BROWSER_VIDEO_PLAYER").setEnabled(allowInternalBrowserUrls);
		findPreference("BROWSER_ZOOM_CONTROLS").setEnabled(allowInternalBrowserUrls);
	}
	/**
	 * Recomputes the card preferences' enabled states from the current checkbox and list values.
	 */
	private void updateThreadCardsPreferences() {
		CheckBoxPreference threadsCardsPref = (CheckBoxPreference) findPreference("THREADS_CARDS");
		ListPreference autoThreadsCardsForImagesEnumPref = (ListPreference) findPreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
		updateCardsPreferencesEnabled(threadsCardsPref.isChecked(), autoThreadsCardsForImagesEnumPref.getValue());
	}
	/**
	 * Reads the same screen-key extra that openRequestedPreferenceScreen uses.
	 */
	private boolean isAppearanceScreenRequested() {
		return (getIntent() != null &&
				"APPEARANCE_SCREEN".equals(getIntent().getStringExtra("com.exampledev.android.reddit.EXTRA_PREFERENCE_SCREEN")));
	}
	/**
	 * A second extra names a preference to open inside the requested screen; only the auto cards
	 * key is recognized.
	 */
	private boolean isAutoThreadsCardsWithinScreenRequested() {
		return (getIntent() != null &&
				"AUTO_THREADS_CARDS_FOR_IMAGES_ENUM".equals(
						getIntent().getStringExtra("com.exampledev.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN")));
	}
	/**
	 * Opens the nested screen named by the intent extra as if it had been clicked. Back and home
	 * then finish the whole activity instead of returning to the root list.
	 */
	private void openRequestedPreferenceScreen() {
		if (getIntent() == null
				|| !getIntent().hasExtra("com.exampledev.android.reddit.EXTRA_PREFERENCE_SCREEN")) {
			return;
		}

		Preference pref = findPreference(getIntent().getStringExtra("com.exampledev.android.reddit.EXTRA_PREFERENCE_SCREEN"));
		// Unknown keys, and keys of preferences that are not screens, are ignored, and the root
		// list stays shown.
		if (!(pref instanceof PreferenceScreen)) {
			return;
		}
		final PreferenceScreen preferenceScreen = (PreferenceScreen)pref;
		// The screen's order value is passed as its list position to simulate a click on the root
		// list. The click shows the screen's dialog, which the getDialog call below depends on.
		int index = preferenceScreen.getOrder();
		getPreferenceScreen().onItemClick(null, null, index, 0);
		// Finish Activity when dialog is closed
		finishOnDialogClose = true;
		preferenceScreen.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacting only to the up event means one back press finishes the activity once,
				// not once for down and again for up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					// exit when the user closes the one PreferenceScreen
					finish();
					return true;
				} else {
					return false;
				}
			}
		});

		// The appearance screen can additionally open the auto cards list inside it.
		if (isAppearanceScreenRequested()) {
			if (isAutoThreadsCardsWithinScreenRequested()) {
				// Open the auto-threads cards enum preference
				handler.post(new Runnable() {
					@Override
					public void run() {
						// find the preference's position in the screen and open it
						Preference autoThreadsCardsPref = findPreference("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
						// Posted so it runs after the current event, once the appearance dialog's
						// list exists. The loop matches by identity, stops at the first hit, and
						// does nothing if the preference is not in that screen's adapter.
						ListAdapter preferenceScreenAdapter = preferenceScreen.getRootAdapter();
						for (int i = 0, count = preferenceScreenAdapter.getCount(); i < count; i++) {
							if (autoThreadsCardsPref == preferenceScreenAdapter.getItem(i)) {
								preferenceScreen.onItemClick(null, null, i, 0);
								break;
							}
						}
					}
				});
			}
		}
	}
	private void requestDataSync() {
		// Called from onPause after saveChanges, so the sync request follows the saved state.
		com.syrevo.android.reddit.settings.api.datasync.DataSyncHelper.requestSync(this);
	}
	private void updateNewPostNotifications(boolean enableNewPostNotifications, Boolean adsEnabled) {
		// Enable new post notifications unless ads are known to be disabled
		boolean shouldEnableAll = enableNewPostNotifications && (adsEnabled == null || Boolean.TRUE.equals(adsEnabled));
		// Example: enabled true with ads null or true schedules notifications. Enabled false, or
		// ads explicitly false, opens the notification settings instead.
		if (shouldEnableAll) {
			AppSettings.getInstance().setNotificationsEnabled(true);
			notificationHelper.scheduleNotifications();
		} else {
			NotificationSettings.openSettings(this);
		}
	}
	/**
	 * When loading or clicking on a PreferenceScreen, configure the home button to dismiss the Dialog.
	 * @param preferenceScreen
	 */
	private void setupNestedScreenHomeButton(PreferenceScreen preferenceScreen) {
		final Dialog dialog = preferenceScreen.getDialog();
		if (dialog == null || dialog.getActionBar() == null) {
			return;
		}
		dialog.getActionBar().setDisplayHomeAsUpEnabled(true);
		View.OnClickListener actionBarClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finishOnDialogClose) {
					// If the PreferenceActivity was opened in "Dialog" mode, then close the entire thing.
					finish();
				} else {
					// Otherwise just close the nested PreferenceScreen Dialog.
					dialog.dismiss();
				}

			}
		};
		// On Lollipop and up, the dialog's action bar view is looked up by the framework's
		// action_bar id and given the listener through the reflected Toolbar method. A successful
		// call returns and skips the fallback. A null toolbar or a failed call throws, is caught,
		// and falls through to the fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lollipop: Access the ActionBar's Toolbar and its navigation onClick button
			int toolbarId = dialog.getContext()
					.getResources().getIdentifier("action_bar", "id", "android");
			// getIdentifier returns 0 when no such id exists, which goes straight to the fallback.
			if (toolbarId != 0) {
				View toolbar = dialog.findViewById(toolbarId);
				if (toolbarNavigationClickMethod != null) {
					try {
						toolbarNavigationClickMethod.invoke(toolbar, actionBarClickListener);
						return;
					} catch (Exception e) {
						// Fall-through if we got an error
					}
				}
			}
		}
		// Older package/framework ActionBar code
		View homeBtn = dialog.findViewById(android.R.id.home);
		// The fallback attaches the listener to the enclosing LinearLayout when home sits in a
		// FrameLayout inside one. Otherwise it uses the FrameLayout, and otherwise the home view
		// itself.
		if (homeBtn != null) {
			View.OnClickListener dismissDialogClickListener = actionBarClickListener;
			ViewParent homeBtnParent = homeBtn.getParent();
			if (homeBtnParent instanceof FrameLayout) {
				// Walk up the Android View hierarchy to parent == ActionBarView, then child == LinearLayout
				ViewGroup actionBarView = (ViewGroup) homeBtnParent.getParent();
				if (actionBarView instanceof android.widget.LinearLayout) {
					actionBarView.setOnClickListener(dismissDialogClickListener);
				} else {
					((View) homeBtnParent).setOnClickListener(dismissDialogClickListener);
				}
			} else {
				homeBtn.setOnClickListener(dismissDialogClickListener);
			}
		}
	}
	@Override
	protected void onResume() {
		// Summaries that depend on data held outside this tree are recomputed on every resume. The
		// receiver is registered last and removed again in onPause.
		super.onResume();
		appSettings.addChangeListener(this);
		updateSynccitPrefsSummary(((CheckBoxPreference) findPreference("SYNCCIT_ENABLED")).isChecked());
		updateHomepageSummary();
		updateExternalBrowserRulesSummary();
		// Does nothing until the drafts screen has been opened at least once.
		updateDraftCounts();
		updateThreadsSortTabsSummary();
		updateRedditGoldIconsSummary();
		registerReceiver(prefsV1Receiver, new IntentFilter("com.exampledev.android.reddit.ACTION_PREFS_V1_CHANGED"));
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the changelog position and the drafts flag across recreation; onCreate reads both
		// back.
		savedInstanceState.putIntArray("changelogResIds", changelogResIds);
		savedInstanceState.putBoolean("interactedWithDrafts", interactedWithDrafts);
	}
	/**
	 * The homepage, gold icons and sort tabs summaries read AppSettings rather than the tree's own
	 * stored values.
	 */
	private void updateHomepageSummary() {
		findPreference("HOMEPAGE_URI").setSummary(getHomepageSummary(appSettings.getHomepageUri()));
	}
	private void updateRedditGoldIconsSummary() {
		findPreference("REDDIT_GOLD_ICONS_CATEGORY").setSummary(getRedditGoldIconsSummary(appSettings.getRedditGoldIcons()));
	}
	private void updateThreadsSortTabsSummary() {
		findPreference("THREADS_SORT_TABS_CATEGORY").setSummary(getThreadsSortTabsSummary(appSettings.getThreadsSortTabs()));
	}
	private void updateExternalBrowserRulesSummary() {
		Preference pref = findPreference("EDIT_EXTERNAL_BROWSER_URL_RULES");
		// The count comes from the rules provider, so it reflects the YouTube dialog edits when
		// those dialogs call this method again.
		int ruleCount = ExternalBrowserRulesHelper.countRules(this);
		pref.setSummary(getResources().getQuantityString(R.plurals.pref_edit_external_browser_url_rules_summary_count, ruleCount, ruleCount));
	}
	/**
	 * The submission count adds rows from the submit drafts provider to reply drafts matching the
	 * submission reply selection. The reply drafts provider is also queried with the comment and
	 * message selections, and a separate provider is queried for Raldevan drafts.
	 */
	private void updateDraftCounts() {
		if (interactedWithDrafts) {
			int submissionDraftsCount =
					getCountRows(SubmitDraftsHelper.getDraftsUri(),
							SubmissionDraftsQuery.getSubmitSelection(), SubmissionDraftsQuery.getSubmitSelectionArgs()
					)
							+ getCountRows(
							ReplyDraftsHelper.getDraftsUri(),
							SubmissionDraftsQuery.getReplySelection(), SubmissionDraftsQuery.getReplySelectionArgs()
					);
			findPreference("SUBMISSION_DRAFTS").setSummary(
					getResources().getQuantityString(R.plurals.draft_count, submissionDraftsCount, submissionDraftsCount)
			);
			int commentDraftsCount = getCountRows(
					ReplyDraftsHelper.getDraftsUri(),
					CommentDraftsQuery.selection(), CommentDraftsQuery.selectionArgs()
			);
			findPreference("COMMENT_DRAFTS").setSummary(
					getResources().getQuantityString(R.plurals.draft_count, commentDraftsCount, commentDraftsCount)
			);
			int messageDraftsCount = getCountRows(
					ReplyDraftsHelper.getDraftsUri(),
					MessageDraftsQuery.selection(), MessageDraftsQuery.selectionArgs()
			);
			findPreference("MESSAGE_DRAFTS").setSummary(
					getResources().getQuantityString(R.plurals.draft_count, messageDraftsCount, messageDraftsCount)
			);
			int raldevanDraftsCount = getCountRows(
					RaldevanDraftsHelper.getDraftsUri(),
					RaldevanDraftsQuery.selection(), RaldevanDraftsQuery.selectionArgs()
			);
			findPreference("RALDEVAN_DRAFTS").setSummary(
					getResources().getQuantityString(R.plurals.draft_count, raldevanDraftsCount, raldevanDraftsCount)
			);
		}
	}
	/**
	 * Null, empty and "/" paths all show the front page label. Otherwise the path names a
	 * Galnonia, as RedditPathHelper decides, or a subreddit.
	 */
	private CharSequence getHomepageSummary(Uri uri) {
		if (uri == null ||
				TextUtils.isEmpty(uri.getPath()) ||
				"/".equals(uri.getPath())) {
			return getString(R.string.frontpage);
		} else if (RedditPathHelper.isGalnonia(uri)) {
			return getString(R.string.m_galnonia,
					RedditPathHelper.getGalnoniaName(uri));
		} else {
			return getString(R.string.r_subreddit,
					RedditPathHelper.getSubredditName(uri));
		}
	}
	/**
	 * Zero or negative counts show the disabled text. Example: 3 picks the plural summary for
	 * three lines.
	 */
	private CharSequence getSelftextLinesSummary(int maxLines) {
		CharSequence summary;
		if (maxLines > 0) {
			summary = getResources().getQuantityString(R.plurals.pref_selftext_in_cards_lines_summary, maxLines, maxLines);
		} else {
			summary = getString(R.string.pref_selftext_in_cards_lines_summary_disabled);
		}
		return summary;
	}
	private void updateLeftHandedEnabled(boolean threadsCardsEnabled, Boolean adsEnabled) {
		// A null ads value does not count as off. Example: cards on with ads null gives false,
		// while cards on with ads false gives true.
		boolean shouldEnableLeftHanded = !threadsCardsEnabled || Boolean.FALSE.equals(adsEnabled);
		findPreference("LEFT_HANDED").setEnabled(shouldEnableLeftHanded);
	}
	private void updateCardsPreferencesEnabled(boolean threadsCardsEnabled, String autoThreadsCardsForImagesMode) {
		CheckBoxPreference adsEnabledPreference = (CheckBoxPreference) findPreference("ADS_ENABLED");
		// Both listed preferences need ads on, and a missing ADS_ENABLED counts as on. They also
		// need either cards on or an auto mode other than DISABLED. Example: cards off with
		// DISABLED disables both; cards off with any other mode enables them.
		boolean adsEnabled = adsEnabledPreference == null || adsEnabledPreference.isChecked();
		final String[] threadsCardsPreferenceKeys = {
				"SELFTEXT_IN_CARDS_LINES",
				"CARDS_COLUMNS_PINCH_HINT"
		};
		for (String key : threadsCardsPreferenceKeys) {
			findPreference(key).setEnabled(
					adsEnabled && (threadsCardsEnabled
							|| !AutoThreadsCardsMode.DISABLED.name().equals(autoThreadsCardsForImagesMode))
			);
		}
	}
	private CharSequence getThumbnailsSummary(String value) {
		// Each summary helper pairs a label array with a value array in the same index order and
		// maps the stored value through lookupChoiceLabel.
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_load_thumbnails_choices),
				getResources().getTextArray(R.array.pref_load_thumbnails_values));
	}
	private CharSequence getPrefetchImagesSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_prefetch_images_choices),
				getResources().getTextArray(R.array.pref_prefetch_images_values));
	}
	private CharSequence getAutoThreadsCardsSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_auto_threads_cards_for_images_enum_summaries),
				getResources().getTextArray(R.array.pref_auto_threads_cards_for_images_enum_values));
	}
	private CharSequence getImageViewerSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_browser_image_viewer_choices),
				getResources().getTextArray(R.array.pref_browser_image_viewer_values));
	}
	private CharSequence getVideoPlayerSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_browser_video_player_choices),
				getResources().getTextArray(R.array.pref_browser_video_player_values));
	}
	private CharSequence getTextSizeSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_text_size_choices),
				getResources().getTextArray(R.array.pref_text_size_values));
	}
	private CharSequence getActionBarOverlaySummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_actionbar_overlay_choices),
				getResources().getTextArray(R.array.pref_actionbar_overlay_values));
	}
	private CharSequence getRotationSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_rotation_choices),
				getResources().getTextArray(R.array.pref_rotation_values));
	}
	private CharSequence getMailNotificationStyleSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_mail_notification_style_choices),
				getResources().getTextArray(R.array.pref_mail_notification_style_values));
	}
	private CharSequence getMailServiceSummary(String value) {
		return lookupChoiceLabel(value,
				getResources().getTextArray(R.array.pref_mail_notification_service_choices),
				getResources().getTextArray(R.array.pref_mail_notification_service_values));
	}
	/**
	 * Walks the enum in declaration order and joins the selected names with commas, each in
	 * initial-capital form, so a constant named ABC becomes Abc. An empty result falls back to the
	 * none-selected text.
	 */
	private CharSequence getThreadsSortTabsSummary(EnumSet<ThreadsSortTab> selected) {
		StringBuffer selectedThreadsSortTabsBuf = new StringBuffer();
		boolean first = true;
		for (ThreadsSortTab threadsSortTab: ThreadsSortTab.values()) {
			if (selected.contains(threadsSortTab)) {
				if (!first) selectedThreadsSortTabsBuf.append(", ");
				// A fixed locale keeps the case change independent of the device language, which
				// matters for letters such as the dotted and dotless i.
				selectedThreadsSortTabsBuf.append(threadsSortTab.name().substring(0, 1).toUpperCase(Locale.ENGLISH));
				selectedThreadsSortTabsBuf.append(threadsSortTab.name().substring(1).toLowerCase(Locale.ENGLISH));
				first = false;
			}
		}
		CharSequence summary;
		if (!TextUtils.isEmpty(selectedThreadsSortTabsBuf)) {
			summary = selectedThreadsSortTabsBuf;
		} else {
			summary = getString(R.string.pref_threads_sort_tabs_summary_none_selected);
		}
		return summary;
	}
	/**
	 * Tiers 1, 2 and 3 map to the silver, gold and platinum labels, in the collection's iteration
	 * order. An empty collection gives the none-selected text.
	 */
	private CharSequence getRedditGoldIconsSummary(Collection<Integer> selected) {
		StringBuffer redditGoldIconsBuf = new StringBuffer();
		boolean first = true;
		for (int tier: selected) {
			if (!first) redditGoldIconsBuf.append(", ");
			if (tier == 1) {
				redditGoldIconsBuf.append(getString(R.string.pref_show_reddit_gold_icon_silver));
			} else if (tier == 2) {
				redditGoldIconsBuf.append(getString(R.string.pref_show_reddit_gold_icon_gold));
			} else if (tier == 3) {
				redditGoldIconsBuf.append(getString(R.string.pref_show_reddit_gold_icon_platinum));
			}
			first = false;
		}
		CharSequence summary;
		if (!TextUtils.isEmpty(redditGoldIconsBuf)) {
			summary = redditGoldIconsBuf;
		} else {
			summary = getString(R.string.pref_reddit_gold_icons_summary_none_selected);
		}
		return summary;
	}
	/**
	 * Returns the label at the index where the value matches. Arrays of different lengths, a null
	 * value or no match give an empty string. Example: values [A, B] with labels [x, y] and value
	 * B give y.
	 */
	private CharSequence lookupChoiceLabel(String value, CharSequence[] choiceLabels, CharSequence[] choiceValues) {
		if (choiceLabels.length != choiceValues.length) {
			return "";
		}
		for (int i = 0; i < choiceValues.length; i++) {
			if (choiceValues[i].equals(value)) {
				return choiceLabels[i];
			}
		}
		return "";
	}
	/**
	 * Shows the minimum comment score in the summary; out-of-range values leave it unchanged.
	 */
	private void updateMinCommentScoreSummary(Preference preference, String value) {
		if (TextUtils.isEmpty(value)) {
			preference.setSummary(R.string.pref_reddit_com_api_min_comment_score_summary_show_all);
		} else {
			// Out-of-range or unparsable text leaves the previous summary in place. Example: "-5"
			// shows -5, while "200" changes nothing.
			Integer i = parseIntOrNull(value);
			if (i != null && i >= -100 && i <= 100) {
				preference.setSummary(getString(R.string.pref_reddit_com_api_min_comment_score_summary, i));
			}
		}
	}
	/**
	 * Null, empty, non-numeric and out-of-int-range input all give null. Example: "3000000000"
	 * overflows an int and gives null.
	 */
	private Integer parseIntOrNull(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		} else {
			try {
				return Integer.valueOf(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
	/**
	 * A null summary clears the text. The setup hint appears only when synccit is enabled and its
	 * stored username or auth is missing.
	 */
	private void updateSynccitPrefsSummary(boolean synccitEnabled) {
		String summary = null;
		if (synccitEnabled) {
			SharedPreferences synccitPrefs = getSharedPreferences("synccit_settings", Context.MODE_PRIVATE);
			String username = synccitPrefs.getString("SYNCCIT_USERNAME", null);
			String auth = synccitPrefs.getString("SYNCCIT_AUTH", null);
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(auth)) {
				summary = getString(R.string.pref_synccit_prefs_summary_needs_setup);
			}
		}
		findPreference("SYNCCIT_PREFS")
				.setSummary(summary);
	}

	/**
	 * Counts matching rows while querying only the id column. A null cursor counts as 0, and the
	 * cursor is closed even if counting throws.
	 */
	private int getCountRows(Uri uri, String selection, String[] selectionArgs) {
		Cursor c = getContentResolver().query(uri, new String[] { BaseColumns._ID }, selection, selectionArgs, null);
		if (c != null) {
			try {
				return c.getCount();
			} finally {
				c.close();
			}
		} else {
			return 0;
		}
	}
	/**
	 * Resolved once when the class loads. It stays null below Lollipop or if the lookup fails, and
	 * setupNestedScreenHomeButton then uses its fallback.
	 */
	static Method toolbarNavigationClickMethod;
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Class<?> toolbarCls = Class.forName("android.widget.Toolbar");
				toolbarNavigationClickMethod = toolbarCls.getMethod("setNavigationOnClickListener", View.OnClickListener.class);
			} catch (Exception ignored) {
			}
		}
	}
}
