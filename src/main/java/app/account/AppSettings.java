/*
 * Reads and writes the app's settings through one shared instance tied to the application context.
 * Every getter goes through value(), which prefers an unsaved entry in the edits map and otherwise
 * reads the stored preference, falling back to a per-call default; the typed helpers bool, string,
 * integer, stringSet and enumValue convert what comes back. Setters only record into edits, so a
 * change is seen by getters at once but reaches disk only when save() or one of its named wrappers
 * runs. onResumeActivity, onSettingsImported and resetToDefaults discard pending edits, so callers
 * must save first to keep them.
 */
package app.account;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;


import com.syrevo.android.reddit.RedditIsFunApplication;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUnreadCount;
import java.io.IOException;
import java.io.File;
import java.util.EnumSet;
import androidx.appcompat.app.AppCompatDelegate;
import app.search.SearchSort;
import app.raldevan.RaldevanSortOrder;
import com.syrevo.android.reddit.theme.shop.DownloadThemeService;
import com.syrevo.android.reddit.theme.shop.ThemeShopFiles;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.browser.PlayerMode;
import app.flair2.FlairAccessMode;
import app.flair2.FlairPolicyMode;
import app.util.RedditUrls;
import app.browser.VideoApiType;
import app.threads.ListingSort;
import app.ui.video.AutoplaySetting;
import theme.ActionBarMode;
import theme.TextSize;
import theme.ThemeMode;
import theme.ThemeUtils;

/**
 * The app's settings, kept in the "settings" SharedPreferences under the keys the preference screens
 * use. A setter changes the value at once for the getters; a save method writes every pending change.
 */
public class AppSettings {
    /**
     * The single cached instance, replaced by getInstance whenever the application context differs
     * from the one it was built with.
     */
    private static AppSettings instance;

    /**
     * Application context the instance was built for; getInstance compares it by identity to
     * decide on a rebuild, and it locates the developer theme copy.
     */
    private final Context context;
    /**
     * The "settings" preferences file; save, resetToDefaults and addChangeListener all act on this
     * one object.
     */
    private final SharedPreferences prefs;
    /**
     * Pending changes by key. A null value means remove the key on save, and until then value()
     * returns that null, so string() gives null even when a default was passed.
     */
    private final Map<String, Object> edits = new HashMap<>();

