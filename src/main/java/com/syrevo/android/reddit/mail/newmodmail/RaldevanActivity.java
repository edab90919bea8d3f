/*
 * Drives the moderator mail screen by finding its fragments by tag ("raldevan_nav", "threads",
 * "comments", "user_info") and swapping them in fragment transactions. Launch paths set the base
 * pane through setCurrentTransaction, which creates the back stack listener that
 * onSaveInstanceState later reads. Nav row clicks and up presses push entries named after
 * PaneTransition2 values. The subreddit filter is held in two lists: an async loader fills them,
 * row clicks toggle them, and each change is posted on the default EventBus. Many public methods
 * are view click handlers that forward to the thread list or conversation fragment.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import app.log.AppLog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUnreadCount;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

import app.binding.ActivityRaldevanBinding;
import app.host.LinkType;
import app.host.RedditLinkClassifier;
import ui.ids.RowIds;
import com.syrevo.android.reddit.user.accounts.ManageAccountsContract;
import com.syrevo.android.reddit.user.accounts.ManageAccountsResult;
import app.raldevan.RaldevanNameLists;
import app.raldevan.RaldevanNavRow;
import app.raldevan.RaldevanOptinLoader;
import app.raldevan.RaldevanUnreadCountLoader;
import app.raldevan.RaldevanUserFragment;
import app.ixdavan.RaldevanBackStackListener;
import app.ixdavan.PaneTransition2;
import app.picker.ModeratorSyncEvent;
import app.util.RedditUrls;
import theme.ThemeUtils;
import app.util.ActionBarUtils;
import app.util.MenuUtils;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Hosts three panes: the nav list, the thread list and a single conversation. When
 * canShowOverlayActionBar() is true, the nav list sits in raldevan_nav_frame. Otherwise it lives in
 * the left drawer. Back stack entries are named after PaneTransition2 values, and
 * backStackListener reads those names to lay out the panes.
 */
public class RaldevanActivity extends BaseThemedActivity {
    private static final String TAG = RaldevanActivity.class.getSimpleName();

