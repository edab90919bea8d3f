/*
 * Hosts the main screen: a drawer layout whose frames hold a subreddit picker, a threads listing,
 * comments and up to two browser fragments, each found again by its fragment tag ("reddits",
 * "threads", "comments", "browser", "browser_detail"). On first creation the launching intent
 * decides which fragments fill the frames and which PaneTransition becomes the base of a
 * BackStackListener. That listener then reports the top pane, which drives back and up navigation,
 * the action bar and the URI offered over NFC. Layout click handlers and the VoteListener and
 * ThreadClickListener callbacks arrive here and are forwarded to the fragment whose tag matches
 * the clicked item's key. Between onStart and onStop the activity receives EventBus events, counts
 * starts for the rating prompt and runs settings migrations when the stored version rises.
 */
package com.syrevo.android.reddit;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.syrevo.android.reddit.user.accounts.ManageAccountsContract;
import com.syrevo.android.reddit.user.accounts.ManageAccountsResult;
import com.syrevo.android.reddit.user.accounts.SavedAccounts;
import app.multi2.ActionModeFinishedEvent;
import app.multi2.ActionModeStartedEvent;
import ads.AdManager;
import ads.AdViewHelper;
import ads.ImageAlbumAdHelper;
import app.ads.AdFilter;
import app.announcement.RifAnnouncements;
import app.ui.dialog.ChangelogDialog;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import app.links.LinkRouter;
import app.links.LinkServiceCallback;
import app.links.LinkServiceHelper;
import app.binding.MainBinding;
import app.binding.MainToolbarBinding;
import app.request.HttpClients;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.host.LinkType;
import app.host.PlayStoreLauncher;
import app.host.RedditLinkClassifier;
import app.zalmevex.Keyed;
import app.zalmevex.NamedViewHolder;
import app.zalmevex.ListFragment;
import ui.ids.ViewIdGroups;
import app.galnonia.GalnoniaPickerFragment;
import app.ixdavan.BackStackListener;
import app.ixdavan.Pane;
import app.ixdavan.PaneTransition;
import app.nfc.NfcPusher;
import app.nfc.UriProvider;
import notifications.AppNotifications;
import app.account.AppSettings;
import app.account.RotationParser;
import push.PushManager;
import app.search.SearchSort;
import app.search.TimeRange;
import app.events.SettingsMigratedToProEvent;
import app.moderators.SubredditSidebarDialog;
import startup.ActivityHook;
import startup.StartupHook;
import app.picker.ModeratorSyncEvent;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.error.DeviceYearClassTask;
import theme.ownership.ThemeDownloadedEvent;
import theme.ownership.ThemeStatus;
import theme.ThemeUtils;
import app.alredex.ThreadItem;
import app.alredex.ThreadItemAlt;
import app.alredex.ThreadWrapperAlt;
import app.threads.ListingSort;
import app.threads.ThreadClickListener;
import app.threads.ThreadsFragment;
import tracking.UsageTracker;
import app.util.ActionBarUtils;
import app.util.AppBarAnimations;
import app.util.BundleArgs;
import app.util.FileUtils;
import app.util.MenuUtils;
import app.util.ModeratorCache;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.ToastUtils;
import voting.VoteListener;
import app.browser.BaseBrowserFragment;
import app.browser.MultiWindowViewModel;
import app.browser.VideoPlayerFragment;
import app.youtube.YouTubeBrowserFragment;
import app.youtube.YouTubeIframeFragment;

import com.syrevo.android.redditdonation.R;

import com.syrevo.android.reddit.browser.download.SaveMediaFragment;
import com.syrevo.android.reddit.cache.CacheCleanerService;
import com.syrevo.android.reddit.layout.ScrollableTitleToolbar;
import com.syrevo.android.reddit.login.LoginTask;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.reddit.notifynew.NewPostNotificationDeleteService;
import com.syrevo.android.reddit.settings.NotificationSettingsFragment;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.reddit.theme.shop.DownloadThemeService;
import com.syrevo.android.reddit.theme.shop.ThemeShopActivity;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.PageThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.wiki.WikiActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Layouts come in two kinds, told apart by ActionBarUtils.canShowOverlayActionBar(). When it is
 * true the picker sits in reddits_frame beside the threads. When it is false the picker lives in
 * the left drawer (reddits_drawer_frame), and most pane checks below branch on this.
 */
