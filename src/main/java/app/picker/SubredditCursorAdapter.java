/*
 * Binds each subreddit row from a cursor over the subreddits provider. A row shows its name, a
 * dot-separated tag line (favorite, front page, new post notifications, moderator), toggles and a
 * per-row popup menu. onCreateViewHolder sets a row up once; in dialog mode it hides the controls,
 * otherwise it attaches a PopupMenu and a SubredditMenuListener to the holder. bindView reads the
 * cursor columns, computes flags and updates tags, toggles, menu item visibility and the selected
 * background. SubredditMenuListener acts on menu choices for the subreddit last bound to its
 * holder.
 */
package app.picker;

import theme.ThemeUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.layout.recyclerview.CursorRecyclerAdapter;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.notifynew.NewPostSubscriptionCache;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;

import app.account.AppSettings;
import app.binding.RedditsItemBinding;
import app.host.ShareLinkDialogFragment;
import app.moderators.SubredditSidebarDialog;
import app.threads.ThreadsFragment;
import app.util.ModeratorCache;
import app.util.TaskExecutors;
import push.PushManager;

class SubredditCursorAdapter extends CursorRecyclerAdapter<SubredditViewHolder>
        implements LoginListener {

    private final PickSubredditFragment fragment;
    private final PushManager helper;
    private final Context context;
    /**
     * Scratch list cleared at the start of every updateTags call, so it carries no state between
     * rows.
     */
    private final ArrayList<CharSequence> tags = new ArrayList<>();
    /**
     * Front page and moderator tags appear only while this is true; onResult keeps it in step with
     * the login result.
     */
    private boolean frontpageOnly = AppSettings.getInstance().isLoggedIn();
    /**
     * Reused builder for the tag line, emptied of text and spans before each row is built.
     */
    private final SpannableStringBuilder tagText = new SpannableStringBuilder();

    /**
     * Each span instance is attached to the cached tag strings of every holder rather than being
     * created per row.
     */
    private final ForegroundColorSpan starSpan;
    private final ForegroundColorSpan frontpageSpan;
    private final ForegroundColorSpan notifySpan;
    private final ForegroundColorSpan moderatorSpan;

    SubredditCursorAdapter(PickSubredditFragment fragment, Cursor cursor) {
        super(cursor);

        this.fragment = fragment;
        context = fragment.getActivity();
        final Context fc = fragment.requireContext();

        // Create these once because they're expensive
        starSpan = new ForegroundColorSpan(ContextCompat.getColor(fc, R.color.gray_50_opacity_50));
        frontpageSpan = new ForegroundColorSpan(ContextCompat.getColor(fc, R.color.gray_50_opacity_50));
        notifySpan = new ForegroundColorSpan(ContextCompat.getColor(fc, R.color.gray_50_opacity_50));
        moderatorSpan = new ForegroundColorSpan(ContextCompat.getColor(fc, R.color.distinguished_mod));

        // Its isAvailable result decides whether either notification menu item can appear.
        helper = new PushManager(fc);
    }

    /**
     * Tag order is fixed: star, front page, notify, moderator. Each tag string is built once per
     * holder and cached on it, so recycled holders reuse them. Example: a favorite front-page
     * subreddit in dialog mode reads star, spacer, front-page tag.
     */
    private void updateTags(SubredditViewHolder holder, boolean isFrontpage,
            boolean isModerator, boolean isFavorite, boolean isNewPostNotifyEnabled) {

        // Something to build up the tag string from
        tags.clear();

        // Favorite
        if (isFavorite && fragment.isDialogMode()) {
            if (holder.starTag == null) {
                String star = context.getString(R.string.star_unicode);
                holder.starTag = new SpannableString(star);
                holder.starTag.setSpan(starSpan, 0, star.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tags.add(holder.starTag);
        }

        // Frontpage
        if (isFrontpage) {
            if (holder.frontpageTag == null) {
                String frontpage = context.getString(R.string.reddits_frontpage_tag);
                holder.frontpageTag = new SpannableString(frontpage);
                holder.frontpageTag.setSpan(frontpageSpan, 0, frontpage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tags.add(holder.frontpageTag);
        }

        // Show new post notification
        if (isNewPostNotifyEnabled) {
            if (holder.notifyTag == null) {
                String notify = context.getString(R.string.reddits_notify_new_posts_tag);
                holder.notifyTag = new SpannableString(notify);
                holder.notifyTag.setSpan(notifySpan, 0, notify.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tags.add(holder.notifyTag);
        }

        // Moderator
        if (isModerator) {
            if (holder.moderatorTag == null) {
                String moderator = context.getString(R.string.reddits_moderator_tag);
                holder.moderatorTag = new SpannableString(moderator);
                holder.moderatorTag.setSpan(moderatorSpan, 0, moderator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tags.add(holder.moderatorTag);
        }

        // Hide the tag row if there are no tags
        holder.binding.subredditTagsText.setVisibility(tags.size() != 0 ? View.VISIBLE : View.GONE);

        // Build the string
        tagText.clear();
        // Spans are cleared explicitly as well as text so nothing from the previous row's tags
        // carries over.
        tagText.clearSpans();
        // Tell the builder what to do between tags
        final String dot = context.getString(R.string.middle_dot_spacer);
        // The spacer is appended before every tag except the first, so it only ever sits between
        // tags.
        boolean isFirstTag = true;
        for (CharSequence tag: tags) {
            if (!isFirstTag) {
                tagText.append(dot);
            }
            isFirstTag = false;
            tagText.append(tag);
        }

        holder.binding.subredditTagsText.setText(tagText);
    }

    /**
     * The clicked view is unused; the holder's own popup is shown.
     */
    private static void showMenu(SubredditViewHolder holder, View v) {
        holder.popupMenu.show();
    }

    @Override public void bindView(SubredditViewHolder holder, Cursor cursor) {
        Context context = holder.itemView.getContext();

        // Columns are looked up by name, so the cursor must include name, frontpage, moderator and
        // favorite or this throws.
        String thisSubreddit = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        holder.binding.nameText.setText(thisSubreddit);

        // Both the front page and moderator flags require frontpageOnly; moderator also needs
        // ModeratorCache.canUseModTools.
        final boolean isFrontpage = frontpageOnly
                && cursor.getInt(cursor.getColumnIndexOrThrow("frontpage")) == 1;
        final boolean isModerator = frontpageOnly
                && ModeratorCache.canUseModTools()
                && cursor.getInt(cursor.getColumnIndexOrThrow("moderator")) == 1;
        final boolean isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1;
        // A notification subscription only counts while the global notify-new-posts setting is on.
        final boolean isNewPostNotifyEnabled = AppSettings.getInstance().isNotifyNewPosts()
                && NewPostSubscriptionCache.isSubscribed(thisSubreddit, context);
        final boolean isNewPostNotifyAvailable = helper.isAvailable();

        // Update the tags in this subreddit entry
        updateTags(holder, isFrontpage, isModerator, isFavorite, isNewPostNotifyEnabled);

        boolean isSelected = false;
        // In dialog mode none of the toggles or the menu exist, so only tags and the default
        // background are set and the row is never highlighted.
        if (!fragment.isDialogMode()) {

            // Should we show the favorite checkbox instead of the frontpage toggle?
            boolean showFrontpageToggle = isFrontpage || isFavorite || !frontpageOnly;

            holder.binding.frontpageToggle.setChecked(isFrontpage);
            // The subreddit name is stored under TAG_SUBREDDIT on each control handed to the
            // fragment's shared click listener.
            holder.binding.frontpageToggle.setTag(R.id.TAG_SUBREDDIT, thisSubreddit);
            holder.binding.frontpageToggle.setOnClickListener(fragment);

            holder.binding.favoriteCheckBox.setChecked(isFavorite);
            holder.binding.favoriteCheckBox.setTag(R.id.TAG_SUBREDDIT, thisSubreddit);
            holder.binding.favoriteCheckBox.setOnClickListener(fragment);

            // Unsubscribe for frontpage subreddits, remove for the others
            holder.popupMenu.getMenu().findItem(R.id.menu_subreddit_unsubscribe)
                    .setVisible(isFrontpage);
            holder.popupMenu.getMenu().findItem(R.id.menu_subreddit_remove)
                    .setVisible(!isFrontpage);
            // Show "favorite" if the favorite checkbox is hidden
            holder.popupMenu.getMenu().findItem(R.id.menu_subreddit_favorite)
                    .setVisible(!showFrontpageToggle);

            // The enable and disable entries never show together, and both stay hidden when push
            // is unavailable.
            holder.popupMenu.getMenu().findItem(R.id.menu_subreddit_enable_new_post_notifications)
                    .setVisible(!isNewPostNotifyEnabled && isNewPostNotifyAvailable);
            holder.popupMenu.getMenu().findItem(R.id.menu_subreddit_disable_new_post_notifications)
                    .setVisible(isNewPostNotifyEnabled && isNewPostNotifyAvailable);

            // When showFrontpageToggle is true the favorite checkbox is shown and the front-page
            // toggle hidden. Example: logged out means frontpageOnly is false, so every row shows
            // the checkbox.
            holder.binding.frontpageToggle.setVisibility(showFrontpageToggle ? View.GONE : View.VISIBLE);
            holder.binding.favoriteCheckBox.setVisibility(showFrontpageToggle ? View.VISIBLE : View.GONE);

            // menuListener exists only outside dialog mode; it is retargeted on every bind so menu
            // actions follow the holder's current row.
            if (holder.menuListener != null) {
                holder.menuListener.setSubreddit(thisSubreddit);
            }

            // The row is highlighted when a fragment tagged threads is showing this subreddit,
            // compared case-insensitively.
            Fragment threadsFragment = fragment.getParentFragmentManager().findFragmentByTag("threads");
            isSelected = threadsFragment instanceof ThreadsFragment
                    && thisSubreddit.equalsIgnoreCase(((ThreadsFragment) threadsFragment).getSubredditName());
        }

        // The background is set on every bind so a recycled row loses a stale highlight.
        holder.itemView.setBackgroundResource(isSelected ? ThemeUtils.getCheckedItemColor() :
            ThemeUtils.getSelectableItemBackground(fragment.requireActivity().getTheme()));
    }

    @Override public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RedditsItemBinding binding = RedditsItemBinding.inflate(LayoutInflater.from(context),
                parent, false);
        final SubredditViewHolder holder = new SubredditViewHolder(binding);

        // The name frame's click listener and background do not depend on the row, so they are set
        // once per holder.
        View nameFrame = holder.binding.nameFrame;
        nameFrame.setOnClickListener(fragment);
        nameFrame.setBackgroundResource(ThemeUtils.getSelectableItemBackground(context.getTheme()));

        // The controls are fixed by the mode at creation; bindView checks the same mode before
        // touching the menu or toggles.
        if (fragment.isDialogMode()) {
            // Hide these controls
            holder.binding.subredditControlsContainer.setVisibility(View.GONE);
            holder.binding.multiredditsEnableButton.setVisibility(View.GONE);
            holder.binding.filterButton.setVisibility(View.GONE);
        } else {
            holder.binding.moreActionsButton.setVisibility(View.VISIBLE);
            holder.popupMenu = new PopupMenu(context, holder.binding.moreActionsButton);
            holder.popupMenu.inflate(R.menu.subreddit_popup);
            holder.menuListener = new SubredditMenuListener(fragment);
            holder.popupMenu.setOnMenuItemClickListener(holder.menuListener);
            // The lambda captures this holder, so each button opens its own row's menu.
            holder.binding.moreActionsButton.setOnClickListener(v -> showMenu(holder, v));
        }

        return holder;
    }

    @Override public void onResult(boolean isLoggedIn) {
        // Only stores the flag; rows reflect it on their next bind.
        frontpageOnly = isLoggedIn;
    }

    /**
     * Returns 1, while SpecialSubredditAdapter uses 0.
     */
    @Override public int getItemViewType(int position) {
        return 1;
    }

    /**
     * One instance per holder; subreddit is whatever bindView last set, so it reflects the row
     * currently bound.
     */
    static class SubredditMenuListener implements PopupMenu.OnMenuItemClickListener {

        PickSubredditFragment fragment;
        String subreddit;

        private SubredditMenuListener(PickSubredditFragment fragment) {
            this.fragment = fragment;
        }

        public void setSubreddit(String subreddit) {
            this.subreddit = subreddit;
        }

        private void onRemoveConfirmed(DialogInterface dialog, int which) {
            // The confirmation dialog can outlive the fragment; once the fragment is no longer
            // added, nothing is deleted.
            if (!fragment.isAdded()) return;

            // Deletes every provider row whose name equals this subreddit exactly.
            fragment.requireActivity().getContentResolver()
                    .delete(RedditsContract.getContentUri(),
                            "name=?", new String[] { subreddit });
            Toast.makeText(fragment.getActivity(), R.string.removed, Toast.LENGTH_LONG)
                    .show();
        }

        /**
         * Turns ads on and saves it, then turns on notify-new-posts and requests notification
         * permission, the same steps as the direct enable path.
         */
        private void onEnableAdsConfirmed(DialogInterface dialog, int which) {
            if (!fragment.isAdded()) return;

            // The user wants to enable ads and then enable new
            // post notifications.
            AppSettings.getInstance().setShowAds(true);
            AppSettings.getInstance().saveShowAds();
            Toast.makeText(fragment.getActivity(), R.string.enabled_ads,
                    Toast.LENGTH_SHORT).show();
            AppSettings.getInstance().setNotifyNewPosts(true);
            AppSettings.getInstance().saveNotifyNewPosts();
            NewPostSubscriptionCache.requestNotificationPermission(
                    fragment.notifyLauncher, fragment.notifyPermissions, subreddit,
                    fragment.requireActivity());
        }

        /**
         * Returns true for each handled item so the menu consumes the click; unknown ids return
         * false.
         */
        @Override public boolean onMenuItemClick(MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.menu_subreddit_sidebar_popup) {
                final SubredditSidebarDialog sidebarDialog
                        = SubredditSidebarDialog.newInstance(subreddit);
                sidebarDialog.show(fragment.getParentFragmentManager(), "sidebar");
                return true;
            } else if (id == R.id.menu_subreddit_share) {
                final ShareLinkDialogFragment shareDialog
                        = ShareLinkDialogFragment.newSubredditLink(subreddit);
                shareDialog.show(fragment.getParentFragmentManager(), "permalink");
                return true;
            } else if (id == R.id.menu_subreddit_favorite) {
                fragment.setFavorite(subreddit, true);
                PickSubredditFragment.postRefreshEvent();
                return true;
            } else if (id == R.id.menu_subreddit_unsubscribe) {
                // Unsubscribing runs as a task on the executor pool.
                TaskExecutors.executeOnPool(new UnsubscribeTask(subreddit,
                        fragment.getActivity()));
                return true;
            } else if (id == R.id.menu_subreddit_remove) {
                // Removal asks for confirmation first; the delete happens in onRemoveConfirmed.
                new AlertDialog.Builder(fragment.requireContext())
                        .setMessage(fragment.getString(
                                R.string.remove_subreddit_confirmation,
                                subreddit))
                        .setPositiveButton(R.string.remove,
                                (dialog, which) -> onRemoveConfirmed(dialog, which))
                        .setNegativeButton(R.string.Cancel, null)
                        .show();
                return true;
            } else if (id == R.id.menu_subreddit_enable_new_post_notifications) {
                // Notifications are enabled directly when the running package name equals one
                // fixed name or ads are on; otherwise the user is asked to enable ads first.
                boolean showAds = "com.syrevo.android.redditdonation"
                        .equals(RedditIsFunApplication.getAppContext().getPackageName())
                        || AppSettings.getInstance().isShowAds();
                if (showAds) {
                    AppSettings.getInstance().setNotifyNewPosts(true);
                    AppSettings.getInstance().saveNotifyNewPosts();
                    NewPostSubscriptionCache.requestNotificationPermission(
                            fragment.notifyLauncher, fragment.notifyPermissions, subreddit,
                            fragment.requireActivity());
                } else {
                    // The user needs to enable ads first
                    new AlertDialog.Builder(fragment.requireContext())
                            .setMessage(R.string.enable_ads_for_notify_new_posts_question)
                            .setPositiveButton(R.string.yes_enable,
                                    (dialog, which) -> onEnableAdsConfirmed(dialog, which))
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                }
                return true;
            } else if (id == R.id.menu_subreddit_disable_new_post_notifications) {
                // Disabling needs no ad or permission check.
                NewPostSubscriptionCache.unsubscribe(subreddit, fragment.getContext());
                return true;
            }
            return false;
        }
    }
}