    private ActivityRaldevanBinding binding;
    /**
     * Subreddits the user has ticked. An empty list means no filter, because getSelectedSubreddits
     * then falls back to allSubreddits.
     */
    private final ArrayList<String> selectedSubreddits = new ArrayList<>();
    /**
     * Full moderated subreddit list. SubredditListCallback replaces it wholesale each time the
     * loader delivers.
     */
    private final ArrayList<String> allSubreddits = new ArrayList<>();
    private RaldevanDrawerListener drawerListener;
    private ActionBarDrawerToggle drawerToggle;
    private RaldevanBackStackListener backStackListener;
    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. Registering later, for example from a click, would
     * throw.
     */
    private final ActivityResultLauncher<Void> loginLauncher = registerForActivityResult(
            new ManageAccountsContract(),
            new LoginResultListener());

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is created in setupDrawers during onCreate, so the check only matters for a
        // configuration change that arrives before that runs.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
        // The nav fragment is moved and the panes re-laid out only while resumed.
        if (isActivityResumed()) {
            syncNavDrawerState();
            notifyBackStackChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views and fragments inflated from
        // here on pick it up.
        applyTheme(null);
        super.onCreate(savedInstanceState);
        binding = ActivityRaldevanBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // At this point backStackListener is still null, so notifyBackStackChanged inside
        // refreshTheme does nothing. On a fresh start findNavFragment also finds nothing, so
        // syncNavDrawerState returns early.
        refreshTheme();

        setSupportActionBar(binding.raldevanToolbar.getRoot());
        setupDrawers(savedInstanceState);
        fetchModeratorSubreddits();
        // Unread counts are refreshed in the background; showInitialThreads reads whatever counts
        // are already stored in settings.
        RaldevanUnreadCountLoader unreadCountLoader = new RaldevanUnreadCountLoader(this, false, true);
        TaskExecutors.executeOnPool(unreadCountLoader);
        // On a fresh start the launch intent decides the first panes, and that path also calls
        // setCurrentTransaction. On restore the fragment manager restores the fragments, and only
        // the base pane name saved in onSaveInstanceState is needed to rebuild the listener.
        if (savedInstanceState == null) {
            handleLaunchIntent();
        } else {
            setCurrentTransaction(PaneTransition2.valueOf(
                    savedInstanceState.getString("com.syrevo.android.reddit.base_transaction")));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.raldevan, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        binding.drawerLayout.removeDrawerListener(drawerListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // In drawer mode the toggle gets the first chance at the home button, where it opens or
        // closes the nav drawer. In overlay mode home falls through to navigateUpOrHome.
        if (!ActionBarUtils.canShowOverlayActionBar()) {
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        if (itemId == android.R.id.home) {
            navigateUpOrHome();
            return true;
        }

        if (itemId == R.id.menu_inbox) {
            startActivity(new Intent(getApplicationContext(), InboxActivity.class));
            return true;
        }
        if (itemId == R.id.menu_user_profile) {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
            return true;
        }
        if (itemId == R.id.menu_refresh_threads) {
            findThreadsFragment().refreshConversations();
            return true;
        }
        if (itemId == R.id.menu_refresh_comments) {
            findCommentsFragment().reloadConversation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs here, after restore, so the toggle icon matches whether the drawer came
        // back open or closed.
        drawerToggle.syncState();
        // The user info drawer is locked closed so it cannot be swiped open; openUserInfoDrawer
        // still opens it from code, since lock modes only block gestures.
        binding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                binding.userInfoDrawerFrame);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean result = super.onPrepareOptionsMenu(menu);
        if (menu == null) return result;

        // Every group listed in RowIds.rowIds and the comments group are hidden first. Only the
        // profile and inbox items are then shown, and only when someone is logged in.
        MenuUtils.setGroupsVisible(menu, RowIds.rowIds, false);
        menu.setGroupVisible(R.id.menugroup_comments, false);

        final MenuItem userProfileItem = menu.findItem(R.id.menu_user_profile);
        final MenuItem inboxItem = menu.findItem(R.id.menu_inbox);

        if (!getSettings().isLoggedIn()) {
            MenuUtils.setItemVisible(userProfileItem, false);
            MenuUtils.setItemVisible(inboxItem, false);
        } else {
            MenuUtils.setItemVisible(userProfileItem, true);
            MenuUtils.setItemVisible(inboxItem, true);
            // The profile item title is filled with the logged-in username through the
            // user_profile format string.
            MenuUtils.setItemTitleText(userProfileItem,
                    getString(R.string.user_profile, getSettings().getUsername()));
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening this screen clears any pending new-mail notifications for it.
        MailNotificationService.requestCancelNewRaldevanNotifications();
        if (getSettings().getOauthScopes().contains("raldevan")) {
            new AlertDialog.Builder(RaldevanActivity.this)
                    .setMessage(R.string.error_missing_raldevan_oauth_scope)
                    .setPositiveButton(R.string.manage_accounts, this::onManageAccountsClicked)
                    .setOnDismissListener(this::onErrorDialogDismissed)
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the base pane is saved. onCreate passes it back to setCurrentTransaction, and
        // PaneTransition2.valueOf needs the exact enum name stored here.
        outState.putString("com.syrevo.android.reddit.base_transaction", backStackListener.getDefaultPane().name());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so ModeratorSyncEvent is only received while
        // the activity is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSyncedModeratorSubreddits(ModeratorSyncEvent event) {
        // A moderator sync elsewhere triggers a reload of the subreddit list, which in turn
        // reposts the filter lists.
        fetchModeratorSubreddits();
    }

    private void onManageAccountsClicked(DialogInterface dialogInterface, int i) {
        loginLauncher.launch(null);
    }

    private void onErrorDialogDismissed(DialogInterface dialogInterface) {
        // Dismissing the dialog by any route, including after Manage accounts is tapped, finishes
        // the activity.
        finish();
    }

    public boolean isUserInfoDrawerOpen() {
        return binding.drawerLayout.isDrawerOpen(binding.userInfoDrawerFrame);
    }

    public void openUserInfoDrawer() {
        binding.drawerLayout.openDrawer(binding.userInfoDrawerFrame);
    }

    /**
     * Pops the top back stack entry only if its pane is one of expectedTransitions. It returns
     * false when there is no listener, the stack is empty or the top pane does not match.
     */
    public boolean popTopTransaction(PaneTransition2... expectedTransitions) {
        if (backStackListener == null) {
            return false;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            return false;
        }
        PaneTransition2 tx = backStackListener.getTopPane();
        for (PaneTransition2 expectedTx : expectedTransitions) {
            if (tx == expectedTx) {
                // The listener is detached for the pop and re-attached afterwards, so it does not
                // re-lay out the panes for this intermediate pop.
                fm.removeOnBackStackChangedListener(backStackListener);
                // Marks the fragment manager state as not saved so the immediate pop runs even
                // after state has been saved.
                markStateNotSaved();
                fm.popBackStackImmediate();
                fm.addOnBackStackChangedListener(backStackListener);
                AppLog.tagged(TAG).verbose("popped top transaction %s", expectedTx);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the set of all PaneTransition2 values minus the allowed ones, then pops the top entry
     * if it is in that set. Example: with the three thread-list values allowed and
     * FROM_INTENT_OPEN_SINGLE_THREAD on top, the top entry is popped and true is returned; if an
     * allowed value is on top, nothing happens and false is returned.
     */
    public boolean popTransactionsExcept(PaneTransition2... allowedTransitions) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        HashSet<PaneTransition2> s = new HashSet<>();
        Collections.addAll(s, PaneTransition2.values());
        for (PaneTransition2 allowedTx : allowedTransitions) {
            s.remove(allowedTx);
        }
        return popTopTransaction(s.toArray(new PaneTransition2[0]));
    }

    public void setDrawerToggleIndicator(boolean isEnabled) {
        // Enabling shows the drawer icon in the toolbar. syncState redraws it to match the current
        // drawer position.
        drawerToggle.setDrawerIndicatorEnabled(isEnabled);
        drawerToggle.syncState();
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return binding.appBarLayout;
    }

    public void setLeftDrawerLockMode(int lockMode) {
        binding.drawerLayout.setDrawerLockMode(lockMode, binding.raldevanDrawerFrame);
        // The layout is kept out of touch-mode focus after each lock change, as setupDrawers also
        // does.
        binding.drawerLayout.setFocusableInTouchMode(false);
    }

    public void archiveConversationSingleThread(@SuppressWarnings("unused") View view) {
        findCommentsFragment().dismissConversation(view);
    }

    public void clickConversationPreview(@SuppressWarnings("unused") View thisView) {
        findThreadsFragment().clickConversationPreview(thisView);
    }

    public void closeNavDrawer() {
        binding.drawerLayout.closeDrawer(binding.raldevanDrawerFrame);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        syncNavDrawerState();
        notifyBackStackChanged();
    }

    public void closeUserInfoDrawer() {
        binding.drawerLayout.closeDrawer(binding.userInfoDrawerFrame);
    }

    public void highlightConversation(@SuppressWarnings("unused") View view) {
        findCommentsFragment().highlightConversation(view);
    }

    RaldevanBackStackListener getBackStackListener() {
        return backStackListener;
    }

    DrawerLayout getDrawerLayout() {
        return binding.drawerLayout;
    }

    public void markReadConversation(@SuppressWarnings("unused") View view) {
        findCommentsFragment().markReadConversation(view);
    }

    public void markUnreadConversation(@SuppressWarnings("unused") View view) {
        findCommentsFragment().markUnreadConversation(view);
    }

    public void moreActionsConversationPreview(@SuppressWarnings("unused") View view) {
        findThreadsFragment().moreActionsConversationPreview(view);
    }

    public void moreActionsSingleThread(@SuppressWarnings("unused") View view) {
        findCommentsFragment().onViewClick(view);
    }

    private void notifyBackStackChanged() {
        RaldevanBackStackListener l = backStackListener;
        if (l != null) {
            l.onBackStackChanged();
        }
    }

    public void onClickMarkAllReadButton(@SuppressWarnings("unused") View view) {
        findThreadsFragment().markAllAsRead();
    }

    public void onClickMessage(@SuppressWarnings("unused") View view) {
        findCommentsFragment().onClickMessage(view);
    }

    public void onClickRaldevanNavRow(View view) {
        // Nav rows carry their RaldevanNavRow under TAG_VIEW_CLICK. A view with any other tag is
        // ignored.
        final Object o = view.getTag(R.id.TAG_VIEW_CLICK);
        if (o instanceof RaldevanNavRow) {
            showThreadsForFilter((RaldevanNavRow) o);
        }
    }

    public void onClickRaldevanNavSubredditRow(View view) {
        final Object o = view.getTag(R.id.TAG_VIEW_CLICK);
        if (o instanceof String) {
            String subreddit = (String) o;
            // The "all" row flips between every subreddit and none. Example: all=[a,b,c] and
            // selected=[a] gives 1<3, so selected becomes [a,b,c]; clicking again gives 3<3 false,
            // so the list is cleared, which getSelectedSubreddits treats as no filter.
            if ("all".equals(subreddit)) {
                boolean toSelectAll = selectedSubreddits.size() < allSubreddits.size();
                selectedSubreddits.clear();
                if (toSelectAll) {
                    selectedSubreddits.addAll(allSubreddits);
                }
            } else if (selectedSubreddits.contains(subreddit)) {
                selectedSubreddits.remove(subreddit);
            } else {
                selectedSubreddits.add(subreddit);
            }
            // Both lists are posted after every click, including a click that leaves the selection
            // empty.
            postSubredditFilterEvent();
        }
    }

    public void permalinkMessage(@SuppressWarnings("unused") View view) {
        findCommentsFragment().permalinkMessage(view);
    }

    public void reply(View view) {
        findCommentsFragment().reply(view);
    }

    public void unarchiveConversationSingleThread(@SuppressWarnings("unused") View view) {
        findCommentsFragment().showConversation(view);
    }

    public void unhighlightConversation(@SuppressWarnings("unused") View view) {
        findCommentsFragment().unhighlightConversation(view);
    }

    public void userInfoDrawer(@SuppressWarnings("unused") View view) {
        findCommentsFragment().showUserInfo();
    }

    public void userProfile(View view) {
        // The view tag must hold a RaldevanMessage; the cast fails otherwise. The resulting uri is
        // BASE_URI plus "user/<author name>".
        RaldevanMessage message = (RaldevanMessage) view.getTag(R.id.TAG_VIEW_CLICK);
        String username = message.getAuthor().getName();
        Uri uri = RedditUrls.BASE_URI.buildUpon()
                .appendPath("user")
                .appendPath(username)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, RedditIsFunApplication.getAppContext(), ProfileActivity.class);
        startActivity(intent);
    }

    private void applyThemeBackground() {
        // Both drawer frames get the same light gray list background, looked up from the current
        // theme.
        int backgroundColor = ContextCompat.getColor(this, ThemeUtils.getLightListGrayColor());
        binding.raldevanDrawerFrame.setBackgroundColor(backgroundColor);
        binding.userInfoDrawerFrame.setBackgroundColor(backgroundColor);
    }

    /**
     * Hands the old nav fragment's saved instance state to a new instance built for the target
     * container, so the list state survives the move. src is flagged with the new placement before
     * its state is saved. Any failure is rethrown as a RuntimeException that names the fragment
     * class.
     */
    private RaldevanInboxFragment recreateNavFragment(RaldevanInboxFragment src, boolean inDrawer) {
        try {
            src.setInDrawer(inDrawer);
            Fragment.SavedState savedState = getSupportFragmentManager().saveFragmentInstanceState(src);
            RaldevanInboxFragment dst =
                    RaldevanInboxFragment.newInstance(inDrawer);
            dst.setInitialSavedState(savedState);
            return dst;
        } catch (Exception e) {
            throw new RuntimeException("Cannot reinstantiate fragment " + src.getClass().getName(), e);
        }
    }

    /**
     * Ensures a nav fragment sits in the nav frame, then pushes an empty transaction named
     * FROM_THREADS_GO_HOME. That entry holds no fragment ops; it only marks the home step for the
     * back stack listener.
     */
    private void showRaldevanNavFragment() {
        RaldevanInboxFragment frag = findNavFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (frag == null) {
            t.replace(R.id.raldevan_nav_frame,
                    RaldevanInboxFragment.newInstance(false),
                    "raldevan_nav");
        }
        // The state flag is reset before both commits, and the first transaction is committed only
        // when it holds an op.
        markStateNotSaved();
        if (!t.isEmpty()) {
            t.commit();
        }
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(PaneTransition2.FROM_THREADS_GO_HOME.name())
                .commit();
    }

    // Moves the nav fragment between the side pane and the drawer when the layout mode changes
    private void syncNavDrawerState() {
        RaldevanInboxFragment frag = findNavFragment();
        if (frag == null) {
            return;
        }
        // Overlay mode wants the nav list in raldevan_nav_frame, drawer mode in
        // raldevan_drawer_frame. No transaction is made if it is already in place.
        if (ActionBarUtils.canShowOverlayActionBar()) {
            if (!frag.getInDrawer()) {
                return;
            }
            // Moving out of the drawer: the old fragment is removed and the recreated one replaces
            // raldevan_nav_frame under the same tag, so findNavFragment keeps working.
            RaldevanInboxFragment dst = recreateNavFragment(frag, false);
            getSupportFragmentManager().beginTransaction()
                    .remove(frag)
                    .replace(R.id.raldevan_nav_frame, dst, "raldevan_nav")
                    .commit();
        } else {
            if (frag.getInDrawer()) {
                return;
            }
            // Moving into the drawer mirrors the branch above, targeting raldevan_drawer_frame.
            RaldevanInboxFragment dst = recreateNavFragment(frag, true);
            getSupportFragmentManager().beginTransaction()
                    .remove(frag)
                    .replace(R.id.raldevan_drawer_frame, dst, "raldevan_nav")
                    .commit();
        }
    }

    private RaldevanInboxFragment findNavFragment() {
        return (RaldevanInboxFragment)
                getSupportFragmentManager().findFragmentByTag("raldevan_nav");
    }

    private void showNavDrawerFragment() {
        // Used for a first start in drawer mode and when the nav drawer is dragged open with no
        // nav fragment present.
        RaldevanInboxFragment frag = RaldevanInboxFragment.newInstance(true);
        frag.setInDrawer(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.raldevan_drawer_frame, frag, "raldevan_nav")
                .commit();
    }

    private RaldevanConversationFragment findCommentsFragment() {
        return (RaldevanConversationFragment)
                getSupportFragmentManager().findFragmentByTag("comments");
    }

    RaldevanThreadFragment findThreadsFragment() {
        return (RaldevanThreadFragment)
                getSupportFragmentManager().findFragmentByTag("threads");
    }

    private RaldevanUserFragment findUserInfoFragment() {
        return (RaldevanUserFragment)
                getSupportFragmentManager().findFragmentByTag("user_info");
    }

    private void markStateNotSaved() {
        onStateNotSaved();
    }

    /**
     * A new listener is built from currentTx, the base pane, and registered with the fragment
     * manager. Every launch path and the restore path in onCreate come through here.
     */
    private void setCurrentTransaction(PaneTransition2 currentTx) {
        backStackListener = new RaldevanBackStackListener(
                this,
                binding,
                currentTx);
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Without unread counts the result is ALL_RALDEVAN. With counts, ALL_RALDEVAN is also used while
     * new, in-progress or archived is above zero. Otherwise the first positive count wins, in
     * order: mod, notifications, highlighted, appeals, join requests. Example: new=0,
     * inProgress=0, archived=0, mod=0, notifications=2 gives NOTIFICATIONS.
     */
    private void showInitialThreads(boolean useUnreadCount) {
        RaldevanNavRow navRow;

        if (!useUnreadCount) {
            navRow = RaldevanNavRow.ALL_RALDEVAN;
        } else {
            // Counts come from settings, so they may lag the refresh started in onCreate.
            RaldevanUnreadCount unreadCount = getSettings().getRaldevanUnreadCount();

            if (unreadCount == null || (
                    unreadCount.getNewCount() <= 0
                            && unreadCount.getInProgress() <= 0
                            && unreadCount.getArchived() <= 0)) {
                if (unreadCount != null && unreadCount.getMod() > 0) {
                    navRow = RaldevanNavRow.MOD_DISCUSSIONS;
                } else if (unreadCount != null && unreadCount.getNotifications() > 0) {
                    navRow = RaldevanNavRow.NOTIFICATIONS;
                } else if (unreadCount != null && unreadCount.getHighlighted() > 0) {
                    navRow = RaldevanNavRow.HIGHLIGHTED;
                } else if (unreadCount != null && unreadCount.getAppeals() > 0) {
                    navRow = RaldevanNavRow.APPEALS;
                } else if (unreadCount != null && unreadCount.getJoinRequests() > 0) {
                    navRow = RaldevanNavRow.JOIN_REQUESTS;
                } else {
                    navRow = RaldevanNavRow.ALL_RALDEVAN;
                }
            } else {
                navRow = RaldevanNavRow.ALL_RALDEVAN;
            }
        }
        showThreads(navRow);
    }

    private void handleLaunchIntent() {
        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        // The extra is only a flag for whether showInitialThreads uses unread counts. It is set by
        // RaldevanLauncherDummyActivity.
        boolean launchedFromNotification = getIntent().getBooleanExtra(
                "com.syrevo.android.reddit.EXTRA_FROM_NOTIFICATION", false);
        // Only VIEW and NFC NDEF intents carrying a uri are parsed as links. Any other intent, a
        // null link type or an unhandled link type ends in showInitialThreads.
        if ((Intent.ACTION_VIEW.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
                && data != null) {
            LinkType linkType = RedditLinkClassifier.getLinkType(data);
            AppLog.tagged(TAG).verbose("reddit url type %s", linkType);
            if (linkType != null) {
                List<String> pathSegments = data.getPathSegments();
                switch (linkType) {
                    case RALDEVAN_STATE:
                        RaldevanNavRow navRow = RaldevanNavRow.ALL_RALDEVAN;
                        // Segment 1 is the state key, so two segments are needed before reading
                        // it. An unknown key falls back to ALL_RALDEVAN.
                        if (pathSegments != null && pathSegments.size() >= 2) {
                            navRow = RaldevanNavRow.fromKey(pathSegments.get(1));
                        }
                        showThreads(navRow == null ? RaldevanNavRow.ALL_RALDEVAN : navRow);
                        return;
                    case RALDEVAN_CONVERSATION:
                    case RALDEVAN_MESSAGE:
                        openConversationFromUri(data);
                        return;
                    default:
                        break;
                }
            }
        }
        showInitialThreads(launchedFromNotification);
    }

    private void setupDrawers(Bundle savedInstanceState) {
        applyThemeBackground();
        // On restore the fragment manager brings back the nav fragment itself. A fresh start in
        // overlay mode adds it later through showThreads.
        if (savedInstanceState == null) {
            if (!ActionBarUtils.canShowOverlayActionBar()) {
                showNavDrawerFragment();
            }
        }
        drawerListener = new RaldevanDrawerListener();
        binding.drawerLayout.addDrawerListener(drawerListener);
        // Shadows are set for both edges because the nav drawer sits at the start edge and the
        // user info drawer at the end edge.
        binding.drawerLayout.setDrawerShadow(
                R.drawable.drawer_shadow,
                GravityCompat.START);
        binding.drawerLayout.setDrawerShadow(
                R.drawable.drawer_shadow_end,
                GravityCompat.END);
        binding.drawerLayout.setFocusableInTouchMode(false);
        binding.drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                binding.userInfoDrawerFrame);
        drawerToggle = new ActionBarDrawerToggle(this,
                binding.drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close);
        // With slide animation off, the toggle icon is not animated as the drawer slides.
        drawerToggle.setDrawerSlideAnimationEnabled(false);
        // Starts with both drawers shut whatever state the layout came back in.
        binding.drawerLayout.closeDrawers();
    }

    /**
     * Reads segment 1 as the state key, segment 2 as the conversation id and the optional segment
     * 3 as the message id. Example: segments [s, all, c1, m1] open conversation c1 at message m1
     * under ALL_RALDEVAN. A path with fewer than three segments makes get(2) throw.
     */
    private void openConversationFromUri(@NonNull Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        RaldevanConversation root = new RaldevanConversation();
        root.setId(pathSegments.get(2));

        RaldevanNavRow navRow = RaldevanNavRow.fromKey(pathSegments.get(1));
        if (navRow == null) {
            navRow = RaldevanNavRow.ALL_RALDEVAN;
        }
        @Nullable String messageId = null;
        if (pathSegments.size() >= 4) {
            messageId = pathSegments.get(3);
        }
        // The thread list and the conversation are placed in one transaction with no back stack
        // entry, so this pair forms the base state under FROM_INTENT_OPEN_SINGLE_THREAD.
        RaldevanThreadFragment conversationsFragment =
                RaldevanThreadFragment.newInstance(
                        navRow,
                        getSettings().getRaldevanSortOrder());
        RaldevanConversationFragment conversationFragment =
                RaldevanConversationFragment.newInstanceForMessage(
                        root,
                        messageId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.raldevan_threads_frame,
                        conversationsFragment,
                        "threads")
                .replace(R.id.raldevan_single_thread_frame,
                        conversationFragment,
                        "comments")
                .commit();
        setCurrentTransaction(PaneTransition2.FROM_INTENT_OPEN_SINGLE_THREAD);
    }

    private void fetchModeratorSubreddits() {
        TaskExecutors.executeOnFetch(new SubredditListCallback(this));
    }

    /**
     * Returns the live internal list rather than a copy. An empty selection yields the full list,
     * so callers always get the subreddits to filter by.
     */
    public List<String> getSelectedSubreddits() {
        if (!selectedSubreddits.isEmpty()) {
            return selectedSubreddits;
        }
        return allSubreddits;
    }

    public Spinner getSubredditSpinner() {
        return binding.raldevanToolbar.toolbarSpinner;
    }

    @Override
    public void onBackPressed() {
        // Checks run in order: open drawers are closed first. The activity finishes when the nav
        // is judged fully hidden while the top pane is a go-home or nav-open-threads step, or when
        // the back stack is empty. A go-home top goes through navigateUpOrHome. Anything else uses
        // the default back, which pops the top entry.
        PaneTransition2 tx = backStackListener.getTopPane();

        if (isNavDrawerOpen() || isUserInfoDrawerOpen()) {
            binding.drawerLayout.closeDrawers();
        } else if ((isNavFullyHidden() && (tx.isGoHome() || tx == PaneTransition2.FROM_NAV_OPEN_THREADS))
                || getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else if (tx.isGoHome()) {
            navigateUpOrHome();
        } else {
            markStateNotSaved();
            super.onBackPressed();
        }
    }

    /**
     * When the nav row is hidden, up brings back the nav fragment. Otherwise, if the top pane is
     * the default pane or a go-home step, up only acts when the frame it targets is the single
     * thread frame. In that case it drops the conversation, adds an ALL_RALDEVAN thread list if
     * none exists, and pushes a FROM_SINGLE_THREAD_GO_HOME marker entry. Any other top pane is
     * popped back through its named entry, inclusive.
     */
    private void navigateUpOrHome() {
        if (isNavRowHidden()) {
            showRaldevanNavFragment();
        } else {
            PaneTransition2 topPane = backStackListener.findTopPane();
            if (topPane == backStackListener.getDefaultPane() || topPane.isGoHome()) {
                // Overlay mode reads the pane's primary frame, drawer mode its target frame.
                int targetFrame = ActionBarUtils.canShowOverlayActionBar()
                        ? topPane.getPrimaryFrame()
                        : topPane.getTargetFrame();
                if (targetFrame == R.id.raldevan_single_thread_frame) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    RaldevanConversationFragment fr = findCommentsFragment();
                    if (findThreadsFragment() == null) {
                        ft.replace(R.id.raldevan_threads_frame,
                                RaldevanThreadFragment.newInstance(
                                        RaldevanNavRow.ALL_RALDEVAN,
                                        getSettings().getRaldevanSortOrder()),
                                "threads");
                    }
                    ft.remove(fr);
                    // Both commits allow state loss, so up still works if it arrives after state
                    // has been saved.
                    ft.commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction()
                            .addToBackStack(
                                    PaneTransition2.FROM_SINGLE_THREAD_GO_HOME.name())
                            .commitAllowingStateLoss();
                }
            } else {
                markStateNotSaved();
                getSupportFragmentManager().popBackStackImmediate(topPane.name(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * In overlay mode this needs both the threads and nav frames visible. In drawer mode only the
     * threads frame counts, so it gives the same answer as isNavRowHidden.
     */
    private boolean isNavFullyHidden() {
        if (ActionBarUtils.canShowOverlayActionBar()) {
            return binding.raldevanThreadsFrame.getVisibility() == View.VISIBLE &&
                    binding.raldevanNavFrame.getVisibility() == View.VISIBLE;
        }
        return binding.raldevanThreadsFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * In overlay mode this means the threads frame is visible while the nav frame is GONE.
     */
    private boolean isNavRowHidden() {
        if (ActionBarUtils.canShowOverlayActionBar()) {
            return binding.raldevanThreadsFrame.getVisibility() == View.VISIBLE &&
                    binding.raldevanNavFrame.getVisibility() == View.GONE;
        }
        return binding.raldevanThreadsFrame.getVisibility() == View.VISIBLE;
    }

    public boolean isNavDrawerOpen() {
        return binding.drawerLayout.isDrawerOpen(binding.raldevanDrawerFrame);
    }

    private void postSubredditFilterEvent() {
        // The event carries the activity's own list objects, not copies.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RaldevanNameLists(allSubreddits, selectedSubreddits));
    }

    private void showThreads(@NonNull RaldevanNavRow filter) {
        // Used by the launch paths. It sets up the base panes without a back stack entry, then
        // rebuilds the listener with FROM_INTENT_OPEN_THREADS. Overlay mode also puts a fresh nav
        // fragment in the nav frame.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (ActionBarUtils.canShowOverlayActionBar()) {
            ft.replace(R.id.raldevan_nav_frame,
                    RaldevanInboxFragment.newInstance(false),
                    "raldevan_nav");
        }
        RaldevanThreadFragment conversationsFragment =
                RaldevanThreadFragment.newInstance(
                        filter,
                        getSettings().getRaldevanSortOrder());
        ft.replace(R.id.raldevan_threads_frame,
                        conversationsFragment,
                        "threads")
                .commit();
        setCurrentTransaction(PaneTransition2.FROM_INTENT_OPEN_THREADS);
    }

    private void showThreadsForFilter(@NonNull RaldevanNavRow filter) {
        this.closeNavDrawer();

        // Pop everything stacked above the thread-list level transactions
        do {
            if (!popTransactionsExcept(
                    PaneTransition2.FROM_INTENT_OPEN_THREADS,
                    PaneTransition2.FROM_THREADS_GO_HOME,
                    PaneTransition2.FROM_NAV_OPEN_THREADS)) {
                break;
            }
        } while (true);

        RaldevanThreadFragment conversationsFragment =
                RaldevanThreadFragment.newInstance(
                        filter,
                        getSettings().getRaldevanSortOrder());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.raldevan_threads_frame,
                        conversationsFragment,
                        "threads")
                .addToBackStack(PaneTransition2.FROM_NAV_OPEN_THREADS.name())
                .commitAllowingStateLoss();
        // Runs the commit at once, so the back stack and listener are up to date when this method
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    private static class SubredditListCallback extends RaldevanOptinLoader {
        /**
         * The loader holds the activity weakly, so a load that finishes after the activity is gone
         * does nothing.
         */
        private final WeakReference<RaldevanActivity> activityRef;

        public SubredditListCallback(RaldevanActivity activity) {
            super(activity);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onSubredditsLoaded(String[] subreddits) {
            super.onSubredditsLoaded(subreddits);
            final RaldevanActivity activity = activityRef.get();
            if (subreddits != null && activity != null) {
                final List<String> subredditList = Arrays.asList(subreddits);
                activity.allSubreddits.clear();
                activity.allSubreddits.addAll(subredditList);
                // Drops selections that are no longer moderated, and reselects everything if none
                // remain. Example: selected [a,x] with loaded [a,b] gives [a]; selected [x] gives
                // [a,b].
                ArrayList<String> toDeselect = new ArrayList<>();
                for (String sr : activity.selectedSubreddits) {
                    if (!subredditList.contains(sr)) {
                        toDeselect.add(sr);
                    }
                }
                activity.selectedSubreddits.removeAll(toDeselect);
                if (activity.selectedSubreddits.isEmpty()) {
                    activity.selectedSubreddits.addAll(subredditList);
                }
                activity.postSubredditFilterEvent();
            }
        }
    }

    private class RaldevanDrawerListener implements DrawerLayout.DrawerListener {
        /**
         * Records which drawer reported last, so state changes are forwarded to the toggle only
         * for the nav drawer.
         */
        private View lastDrawerView;
        /**
         * Set once the nav drawer shows with its fragment in the drawer. It is cleared when both
         * drawers are fully hidden at idle, which lets the next drag check for a nav fragment
         * again.
         */
        private boolean navOpened;

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            lastDrawerView = drawerView;
            if (drawerView == binding.raldevanDrawerFrame) {
                drawerToggle.onDrawerOpened(drawerView);
                // Only one drawer is open at a time: opening either one closes the other.
                closeUserInfoDrawer();
            } else if (drawerView == binding.userInfoDrawerFrame) {
                closeNavDrawer();
            }
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            lastDrawerView = drawerView;
            if (drawerView == binding.raldevanDrawerFrame) {
                drawerToggle.onDrawerClosed(drawerView);
            } else if (drawerView == binding.userInfoDrawerFrame) {
                // The user info drawer is relocked after closing, and its fragment is removed so
                // the next open builds a new one.
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                        binding.userInfoDrawerFrame);
                binding.drawerLayout.setFocusableInTouchMode(false);
                RaldevanUserFragment frag = findUserInfoFragment();
                if (frag != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(frag)
                            .commitAllowingStateLoss();
                }
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (lastDrawerView == binding.raldevanDrawerFrame) {
                drawerToggle.onDrawerStateChanged(newState);
            }
            if (newState == DrawerLayout.STATE_IDLE) {
                binding.drawerLayout.invalidate();
                if (!binding.drawerLayout.isDrawerVisible(binding.raldevanDrawerFrame) &&
                        !binding.drawerLayout.isDrawerVisible(binding.userInfoDrawerFrame)) {
                    navOpened = false;
                }
            }
        }

        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            lastDrawerView = drawerView;
            if (drawerView == binding.raldevanDrawerFrame) {
                drawerToggle.onDrawerSlide(drawerView, slideOffset);
                // On the first visible slide, a missing nav fragment is created in the drawer; one
                // already in the drawer just marks the nav as opened.
                if (!navOpened && binding.drawerLayout.isDrawerVisible(drawerView)) {
                    RaldevanInboxFragment frag = findNavFragment();
                    if (frag == null) {
                        showNavDrawerFragment();
                    } else if (frag.getInDrawer()) {
                        navOpened = true;
                    }
                }
            }
        }
    }

    private class LoginResultListener implements ActivityResultCallback<ManageAccountsResult> {
        @Override
        public void onActivityResult(ManageAccountsResult result) {
            // A null result is ignored. Only a non-empty username is passed to the OAuth helper
            // and confirmed with a toast.
            if (result == null) {
                return;
            }
            if (!TextUtils.isEmpty(result.username)) {
                OAuth2AccountHelper.getInstance().handleAuthCode(result.username);
                Toast.makeText(RaldevanActivity.this,
                        getString(R.string.login_successful_as, result.username), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