public class MainActivity extends BaseThemedActivity
		implements ThreadClickListener, VoteListener, UriProvider, LinkRouter {
	
	/**
	 * Result of the manage accounts screen.
	 */
	private class LoginResultCallback implements ActivityResultCallback<ManageAccountsResult> {
		/**
		 * A null result does nothing. A non-empty username is handled first, so a result carrying
		 * both fields never reaches the saved-account branch.
		 */
		@Override
		public void onActivityResult(ManageAccountsResult result) {
			if (result == null) {
				return;
			}
			// The saved account is not logged in here; onResume sees deferLoginUsername, runs
			// loginSavedAccount and clears the name so it runs once.
			if (!TextUtils.isEmpty(result.username)) {
				// successful login!
				OAuth2AccountHelper.getInstance().handleAuthCode(result.username);
				Context context = MainActivity.this;
				Toast.makeText(context,
						context.getString(R.string.login_successful_as, result.username), Toast.LENGTH_LONG).show();
			} else if (!TextUtils.isEmpty(result.savedAccountName)) {
				// remember the saved account name, logged in on resume
				MainActivity.this.setDeferLoginUsername(result.savedAccountName);
			}
		}
	}

	private static final String TAG = "MainActivity";
	
	/**
	 * Ad helper classes are looked up by name, so the activity runs whether or not they are
	 * present; a null class makes initAdHelpers skip that helper.
	 */
	private static Class<?> adViewHelperClass;
	private static Class<?> imageAlbumAdViewHelperClass;
	private static AdViewHelper bannerAdViewHelper;

	static {
		// Any exception is swallowed, and fields set before the failing step keep their values.
		// For example, the first two classes can load while bannerAdViewHelper stays null, and
		// clearAdView then only hides the container.
		try {
			MainActivity.adViewHelperClass = Class.forName("com.syrevo.android.reddit.ads.AdViewHelper");
			MainActivity.imageAlbumAdViewHelperClass = Class.forName("com.syrevo.android.reddit.ads.ImageAlbumAdViewHelper");
			MainActivity.bannerAdViewHelper = (AdViewHelper) Class.forName("com.syrevo.android.reddit.ads.BannerAdViewHelper").newInstance();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Tracks pane transitions on the back stack. It is created by setBaseTransaction from
	 * onCreate, and methods such as onBackPressed, getUri and onSaveInstanceState expect it to be
	 * set by then.
	 */
	private BackStackListener transaction;

	// The threads fragment we're navigating away from
	ThreadsFragment threadsFragment;
	// The threads' saved state, restored when navigating forward again
	Fragment.SavedState threadsSavedState;
	/**
	 * The most recent went-back-home snackbar, kept so dismissSnackbar can close it from outside.
	 */
	private Snackbar snackbar;
	
	/**
	 * Integer.MIN_VALUE means onPause has not run yet; onResume only requests an orientation once
	 * a real value has been saved and it differs from the current setting.
	 */
	private int savedOrientation = Integer.MIN_VALUE;
	
	private boolean darkThemeFlag;
	
	/**
	 * replaceToolbar rebinds this after every configuration change, so child views taken from it
	 * should not be held across such changes.
	 */
	private MainBinding binding;
	private ActionBarDrawerToggle drawerToggle;
	private MainActivity.DrawerListener drawerListener;
	
	/**
	 * Saved account name to log into on the next onResume; set by LoginResultCallback and cleared
	 * right after loginSavedAccount is started.
	 */
	@Deprecated
	private String deferLoginUsername;
	
	private AccountManager accountManager;
	private LinkServiceHelper oauthManager;
	/**
	 * Created and registered in initThemeManager, and dropped in onDestroy.
	 */
	private PushManager adManager;
	/**
	 * Both helpers are built by reflection in initAdHelpers; each stays null when its class was
	 * not found, and onDestroy destroys and nulls them.
	 */
	private AdManager adViewHelperInstance;
	private ImageAlbumAdHelper imageAlbumAdViewHelperInstance;
	/**
	 * Both launchers are created as field initializers, that is while the activity is being
	 * constructed, which meets the Activity Result API rule that registration happens before the
	 * activity is started.
	 */
	private final ActivityResultLauncher<Void> oauthLauncher = OAuth2AccountHelper.getInstance()
			.registerActivityLogin(this, new LoginSuccessToast(), null);
	private final ActivityResultLauncher<Void> loginResultLauncher =
			registerForActivityResult(new ManageAccountsContract(), new LoginResultCallback());
	/**
	 * Main-looper handler used only to post toolbarUpdater.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable toolbarUpdater = new ToolbarUpdater();

	private @Nullable ThreadsFragment getThreadsFragment() {
		return (ThreadsFragment) getSupportFragmentManager().findFragmentByTag("threads");
	}

	private void markStateNotSaved() {
		// To enable popping fragments off the backStack we have to mark state not saved
		onStateNotSaved();
	}

	/**
	 * Returns to the home listing while keeping the current threads fragment and its saved state,
	 * so the snackbar's Forward action can restore it. The listener is detached while all but the
	 * bottom entry are popped, so it does not react to each intermediate pop. It is reattached
	 * before the final pop, so only that pop is reported. Example: with three entries, two are
	 * popped silently and the third with the listener attached.
	 */
	@SuppressLint({"WrongConstant", "ShowToast"})
	private void showWentBackHomeSnackbar() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		threadsFragment = getThreadsFragment();
		threadsSavedState = fragmentManager.saveFragmentInstanceState(threadsFragment);
		fragmentManager.removeOnBackStackChangedListener(transaction);
		markStateNotSaved();
		while (fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStackImmediate();
		}
		fragmentManager.addOnBackStackChangedListener(transaction);
		fragmentManager.popBackStackImmediate();
		// 7500 is a custom duration in milliseconds. Dismissal for any reason, including the
		// Forward action, drops the kept fragment and state so they are not reused later.
		snackbar = Snackbar.make(binding.drawerLayout, R.string.went_back_home, 7500)
				.setAction(R.string.forward, this::restoreThreadsFragment)
				.setActionTextColor(ContextCompat.getColor(this, R.color.forward_from_home_snackbar_action))
				.addCallback(new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						threadsFragment = null;
						threadsSavedState = null;
					}
				});
		snackbar.show();
	}

	/**
	 * Acts only while the kept fragment is not already added and its state exists. The replace is
	 * pushed as FROM_REDDITS_OPEN_REDDIT, so back from it behaves like a subreddit opened from the
	 * picker. commitAllowingStateLoss lets the commit go through rather than throw if activity
	 * state was already saved.
	 */
	private void restoreThreadsFragment(View view) {
		if (threadsFragment != null && !threadsFragment.isAdded() && threadsSavedState != null) {
			threadsFragment.setInitialSavedState(threadsSavedState);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.threads_frame, threadsFragment, "threads")
					.addToBackStack(PaneTransition.FROM_REDDITS_OPEN_REDDIT.name())
					.commitAllowingStateLoss();
			threadsFragment = null;
			threadsSavedState = null;
		}
	}

	private void finishActivity(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * True only for a main launch with a non-empty back stack whose threads listing is not the
	 * homepage. URIs are canonicalized and compared ignoring case, so two listings that differ
	 * only in letter case count as the same. A missing threads fragment counts as different; a
	 * non-main launch or an empty back stack never does.
	 */
	private boolean isThreadsDifferentFromCurrent() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (isMainLaunch() && fragmentManager.getBackStackEntryCount() > 0) {
			ThreadsFragment threadsFragment = getThreadsFragment();
			if (threadsFragment != null) {
				return !StringUtils.equalsIgnoreCase(
						RedditUrls.canonicalize(threadsFragment.getListingUri()).toString(),
						RedditUrls.canonicalize(getSettings().getHomepageUri()).toString()
				);
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Logs in with a stored username and password. It adds a toast naming the now-current user
	 * only when the result is TRUE; null and FALSE add nothing beyond what LoginTask does.
	 */
	@Deprecated
	private static class LoginSavedAccountTask extends LoginTask {
		
		private LoginSavedAccountTask(String username, String password, Activity activity) {
			super(username, password, activity);
		}
		
		@Override
		protected void onPostExecute(Boolean b) {
			super.onPostExecute(b);
			if (Boolean.TRUE.equals(b)) {
				ToastUtils.showToastText(getContext(),
						getContextOrDefault().getString(R.string.login_successful_as, AppSettings.getInstance().getUsername()),
						Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Detects a main launch that only brought an existing task to the front, or a launcher start
	 * that is not the task root. onCreate finishes such an instance at once, before any layout is
	 * inflated.
	 */
	private boolean isLauncherEntry() {
		if (isMainLaunch()) {
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				return true;
			}
			if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the orange-circle badge to the preferences item while the post-notifications permission
	 * is still needed.
	 */
	private boolean shouldShowPreferenceBadge() {
		return NotificationSettingsFragment.needsPostNotificationsPermission(this);
	}

	/**
	 * True when links open in the app and custom tabs are enabled; onStart binds oauthManager only
	 * in that case.
	 */
	private boolean shouldShowRateReminder() {
		return !getSettings().isUseExternalBrowser() && getSettings().isCustomTabsEnabled();
	}
	
	/**
	 * In two-pane layouts both the threads and picker frames must be visible. In single-pane
	 * layouts the picker is in the drawer, so only the threads frame counts.
	 */
	private boolean areThreadsAndRedditsShown() {
		if (ActionBarUtils.canShowOverlayActionBar()) {
			return binding.threadsFrame.getVisibility() == View.VISIBLE
					&& binding.redditsFrame.getVisibility() == View.VISIBLE;
		}
		return binding.threadsFrame.getVisibility() == View.VISIBLE;
	}

	/**
	 * Two-pane layouts need the picker frame to be GONE, so an INVISIBLE picker frame does not
	 * qualify. Single-pane layouts give the same answer as areThreadsAndRedditsShown.
	 */
	private boolean isThreadsShownRedditsHidden() {
		if (ActionBarUtils.canShowOverlayActionBar()) {
			return binding.threadsFrame.getVisibility() == View.VISIBLE
					&& binding.redditsFrame.getVisibility() == View.GONE;
		}
		return binding.threadsFrame.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * True for ACTION_MAIN or for any intent without data, so for example a VIEW intent with no
	 * URI still counts as a main launch.
	 */
	private boolean isMainLaunch() {
		return Intent.ACTION_MAIN.equals(getIntent().getAction())
			|| getIntent().getData() == null;
	}
	
	/**
	 * Counts onStart calls in the usage_stats preferences; maybeShowChangelogOrRate compares this
	 * count with the rate-reminder threshold.
	 */
	private void incrementStartCount() {
		final SharedPreferences usageStats = getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
		long onStartCount = usageStats.getLong("onStart_count", 0);
		onStartCount++;
		usageStats.edit()
				.putLong("onStart_count", onStartCount)
				.apply();
	}
	
	/**
	 * Shows at most one prompt per start. A changelog or rate fragment that is already shown stops
	 * it. An upgrade from below version_code_with_changelog shows the changelog and returns, and
	 * only otherwise is the rating dialog considered.
	 */
	private void maybeShowChangelogOrRate(int oldVersion, int newVersion) {
		if (getSupportFragmentManager().findFragmentByTag("changelog") != null
			|| getSupportFragmentManager().findFragmentByTag("rate") != null) {
			return;
		}

		// A fresh install reads oldVersion as 0, so it gets the changelog whenever newVersion is
		// positive and the resource value is above 0.
		if (newVersion > oldVersion
				&& oldVersion < getResources().getInteger(R.integer.version_code_with_changelog)) {
			ChangelogDialog.newInstanceWithAll().show(getSupportFragmentManager(), "changelog");
			return;
		}
		
		final SharedPreferences usageStats = getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
		final SharedPreferences ads = getSharedPreferences("ads", Context.MODE_PRIVATE);
		
		// The threshold defaults to 50 starts and remindRateLater moves it forward. Example: at
		// count 50 with no stored threshold the dialog shows. showedRateMessage is written before
		// showing, so later starts skip it even if the dialog is simply dismissed.
		long onStartCountToRemindRate = ads.getLong("onStartCountToRemindRate", 50);
		long onStartCount = usageStats.getLong("onStart_count", 0);
		if (onStartCount >= onStartCountToRemindRate) {
			boolean showedRateMessage = ads.getBoolean("showedRateMessage", false);
			if (!showedRateMessage) {
				ads.edit().putBoolean("showedRateMessage", true).apply();
				final MainActivity activity = this;
				new AlertDialog.Builder(this)
						.setTitle(R.string.please_rate_title)
						.setMessage(R.string.please_rate_message)
						.setPositiveButton(R.string.yes_give_rating, (dlg, which) -> activity.openRatingPage(dlg, which))
						.setNeutralButton(R.string.remind_me_later, (dlg, which) -> activity.remindRateLater(dlg, which))
						.setNegativeButton(R.string.no, null)
						.show();
			}
		}
	}
	
	/**
	 * The listener added here is removed in onDestroy with the same AccountManager instance.
	 */
	private void initAccountManager() {
		accountManager = AccountManager.get(this);
		OAuth2AccountHelper.getInstance().addAccountsListener(accountManager);
	}

	private PickSubredditFragment getRedditsFragment() {
		return (PickSubredditFragment) getSupportFragmentManager().findFragmentByTag("reddits");
	}

	public BaseBrowserFragment getBrowserFragment() {
		return (BaseBrowserFragment) getSupportFragmentManager().findFragmentByTag("browser");
	}

	public BaseBrowserFragment getBrowserDetailFragment() {
		return (BaseBrowserFragment) getSupportFragmentManager().findFragmentByTag("browser_detail");
	}

	private CommentItemFragment getCommentsFragment() {
		return (CommentItemFragment) getSupportFragmentManager().findFragmentByTag("comments");
	}

	/**
	 * The picker kind follows the homepage: a multi homepage URI gets the galnonia picker,
	 * anything else gets the subreddit picker. The drawer flag says whether the picker will live
	 * in the drawer.
	 */
	private PickSubredditFragment createRedditsFragment(boolean drawer) {
		if (RedditUrls.isMultiUri(getSettings().getHomepageUri())) {
			return GalnoniaPickerFragment.newInstance(PickContext.MAIN_NAVIGATE, drawer);
		} else {
			return PickSubredditFragment.newInstanceInDrawer(PickContext.MAIN_NAVIGATE, drawer);
		}
	}

	/**
	 * Lets fragments force a pane refresh; does nothing before setBaseTransaction has run.
	 */
	public void notifyBackStackChanged() {
		if (transaction != null) {
			transaction.onBackStackChanged();
		}
	}

	/**
	 * Handles up in this order. With only threads showing, it goes home to the picker. Deep
	 * comments pop one entry. Any other pane that is neither the base nor intent-started pops back
	 * through its own named entry. Otherwise the screen one level up is built by hand from the
	 * frame currently showing.
	 */
	private void handleUpNavigation() {
		if (isThreadsShownRedditsHidden()) {
			navigateHome();
			return;
		}
		if (transaction.getTopPane() == PaneTransition.FROM_COMMENTS_OPEN_DEEP_COMMENTS) {
			markStateNotSaved();
			getSupportFragmentManager().popBackStack();
			return;
		}

		FragmentTransaction ft;
		PaneTransition currentPane = transaction.findTopPane();
		// Pop back to the latest transaction unless it is the base transaction or came from an intent
		if (currentPane != transaction.getDefaultPane() && !currentPane.isFromIntent()) {
			markStateNotSaved();
			// POP_BACK_STACK_INCLUSIVE also pops the entry named after the pane, not just the
			// entries above it.
			getSupportFragmentManager().popBackStack(currentPane.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}
		// Figure out where we are
		int paneId = ActionBarUtils.canShowOverlayActionBar()
				? currentPane.getToFrame() : currentPane.getShownFrame();
		BaseBrowserFragment browser;
		CommentItemFragment comment;
		Uri backFrameUri;

		// From the browser: remove it and make sure comments are showing, building them from the
		// browser's thread URI when none exist. With neither a comments fragment nor a thread URI
		// the activity finishes instead.
		if (paneId == R.id.browser_frame) {
			browser = getBrowserFragment();
			comment = getCommentsFragment();
			backFrameUri = browser.getThreadUri();
			if (comment == null && backFrameUri == null) {
				// Nothing to go up to
				finish();
				return;
			}
			ft = getSupportFragmentManager().beginTransaction().remove(browser);
			if (comment == null) {
				comment = CommentItemFragment.newInstanceForUri(backFrameUri, "");
				ft.replace(R.id.comments_frame, comment, "comments");
			}
			// The changes are committed without a back-stack entry. An empty transaction named
			// FROM_BROWSER_GO_HOME is then pushed, which makes that the top pane the listener
			// reports.
			ft.commitAllowingStateLoss();
			ft = getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(PaneTransition.FROM_BROWSER_GO_HOME.name()).commitAllowingStateLoss();
		} else if (paneId == R.id.comments_frame) {
			ft = getSupportFragmentManager().beginTransaction();
			comment = getCommentsFragment();
			browser = getBrowserFragment();
			if (browser != null) {
				// The browser is in the way.
				ft.remove(browser);
			}
			if (getThreadsFragment() == null) {
				ft.replace(R.id.threads_frame,
						ThreadsFragment.newSortedInstance(RedditUrls.buildSubredditUri(comment.getSubreddit()),
								getSettings().getThreadSortOption().getBaseSort(),
								getSettings().getThreadSortOptionSub()),
						"threads");
			}
			ft.remove(comment);
			ft.commitAllowingStateLoss();
			ft = getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(PaneTransition.FROM_COMMENTS_GO_HOME.name()).commitAllowingStateLoss();
		}
		// else the threads frame is shown, so do nothing
	}

	/**
	 * Shows the picker: it adds the picker to reddits_frame if missing, unwinds browser panes and
	 * records FROM_THREADS_GO_HOME.
	 */
	private void navigateHome() {
		PickSubredditFragment picker = getRedditsFragment();
		BaseBrowserFragment browser = getBrowserFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (picker == null) {
			ft.replace(R.id.reddits_frame, createRedditsFragment(false), "reddits");
		}
		markStateNotSaved();
		// While the top pane targets the browser frame, entries are popped one at a time until it
		// no longer does or the stack is empty. popBackStackImmediate runs each pop, and the
		// back-stack listener with it, before the loop checks the top pane again. A browser that
		// is not the top pane's target is simply removed instead.
		if (transaction.getTopPane().getToFrame() == R.id.browser_frame) {
			while (transaction.getTopPane().getToFrame() == R.id.browser_frame
					&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStackImmediate();
			}
		} else if (browser != null) {
			ft.remove(browser);
		}
		// An empty transaction is not committed. The FROM_THREADS_GO_HOME entry is always pushed
		// separately afterwards.
		if (!ft.isEmpty()) {
			ft.commit();
		}
		ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(PaneTransition.FROM_THREADS_GO_HOME.name())
				.commit();
	}

	/**
	 * The contract takes Void input, hence null; the outcome arrives in LoginResultCallback.
	 */
	private void openManageAccounts() {
		loginResultLauncher.launch(null);
	}

	private void openInbox() {
		startActivity(new Intent(getApplicationContext(), InboxActivity.class));
	}

	/**
	 * Puts a drawer-mode picker into the left drawer frame. It is called on first creation in
	 * single-pane layouts, and again by the drawer listener when the drawer slides open with no
	 * picker present.
	 */
	private void initRedditsFragment() {
		PickSubredditFragment redditsFragment = createRedditsFragment(true);
		redditsFragment.setInDrawer(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.reddits_drawer_frame, redditsFragment, "reddits")
				.commit();
	}

	private void openSubredditDrawer() {
		binding.drawerLayout.openDrawer(binding.redditsDrawerFrame);
	}

	/**
	 * Only VIEW or NDEF_DISCOVERED intents with data are routed. Each routed case sets its own
	 * base transaction (the wiki case instead finishes) and returns. Anything else, including link
	 * types the switch does not handle, falls through to initDefaultFragments.
	 */
	private void handleIntentUri() {
		String action = getIntent().getAction();
		Uri li_uri = RedditUrls.canonicalize(getIntent().getData());

		if ((Intent.ACTION_VIEW.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
				&& li_uri != null) {
			ListingSort sort = getSettings().getThreadSortOption().getBaseSort();
			String subreddit = getSettings().getThreadSortOptionSub();
			LinkType type = RedditLinkClassifier.getLinkType(li_uri);
			AppLog.tagged(TAG).verbose("reddit url type %s", type);
			if (type == null) {
				// Not a reddit link: open it in the browser, with the comments if a thread is given
				String threadUriString = getIntent().getStringExtra("thread_uri");
				// An empty thread_uri extra means no comments pane. The display URL, NSFW flag and
				// whitelist status pass straight to BaseBrowserFragment.
				Uri threadUri = !TextUtils.isEmpty(threadUriString) ? Uri.parse(threadUriString) : null;
				String title = getIntent().getStringExtra("title");
				String displayUrl = getIntent().getStringExtra("com.syrevo.android.reddit.EXTRA_BROWSER_DISPLAY_URL");
				boolean nsfw = getIntent().getBooleanExtra("com.syrevo.android.reddit.EXTRA_NSFW", false);
				AdFilter whitelistStatus = AdFilter.fromName(
						getIntent().getStringExtra("com.syrevo.android.reddit.EXTRA_WHITELIST_STATUS"));
				MultiWindowViewModel multiWindowViewModel = getMultiWindowViewModel();
				CommentItemFragment cf = threadUri != null ? CommentItemFragment.newInstanceForUri(threadUri, title) : null;
				BaseBrowserFragment browser = BaseBrowserFragment.create(li_uri, displayUrl, threadUri, title,
						nsfw, whitelistStatus, multiWindowViewModel);
				FragmentTransaction browserFt = getSupportFragmentManager().beginTransaction();
				browserFt.replace(R.id.browser_frame, browser, "browser");
				// The base pane records whether comments came with the browser; both variants are
				// intent panes, which back and up navigation unwind by building the parent screen.
				PaneTransition base;
				if (cf != null) {
					browserFt.replace(R.id.comments_frame, cf, "comments").commit();
					base = PaneTransition.FROM_INTENT_OPEN_BROWSER_AND_COMMENTS;
				} else {
					browserFt.commit();
					base = PaneTransition.FROM_INTENT_OPEN_BROWSER_ONLY;
				}
				setBaseTransaction(base);
				return;
			}
			switch (type) {
				case REDDIT:
				case GALNONIA:
					ThreadsFragment lf;
					// Open the threads with the threads pane and the subreddits pane.
					if (type == LinkType.REDDIT) {
						// A sort found in the URI takes precedence over the saved default, and it
						// is stripped from the URI so the listing and its sort are passed
						// separately.
						ListingSort uriSort = RedditUrls.getPageKind(li_uri);
						if (uriSort != null) {
							lf = ThreadsFragment.newSortedInstance(RedditUrls.stripSort(li_uri), uriSort, subreddit);
						} else {
							lf = ThreadsFragment.newSortedInstance(li_uri, sort, subreddit);
						}
					} else {
						// Galnonia links become a LabeledMulti built from the URI's path and its
						// multi name.
						LabeledMulti m = new LabeledMulti();
						m.setPath(li_uri.getPath());
						m.setName(RedditUrls.getMultiName(li_uri));
						// Galnonia
						lf = ThreadsFragment.newMultiInstance(m, sort, subreddit);
					}
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					// In two-pane layouts the picker type matches the link: galnonia picker for
					// a galnonia, subreddit picker otherwise.
					if (ActionBarUtils.canShowOverlayActionBar()) {
						ft.replace(R.id.reddits_frame,
								type == LinkType.GALNONIA
										? GalnoniaPickerFragment.newInstance(PickContext.MAIN_NAVIGATE, false)
										: PickSubredditFragment.newInstanceInDrawer(PickContext.MAIN_NAVIGATE, false),
								"reddits"
						);
					}
					ft.replace(R.id.threads_frame, lf, "threads")
							.commit();
					setBaseTransaction(PaneTransition.FROM_INTENT_OPEN_REDDIT);
					return;
				// Wiki pages open in their own activity, and this one finishes so it does not stay
				// underneath.
				case WIKI_PAGE:
					startActivity(new Intent(Intent.ACTION_VIEW, li_uri, getApplicationContext(), WikiActivity.class));
					finish();
					return;
				// Search links keep their sort and time range when they parse, and otherwise fall
				// back to the saved search sort and TimeRange.ALL. A subreddit in the path limits
				// the search to that subreddit, and the over-18 flag is derived from the URI.
				case SEARCH:
					String searchSubreddit = RedditUrls.getSubredditName(li_uri);
					String query = li_uri.getQueryParameter("q");
					boolean over18 = RedditUrls.shouldIncludeOver18(this, li_uri);
					SearchSort searchSort = SearchSort.fromString(li_uri.getQueryParameter("sort"));
					if (searchSort == null) {
						searchSort = getSettings().getSearchSort();
					}
					TimeRange timeRange = TimeRange.fromString(li_uri.getQueryParameter("t"));
					if (timeRange == null) {
						timeRange = TimeRange.ALL;
					}
					Uri searchUri;
					if (!TextUtils.isEmpty(searchSubreddit)) {
						searchUri = RedditUrls.buildSubredditSearchUri(searchSubreddit, query, over18);
					} else {
						searchUri = RedditUrls.buildSearchUri(query, over18);
					}
					lf = ThreadsFragment.newSearchInstance(searchUri, null, searchSort, timeRange);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.threads_frame, lf, "threads")
							.commit();
					setBaseTransaction(PaneTransition.FROM_INTENT_OPEN_REDDIT);
					return;
				// Comment links open the thread's subreddit listing behind the comments. The sort
				// and its sub-option come from extras when present. ListingSort.valueOf throws
				// IllegalArgumentException when thread_sort_option is not a constant name.
				case COMMENTS:
					String threadsSubreddit = RedditUrls.getSubredditName(li_uri);
					String commentSort = BundleArgs.getString(getIntent().getExtras(),
							"thread_sort_option",
							sort.name());
					subreddit = BundleArgs.getString(getIntent().getExtras(),
							"thread_sort_option_sub",
							subreddit);
					lf = ThreadsFragment.newSortedInstance(RedditUrls.buildSubredditUri(threadsSubreddit),
							ListingSort.valueOf(commentSort), subreddit);
					CommentItemFragment cf = CommentItemFragment.newInstanceForUri(
							li_uri,
							getIntent().getStringExtra("title"));
					getSupportFragmentManager().beginTransaction()
							// Open the threads with the given sort and open the comments
							.replace(R.id.threads_frame, lf, "threads")
							.replace(R.id.comments_frame, cf, "comments")
							.commit();
					setBaseTransaction(PaneTransition.FROM_INTENT_OPEN_COMMENTS);
					return;
				// Unhandled link types are logged and fall through to the default fragments.
				default:
					AppLog.tagged(TAG).info("unexpected reddit url type " + type + "; init default fragments");
					break;
			}
		}
		initDefaultFragments();
	}

	/**
	 * The home listing is built as a galnonia or a subreddit depending on the homepage URI.
	 */
	private void initDefaultFragments() {
		// Two-pane layouts also get the picker in reddits_frame. The base pane is
		// FROM_INTENT_OPEN_REDDIT here as well, which onBackPressed treats as having nothing
		// further to go back to once the threads are showing.
		ThreadsFragment lf;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (ActionBarUtils.canShowOverlayActionBar()) {
			ft.replace(R.id.reddits_frame, createRedditsFragment(false), "reddits");
		}

		if (RedditUrls.isMultiUri(getSettings().getHomepageUri())) {
			lf = ThreadsFragment.newMultiInstance(new LabeledMulti(getSettings().getHomepageUri()),
					getSettings().getThreadSortOption(),
					getSettings().getThreadSortOptionSub());
		} else {
			lf = ThreadsFragment.newSortedInstance(getSettings().getHomepageUri(),
					getSettings().getThreadSortOption(),
					getSettings().getThreadSortOptionSub()
			);
		}
		ft.replace(R.id.threads_frame, lf, "threads")
				.commit();
		setBaseTransaction(PaneTransition.FROM_INTENT_OPEN_REDDIT);
	}

	/**
	 * Creates the activity's BackStackListener and registers it. onCreate reaches this either
	 * through intent handling or with the pane name restored from onSaveInstanceState.
	 */
	private void setBaseTransaction(PaneTransition base) {
		transaction = new BackStackListener(this, binding, base);
		getSupportFragmentManager().addOnBackStackChangedListener(transaction);
	}

	/**
	 * Sets up both drawers. The left drawer holds the picker in single-pane layouts, and the right
	 * (sidebar) drawer starts locked closed. The picker is only created without saved state,
	 * because a restored fragment manager brings the old one back itself.
	 */
	private void initDrawer(Bundle savedInstanceState) {
		updateThemeColors();
		if (savedInstanceState == null && !ActionBarUtils.canShowOverlayActionBar()) {
			initRedditsFragment();
		}

		drawerListener = new MainActivity.DrawerListener();
		binding.drawerLayout.addDrawerListener(drawerListener);
		binding.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		binding.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, Gravity.END);
		binding.drawerLayout.setFocusableInTouchMode(false);
		// LOCKED_CLOSED stops the user from swiping the sidebar open, while openDrawer calls such
		// as openRightDrawer still open it.
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.sidebarDrawerFrame);

		// Drawer toggle button
		drawerToggle = new ActionBarDrawerToggle(this,
				binding.drawerLayout,
				R.string.drawer_open,
				R.string.drawer_close
		);
		// With the slide animation off, the toggle icon does not morph while the drawer moves.
		drawerToggle.setDrawerSlideAnimationEnabled(false);
		binding.drawerLayout.closeDrawers();
	}

	/**
	 * Runs from toolbarUpdater, posted after configuration changes and on resume. A null binding
	 * means onCreate finished early and there is nothing to adjust.
	 */
	private void updateToolbarTranslation() {
		if (binding == null) {
			return;
		}
		final AppBarLayout view = binding.appBar;
		if (!AppBarAnimations.isAppBarShown(view)) {
			// The app bar is hidden; keep it fully out of view
			view.setTranslationY(-view.getHeight());
		}
	}
	
	/**
	 * Both drawer frames take the threads card background colour; onResume repeats this so a theme
	 * change made while the activity was away is picked up.
	 */
	private void updateThemeColors() {
		int backgroundColor = ContextCompat.getColor(this, ThemeUtils.getThreadsCardBackgroundColor());
		binding.redditsDrawerFrame.setBackgroundColor(backgroundColor);
		binding.sidebarDrawerFrame.setBackgroundColor(backgroundColor);
	}
	
	// Implements VoteListener
	@Override
	public void voteUp(View clickView) {
		handleVote(clickView, true);
	}
	
	// Implements VoteListener
	@Override
	public void voteDown(View clickView) {
		handleVote(clickView, false);
	}
	
	/**
	 * Routes a vote to the fragment whose tag is the clicked item's key, defaulting to "threads"
	 * when the view has no click tag. A tagged object must implement Keyed, or the cast throws. A
	 * ThreadThing also posts ThreadItemAlt on the EventBus, whether or not a fragment was found.
	 */
	private void handleVote(View clickView, boolean isUp) {
		Object clickObj = clickView.getTag(R.id.TAG_VIEW_CLICK);
		
		String fragmentTag = clickObj != null
				? ((Keyed) clickObj).getKey()
				: "threads";
		
		final VoteListener voteListener = (VoteListener) getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (voteListener != null) {
			if (isUp) {
				voteListener.voteUp(clickView);
			} else {
				voteListener.voteDown(clickView);
			}
		}
		
		if (clickObj instanceof ThreadThing) {
			EventBus.getDefault().post(new ThreadItemAlt((ThreadThing) clickObj));
		}
	}
	
	@Override
	public LinkServiceHelper getLinkServiceHelper() {
		return oauthManager;
	}
	
	/**
	 * The callback is cleared in onDestroy; binding and unbinding happen in onStart and onStop.
	 */
	private void initOauthManager() {
		oauthManager = new LinkServiceHelper();
		oauthManager.setCallback(new LinkServiceCallback(this));
	}
	
	private void initThemeManager() {
		adManager = new PushManager(this);
		adManager.register();
	}
	
	private void initNfcPush() {
		NfcPusher.enableNfcPush(this, this);
	}
	
	/**
	 * The period is 12 × AlarmManager.INTERVAL_HOUR = 43,200,000 ms. addPeriodicSync with the same
	 * account, authority and extras updates the existing schedule instead of adding a second one,
	 * so calling this on every onCreate does not stack syncs.
	 */
	private void schedulePrefSync() {
		if (OAuth2AccountHelper.getInstance().hasCurrentAccount()) {
			// Sync every 12 hours
			ContentResolver.addPeriodicSync(getSettings().getAccount(),
					getString(R.string.prefs_v1_sync_authority),
					new Bundle(), 12 * AlarmManager.INTERVAL_HOUR);
		}
	}
	
	private void initDownloadManager() {
		SaveMediaFragment.getOrAddInstance(getSupportFragmentManager());
	}
	
	private void initPushReceiver() {
		ImageAlbumHeadlessFragment.getOrCreate(this);
	}
	
	/**
	 * The theme id and version are saved before the download is enqueued. onDownloadedTheme
	 * recreates the activity when the ThemeDownloadedEvent arrives.
	 */
	private void downloadTheme(ThemeInfo themeInfo, DialogInterface dialog, int which) {
		Toast.makeText(this, R.string.downloading_theme, Toast.LENGTH_LONG).show();
		getSettings().setThemeId(themeInfo.getId());
		getSettings().setThemeVersion(themeInfo.getVersion());
		getSettings().saveTheme();
		
		DownloadThemeService.enqueueDownloadTheme(themeInfo.getId());
	}

	private void openRatingPage(DialogInterface dlg, int which) {
		new PlayStoreLauncher().openOwnApp(this);
	}

	/**
	 * Re-arms the prompt 50 starts from now. Example: at onStart_count 73 the threshold becomes
	 * 123. With no stored count the 50 default gives 100.
	 */
	private void remindRateLater(DialogInterface dlg, int which) {
		SharedPreferences ads = getSharedPreferences("ads", Context.MODE_PRIVATE);
		SharedPreferences usageStats = getSharedPreferences("usage_stats", Context.MODE_PRIVATE);

		ads.edit()
				.putBoolean("showedRateMessage", false)
				.putLong("onStartCountToRemindRate", usageStats.getLong("onStart_count", 50) + 50)
				.apply();
	}

	@Deprecated
	private void setDeferLoginUsername(String username) {
		this.deferLoginUsername = username;
	}
	
	
	/**
	 * Reads the stored password for the deferred name and runs the login task on the pool; with no
	 * deferred name it only logs.
	 */
	@Deprecated
	private void loginSavedAccount() {
		if (deferLoginUsername != null) {
			String password = SavedAccounts.getPassword(this, deferLoginUsername);
			TaskExecutors.executeOnPool(new LoginSavedAccountTask(
					StringUtils.trim(deferLoginUsername),
					password,
					this
			));
		} else {
			AppLog.tagged(TAG).info("tried to loginSavedAccount but mDeferLoginSavedAccountUsername was null");
		}
	}
	
	private void openLogin() {
		oauthLauncher.launch(null);
	}

	private void openThemeShop() {
		startActivity(new Intent(getApplicationContext(), ThemeShopActivity.class));
	}

	private void openPreferences() {
		startActivity(new Intent(getApplicationContext(), RifSettingsActivity.class));
	}

	private void openUserProfile() {
		startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
	}

	private void openRaldevan() {
		startActivity(new Intent(getApplicationContext(), RaldevanActivity.class));
	}

	/**
	 * Runs only on first creation; the deletion service receives the intent's data URI.
	 */
	private void handleDeleteNewPostNotification() {
		if (getIntent().getBooleanExtra("com.syrevo.android.reddit.EXTRA_DELETE_NEW_POST_NOTIFICATION", false)) {
			startService(new Intent(Intent.ACTION_DELETE,
					getIntent().getData(),
					getApplicationContext(),
					NewPostNotificationDeleteService.class)
			);
		}
	}

	// Implements ThreadClickListener
	@Override
	public void clickThread(View clickView) {
		// Thread clicks go to the fragment tagged with the thread's key, so the listing that
		// produced the row handles them. If no fragment has that tag, the call on the null
		// listener throws NullPointerException.
		final ThreadThing thread = (ThreadThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		final ThreadClickListener framentListener = getFragmentForThread(thread);
		framentListener.clickThread(clickView);
	}
	
	// Implements ThreadClickListener
	@Override
	public void clickThumbnail(View clickView) {
		final ThreadThing thread = (ThreadThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		final ThreadClickListener framentListener = getFragmentForThread(thread);
		framentListener.clickThumbnail(clickView);
		
		// ThreadItem is posted only after the fragment has handled the thumbnail click.
		EventBus.getDefault().post(new ThreadItem(thread));
	}
	
	// Implements ThreadClickListener
	@Override
	public void openComments(View clickView) {
		final ThreadThing thread = (ThreadThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		final ThreadClickListener framentListener = getFragmentForThread(thread);
		framentListener.openComments(clickView);
	}
	
	// Implements ThreadClickListener
	@Override
	public void moreActionsThread(View clickView) {
		// Unlike the other thread actions, this always targets the "threads" fragment rather than
		// the one keyed by the thread.
		getThreadsFragment().moreActionsThread(clickView);
	}
	
	// Implements ThreadClickListener
	@Override
	public void hideThread(View clickView) {
		final ThreadThing thread = (ThreadThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		final ThreadClickListener threadsFragment = getFragmentForThread(thread);
		threadsFragment.hideThread(clickView);
	}
	
	// Implements ThreadClickListener
	@Override
	public void saveThread(View clickView) {
		final ThreadThing thread = (ThreadThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		final ThreadClickListener threadsFragment = getFragmentForThread(thread);
		threadsFragment.saveThread(clickView);
		
		// Every save is followed by a ThreadWrapperAlt event.
		EventBus.getDefault().post(new ThreadWrapperAlt(thread));
	}
	
	// Implements ThreadClickListener
	@Override
	public void shareThread(View clickView) {
		final ThreadThing thread = (ThreadThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		final ThreadClickListener threadsFragment = getFragmentForThread(thread);
		threadsFragment.shareThread(clickView);
	}
	
	/**
	 * Thread keys double as fragment tags; the result is null when no fragment has that tag.
	 */
	private ThreadClickListener getFragmentForThread(ThreadThing thread) {
		String tag = thread.getKey();
		return (ThreadClickListener) getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	/**
	 * Each helper is built, attached and loaded on its own. An exception in one is swallowed and
	 * does not stop the other.
	 */
	private void initAdHelpers() {
		if (adViewHelperClass != null) {
			try {
				adViewHelperInstance = (AdManager) adViewHelperClass.newInstance();
				adViewHelperInstance.attach(this);
				adViewHelperInstance.load();
			} catch (Exception ignored) {
			}
		}
		if (imageAlbumAdViewHelperClass != null) {
			try {
				imageAlbumAdViewHelperInstance = (ImageAlbumAdHelper) imageAlbumAdViewHelperClass.newInstance();
				imageAlbumAdViewHelperInstance.attach(this);
				imageAlbumAdViewHelperInstance.load();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	protected boolean hasOwnToolbar() {
		return true;
	}

	/**
	 * The banner view is cleared before the base class removes its own ads.
	 */
	@Override
	protected void removeAds() {
		clearAdView();
		super.removeAds();
	}

	@Override
	public AppBarLayout getAppBarLayout() {
		return binding.appBar;
	}
	
	/**
	 * Asks the threads fragment first, then the comments fragment; returns null when neither
	 * exists.
	 */
	@Override
	protected String getCurrentSubreddit() {
		ThreadsFragment threadsFragment = getThreadsFragment();
		if (threadsFragment != null) {
			return threadsFragment.getSubreddit();
		} else {
			CommentItemFragment commentsFragment = getCommentsFragment();
			if (commentsFragment != null) {
				return commentsFragment.getSubreddit();
			}
		}
		return null;
	}

	@Override
	public TabLayout getTabLayout() {
		return binding.tabLayout;
	}
	
	public boolean isDrawerOpenLeft() {
		return binding.drawerLayout.isDrawerOpen(binding.redditsDrawerFrame);
	}
	
	public void closeLeftDrawer() {
		binding.drawerLayout.closeDrawer(binding.redditsDrawerFrame);
	}
	
	public boolean isDrawerOpenRight() {
		return binding.drawerLayout.isDrawerOpen(binding.sidebarDrawerFrame);
	}
	
	public void closeRightDrawer() {
		binding.drawerLayout.closeDrawer(binding.sidebarDrawerFrame);
	}

	private SubredditSidebarDialog getSidebarFragment() {
		return (SubredditSidebarDialog) getSupportFragmentManager().findFragmentByTag("sidebar");
	}
	
	private void initAppNotifications() {
		AppNotifications.init(this);
	}
	
	/**
	 * Each step runs when the version previously seen is below its threshold. A fresh install
	 * (oldVersion 0) therefore runs every step except the open-links one, which needs oldVersion
	 * above 0. Example: upgrading from 1000 only deletes the video cache and resets settings.
	 */
	private void runVersionMigrations(int oldVersion, int newVersion) {
		if (oldVersion < 809) {
			// Animations stay on only if they were already on and the device year class is 2013 or
			// later.
			int deviceYearClass = com.facebook.device.yearclass.YearClass.get(getApplicationContext());
			getSettings().setAnimationsEnabled(deviceYearClass >= 2013 && getSettings().isAnimationsEnabled());
			getSettings().saveAnimationsEnabled();
		}
		if (oldVersion > 0 && oldVersion < 906) {
			getSettings().setOpenLinksInApp(!getSettings().isUseExternalBrowser());
			getSettings().saveOpenLinksInApp();
		}
		if (oldVersion < 1746) {
			// Delete cached video files
			FileUtils.deleteRecursively(VideoPlayerFragment.getCacheDir());
		}
		if (oldVersion < 4134) {
			// Resets every setting to its default on upgrades from below 4134 and on fresh
			// installs.
			getSettings().resetToDefaults();
		}
	}

	/**
	 * Runs once fragments are resumed, so the picker can move between drawer and side pane for the
	 * current layout and the pane listener can refresh.
	 */
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		updateRedditsFragmentPlacement();
		notifyBackStackChanged();
	}
	
	/**
	 * Order of handling: open drawers are closed first, and a fullscreen video player leaves
	 * fullscreen. Detail panes pop unless the browser can navigate back. Otherwise the browser's
	 * own history is used before the back stack.
	 */
	@Override
	public void onBackPressed() {
		BaseBrowserFragment browser = getBrowserFragment();
		PaneTransition primaryTransaction = transaction.getTopPane();
		FragmentManager fm = getSupportFragmentManager();

		if (!isDrawerOpenLeft() && !isDrawerOpenRight()) {
			if (browser instanceof YouTubeIframeFragment) {
				YouTubeIframeFragment youtubeBrowser = (YouTubeIframeFragment) browser;
				if (youtubeBrowser.isFullscreen()) {
					youtubeBrowser.exitPlayerFullscreen();
					return;
				}
			}
			if (browser instanceof YouTubeBrowserFragment) {
				YouTubeBrowserFragment youtubeBrowser = (YouTubeBrowserFragment) browser;
				if (youtubeBrowser.isFullscreen()) {
					youtubeBrowser.setFullscreen(false);
					return;
				}
			}

			// For detail panes a visible browser that can still navigate back skips the pop, and
			// control reaches browser.goBack() at the end.
			if (primaryTransaction.isDetailTransaction()) {
				if (browser == null
						|| !browser.isVisible()
						|| !browser.canNavigateBack()) {
					markStateNotSaved();
					fm.popBackStack();
					return;
				}
			} else if (browser == null
					|| !browser.isVisible()
					|| !browser.canGoBack()) {

				// Exit case: threads (plus the picker in two-pane layouts) are showing under an
				// intent-started or picker-opened pane, or the back stack is empty. && binds
				// tighter than ||, so an empty back stack leads here on its own.
				if (areThreadsAndRedditsShown() && (
						primaryTransaction.isFromIntent()
								|| primaryTransaction == PaneTransition.FROM_REDDITS_OPEN_REDDIT)
						|| fm.getBackStackEntryCount() == 0
				) {
					// Nothing left to go back to in this activity
					boolean rootTask = isTaskRoot();
					// With back-goes-home on and a listing other than the homepage showing, the
					// stack is unwound to home with a Forward snackbar instead of leaving.
					if (rootTask && getSettings().isBackGoesHome() && isThreadsDifferentFromCurrent()) {
						showWentBackHomeSnackbar();
						return;
					}
					if (rootTask && getSettings().isConfirmQuit() && isMainLaunch()) {
						MainActivity activity = this;
						new AlertDialog.Builder(this)
								.setTitle(R.string.quit)
								.setMessage(R.string.really_quit)
								.setPositiveButton(R.string.yes, (dlg, which) -> activity.finishActivity(dlg, which))
								.setNegativeButton(R.string.no, null)
								.show();
						return;
					}
					finish();
					return;
				}
				// Intent-started panes have no earlier in-app entry to pop, so the parent screen
				// is built by handleUpNavigation.
				if (primaryTransaction.isFromIntent()) {
					handleUpNavigation();
					return;
				}
				// Use the backstack to get back to the previous state.
				boolean wasReplace = primaryTransaction.isReplaceSelf();
				markStateNotSaved();
				// A pane that replaced itself is popped immediately and back is handled again for
				// the new top pane, so one press steps past both entries.
				if (wasReplace) {
					fm.popBackStackImmediate(); // remove the replacing transaction
					onBackPressed();
					return;
				}
				super.onBackPressed();
				return;
			}
			// Reached when a visible browser can go back, or for detail panes can navigate back;
			// the browser handles it.
			browser.goBack();
		} else {
			// With either drawer open, back only closes the drawers.
			binding.drawerLayout.closeDrawers();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckedThemeUpToDate(ThemeStatus upToDate) {
		// ThemeStatus.owned is read as up to date. When it is false the user is asked before the
		// newer theme is downloaded.
		boolean isUpToDate = upToDate.owned;
		ThemeInfo themeInfo = upToDate.theme;

		if (isUpToDate) {
			AppLog.tagged(TAG).debug("theme with id [" + themeInfo.getId() + "] is up to date");
			return;
		}
		String message = getString(R.string.download_theme_update_message_for_theme, themeInfo.getName());
		MainActivity activity = this;
		new AlertDialog.Builder(this)
				.setTitle(R.string.download_theme_update_title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, (dialog, which) -> activity.downloadTheme(themeInfo, dialog, which))
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}
	
	/**
	 * These click handlers expect a comments fragment to exist. getCommentsFragment returns null
	 * otherwise, and the call throws.
	 */
	public void onClickThreadOpSelftext(View clickView) {
		getCommentsFragment().onClickOpSelftext();
	}
	
	public void onClickThreadOpSelftextSpoilerOverlay(View clickView) {
		getCommentsFragment().onClickOpSelftextSpoilerOverlay();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This runs only for configuration changes the activity handles itself. The toolbar is
		// re-inflated for the new resources and the ad view is dropped. Fragment placement only
		// updates while resumed; otherwise onResumeFragments does it later.
		super.onConfigurationChanged(newConfig);

		replaceToolbar();
		scheduleToolbarUpdate();
		clearAdView();
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}

		if (isActivityResumed()) {
			updateRedditsFragmentPlacement();
			notifyBackStackChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartupHook.up(this);
		ActivityHook.attach(this);
		// The theme is applied before super.onCreate, so restored fragments and the first
		// inflation use it.
		applyTheme(null);
		super.onCreate(savedInstanceState);
		// binding stays null when the activity finishes here; updateToolbarTranslation,
		// replaceToolbar and clearAdView check for that.
		if (isLauncherEntry()) {
			finish();
			return;
		}

		binding = MainBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		refreshTheme();
		
		setSupportActionBar(binding.mainToolbar.getRoot());
		// The init steps use binding and the support action bar, so they run after setContentView
		// and setSupportActionBar.
		initDrawer(savedInstanceState);
		initAccountManager();
		initNfcPush();
		initOauthManager();
		schedulePrefSync();
		initThemeManager();
		initAppNotifications();
		initPushReceiver();
		initDownloadManager();
		initAdHelpers();

		// A fresh start routes the intent. A recreation rebuilds only the listener from the base
		// pane name saved in onSaveInstanceState, because the fragment manager restores the
		// fragments itself.
		if (savedInstanceState == null) {
			handleDeleteNewPostNotification();
			handleIntentUri();
		} else {
			setBaseTransaction(PaneTransition.valueOf(
					savedInstanceState.getString("com.syrevo.android.reddit.base_transaction")));
		}
		TaskExecutors.executeOnWrite(new DeviceYearClassTask(this), new Void[0]);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Releases what onCreate set up: the ad helpers are destroyed, the link-service callback
		// and account listener are detached, and the back-stack and drawer listeners are removed.
		// A cache cleanup is enqueued before super.onDestroy.
		adManager = null;
		if (adViewHelperInstance != null) {
			adViewHelperInstance.destroy();
			adViewHelperInstance = null;
		}
		if (imageAlbumAdViewHelperInstance != null) {
			imageAlbumAdViewHelperInstance.destroy();
			imageAlbumAdViewHelperInstance = null;
		}
		if (oauthManager != null) {
			oauthManager.setCallback(null);
		}
		getSupportFragmentManager().removeOnBackStackChangedListener(transaction);
		OAuth2AccountHelper.getInstance().removeAccountsListener(accountManager);
		if (binding != null && drawerListener != null) {
			binding.drawerLayout.removeDrawerListener(drawerListener);
		}
		CacheCleanerService.enqueueCleanup();
		super.onDestroy();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadedTheme(ThemeDownloadedEvent event) {
		// The activity is recreated so the downloaded theme is applied from scratch.
		Toast.makeText(this, R.string.theme_update_downloaded_refreshing, Toast.LENGTH_LONG).show();
		androidx.core.app.ActivityCompat.recreate(this);
	}
	
	/**
	 * No thread mode is given, so EventBus uses its default POSTING mode and this runs on
	 * whichever thread posted the event.
	 */
	@Subscribe
	public void onSettingsMigratedToPro(SettingsMigratedToProEvent event) {
		androidx.core.app.ActivityCompat.recreate(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Search key opens search in the comments or threads
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// A visible comments fragment takes precedence over the threads listing.
			CommentItemFragment commentsFragment = getCommentsFragment();
			if (commentsFragment != null && commentsFragment.isVisible()) {
				commentsFragment.openFindCommentDialog();
				return true;
			}
			ThreadsFragment threadsFragment = getThreadsFragment();
			if (threadsFragment != null && threadsFragment.isVisible()) {
				threadsFragment.showSearchDialog();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Let the detail or main browser fragment handle the volume keys first
			BaseBrowserFragment browser = getBrowserDetailFragment();
			if (browser != null && browser.onKeyDown(keyCode, keyEvent)) {
				return true;
			}
			browser = getBrowserFragment();
			if (browser != null && browser.onKeyDown(keyCode, keyEvent)) {
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, keyEvent);
	}
	
	/**
	 * Only rows tagged with a NamedViewHolder, CommentThing or ThreadThing are routed. The tag's
	 * key names the owning fragment, which must exist and be a ListFragment, or requireNonNull or
	 * the cast throws.
	 */
	public void onListItemClick(View view) {
		Object clickObjRaw = view.getTag(R.id.TAG_VIEW_CLICK);
		if (!(clickObjRaw instanceof NamedViewHolder)
				&& !(clickObjRaw instanceof CommentThing)
				&& !(clickObjRaw instanceof ThreadThing)) {
			return;
		}
		String tag;
		tag = ((Keyed) clickObjRaw).getKey();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		Objects.requireNonNull(fragment);
		((ListFragment) fragment).onListItemClick(view);
	}

	@Override
	public void onMultiWindowModeChanged(boolean isMultiWindow) {
		super.onMultiWindowModeChanged(isMultiWindow);
		// The shared view model re-reads the multi-window state from this activity.
		getMultiWindowViewModel().checkMultiWindow(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// In single-pane layouts the drawer toggle gets each item first, so the home button opens
		// the drawer there. handleUpNavigation only sees home when the toggle does not consume it.
		if (!ActionBarUtils.canShowOverlayActionBar() && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else if (itemId == android.R.id.home) {
			handleUpNavigation();
			return true;
		} else if (itemId == R.id.menu_pick_subreddit) {
			if (ActionBarUtils.canShowOverlayActionBar()) {
				navigateHome();
			} else {
				openSubredditDrawer();
			}
			return true;
		} else if (itemId == R.id.menu_themes) {
			openThemeShop();
			return true;
		} else if (itemId == R.id.menu_inbox) {
			openInbox();
			return true;
		} else if (itemId == R.id.menu_raldevan) {
			openRaldevan();
			return true;
		} else if (itemId == R.id.menu_user_profile) {
			openUserProfile();
			return true;
		} else if (itemId == R.id.menu_preferences) {
			openPreferences();
			return true;
		} else if (itemId == R.id.menu_refresh_threads) {
			// Refresh and sidebar items call the matching fragment directly, so they are expected
			// only while that fragment exists.
			getThreadsFragment().refreshThings();
			return true;
		} else if (itemId == R.id.menu_refresh_comments) {
			getCommentsFragment().refreshThings();
			return true;
		} else if (itemId == R.id.menu_refresh_browser_ab
				|| itemId == R.id.menu_refresh_browser_overflow) {
			getBrowserFragment().reloadContent();
			return true;
		} else if (itemId == R.id.menu_refresh_browser_detail_ab
				|| itemId == R.id.menu_refresh_browser_detail_overflow) {
			getBrowserDetailFragment().reloadContent();
			return true;
		} else if (itemId == R.id.menu_subreddit_sidebar_ab
				|| itemId == R.id.menu_subreddit_sidebar_overflow) {
			getThreadsFragment().toggleSidebar();
			return true;
		} else if (itemId == R.id.menu_login) {
			openLogin();
			return true;
		} else if (itemId == R.id.menu_logout) {
			HttpClients.logout();
			return true;
		} else if (itemId == R.id.menu_manage_accounts) {
			openManageAccounts();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		// The rotation setting is remembered so onResume can tell whether it changed while the
		// activity was paused.
		savedOrientation = RotationParser.parseRotation(getSettings().getRotation());
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// ActionBarDrawerToggle.syncState belongs in onPostCreate, after the drawer state has been
		// restored; the sidebar is then locked closed again.
		drawerToggle.syncState();
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.sidebarDrawerFrame);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		// Do not handle null
		if (menu == null) {
			return result;
		}
		
		// Hide the item groups handled by the fragments
		MenuUtils.setGroupsVisible(menu, ViewIdGroups.buttonIds, false);
		MenuUtils.setGroupsVisible(menu, ViewIdGroups.labelIds, false);

		// The browser menu groups also start hidden here.
		menu.setGroupVisible(R.id.menugroup_browser, false);
		menu.setGroupVisible(R.id.menugroup_browser_detail, false);
		
		// Account dependent menu items
		MenuItem loginItem = menu.findItem(R.id.menu_login);
		MenuItem logoutItem = menu.findItem(R.id.menu_logout);
		MenuItem userItem = menu.findItem(R.id.menu_user_profile);
		MenuItem inboxItem = menu.findItem(R.id.menu_inbox);
		MenuItem raldevanItem = menu.findItem(R.id.menu_raldevan);

		MenuItem prefsItem = menu.findItem(R.id.menu_preferences);
		
		// Signed-in users get logout, profile and inbox, with their name in two titles. The
		// moderator mail item also needs a cached moderator role and mod-tool access. Signed-out
		// users see only login among these items.
		if (getSettings().isLoggedIn()) {
			MenuUtils.setItemVisible(loginItem, false);
			MenuUtils.setItemVisible(logoutItem, true);
			MenuUtils.setItemVisible(userItem, true);
			MenuUtils.setItemVisible(inboxItem, true);
			MenuUtils.setItemVisible(raldevanItem,
					ModeratorCache.isModerator(this) && ModeratorCache.canUseModTools());
			MenuUtils.setItemTitleText(logoutItem, getString(R.string.logout_user, getSettings().getUsername()));
			MenuUtils.setItemTitleText(userItem, getString(R.string.user_profile, getSettings().getUsername()));
		} else {
			
			MenuUtils.setItemVisible(loginItem, true);
			MenuUtils.setItemVisible(logoutItem, false);
			MenuUtils.setItemVisible(userItem, false);
			MenuUtils.setItemVisible(inboxItem, false);
			MenuUtils.setItemVisible(raldevanItem, false);
		}
		if (shouldShowPreferenceBadge()) {
			MenuUtils.setItemTitleText(prefsItem, getText(R.string.menu_preferences_with_orange_circle));
		} else {
			MenuUtils.setItemTitle(prefsItem, R.string.menu_preferences);
		}
		
		// Returning true regardless of the base result keeps the menu displayed.
		return true;
	}
	
	@Override
	protected void onResume() {
		// The first resume never requests an orientation because savedOrientation is still
		// Integer.MIN_VALUE. Later resumes request one only when the parsed setting differs from
		// the value saved in onPause.
		int orientation = RotationParser.parseRotation(getSettings().getRotation());
		if (orientation != savedOrientation
				&& savedOrientation != Integer.MIN_VALUE) {
			setRequestedOrientation(orientation);
		}
		super.onResume();
		updateThemeColors();
		scheduleToolbarUpdate();
		
		// A saved account chosen on the manage-accounts screen is logged into here, and the name
		// is cleared so the login runs once.
		if (deferLoginUsername != null) {
			loginSavedAccount();
			deferLoginUsername = null;
		}
		
		if (getSettings().getThemeId() != null
				&& !getSettings().isThemeUpdateDisabled()) {
			// Check for theme updates every time the app resumes
			DownloadThemeService.enqueueDownloadThemeInfoThenCheckUpToDate(getSettings().getThemeId());
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the base pane name is saved; onCreate rebuilds the BackStackListener from it.
		outState.putString("com.syrevo.android.reddit.base_transaction", transaction.getDefaultPane().name());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registration pairs with the unregister in onStop, so events reach the activity only
		// while it is started.
		EventBus.getDefault().register(this);
		
		incrementStartCount();
		UsageTracker.onActivityStart();
		
		SharedPreferences versions = getSharedPreferences("version", Context.MODE_PRIVATE);
		int oldVersion = versions.getInt("highestVersion", 0);
		int newVersion = RedditIsFunApplication.getVersionCode();
		// The new version is stored before migrations and prompts run, so the next start reads it
		// as oldVersion and each migration step happens only on the first start after an upgrade.
		versions.edit().putInt("highestVersion", newVersion).apply();
		
		runVersionMigrations(oldVersion, newVersion);
		
		maybeShowChangelogOrRate(oldVersion, newVersion);

		RifAnnouncements.showAnnouncementIfNeeded(this);
		// oauthManager is bound only when this check passes.
		if (shouldShowRateReminder()) {
			oauthManager.bind(this);
		}
	}
	
	@Override
	protected void onStop() {
		oauthManager.unbind(this);
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	@Subscribe
	public void onSyncedModeratorSubreddits(ModeratorSyncEvent event) {
		// A moderator sync can change whether the moderator mail item shows, so the options menu
		// is rebuilt.
		invalidateOptionsMenu();
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving through the home button also enqueues a cache cleanup, not only onDestroy.
		CacheCleanerService.enqueueCleanup();
		super.onUserLeaveHint();
	}
	
	public void dismissSnackbar() {
		if (snackbar != null) {
			snackbar.dismiss();
		}
	}
	
	public void openRightDrawer() {
		binding.drawerLayout.openDrawer(binding.sidebarDrawerFrame);
	}
	
	/** Comment Specific Options */
	
	public void closeComment(View clickView) {
		getCommentsFragment().closeComment(clickView);
	}

	public void collapseSelftext(View clickView) {
		getCommentsFragment().collapseSelftextOfSelected();
	}

	public void expandSelftext(View clickView) {
		getCommentsFragment().expandSelftextOfSelected();
	}

	public void fullComments(View clickView) {
		getCommentsFragment().fullComments(clickView);
	}
	
	public void hideComment(View clickView) {
		getCommentsFragment().hideComment(clickView);
	}
	
	/**
	 * The clicked item's key is used as the fragment tag, falling back to "comments". saveComment
	 * has no such fallback and needs a Keyed click tag.
	 */
	public void moreActionsComment(View clickView) {
		String fragmentTag = clickView.getTag(R.id.TAG_VIEW_CLICK) != null
				? ((Keyed) clickView.getTag(R.id.TAG_VIEW_CLICK)).getKey()
				: "comments";
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		Objects.requireNonNull(fragment);
		((ListFragment) fragment).moreActionsComment(clickView);
	}
	
	public void nextComment(View clickView) {
		getCommentsFragment().nextComment(clickView);
	}
	
	public void nextPage(View clickView) {
		// Page rows carry a PageThing whose key names the listing fragment to page.
		PageThing page = (PageThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(page.getKey());
		Objects.requireNonNull(fragment);
		((ListFragment) fragment).nextPage(clickView);
	}
	
	public void parentComment(View clickView) {
		getCommentsFragment().parentComment(clickView);
	}
	
	public void permalinkComment(View clickView) {
		String fragmentTag = clickView.getTag(R.id.TAG_VIEW_CLICK) != null
				? ((Keyed) clickView.getTag(R.id.TAG_VIEW_CLICK)).getKey()
				: "comments";
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		Objects.requireNonNull(fragment);
		((ListFragment) fragment).permalinkComment(clickView);
	}
	
	public void prevComment(View clickView) {
		getCommentsFragment().prevComment(clickView);
	}
	
	public void prevPage(View clickView) {
		PageThing page = (PageThing) clickView.getTag(R.id.TAG_VIEW_CLICK);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(page.getKey());
		Objects.requireNonNull(fragment);
		((ListFragment) fragment).prevPage(clickView);
	}
	
	public void rootComment(View clickView) {
		getCommentsFragment().rootComment(clickView);
	}
	
	public void saveComment(View clickView) {
		String fragmentTag =
				((Keyed) clickView.getTag(R.id.TAG_VIEW_CLICK)).getKey();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		Objects.requireNonNull(fragment);
		((ListFragment) fragment).saveComment(clickView);
	}
	
	public void reply(View clickView) {
		getCommentsFragment().reply(clickView);
	}

	public void replyToThreadOp(View clickView) {
		getCommentsFragment().replyToThreadOp(clickView);
	}
	
	public void context(View clickView) {
		// Routed to the threads fragment, not the comments fragment.
		getThreadsFragment().context(clickView);
	}
	
	public AdManager getAdViewHelper() {
		return adViewHelperInstance;
	}

	public ImageAlbumAdHelper getImageAlbumAdViewHelper() {
		return imageAlbumAdViewHelperInstance;
	}
	
	public void clearAdView() {
		// Does nothing when binding is null. The ad view is found before the container is emptied,
		// since removeAllViews detaches it. The banner helper destroys it only when that helper
		// was loaded.
		if (binding != null) {
			View adView = binding.adBelowThreadsFrame.findViewById(R.id.adview);
			
			// Hide and remove the ad.
			binding.adBelowThreadsFrame.setVisibility(View.GONE);
			binding.adBelowThreadsFrame.removeAllViews();

			if (adView != null && bannerAdViewHelper != null) {
				bannerAdViewHelper.destroyAdView(adView);
			}
		}
	}

	public void setDarkThemeFlag(boolean flag) {
		darkThemeFlag = flag;
	}
	
	public boolean isDarkThemeFlag() {
		return darkThemeFlag;
	}

	public MultiWindowViewModel getMultiWindowViewModel() {
		// ViewModelProvider returns the same instance for this activity on each call;
		// initForActivity runs on every access.
		return new ViewModelProvider(this).get(MultiWindowViewModel.class).initForActivity(this);
	}

	// Implements UriProvider
	@Override
	public Uri getUri() {
		// NFC shares the URI of whatever the top pane's frame shows.
		return transaction.getTopPane().getFrameUri(getSupportFragmentManager());
	}

	/**
	 * Framework and support action modes post the same start and finish events, so subscribers
	 * need not know which kind of action mode was used.
	 */
	@Override
	@CallSuper
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
		EventBus.getDefault().post(new ActionModeFinishedEvent());
	}

	@Override
	@CallSuper
	public void onSupportActionModeStarted(androidx.appcompat.view.ActionMode mode) {
		super.onSupportActionModeStarted(mode);
		EventBus.getDefault().post(new ActionModeStartedEvent());
	}

	@Override
	@CallSuper
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
		EventBus.getDefault().post(new ActionModeStartedEvent());
	}

	@Override
	@CallSuper
	public void onSupportActionModeFinished(androidx.appcompat.view.ActionMode mode) {
		super.onSupportActionModeFinished(mode);
		EventBus.getDefault().post(new ActionModeFinishedEvent());
	}

	/**
	 * Each popping helper pops at most one entry, and only when the current top pane is in the
	 * given list.
	 */
	public boolean popTransactionsIfTop(List<PaneTransition> transactions) {
		return popTransactions(transactions, true);
	}

	public boolean popTransaction(PaneTransition transaction) {
		return popTransactionOrClear(transaction, true);
	}

	/**
	 * clearTop chooses an immediate pop over a queued one.
	 */
	public boolean popTransactionOrClear(PaneTransition transaction, boolean clearTop) {
		return popTransactions(Collections.singletonList(transaction), clearTop);
	}

	public BackStackListener getTransaction() {
		return transaction;
	}

	public Pane getCurrentPane() {
		PaneTransition top = transaction.getTopPane();
		// Same frame choice as handleUpNavigation: the destination frame in two-pane layouts, the
		// shown frame otherwise.
		return new Pane(ActionBarUtils.canShowOverlayActionBar() ? top.getToFrame() : top.getShownFrame());
	}

	/**
	 * Returns false without a listener, with an empty back stack, or when the top pane is not
	 * listed. The listener is detached around the pop so it does not react. With clearTop false
	 * the pop is only queued and runs after the listener is back, so the listener does see it.
	 */
	public boolean popTransactions(List<PaneTransition> transactions, boolean clearTop) {
		if (transaction == null) {
			return false;
		}
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() == 0) {
			return false;
		}
		PaneTransition primary = transaction.getTopPane();
		for (PaneTransition tx : transactions) {
			if (primary == tx) {
				fm.removeOnBackStackChangedListener(transaction);
				markStateNotSaved();
				if (clearTop) {
					fm.popBackStackImmediate();
				} else {
					fm.popBackStack();
				}
				fm.addOnBackStackChangedListener(transaction);
				AppLog.tagged(TAG).verbose("popped top transaction %s", tx);
				return true;
			}
		}
		return false;
	}

	/**
	 * Pops one entry when the top pane is anything but the given panes. Example: passing only
	 * FROM_COMMENTS_OPEN_DEEP_COMMENTS pops whenever the top is any other pane. values() holds
	 * each constant once, so a duplicate argument only causes a remove that finds nothing.
	 */
	public boolean popAllExcept(List<PaneTransition> transactions) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() == 0) {
			return false;
		}
		List<PaneTransition> pops = new ArrayList<>();
		Collections.addAll(pops, PaneTransition.values());
		for (PaneTransition tx : transactions) {
			pops.remove(tx);
		}
		return popTransactionsIfTop(pops);
	}

	public void setDrawerToggleIndicator(boolean showIndicator) {
		// syncState redraws the toggle after the indicator change.
		drawerToggle.setDrawerIndicatorEnabled(showIndicator);
		drawerToggle.syncState();
	}

	public Toolbar getToolbar() {
		return binding.mainToolbar.getRoot();
	}

	public void setDrawerLockMode(int lockMode) {
		// Only the left drawer's lock mode changes; focusable-in-touch-mode is turned off again,
		// as in initDrawer.
		binding.drawerLayout.setDrawerLockMode(lockMode, binding.redditsDrawerFrame);
		binding.drawerLayout.setFocusableInTouchMode(false);
	}

	public Spinner getSubredditSpinner() {
		return binding.mainToolbar.toolbarSpinner;
	}

	public void updateActionBar() {
		// Two-pane layouts refresh from the frame the pane came from, single-pane layouts from the
		// frame it went to. The top pane writes into the tab layout, spinner and action bar.
		if (ActionBarUtils.canShowOverlayActionBar()) {
			transaction.getTopPane().refreshFromFrame(binding.tabLayout,
					binding.mainToolbar.toolbarSpinner, getSupportActionBar(), getSupportFragmentManager());
		} else {
			transaction.getTopPane().refreshToFrame(binding.tabLayout,
					binding.mainToolbar.toolbarSpinner, getSupportActionBar(), getSupportFragmentManager());
		}
	}

	// Moves the subreddit picker between the side pane and the drawer to match the layout
	private void updateRedditsFragmentPlacement() {
		PickSubredditFragment picker = getRedditsFragment();
		if (picker != null) {
			PickSubredditFragment newPicker;
			FragmentTransaction ft;
			int frameId;
			// Nothing happens when the picker already matches the layout. Otherwise its state
			// moves into a new instance, the old one is removed, and the new one goes into the
			// other frame under the same "reddits" tag.
			if (ActionBarUtils.canShowOverlayActionBar()) {
				if (!picker.isInDrawer()) {
					return;
				}
				newPicker = reinstantiateFragment(picker, false);
				ft = getSupportFragmentManager().beginTransaction().remove(picker);
				frameId = R.id.reddits_frame;
			} else {
				if (picker.isInDrawer()) {
					return;
				}
				newPicker = reinstantiateFragment(picker, true);
				ft = getSupportFragmentManager().beginTransaction().remove(picker);
				frameId = R.id.reddits_drawer_frame;
			}
			ft.replace(frameId, newPicker, "reddits").commit();
		}
	}

	/**
	 * The new instance has the same picker kind and receives the saved state before it is added,
	 * as setInitialSavedState requires. Any exception is rethrown unchecked with the fragment's
	 * class name.
	 */
	private PickSubredditFragment reinstantiateFragment(PickSubredditFragment frag,
	                                                    boolean forDrawer) {
		try {
			frag.setInDrawer(forDrawer);
			Fragment.SavedState state = getSupportFragmentManager().saveFragmentInstanceState(frag);
			PickSubredditFragment newFrag;
			if (frag instanceof GalnoniaPickerFragment) {
				newFrag = GalnoniaPickerFragment.newInstance(PickContext.MAIN_NAVIGATE, forDrawer);
			} else {
				newFrag = PickSubredditFragment.newInstanceInDrawer(PickContext.MAIN_NAVIGATE, forDrawer);
			}
			newFrag.setInitialSavedState(state);
			return newFrag;
		} catch (Exception e) {
			throw new RuntimeException("Cannot reinstantiate fragment " + frag.getClass().getName(),
					e);
		}
	}

	// Inflates a fresh toolbar in place of the current one, keeping the spinner visibility
	private void replaceToolbar() {
		if (binding == null) {
			return;
		}
		View oldToolbar = binding.mainToolbar.getRoot();
		int spinnerVisibility = binding.mainToolbar.toolbarSpinner.getVisibility();
		ViewGroup parent = (ViewGroup) oldToolbar.getParent();
		if (parent == null) {
			return;
		}
		// The new toolbar goes in at the old index before the old one is removed, which keeps
		// sibling order. binding is then rebuilt from the root so mainToolbar refers to the new
		// view, and the spinner gets its old visibility back.
		int index = parent.indexOfChild(oldToolbar);
		ScrollableTitleToolbar toolbar = MainToolbarBinding.inflate(getLayoutInflater(), parent, false).getRoot();
		parent.addView(toolbar, index);
		parent.removeView(oldToolbar);
		setSupportActionBar(toolbar);
		binding = MainBinding.bind(binding.getRoot());
		binding.mainToolbar.toolbarSpinner.setVisibility(spinnerVisibility);
	}

	private void scheduleToolbarUpdate() {
		// Removing first keeps at most one update pending, so repeated calls before it runs
		// collapse into a single run.
		handler.removeCallbacks(toolbarUpdater);
		handler.post(toolbarUpdater);
	}

	/**
	 * Passed to registerActivityLogin; it reads the username from settings only when it runs.
	 */
	private class LoginSuccessToast implements Runnable {

		@Override
		public void run() {
			MainActivity activity = MainActivity.this;
			Toast.makeText(activity,
					activity.getString(R.string.login_successful_as, activity.getSettings().getUsername()),
					Toast.LENGTH_LONG).show();
		}

	}

	private class ToolbarUpdater implements Runnable {

		@Override
		public void run() {
			updateToolbarTranslation();
		}

	}

	/**
	 * Forwards left-drawer events to the toggle and keeps the two drawers from being open
	 * together. It also creates the picker lazily when the left drawer starts sliding open.
	 */
	private class DrawerListener implements DrawerLayout.DrawerListener {

		/**
		 * Set once a slide finds a drawer-mode picker, so later slide events skip the lookup;
		 * cleared when both drawers have settled fully hidden.
		 */
		private boolean wasOpenedWhileRefreshing;
		/**
		 * Kept because onDrawerStateChanged receives no view; state is forwarded to the toggle
		 * only when the last event came from the left drawer.
		 */
		private View lastDrawerView;

		@Override
		public void onDrawerOpened(@NonNull View drawerView) {
			lastDrawerView = drawerView;
			if (drawerView == binding.redditsDrawerFrame) {
				drawerToggle.onDrawerOpened(drawerView);
				closeRightDrawer();
			} else if (drawerView == binding.sidebarDrawerFrame) {
				closeLeftDrawer();
			}
		}

		@Override
		public void onDrawerClosed(@NonNull View drawerView) {
			lastDrawerView = drawerView;
			if (drawerView == binding.redditsDrawerFrame) {
				drawerToggle.onDrawerClosed(drawerView);
				final PickSubredditFragment picker = getRedditsFragment();
				if (picker != null) {
					// Closing the left drawer hands focus to the picker's search input.
					picker.focusSearchInput();
				}

			} else if (drawerView == binding.sidebarDrawerFrame) {
				// Lock the sidebar drawer closed again
				binding.drawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.sidebarDrawerFrame);
				binding.drawerLayout.setFocusableInTouchMode(false);
				// Remove the sidebar fragment
				FragmentManager fm = getSupportFragmentManager();
				final SubredditSidebarDialog fragment = getSidebarFragment();
				if (fragment != null) {
					fm.beginTransaction()
							.remove(fragment)
							.commitAllowingStateLoss();
				}
			}
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			if (lastDrawerView == binding.redditsDrawerFrame) {
				drawerToggle.onDrawerStateChanged(newState);
			}
			if (newState == DrawerLayout.STATE_IDLE) {
				// The drawer layout is redrawn once motion stops.
				binding.drawerLayout.invalidate();
				if (!binding.drawerLayout.isDrawerVisible(binding.redditsDrawerFrame)
						&& !binding.drawerLayout.isDrawerVisible(binding.sidebarDrawerFrame)) {
					wasOpenedWhileRefreshing = false;
				}
			}
		}

		@Override
		public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
			lastDrawerView = drawerView;
			if (drawerView == binding.redditsDrawerFrame) {
				drawerToggle.onDrawerSlide(drawerView, slideOffset);

				// Example: dragging the left drawer open with no picker yet creates one through
				// initRedditsFragment. A later slide event finds it in the drawer and sets the
				// flag, so no further lookups run until both drawers are hidden again.
				if (!wasOpenedWhileRefreshing
						&& binding.drawerLayout.isDrawerVisible(drawerView)) {
					final PickSubredditFragment picker = getRedditsFragment();
					if (picker == null) {
						initRedditsFragment();
					} else if (picker.isInDrawer()) {
						wasOpenedWhileRefreshing = true;
					}
				}
			}
		}

	}
}