    /**
     * Private so that every caller goes through getInstance and shares one edits buffer.
     */
    private AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on the class so concurrent first calls build a single instance. A rebuilt
     * instance starts with an empty edits buffer, so unsaved edits on the old one are left behind
     * when the application context changes.
     */
    public static synchronized AppSettings getInstance() {
        // Bound to the running application (a test starts a new one each time).
        if (instance == null || instance.context != RedditIsFunApplication.getAppContext()) {
            instance = new AppSettings(RedditIsFunApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Alias of getInstance, as is getSettings below.
     */
    public static AppSettings get() {
        return getInstance();
    }

    public static AppSettings getSettings() {
        return getInstance();
    }

    /**
     * Core lookup for every getter. An entry in edits wins even when its value is null. Otherwise
     * the raw stored object comes from getAll(), whatever type it was written with, so the helpers
     * below can convert it rather than fail on a type mismatch as a typed getter would.
     * Synchronized with edit and save so a read never sees the map mid-update.
     */
    private synchronized Object value(String key, Object dflt) {
        if (edits.containsKey(key)) {
            return edits.get(key);
        }
        // A key absent from the file falls back to dflt.
        Object v = prefs.getAll().get(key);
        return v != null ? v : dflt;
    }

    /**
     * Accepts a Boolean or a String; a string goes through Boolean.parseBoolean, so "true" or
     * "TRUE" gives true and "yes" gives false.
     */
    private boolean bool(String key, boolean dflt) {
        Object v = value(key, dflt);
        return v instanceof String ? Boolean.parseBoolean((String) v) : (Boolean) v;
    }

    /**
     * Any stored type is rendered with toString, e.g. a stored Integer 3 comes back as "3".
     */
    private String string(String key, String dflt) {
        Object v = value(key, dflt);
        return v != null ? v.toString() : null;
    }

    /**
     * Boxed numbers of any type are narrowed with intValue; anything else is trimmed and parsed,
     * so " 12 " gives 12 and "abc" gives dflt.
     */
    private int integer(String key, int dflt) {
        Object v = value(key, dflt);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * Null when the key is absent and no edit exists; each caller substitutes an empty set.
     */
    @SuppressWarnings("unchecked")
    private Set<String> stringSet(String key) {
        return (Set<String>) value(key, null);
    }

    /**
     * Enums are stored by name(); Enum.valueOf is case-sensitive, so a missing key or a name
     * matching no constant (e.g. "dark" for DARK) yields dflt.
     */
    private <E extends Enum<E>> E enumValue(String key, Class<E> type, E dflt) {
        String name = string(key, null);
        if (name == null) {
            return dflt;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return dflt;
        }
    }

    /**
     * The type the key gets on disk is chosen at save time from the value's runtime class, not
     * here.
     */
    private synchronized void edit(String key, Object value) {
        edits.put(key, value);
    }

    /**
     * Writes every pending change.
     */
    @SuppressWarnings("unchecked")
    public synchronized void save() {
        // One editor for all pending entries, so they are written in a single apply.
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : edits.entrySet()) {
            Object v = e.getValue();
            // Removing the key makes the getter fall back to its default once saved.
            if (v == null) {
                editor.remove(e.getKey());
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Set) {
                editor.putStringSet(e.getKey(), (Set<String>) v);
            } else {
                editor.putString(e.getKey(), v.toString());
            }
        }
        // Clearing before apply is safe because this method is synchronized with value(), so no
        // getter runs in between, and apply updates the in-memory preferences at once while
        // writing the file in the background.
        edits.clear();
        editor.apply();
    }

    /**
     * Each named save wrapper writes every pending edit, not only the setting in its name; e.g.
     * saveShowAds also stores an unsaved theme change.
     */
    public void savePreferences() { save(); }
    public void saveAppOnlyAccessToken() { save(); }
    public void saveCollapseChildComments() { save(); }
    public void saveCommentSort() { save(); }
    public void saveCurrentSubredditAllowed() { save(); }
    public void saveDesktopMode() { save(); }
    public void saveImageFitWidth() { save(); }
    public void saveLogin() { save(); }
    public void saveLoginSession() { save(); }
    public void saveMarkdownBarVisible() { save(); }
    public void saveNotifyNewPosts() { save(); }
    public void saveShowAds() { save(); }
    public void saveShowMarkdownButtonBar() { save(); }
    public void saveShowSpecialSubreddits() { save(); }
    public void saveSubredditAllowed() { save(); }
    public void saveThemeMode() { save(); }
    public void saveUseSuggestedSort() { save(); }
    public void saveUserStringSet() { save(); }
    public void persistHomepageUri() { save(); }

    /**
     * Reads the settings again from SharedPreferences, dropping unsaved changes (a settings screen
     * may have written them directly).
     */
    public synchronized void onResumeActivity(Context context) {
        // No re-read is needed: value() consults prefs on each call, so dropping the edits is
        // enough to expose the stored values.
        edits.clear();
    }

    /**
     * Pairs with onResumeActivity: edits made while an activity was in front are written when it
     * pauses, before the next resume clears them.
     */
    public void onPauseActivity() {
        save();
    }

    /**
     * Listeners fire only when prefs itself is written, i.e. on save or resetToDefaults, not when
     * a setter records an edit.
     */
    public void addChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Counts an unsaved setUsername too, since getUsername reads through the edits.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUsername());
    }

    public void setUsername(String value) {
        edit("USERNAME", value);
    }

    /**
     * An empty username passes this null check and yields an Account, while isLoggedIn treats
     * empty as logged out.
     */
    public Account getAccount() {
        String username = getUsername();
        return username != null ? new Account(username, "com.reddit") : null;
    }

    public void setCurrentLogin(String value) {
        edit("CURRENT_LOGIN", value);
    }

    public void setLoginSession(String value) {
        edit("LOGIN_SESSION", value);
    }

    public void setModhash(String value) {
        edit("MODHASH", value);
    }

    public void setSubredditAllowed(boolean value) {
        edit("CURRENT_SUBREDDIT_ALLOWED", value);
    }

    /**
     * The empty string, getCurrentSubreddit's default, counts as no subreddit.
     */
    public boolean hasCurrentSubreddit() {
        return !TextUtils.isEmpty(getCurrentSubreddit());
    }

    /**
     * The set is held by reference in edits until save, so changing it afterwards changes what
     * save writes.
     */
    public void setUserStringSet(Set<String> value) {
        edit("USER_STRING_SET", value);
    }

    /**
     * Uris are kept as their string form; null clears the key, so getHomepageUri falls back to
     * RedditUrls.DEFAULT_URI at once and after saving.
     */
    public void setHomepageUri(Uri value) {
        edit("HOMEPAGE_URI", value != null ? value.toString() : null);
    }

    public void setDesktopMode(boolean value) {
        edit("DESKTOP_MODE", value);
    }

    public void setImageFitWidth(boolean value) {
        edit("IMAGE_FIT_WIDTH", value);
    }

    /**
     * The four markdown-bar setters write one key, which the four matching getters read with
     * default true.
     */
    public void setFormattingBarShown(boolean value) {
        edit("MARKDOWN_BUTTON_BAR", value);
    }

    public void setMarkdownBarVisible(boolean value) {
        edit("MARKDOWN_BUTTON_BAR", value);
    }

    public void setShowMarkdownButtonBar(boolean value) {
        edit("MARKDOWN_BUTTON_BAR", value);
    }

    public void setMarkdownButtonBarVisible(boolean value) {
        edit("MARKDOWN_BUTTON_BAR", value);
    }

    /**
     * This and setNewPostNotificationsEnabled share ENABLE_NEW_POST_NOTIFICATIONS with
     * isNotifyNewPosts and isNotifyNewPostsEnabled, default false.
     */
    public void setNotifyNewPosts(boolean value) {
        edit("ENABLE_NEW_POST_NOTIFICATIONS", value);
    }

    public void setNewPostNotificationsEnabled(boolean value) {
        edit("ENABLE_NEW_POST_NOTIFICATIONS", value);
    }

    public void setPostNotificationsPermissionHandled(boolean value) {
        edit("POST_NOTIFICATIONS_PERMISSION_HANDLED", value);
    }

    public void setPostNotificationsPermissionRequested(boolean value) {
        edit("POST_NOTIFICATIONS_PERMISSION_REQUESTED", value);
    }

    /**
     * THREADS_CARDS is also read by isCardsEnabled, isCardLayout and previewLargeImagesAndVideos,
     * and written by setCardsEnabled.
     */
    public void setAutoCardsEnabled(boolean value) {
        edit("THREADS_CARDS", value);
    }

    public void setCollapseChildComments(boolean value) {
        edit("COLLAPSE_CHILD_COMMENTS", value);
    }

    public void setCommentSort(String value) {
        edit("COMMENT_SORT", value);
    }

    public void setUseSuggestedSort(boolean value) {
        edit("USE_SUGGESTED_SORT", value);
    }

    /**
     * Every mode other than DARK and CUSTOM_DARK counts as light, including the LIGHT default used
     * for a missing or unknown name.
     */
    public boolean isLightTheme() {
        ThemeMode mode = getThemeMode();
        return mode != ThemeMode.DARK && mode != ThemeMode.CUSTOM_DARK;
    }

    public boolean isDarkTheme() {
        return !isLightTheme();
    }

    /**
     * Resolved from mode, text size and action bar mode; the last two arguments are always false
     * here.
     */
    public int getThemeResId() {
        return ThemeUtils.getThemeStyleId(getThemeMode(), getTextSize(), getActionBarMode(), false, false);
    }

    public int getTheme() {
        return getThemeResId();
    }

    /**
     * Dialog themes depend only on text size, not on the theme mode.
     */
    public int getDialogTheme() {
        return ThemeUtils.getDialogTheme(getTextSize());
    }

    public int getDialogThemeResId() {
        return getDialogTheme();
    }

    public int getDialogActivityThemeResId() {
        return getDialogTheme();
    }

    /**
     * Fixed; no setting changes it, and getImgurScheme returns the same.
     */
    public String getScheme() {
        return "https";
    }

    public String getImgurScheme() {
        return getScheme();
    }

    /**
     * Purchase state: this app holds none, so every unlock check answers unpaid.
     */
    public boolean isPro() {
        return false;
    }

    /**
     * Fixed false like isPro, whatever is stored.
     */
    public boolean isModToolsUnlocked() {
        return false;
    }

    public boolean isNotifyNewPostsUnlocked() {
        return false;
    }

    public boolean isAdWhitelistEnabled() {
        return bool("AD_WHITELIST", false);
    }
    public boolean isAdsRestrictedToAllowed() {
        return bool("ADS_RESTRICTED_TO_ALLOWED", false);
    }
    /**
     * This, isAnimationsEnabled and isItemAnimationsEnabled read one key with default true;
     * setAnimationsEnabled writes it.
     */
    public boolean isAnimationEnabled() {
        return bool("ANIMATIONS", true);
    }
    public boolean isAnimationsEnabled() {
        return bool("ANIMATIONS", true);
    }
    /**
     * AUTO_LOAD_MORE also backs isInfiniteScrollEnabled and isAutoLoadMoreEnabled, all default
     * true.
     */
    public boolean isAutoLoadEnabled() {
        return bool("AUTO_LOAD_MORE", true);
    }
    public boolean isAutoLoadMore() {
        return bool("AUTO_LOAD_MORE", true);
    }
    public boolean isBackupEnabled() {
        return bool("BACKUP_SERVICE", true);
    }
    public boolean isBlackTheme() {
        return bool("BLACK_THEME", false);
    }
    /**
     * Default false, so a subreddit counts as not allowed until setSubredditAllowed or
     * setCurrentSubredditAllowed records true; both write this key.
     */
    public boolean isCurrentSubredditAllowed() {
        return bool("CURRENT_SUBREDDIT_ALLOWED", false);
    }
    public void setCurrentSubredditAllowed(boolean value) {
        edit("CURRENT_SUBREDDIT_ALLOWED", value);
    }
    public boolean isDesktopMode() {
        return bool("DESKTOP_MODE", false);
    }
    /**
     * Fixed false; no key backs it.
     */
    public boolean isDonationActive() {
        return false;
    }
    public boolean isExternalBrowserEnabled() {
        return bool("USE_EXTERNAL_BROWSER", false);
    }
    public boolean isFitWidth() {
        return bool("IMAGE_FIT_WIDTH", false);
    }
    public boolean isImageFitWidth() {
        return bool("IMAGE_FIT_WIDTH", false);
    }
    public boolean isFormattingBarShown() {
        return bool("MARKDOWN_BUTTON_BAR", true);
    }
    public boolean isMarkdownBarVisible() {
        return bool("MARKDOWN_BUTTON_BAR", true);
    }
    public boolean isShowMarkdownButtonBar() {
        return bool("MARKDOWN_BUTTON_BAR", true);
    }
    public boolean isMarkdownButtonBarVisible() {
        return bool("MARKDOWN_BUTTON_BAR", true);
    }
    /**
     * Hiding NSFW (HIDE_NSFW) and allowing it (OVER_18) are separate keys, both default false, so
     * both can be false at once.
     */
    public boolean isHideNsfw() {
        return bool("HIDE_NSFW", false);
    }
    public boolean isHideOver18() {
        return bool("HIDE_NSFW", false);
    }
    public boolean isHistoryEnabled() {
        return bool("HISTORY_ENABLED", true);
    }
    /**
     * INTERNAL_BROWSER_FOR_SINGLE_IMAGES also backs isHandleImageLinks.
     */
    public boolean isInAppBrowserEnabled() {
        return bool("INTERNAL_BROWSER_FOR_SINGLE_IMAGES", true);
    }
    public boolean isIncognitoHistoryEnabled() {
        return bool("INCOGNITO_HISTORY", false);
    }
    public boolean isLeftHanded() {
        return bool("LEFT_HANDED", false);
    }
    public boolean isLoadFlairImages() {
        return bool("LOAD_FLAIR_IMAGES", true);
    }
    /**
     * setAutoErrorReportingEnabled writes this key.
     */
    public boolean isLoggingEnabled() {
        return bool("AUTO_ERROR_REPORTING", false);
    }
    /**
     * CHECK_REGULAR_MAIL backs this, isMailNotificationEnabled, getMailNotificationsEnabled and
     * getMessageNotificationsEnabled, all default true.
     */
    public boolean isMailCheckEnabled() {
        return bool("CHECK_REGULAR_MAIL", true);
    }
    public boolean isMailNotificationEnabled() {
        return bool("CHECK_REGULAR_MAIL", true);
    }
    public boolean isMailNotificationVibrate() {
        return bool("MAIL_NOTIFICATION_VIBRATE", false);
    }
    public boolean isMinCommentScoreEnabled() {
        return bool("MIN_COMMENT_SCORE_ENABLED", false);
    }
    public boolean isModToolsEnabled() {
        return bool("MODERATOR_ENABLED", true);
    }
    public boolean isNativeAlbumsEnabled() {
        return bool("NATIVE_IMAGE_ALBUMS", true);
    }
    public boolean isNotifyNewPostsEnabled() {
        return bool("ENABLE_NEW_POST_NOTIFICATIONS", false);
    }
    public boolean isOver18Allowed() {
        return bool("OVER_18", false);
    }
    public boolean isOver18Enabled() {
        return bool("OVER_18", false);
    }
    /**
     * isOver18Allowed, isOver18Enabled and isShowNsfw are three names for OVER_18.
     */
    public boolean isShowNsfw() {
        return bool("OVER_18", false);
    }
    public boolean isOverlayEnabled() {
        return bool("ACTIONBAR_OVERLAY_ENABLED", true);
    }
    public boolean isPostNotificationsPermissionHandled() {
        return bool("POST_NOTIFICATIONS_PERMISSION_HANDLED", false);
    }
    public boolean isRaldevanNotificationsEnabled() {
        return bool("CHECK_MOD_MAIL", false);
    }
    public boolean isRememberCollapsedComments() {
        return bool("REMEMBER_COLLAPSED_COMMENTS", true);
    }
    public boolean isRichFlairEnabled() {
        return bool("RICH_FLAIR", true);
    }
    public boolean isSaveSessionCookies() {
        return bool("SAVE_SESSION_COOKIES", true);
    }
    public boolean isSaveSubredditHistory() {
        return bool("SAVE_SUBREDDIT_HISTORY", true);
    }
    public boolean isScriptingEnabled() {
        return bool("SCRIPTING", false);
    }
    /**
     * isAdsEnabled reads the same ADS_ENABLED key, default true; setShowAds writes it.
     */
    public boolean isShowAds() {
        return bool("ADS_ENABLED", true);
    }
    public void setShowAds(boolean value) {
        edit("ADS_ENABLED", value);
    }
    public boolean isShowBodyText() {
        return bool("SHOW_BODY_TEXT", true);
    }
    public boolean isShowCommentIndentLines() {
        return bool("SHOW_COMMENT_INDENT_LINES", true);
    }
    public boolean isShowFlair() {
        return bool("SHOW_FLAIR", true);
    }
    public boolean isShowUserFlair() {
        return bool("SHOW_FLAIR", true);
    }
    public boolean isShowLinkFlair() {
        return bool("SHOW_LINK_FLAIR", true);
    }
    public boolean showThreadLinkFlair() {
        return bool("SHOW_LINK_FLAIR", true);
    }
    public boolean isShowSpecialSubredditAll() {
        return bool("SHOW_SPECIAL_SUBREDDIT_ALL", true);
    }
    public void setShowSpecialSubredditAll(boolean value) {
        edit("SHOW_SPECIAL_SUBREDDIT_ALL", value);
    }
    public boolean isShowSpecialSubredditFrontpage() {
        return bool("SHOW_SPECIAL_SUBREDDIT_FRONTPAGE", true);
    }
    public void setShowSpecialSubredditFrontpage(boolean value) {
        edit("SHOW_SPECIAL_SUBREDDIT_FRONTPAGE", value);
    }
    public boolean isShowSpecialSubredditMod() {
        return bool("SHOW_SPECIAL_SUBREDDIT_MOD", true);
    }
    public void setShowSpecialSubredditMod(boolean value) {
        edit("SHOW_SPECIAL_SUBREDDIT_MOD", value);
    }
    public boolean isShowSpecialSubredditPopular() {
        return bool("SHOW_SPECIAL_SUBREDDIT_POPULAR", true);
    }
    public void setShowSpecialSubredditPopular(boolean value) {
        edit("SHOW_SPECIAL_SUBREDDIT_POPULAR", value);
    }
    public boolean isShowSpecialSubredditRandom() {
        return bool("SHOW_SPECIAL_SUBREDDIT_RANDOM", true);
    }
    public void setShowSpecialSubredditRandom(boolean value) {
        edit("SHOW_SPECIAL_SUBREDDIT_RANDOM", value);
    }
    public boolean isShowTrophyCase() {
        return bool("SHOW_TROPHIES", true);
    }
    public boolean isShowZoomControls() {
        return bool("BROWSER_ZOOM_CONTROLS", false);
    }
    public boolean isZoomControlsEnabled() {
        return bool("BROWSER_ZOOM_CONTROLS", false);
    }
    public boolean isStoreVisitsEnabled() {
        return bool("REDDIT_VISITED_ENABLED", false);
    }
    /**
     * SYNCCIT_ENABLED backs both this and isSynccitEnabled.
     */
    public boolean isSyncVisitedPosts() {
        return bool("SYNCCIT_ENABLED", false);
    }
    public boolean isSynccitEnabled() {
        return bool("SYNCCIT_ENABLED", false);
    }
    /**
     * The developer theme flag also answers isDebugScriptsEnabled, isLocalThemeEnabled and
     * isAlternateThemeActive.
     */
    public boolean isThemeDeveloperMode() {
        return isDeveloperThemeEnabled();
    }
    public boolean isThreadFilteringEnabled() {
        return bool("THREAD_FILTERING", true);
    }
    public boolean isUseSuggestedSort() {
        return bool("USE_SUGGESTED_SORT", true);
    }
    /**
     * Reads THREADS_CARDS, so large previews are on exactly when the card layout is.
     */
    public boolean previewLargeImagesAndVideos() {
        return bool("THREADS_CARDS", false);
    }
    public boolean isNotifyNewPosts() {
        return bool("ENABLE_NEW_POST_NOTIFICATIONS", false);
    }
    public boolean isCollapseChildComments() {
        return bool("COLLAPSE_CHILD_COMMENTS", false);
    }
    public String getAppOnlyAccessToken() {
        return string("APP_ONLY_ACCESS_TOKEN", null);
    }
    public void setAppOnlyAccessToken(String value) {
        edit("APP_ONLY_ACCESS_TOKEN", value);
    }
    /**
     * The default 0L is boxed as a Long so the cast holds when nothing is stored; a stored value
     * comes from the long setter, which save writes with putLong.
     */
    public long getAppOnlyAccessTokenExpiry() {
        return (Long) value("APP_ONLY_ACCESS_TOKEN_EXPIRY", 0L);
    }
    public void setAppOnlyAccessTokenExpiry(long value) {
        edit("APP_ONLY_ACCESS_TOKEN_EXPIRY", value);
    }
    public String getCalbevexAccessToken() {
        return string("CALBEVEX_ACCESS_TOKEN", null);
    }
    public void setCalbevexAccessToken(String value) {
        edit("CALBEVEX_ACCESS_TOKEN", value);
    }
    /**
     * Same Long handling and 0 default as the app-only token expiry.
     */
    public long getCalbevexAccessTokenExpiry() {
        return (Long) value("CALBEVEX_ACCESS_TOKEN_EXPIRY", 0L);
    }
    public void setCalbevexAccessTokenExpiry(long value) {
        edit("CALBEVEX_ACCESS_TOKEN_EXPIRY", value);
    }
    public String getZalnomexAccessToken() {
        return string("ZALNOMEX_ACCESS_TOKEN", null);
    }
    public void setZalnomexAccessToken(String value) {
        edit("ZALNOMEX_ACCESS_TOKEN", value);
    }
    /**
     * Same Long handling and 0 default as the other token expiries.
     */
    public long getZalnomexTokenExpiry() {
        return (Long) value("ZALNOMEX_TOKEN_EXPIRY", 0L);
    }
    public void setZalnomexTokenExpiry(long value) {
        edit("ZALNOMEX_TOKEN_EXPIRY", value);
    }
    public String getClientId() {
        return string("CLIENT_ID", null);
    }
    public void setClientId(String value) {
        edit("CLIENT_ID", value);
    }
    /**
     * Defaults to the empty string, which hasCurrentSubreddit treats as none.
     */
    public String getCurrentSubreddit() {
        return string("CURRENT_SUBREDDIT", "");
    }
    /** The picked folder itself for a file Uri, else the copy the theme shop makes of the picked tree. */
    public String getDeveloperThemePath() {
        Uri uri = getDeveloperThemeUri();
        if (uri == null) {
            return null;
        }
        return "file".equals(uri.getScheme()) ? uri.getPath() : ThemeShopFiles.getDeveloperCopyFile(context).getPath();
    }
    /**
     * Path and Uri forms of each download folder are separate keys; setDefaultImageDirUri and its
     * siblings write only the Uri ones.
     */
    public String getImageSaveDirectoryPath() {
        return string("IMAGE_SAVE_DIRECTORY_PATH", null);
    }
    public String getVideoDownloadDirectoryPath() {
        return string("VIDEO_DOWNLOAD_DIRECTORY_PATH", null);
    }
    public String getMailNotificationStyle() {
        return string("MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_DEFAULT");
    }
    public String getRotation() {
        return string("ROTATION", "ROTATION_UNSPECIFIED");
    }
    public String getSelectedThemeId() {
        return string("SELECTED_THEME_ID", null);
    }
    /**
     * Returns the THREAD_SORT_BY_SUB string, as getThreadSortTime, getDefaultThreadSortTime and
     * getDefaultSortSubOption also do.
     */
    public String getThreadSortByUrl() {
        return getThreadSortOptionSub();
    }
    public String getUsername() {
        return string("USERNAME", null);
    }
    public String getModhash() {
        return string("MODHASH", null);
    }
    public String getCurrentLogin() {
        return string("CURRENT_LOGIN", null);
    }
    public String getLoginSession() {
        return string("LOGIN_SESSION", null);
    }
    /**
     * "confidence" when no sort is stored.
     */
    public String getCommentSort() {
        return string("COMMENT_SORT", "confidence");
    }
    /**
     * Never null: an absent key gives a new empty set that is not kept, so adding to it stores
     * nothing.
     */
    public Set<String> getOauthScopes() {
        Set<String> scopes = stringSet("OAUTH_SCOPES");
        return scopes != null ? scopes : new HashSet<>();
    }
    /**
     * Stored as JSON text through LoganSquare; a parse failure returns null, the same as no stored
     * count.
     */
    public RaldevanUnreadCount getRaldevanUnreadCount() {
        String s = string("RALDEVAN_UNREAD_COUNT", null);
        try {
            return s != null ? LoganSquare.parse(s, RaldevanUnreadCount.class) : null;
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * A serialization failure is rethrown unchecked rather than storing anything; null clears the
     * key.
     */
    public void setRaldevanUnreadCount(RaldevanUnreadCount value) {
        try {
            edit("RALDEVAN_UNREAD_COUNT", value != null ? LoganSquare.serialize(value) : null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Self text line limit for cards, 5 when unset or unparseable; integer() accepts it stored as
     * a number or a string.
     */
    public int threadsSelftextMaxLines() {
        return integer("SELFTEXT_IN_CARDS_LINES", 5);
    }
    /**
     * An absent or cleared value falls back to RedditUrls.DEFAULT_URI.
     */
    public Uri getHomepageUri() {
        String s = string("HOMEPAGE_URI", null);
        return s != null ? Uri.parse(s) : RedditUrls.DEFAULT_URI;
    }
    public Uri getDeveloperThemeUri() {
        String s = string("DEVELOPER_THEME_URI", null);
        return s != null ? Uri.parse(s) : null;
    }
    public Uri getImageSaveDirectoryUri() {
        String s = string("IMAGE_SAVE_DIRECTORY_URI", null);
        return s != null ? Uri.parse(s) : null;
    }
    public Uri getPrivateImageSaveDirectoryUri() {
        String s = string("PRIVATE_IMAGE_SAVE_DIRECTORY_URI", null);
        return s != null ? Uri.parse(s) : null;
    }
    public Uri getVideoDownloadDirectoryUri() {
        String s = string("VIDEO_DOWNLOAD_DIRECTORY_URI", null);
        return s != null ? Uri.parse(s) : null;
    }
    public Uri getPrivateVideoDownloadDirectoryUri() {
        String s = string("PRIVATE_VIDEO_DOWNLOAD_DIRECTORY_URI", null);
        return s != null ? Uri.parse(s) : null;
    }
    public Uri getMailNotificationSound() {
        String s = string("MAIL_NOTIFICATION_RINGTONE", null);
        return !TextUtils.isEmpty(s) ? Uri.parse(s) : null; // "" is the picker's silent choice
    }
    public Set<String> getUserStringSet() {
        Set<String> s = stringSet("USER_STRING_SET");
        return s != null ? s : new HashSet<>();
    }
    public Set<String> getExcludedNotificationTypes() {
        Set<String> s = stringSet("EXCLUDED_NOTIFICATION_TYPES");
        return s != null ? s : new HashSet<>();
    }
    /**
     * Each enum getter below returns its default when the stored name is missing or matches no
     * constant.
     */
    public ActionBarMode getActionBarMode() {
        return enumValue("ACTIONBAR_OVERLAY", ActionBarMode.class, ActionBarMode.DEFAULT);
    }
    /**
     * This uses this package's AutoLoadMode, while getImageAutoloadMode and getAutoCardsMode use
     * app.threads.AutoLoadMode; the two types are not interchangeable.
     */
    public AutoLoadMode getAutoLoadMode() {
        return enumValue("AUTO_LOAD_MODE", AutoLoadMode.class, AutoLoadMode.ALWAYS);
    }
    public app.threads.AutoLoadMode getImageAutoloadMode() {
        return enumValue("PREFETCH_IMAGES", app.threads.AutoLoadMode.class, app.threads.AutoLoadMode.ENABLED);
    }
    public VisibilityMode getThumbnailMode() {
        return enumValue("SHOW_THUMBNAILS_ENUM", VisibilityMode.class, VisibilityMode.ALWAYS_SHOW);
    }
    /**
     * Image viewer and video player modes are separate keys, both defaulting to NATIVE.
     */
    public PlayerMode getImageViewerMode() {
        return enumValue("BROWSER_IMAGE_VIEWER", PlayerMode.class, PlayerMode.NATIVE);
    }
    public VideoApiType getYouTubeApiType() {
        return enumValue("YOUTUBE_API_TYPE", VideoApiType.class, VideoApiType.NATIVE_PLAYER_API);
    }
    public ThemeMode getThemeMode() {
        return enumValue("THEME_MODE", ThemeMode.class, ThemeMode.LIGHT);
    }
    /**
     * Stored as the constant's name so enumValue can read it back; setThemeClassic writes the same
     * key.
     */
    public void setThemeMode(ThemeMode value) {
        edit("THEME_MODE", value != null ? value.name() : null);
    }
    public TextSize getTextSize() {
        return enumValue("TEXT_SIZE", TextSize.class, TextSize.LARGE);
    }
    /**
     * Reads the same TEXT_SIZE key as getTextSize.
     */
    public TextSize getThreadListTextSize() {
        return enumValue("TEXT_SIZE", TextSize.class, TextSize.LARGE);
    }
    public AutoplaySetting getVideoAutoplay() {
        return enumValue("VIDEO_AUTOPLAY", AutoplaySetting.class, AutoplaySetting.NEVER);
    }
    public ListingSort getThreadSortBy() {
        return enumValue("THREAD_SORT_BY", ListingSort.class, ListingSort.HOT);
    }
    public boolean isInfiniteScrollEnabled() {
        return bool("AUTO_LOAD_MORE", true);
    }
    public boolean isItemAnimationsEnabled() {
        return bool("ANIMATIONS", true);
    }
    public boolean isFastScrollEnabled() {
        return bool("FAST_SCROLL_ENABLED", true);
    }
    public boolean isShowDividers() {
        return bool("SHOW_DIVIDERS", true);
    }
    /**
     * The inverse of isShowDividers; both follow SHOW_DIVIDERS.
     */
    public boolean isHideDividers() {
        return !isShowDividers();
    }
    public boolean isPickSubredditEnabled() {
        return bool("PICK_SUBREDDIT_ENABLED", true);
    }
    public boolean isShowTrophies() {
        return bool("SHOW_TROPHIES", true);
    }
    public boolean isCustomTabsEnabled() {
        return bool("CHROME_CUSTOM_TABS", false);
    }
    public boolean isUseExternalBrowser() {
        return bool("USE_EXTERNAL_BROWSER", false);
    }
    public boolean isPagesEnabled() {
        return bool("PAGES_ENABLED", true);
    }
    public boolean isAutoLoadMoreEnabled() {
        return bool("AUTO_LOAD_MORE", true);
    }
    public boolean isHandleImageLinks() {
        return bool("INTERNAL_BROWSER_FOR_SINGLE_IMAGES", true);
    }
    public boolean isHandleVideoLinks() {
        return bool("INTERNAL_BROWSER_FOR_VIDEO", true);
    }
    public boolean isHandleGalleryLinks() {
        return bool("HANDLE_GALLERY_LINKS", true);
    }
    public boolean isOverlayAllowed() {
        return bool("OVERLAY_ALLOWED", true);
    }
    public boolean isOverlayAllowedInPortrait() {
        return bool("OVERLAY_ALLOWED_IN_PORTRAIT", false);
    }
    public boolean isPrefetchLinksEnabled() {
        return bool("PREFETCH_LINKS_ENABLED", true);
    }
    public boolean isLowBandwidthMode() {
        return bool("LOW_BANDWIDTH_MODE", false);
    }
    public boolean isSyncCheckEnabled() {
        return bool("SYNC_CHECK_ENABLED", true);
    }
    public boolean isSyncAlwaysEnabled() {
        return bool("SYNC_ALWAYS_ENABLED", false);
    }
    public boolean getMailNotificationsEnabled() {
        return bool("CHECK_REGULAR_MAIL", true);
    }
    public boolean getMessageNotificationsEnabled() {
        return bool("CHECK_REGULAR_MAIL", true);
    }
    public boolean isLinkServiceEnabled() {
        return bool("LINK_SERVICE_ENABLED", true);
    }
    /**
     * LINK_SERVICE_ENABLED and LINK_SERVICE_DISABLED are independent keys, so both can be true;
     * isLinkServicePreferred and isLinkServiceSuppressed just forward to them.
     */
    public boolean isLinkServiceDisabled() {
        return bool("LINK_SERVICE_DISABLED", false);
    }
    public boolean isLinkServicePreferred() {
        return isLinkServiceEnabled();
    }
    public boolean isLinkServiceSuppressed() {
        return isLinkServiceDisabled();
    }
    public boolean isWrappingActivated() {
        return bool("WRAPPING_ACTIVATED", true);
    }
    public boolean isConfirmQuit() {
        return bool("CONFIRM_QUIT", true);
    }
    public boolean isBackGoesHome() {
        return bool("BACK_GOES_HOME", false);
    }
    public boolean isThemeUpdateDisabled() {
        return bool("THEME_UPDATE_DISABLED", false);
    }
    public boolean isCardsEnabled() {
        return bool("THREADS_CARDS", false);
    }
    public boolean isCardLayout() {
        return bool("THREADS_CARDS", false);
    }
    public boolean isCardsAutoEnableSuppressed() {
        return bool("CARDS_AUTO_ENABLE_SUPPRESSED", false);
    }
    public boolean isBlackBackground() {
        return bool("BLACK_THEME", false);
    }
    /**
     * True only when NIGHT_MODE holds MODE_NIGHT_FOLLOW_SYSTEM; the default MODE_NIGHT_NO gives
     * false.
     */
    public boolean isDayNightTheme() {
        return getNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }
    public boolean isDeveloperThemeEnabled() {
        return bool("DEVELOPER_THEME_ENABLED", false);
    }
    public boolean isOpenInAppEnabled() {
        return bool("OPEN_IN_APP_ENABLED", false);
    }
    public boolean isOpenExternalEnabled() {
        return bool("OPEN_EXTERNAL_ENABLED", false);
    }
    public boolean isAlwaysExternalBrowser() {
        return bool("USE_EXTERNAL_BROWSER", false);
    }
    public boolean isFullScreenRotationUnlocked() {
        return bool("FULL_SCREEN_ROTATION_UNLOCKED", false);
    }
    public boolean hasCustomFeed() {
        return bool("CUSTOM_FEED", false);
    }
    public boolean isAdsEnabled() {
        return bool("ADS_ENABLED", true);
    }
    public boolean isHideAdsForSubreddit() {
        return bool("HIDE_ADS_FOR_SUBREDDIT", false);
    }
    public boolean isNativeAdsEnabled() {
        return bool("NATIVE_ADS_ENABLED", false);
    }
    /**
     * Only a null id means the default theme; a stored empty id still counts as selected.
     */
    public boolean isDefaultTheme() {
        return getSelectedThemeId() == null;
    }
    public boolean isLuaEnabled() {
        return bool("LUA_ENABLED", false);
    }
    public boolean isLuaScriptingEnabled() {
        return isLuaEnabled();
    }
    public boolean getBlackTheme() {
        return isBlackTheme();
    }
    public boolean isDebugScriptsEnabled() {
        return isDeveloperThemeEnabled();
    }
    public boolean isLocalThemeEnabled() {
        return isDeveloperThemeEnabled();
    }
    public boolean isAlternateThemeActive() {
        return isDeveloperThemeEnabled();
    }
    public String getDebugScriptsPath() {
        return getDeveloperThemePath();
    }
    public String getLocalThemePath() {
        return getDeveloperThemePath();
    }
    public String getAlternateTheme() {
        return getDeveloperThemePath();
    }
    public File getDeveloperThemeDir() {
        return getDeveloperThemePath() != null ? new File(getDeveloperThemePath()) : null;
    }
    public File getDebugScriptsFile() {
        return getDeveloperThemeDir();
    }
    public File getLocalThemeDir() {
        return getDeveloperThemeDir();
    }
    public File getAlternateThemeDir() {
        return getDeveloperThemeDir();
    }
    public String getThemeId() {
        return getSelectedThemeId();
    }
    public String getCurrentThemeId() {
        return getSelectedThemeId();
    }
    public String getCustomThemeId() {
        return getSelectedThemeId();
    }
    /**
     * Returns the selected theme id string, not a path.
     */
    public String getScriptsPath() {
        return getSelectedThemeId();
    }
    /**
     * Null when no theme is selected; otherwise DownloadThemeService resolves the File for that
     * id.
     */
    public File getThemeDir() {
        return getSelectedThemeId() != null ? DownloadThemeService.getThemeFile(RedditIsFunApplication.getAppContext(), getSelectedThemeId()) : null;
    }
    public File getScriptsFile() {
        return getThemeDir();
    }
    /**
     * 0 when no version is stored.
     */
    public int getCustomThemeVersion() {
        return integer("THEME_VERSION", 0);
    }
    public app.threads.AutoLoadMode getAutoCardsMode() {
        return enumValue("AUTO_THREADS_CARDS_FOR_IMAGES_ENUM", app.threads.AutoLoadMode.class, app.threads.AutoLoadMode.ENABLED);
    }
    public ListingSort getDefaultListingSort() {
        return getThreadSortBy();
    }
    public ListingSort getThreadSortOption() {
        return getThreadSortBy();
    }
    public String getThreadSortOptionSub() {
        return string("THREAD_SORT_BY_SUB", null);
    }
    public String getDefaultSortSubOption() {
        return getThreadSortOptionSub();
    }
    public String getThreadSortTime() {
        return getThreadSortOptionSub();
    }
    public String getDefaultThreadSortTime() {
        return getThreadSortOptionSub();
    }
    /**
     * RELEVANCE when unset; setDefaultSearchSort stores the constant's name.
     */
    public SearchSort getDefaultSearchSort() {
        return enumValue("SEARCH_SORT", SearchSort.class, SearchSort.RELEVANCE);
    }
    public SearchSort getSearchSort() {
        return getDefaultSearchSort();
    }
    public String getModUsername() {
        return getUsername();
    }
    /**
     * Written as an int by setNightMode; MODE_NIGHT_NO when unset.
     */
    public int getNightMode() {
        return integer("NIGHT_MODE", AppCompatDelegate.MODE_NIGHT_NO);
    }
    public ThemeMode getThemeClassic() {
        return getThemeMode();
    }
    public TextSize getThemeVariant() {
        return getTextSize();
    }
    public RaldevanSortOrder getRaldevanSortOrder() {
        return enumValue("RALDEVAN_SORT_ORDER", RaldevanSortOrder.class, RaldevanSortOrder.RECENT);
    }
    public PlayerMode getVideoPlayerMode() {
        return enumValue("BROWSER_VIDEO_PLAYER", PlayerMode.class, PlayerMode.NATIVE);
    }
    /**
     * Video autoload defaults to WIFI, unlike getAutoLoadMode's ALWAYS on the same enum type.
     */
    public AutoLoadMode getVideoAutoloadMode() {
        return enumValue("VIDEO_AUTOLOAD", AutoLoadMode.class, AutoLoadMode.WIFI);
    }
    /**
     * These three getters share awardTypes, which builds a new set on each call.
     */
    public Set<Integer> getShownAwardTypes() {
        return awardTypes();
    }
    public Set<Integer> getVisibleAwardTypes() {
        return awardTypes();
    }
    public Set<Integer> getGoldIconModes() {
        return awardTypes();
    }
    /**
     * Both sort-tab getters build a new EnumSet on each call, so changing it stores nothing.
     */
    public EnumSet<ListingSort> getEnabledSorts() {
        return sortTabs();
    }
    public EnumSet<ListingSort> getThreadsSortTabs() {
        return sortTabs();
    }
    /**
     * All three forward to isPro, so they are false as well.
     */
    public boolean isProEnabled() {
        return isPro();
    }
    public boolean isProUnlocked() {
        return isPro();
    }
    public boolean isDonationFeaturesEnabled() {
        return isPro();
    }
    /**
     * Column and pane deltas default to 0 and are stored with putInt through the setters below;
     * commitColumnDeltas saves them along with every other pending edit.
     */
    public int getPortraitColumnDelta() {
        return integer("PORTRAIT_COLUMN_DELTA", 0);
    }
    public int getPortraitListPaneDelta() {
        return integer("PORTRAIT_LIST_PANE_DELTA", 0);
    }
    public int getPortraitDetailPaneDelta() {
        return integer("PORTRAIT_DETAIL_PANE_DELTA", 0);
    }
    public int getLandscapeColumnDelta() {
        return integer("LANDSCAPE_COLUMN_DELTA", 0);
    }
    public int getLandscapeListPaneDelta() {
        return integer("LANDSCAPE_LIST_PANE_DELTA", 0);
    }
    public int getLandscapeDetailPaneDelta() {
        return integer("LANDSCAPE_DETAIL_PANE_DELTA", 0);
    }
    public void setCardsEnabled(boolean value) {
        edit("THREADS_CARDS", value);
    }
    public void setBlackBackground(boolean value) {
        edit("BLACK_THEME", value);
    }
    public void setDeveloperThemeEnabled(boolean value) {
        edit("DEVELOPER_THEME_ENABLED", value);
    }
    public void setAnimationsEnabled(boolean value) {
        edit("ANIMATIONS", value);
    }
    public void setBackupServiceEnabled(boolean value) {
        edit("BACKUP_SERVICE", value);
    }
    public void setAutoErrorReportingEnabled(boolean value) {
        edit("AUTO_ERROR_REPORTING", value);
    }
    /**
     * setCustomThemeId and setThemeId both write SELECTED_THEME_ID, read by getSelectedThemeId and
     * its aliases.
     */
    public void setCustomThemeId(String value) {
        edit("SELECTED_THEME_ID", value);
    }
    public void setThemeId(String value) {
        edit("SELECTED_THEME_ID", value);
    }
    /**
     * setThemeVersion forwards here; the int boxes to Integer, so save writes it with putInt.
     */
    public void setCustomThemeVersion(int value) {
        edit("THEME_VERSION", value);
    }
    public void setThemeVersion(int value) {
        setCustomThemeVersion(value);
    }
    public void setCustomTheme(boolean value) {
        edit("CUSTOM_THEME", value);
    }
    /** Edits are always buffered until save(): nothing to begin. */
    public void beginEdit() {
    }
    /**
     * commit and apply both go through save, which writes with the asynchronous SharedPreferences
     * apply.
     */
    public void commit() { save(); }
    public void apply() { save(); }
    public void setOpenLinksInApp(boolean value) {
        edit("OPEN_LINKS_IN_APP", value);
    }
    public void setHideNsfw(boolean value) {
        edit("HIDE_NSFW", value);
    }
    /** Stored only: the unlock check (isPro) still answers unpaid. */
    public void setProEnabled(boolean value) {
        edit("PRO_ENABLED", value);
    }
    public void saveProEnabled() { save(); }
    /**
     * Both flair visibility enums default to ENABLE_EVERYWHERE for a missing or unknown name.
     */
    public FlairPolicyMode getLinkFlairVisibility() {
        return enumValue("LINK_FLAIR_VISIBILITY", FlairPolicyMode.class, FlairPolicyMode.ENABLE_EVERYWHERE);
    }
    public FlairAccessMode getUserFlairVisibility() {
        return enumValue("USER_FLAIR_VISIBILITY", FlairAccessMode.class, FlairAccessMode.ENABLE_EVERYWHERE);
    }
    /**
     * The vote/crosspost counts shown on threads: 1 upvotes, 2 downvotes, 3 crossposts.
     */
    public Set<Integer> getThreadCountTypes() {
        Set<Integer> types = new HashSet<>();
        Set<String> stored = stringSet("THREAD_COUNT_TYPES");
        if (stored != null) {
            for (String t : stored) {
                // Each stored string is parsed as a number, e.g. {"1","3"} gives {1, 3}; a
                // non-numeric entry throws NumberFormatException out of the getter.
                types.add(Integer.valueOf(t));
            }
        }
        return types;
    }
    public void setNightMode(int value) {
        edit("NIGHT_MODE", value);
    }
    /**
     * Stores the sort's name; null clears it, so getThreadSortBy falls back to HOT.
     */
    public void setSortOption(ListingSort value) {
        edit("THREAD_SORT_BY", value != null ? value.name() : null);
    }
    public void setSortSubOption(String value) {
        edit("THREAD_SORT_BY_SUB", value);
    }
    public void setDefaultSearchSort(SearchSort value) {
        edit("SEARCH_SORT", value != null ? value.name() : null);
    }
    public void setRaldevanSortOrder(RaldevanSortOrder value) {
        edit("RALDEVAN_SORT_ORDER", value != null ? value.name() : null);
    }
    public void setThemeClassic(ThemeMode value) {
        edit("THEME_MODE", value != null ? value.name() : null);
    }
    public void setVideoAutoplay(AutoplaySetting value) {
        edit("VIDEO_AUTOPLAY", value != null ? value.name() : null);
    }
    public void setDeveloperThemeUri(Uri value) {
        edit("DEVELOPER_THEME_URI", value != null ? value.toString() : null);
    }
    public void setPortraitColumnDelta(int value) {
        edit("PORTRAIT_COLUMN_DELTA", value);
    }
    public void setPortraitListPaneDelta(int value) {
        edit("PORTRAIT_LIST_PANE_DELTA", value);
    }
    public void setPortraitDetailPaneDelta(int value) {
        edit("PORTRAIT_DETAIL_PANE_DELTA", value);
    }
    public void setLandscapeColumnDelta(int value) {
        edit("LANDSCAPE_COLUMN_DELTA", value);
    }
    public void setLandscapeListPaneDelta(int value) {
        edit("LANDSCAPE_LIST_PANE_DELTA", value);
    }
    public void setLandscapeDetailPaneDelta(int value) {
        edit("LANDSCAPE_DETAIL_PANE_DELTA", value);
    }
    public void commitColumnDeltas() { save(); }
    /**
     * Pending edits and every stored key go together, so each getter returns its default
     * afterwards.
     */
    public synchronized void resetToDefaults() {
        edits.clear();
        // Uses its own editor, separate from save and the edits map.
        prefs.edit().clear().apply();
    }
    /**
     * Like the wrappers above, each of these writes all pending edits.
     */
    public void saveAnimationsEnabled() { save(); }
    public void saveBlackBackground() { save(); }
    public void saveCardsEnabled() { save(); }
    public void saveCustomTheme() { save(); }
    public void saveDeveloperThemeUri() { save(); }
    public void saveOpenLinksInApp() { save(); }
    public void saveSearchSort() { save(); }
    public void saveSortState() { save(); }
    public void saveTheme() { save(); }
    public void saveVideoAutoplay() { save(); }
    /**
     * Index i maps to award type i + 1, so silver is 1, gold 2 and platinum 3; each flag defaults
     * to true, so with nothing stored the result is {1, 2, 3}.
     */
    private Set<Integer> awardTypes() {
        Set<Integer> types = new HashSet<>();
        String[] keys = {"SHOW_REDDIT_GOLD_ICON_SILVER", "SHOW_REDDIT_GOLD_ICON_GOLD", "SHOW_REDDIT_GOLD_ICON_PLATINUM"};
        for (int i = 0; i < keys.length; i++) {
            if (bool(keys[i], true)) {
                types.add(i + 1);
            }
        }
        return types;
    }
    /**
     * Each sort has its own key, THREADS_SORT_TABS_ plus its name, e.g. THREADS_SORT_TABS_TOP,
     * default true. Only these seven sorts are checked, so any other ListingSort never appears.
     */
    private EnumSet<ListingSort> sortTabs() {
        EnumSet<ListingSort> sorts = EnumSet.noneOf(ListingSort.class);
        for (ListingSort sort : new ListingSort[]{ListingSort.BEST, ListingSort.HOT, ListingSort.NEW, ListingSort.RISING,
                ListingSort.TOP, ListingSort.CONTROVERSIAL, ListingSort.GILDED}) {
            if (bool("THREADS_SORT_TABS_" + sort.name(), true)) {
                sorts.add(sort);
            }
        }
        return sorts;
    }
    /**
     * These write the Uri keys read by getImageSaveDirectoryUri and its three siblings; the
     * refresh methods below just save.
     */
    public void setDefaultImageDirUri(Uri value) {
        edit("IMAGE_SAVE_DIRECTORY_URI", value != null ? value.toString() : null);
    }
    public void setPrivateImageDirUri(Uri value) {
        edit("PRIVATE_IMAGE_SAVE_DIRECTORY_URI", value != null ? value.toString() : null);
    }
    public void setDefaultVideoDirUri(Uri value) {
        edit("VIDEO_DOWNLOAD_DIRECTORY_URI", value != null ? value.toString() : null);
    }
    public void setPrivateVideoDirUri(Uri value) {
        edit("PRIVATE_VIDEO_DOWNLOAD_DIRECTORY_URI", value != null ? value.toString() : null);
    }
    public void refreshDefaultImageDirectory() { save(); }
    public void refreshPrivateImageDirectory() { save(); }
    public void refreshDefaultVideoDirectory() { save(); }
    public void refreshPrivateVideoDirectory() { save(); }
    public void setAddAppLinksNotificationEnabled(boolean value) {
        edit("NOTIFICATION_APP_LINKS", value);
    }
    /**
     * Drops pending changes and has the "settings" file read again, so the getters read the
     * settings just imported.
     */
    public synchronized void onSettingsImported() {
        // Otherwise pending edits would still win over the imported values in value().
        edits.clear();
        context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
    }

}
