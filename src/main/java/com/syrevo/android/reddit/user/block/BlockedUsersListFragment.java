/*
 * Shows the logged-in account's blocked users in a list loaded from the prefs/blocked endpoint. It
 * lets the user unblock one after a confirmation, or open a dialog to block another. A loader
 * fills an ArrayAdapter, and reloads come from view creation when logged in and from EventBus
 * events for login, block and unblock, which arrive only between onStart and onStop. Unblocking
 * runs UnblockUserTask on a pool, and the task's success event comes back here to trigger a
 * reload. When logged out, a login dialog is built on resume, and finishIfAttached or
 * FinishActivityRunnable end the hosting activity.
 */
package com.syrevo.android.reddit.user.block;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.account.AppSettings;

import app.binding.BlockedUserBinding;

import blocking.AddBlockedUserDialog;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.redditdonation.R;

import app.model.LabelValue;
import app.model.TextValue;

import app.events.model.NamedValue;

import app.util.RedditUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.profile.UserListLoader;

import app.util.MenuUtils;
import app.util.RelativeTimeFormat;
import app.util.TaskExecutors;

public class BlockedUsersListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<UserList> {
    /**
     * Built once per class load from the base URI plus the path segments prefs and blocked and the
     * query show=all, so the loader requests .../prefs/blocked?show=all.
     */
    private static final Uri blockedUsersUri = RedditUrls.BASE_URI.buildUpon()
            .appendPath("prefs")
            .appendPath("blocked")
            .appendQueryParameter("show", "all")
            .build();

    /**
     * Created as a field, so it exists as soon as the fragment is constructed; the second callback
     * handed to the helper is FinishActivityRunnable, which ends the hosting activity.
     */
    private final ActivityResultLauncher<Void> loginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLoginCallbacks(this,
            null, new FinishActivityRunnable());
    /**
     * Set only when onResume finds no login; onLogin dismisses it if it is still showing.
     */
    private AlertDialog loginDialog;

    private ArrayAdapter<UserThing> userAdapter;


    private void setUpAdapter() {
        // Resource id 0 is passed because getView inflates blocked_users_list_item itself instead
        // of using ArrayAdapter's default layout.
        userAdapter = new ArrayAdapter<>(requireActivity(), 0) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.blocked_users_list_item, parent, false);
                }

                // A recycled row already carries its binding under TAG_HOLDER, so bind runs once
                // per inflated view, not once per position.
                BlockedUserBinding holder = (BlockedUserBinding) view.getTag(R.id.TAG_HOLDER);
                if (holder == null) {
                    holder = BlockedUserBinding.bind(view);
                    view.setTag(R.id.TAG_HOLDER, holder);
                }

                final UserThing userThing = getItem(position);
                if (userThing != null) {
                    holder.username.setText(userThing.getName());
                    holder.blockedTime.setText(RelativeTimeFormat.formatTimeAgo(userThing.getDate()));
                }

                return view;
            }
        };
        setListAdapter(userAdapter);
    }

    /**
     * Checks both attachment and activity, so a dialog callback that arrives after detachment does
     * nothing instead of throwing.
     */
    private void finishIfAttached() {
        if (isAdded() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs on the pool, off the main thread; the task reports back with a toast and by posting a
     * LabelValue that onUserUnblocked handles.
     */
    private void performUnblock(String username, DialogInterface dialog, int i) {
        TaskExecutors.executeOnPool(new UnblockUserTask(username, getContext()));
    }

    /**
     * Hides the list, showing the progress indicator, and restarts loader 0, which drops any
     * earlier result; onLoadFinished shows the list again.
     */
    private void reloadBlockedUsers() {
        setListShownNoAnimation(false);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    private AlertDialog createLoginDialog() {
        return OAuth2AccountHelper.getInstance().buildLoginDialog(R.string.manage_blocked_users_requires_login,
                loginLauncher,
                () -> finishIfAttached(),
                this);
    }

    private void updateTitle(String username) {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(getString(R.string.u_username, username));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a new login dialog is built each time the screen returns
        // while logged out.
        if (!AppSettings.get().isLoggedIn()) {
            loginDialog = createLoginDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any sticky NamedValue login event to onLogin at once;
        // unregistering in onStop means events posted while stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MenuUtils.addMenuProvider(this, new BlockedUsersMenuProvider());

        setUpAdapter();
        // Loading starts here only when logged in; otherwise the list waits for onLogin.
        if (AppSettings.get().isLoggedIn()) {
            setEmptyText(getString(R.string.noBlockedUsers_u_username, AppSettings.get().getUsername()));
            reloadBlockedUsers();
        }
    }

    @Override
    public Loader<UserList> onCreateLoader(int id, Bundle args) {
        return new UserListLoader(getActivity(), blockedUsersUri);
    }

    @Override
    public void onLoadFinished(Loader<UserList> loader, UserList result) {
        // A result that arrives after the fragment is detached is dropped, because the adapter and
        // list calls below need it attached.
        if (!isAdded()) {
            return;
        }

        // A null result keeps the current rows but still reveals the list, so the progress
        // indicator from reloadBlockedUsers does not stay up.
        if (result != null) {
            userAdapter.clear();
            userAdapter.addAll(result.getChildren());
        }

        // Animates only while visible to the user; when not resumed, the list appears without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<UserList> loader) {
        // Not needed
    }

    /**
     * Sticky, so a login posted before this fragment registered still reaches it on the next
     * onStart; login.text is used as the username for the subtitle and the empty text.
     */
    @Subscribe(sticky = true)
    public void onLogin(NamedValue login) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }

        updateTitle(login.text);

        setEmptyText(getString(R.string.noBlockedUsers_u_username, login.text));
        reloadBlockedUsers();
    }

    /**
     * The payload is not read, so any TextValue post reloads the list; MAIN mode keeps the loader
     * and list calls on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlocked(TextValue ignore) {
        reloadBlockedUsers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUnblocked(LabelValue unblock) {
        reloadBlockedUsers();
    }

    /**
     * Returns early unless resumed. getPositionForView gives a negative value when v is not in the
     * list, and then no dialog opens. The name is captured before the dialog opens, so a later
     * reload cannot change which user gets unblocked.
     */
    public void unblockUser(View v) {
        if (!isResumed()) return;

        final int position = getListView().getPositionForView(v);
        if (position >= 0) {
            final UserThing userThing = userAdapter.getItem(position);
            if (userThing != null) {
                final String username = userThing.getName();
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.unblock_user)
                        .setMessage(R.string.unblock_user_question)
                        .setPositiveButton(R.string.yes_unblock, (dialog, i) -> performUnblock(username, dialog, i))
                        .setNegativeButton(R.string.Cancel, null)
                        .show();
            }
        }
    }

    private class FinishActivityRunnable implements Runnable {
        @Override
        public void run() {
            requireActivity().finish();
        }
    }

    private class BlockedUsersMenuProvider implements MenuProvider {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.blocked_users, menu);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            final int itemId = menuItem.getItemId();
            // Returns true only for menu_add, so other items fall through to other handlers.
            if (itemId == R.id.menu_add) {
                AddBlockedUserDialog.newInstance().show(getParentFragmentManager(), "add_blocked_user");
                return true;
            }

            return false;
        }
    }
}
