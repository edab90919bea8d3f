/*
 * Shows one user's moderation profile inside a conversation: name, shadow-ban flag, account age,
 * up to three of the newest recent posts, comments and conversations, and the current mute and ban
 * state with buttons to change it. newInstance packs the user and conversation into arguments,
 * onCreate reads them back, and onCreateView fills the layout from the user object. Mute and
 * unmute change the user's mute status locally as soon as their background task starts. Unban
 * changes the ban status only when its task reports success. Redraws of the mute and ban sections
 * are posted to the root view through two reusable runnables, and while the fragment is started an
 * event bus subscription can swap in a fresher user object.
 */
package app.raldevan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanRecentComment;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanRecentConvo;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanRecentPost;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.async.BackgroundTask;
import app.mod.UnbanUserRequest;
import app.raldevan.task.MuteRaldevanConversationTask;
import app.raldevan.task.UnmuteRaldevanConversationTask;
import app.binding.RaldevanUserInfoBinding;
import com.syrevo.android.reddit.BaseFragment;
import app.util.RedditUrls;
import app.util.RelativeTimeFormat;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;

import app.raldevan.events.ConversationUpdatedEvent;

public class RaldevanUserFragment extends BaseFragment {
    /**
     * Stands in for a missing date in the three comparators, so undated items count as the oldest
     * and sink to the end of the newest-first lists.
     */
    private static final Date EPOCH = new Date(0);

    /**
     * Read from the arguments in onCreate and read by every bind and update method; it never
     * changes after that.
     */
    private RaldevanConversation conversation;
    /**
     * Also read by every bind and update method. It is changed in place by the mute, unmute and
     * unban paths, and onUpdatedConversation replaces it with a whole new object.
     */
    private RaldevanUser user;

    /**
     * Exists only between onCreateView and onDestroyView; every method that touches it needs a
     * live view.
     */
    private RaldevanUserInfoBinding binding;

    /**
     * The three task references let the running checks block duplicate requests and switch icons
     * to progress spinners, and let onDestroy cancel whatever is still pending.
     */
    private MuteRaldevanConversationTask muteTask;
    private UnmuteRaldevanConversationTask unmuteTask;
    private UnbanUserRequest banTask;

    /**
     * Each runnable is created once per fragment so that removeCallbacks in the schedule methods
     * can find a pending post of the same instance and drop it before posting again, which merges
     * several requests into one redraw.
     */
    private final Runnable muteRefresher = new MuteRefreshRunnable();
    private final Runnable banRefresher = new BanRefreshRunnable();

    /**
     * The two keys must match the ones onCreate reads back; the fragment has no other way to
     * receive its user and conversation.
     */
    public static RaldevanUserFragment newInstance(RaldevanUser user, RaldevanConversation conversation) {
        RaldevanUserFragment frag = new RaldevanUserFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.reddit.KEY_USER", user);
        args.putParcelable("com.example.android.reddit.KEY_CONVERSATION", conversation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, that is, not
        // through newInstance.
        user = requireArguments().getParcelable("com.example.android.reddit.KEY_USER");
        conversation = requireArguments().getParcelable("com.example.android.reddit.KEY_CONVERSATION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = RaldevanUserInfoBinding.inflate(inflater, container, false);

        bindClickListeners();

        binding.username.setText(user.getName());
        updateFlagVisibility();
        bindUserFlair();

        bindRecentPosts();
        bindRecentComments();
        bindRecentConversations();

        // The mute and ban sections are drawn last because they also read the task fields. If the
        // view is rebuilt while a request is still running, these calls show its spinner again
        // rather than the buttons.
        updateMuteUi();
        updateBanUi();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Cancelling and clearing each task before super.onDestroy() means that the running checks report
        // false afterwards.
        if (muteTask != null) {
            TaskExecutors.cancelTask(muteTask);
            muteTask = null;
        }
        if (unmuteTask != null) {
            TaskExecutors.cancelTask(unmuteTask);
            unmuteTask = null;
        }
        if (banTask != null) {
            TaskExecutors.cancelTask(banTask);
            banTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the old view tree be collected while the fragment object lives
        // on; binding stays null until the next onCreateView.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped never reach onUpdatedConversation.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUpdatedConversation(ConversationUpdatedEvent event) {
        // Matching by id ignores updates about other users. The new user object replaces the old
        // one, but only the mute section is redrawn, and only through a posted refresh.
        if (user.getId().equals(event.response.getUser().getId())) {
            user = event.response.getUser();
            scheduleMuteRefresh();
        }
    }

    private void bindClickListeners() {
        binding.viewProfile.setOnClickListener(this::onProfileButtonClick);
        binding.raldevanMuteUser.setOnClickListener(this::onMuteButtonClick);
        binding.raldevanUnmuteUser.setOnClickListener(this::onUnmuteButtonClick);
        binding.raldevanUnbanUser.setOnClickListener(this::onUnbanButtonClick);
    }

    private void onProfileButtonClick(View view) {
        openUserProfile();
    }

    private void onMuteButtonClick(View view) {
        // A mute tap is ignored while either a mute or an unmute request is in flight, so the two
        // can never run at the same time.
        if (isMuteOrUnmuteRunning()) {
            return;
        }
        showMuteDurationPopup(view);
    }

    private void onUnmuteButtonClick(View view) {
        showUnmuteDialog();
    }

    private void onUnbanButtonClick(View view) {
        showUnbanDialog();
    }

    private void openUserProfile() {
        Intent intent = new Intent(requireActivity().getApplicationContext(), ProfileActivity.class);
        intent.putExtra("com.example.android.reddit.username", user.getName());
        startActivity(intent);
    }

    private void showMuteDurationPopup(View anchor) {
        // The menu is anchored to the tapped button, and the choice is passed to
        // onMuteDurationSelected.
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.inflate(R.menu.raldevan_mute_user_popup);
        popupMenu.setOnMenuItemClickListener(this::onMuteDurationSelected);
        popupMenu.show();
    }

    /**
     * Maps the chosen menu item to a duration; for example, the 168 item yields 168, which
     * muteUser passes straight to the mute task. Any other id returns false, so the click counts
     * as unhandled and nothing is muted.
     */
    private boolean onMuteDurationSelected(MenuItem item) {
        int duration;
        if (item.getItemId() == R.id.menu_raldevan_mute_user_72_hours) {
            duration = 72;
        } else if (item.getItemId() == R.id.menu_raldevan_mute_user_168_hours) {
            duration = 168;
        } else if (item.getItemId() == R.id.menu_raldevan_mute_user_672_hours) {
            duration = 672;
        } else {
            return false;
        }
        muteUser(duration);
        return true;
    }

    private void showUnbanDialog() {
        // Only one unban request at a time; a second tap while one runs opens no dialog.
        if (isBanRunning()) {
            return;
        }
        // The question is filled with the user's name and the conversation owner's display name.
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog
                .Builder(requireActivity())
                .setTitle(R.string.raldevan_unban_user)
                .setMessage(getString(R.string.unban_user_from_subreddit_question, user.getName(), conversation.getOwner().getDisplayName()))
                .setPositiveButton(R.string.yes_unban, this::onUnbanConfirmed)
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void showUnmuteDialog() {
        // Uses the same shared guard as the mute button, so no unmute can start while a mute is
        // still pending.
        if (isMuteOrUnmuteRunning()) {
            return;
        }
        new AlertDialog
                .Builder(requireActivity())
                .setTitle(R.string.raldevan_unmute_user)
                .setMessage(getString(R.string.raldevan_unmute_user_from_subreddit_question, user.getName(), conversation.getOwner().getDisplayName()))
                .setPositiveButton(R.string.yes_unmute, this::onUnmuteConfirmed)
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void onUnbanConfirmed(DialogInterface dialogInterface, int i) {
        unbanUser();
    }

    private void onUnmuteConfirmed(DialogInterface dialogInterface, int i) {
        unmuteUser();
    }

    private void unbanUser() {
        // The new task replaces any previous reference, but the dialog guard has already made sure
        // no earlier unban is still running.
        banTask = new UnbanTask(user.getName(), conversation.getOwner().getDisplayName(), this);
        TaskExecutors.executeOnPool(banTask);
        // Scheduled right after the start so the posted redraw can find the task in the RUNNING
        // state and swap the unban icon for the spinner. The ban status itself is changed only in
        // UnbanTask on success.
        scheduleBanRefresh();
    }

    /**
     * Static, with a weak reference to the fragment, so a pending request does not keep the
     * fragment alive. When the request ends, the fragment's user is updated only if the fragment
     * can still be reached.
     */
    private static class UnbanTask extends UnbanUserRequest {
        private final WeakReference<RaldevanUserFragment> activityRef3;

        public UnbanTask(String userName, String subredditName, RaldevanUserFragment activity) {
            // The superclass gets the fragment's host activity, while the fragment itself is kept
            // only through the weak reference.
            super(userName, subredditName, activity.getActivity());
            this.activityRef3 = new WeakReference<>(activity);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            RaldevanUserFragment activity = activityRef3.get();
            if (activity == null) {
                return;
            }
            // Boolean.TRUE.equals treats both false and null as failure and leaves the ban record
            // alone. On success the local record is reset field by field: not banned, not
            // permanent, empty reason and no end date.
            if (Boolean.TRUE.equals(result)) {
                activity.user.getBanStatus().setBanned(false);
                activity.user.getBanStatus().setPermanent(false);
                activity.user.getBanStatus().setReason("");
                activity.user.getBanStatus().setEndDate(null);
            }
            // The redraw is posted whatever the result, so the ban section is refreshed after the
            // request ends. After a failure the status is still banned, so the unban button shows
            // again.
            activity.scheduleBanRefresh();
        }
    }

    private void scheduleBanRefresh() {
        // getView is null before onCreateView and after the view is destroyed; in that case no
        // redraw is queued and the next onCreateView draws fresh state.
        View rootView = getView();
        if (rootView != null) {
            // Removing before posting keeps at most one ban redraw in the queue, however many
            // times this is called.
            rootView.removeCallbacks(banRefresher);
            rootView.post(banRefresher);
        }
    }

    private void unmuteUser() {
        // Unmuting works on the conversation id, not on the user's name.
        unmuteTask = new UnmuteRaldevanConversationTask(conversation.getId(), getContext());
        TaskExecutors.executeOnPool(unmuteTask);
        // The mute status is cleared locally right after the task starts, without waiting for its
        // result, so the redraw already shows the user as not muted.
        user.getMuteStatus().setMuted(false);
        user.getMuteStatus().setReason(null);
        user.getMuteStatus().setEndDate(null);
        scheduleMuteRefresh();
    }

    private void scheduleMuteRefresh() {
        View rootView = getView();
        if (rootView != null) {
            // Same dedup pattern as scheduleBanRefresh, applied to the mute section.
            rootView.removeCallbacks(muteRefresher);
            rootView.post(muteRefresher);
        }
    }

    private void muteUser(int duration) {
        // The chosen duration goes unchanged to the task, together with the conversation id.
        muteTask = new MuteRaldevanConversationTask(conversation.getId(), duration, getContext());
        TaskExecutors.executeOnPool(muteTask);
        // Only the muted flag is set here; the reason and end date keep whatever values they had
        // until a later update replaces the user.
        user.getMuteStatus().setMuted(true);
        scheduleMuteRefresh();
    }

    private boolean isMuteOrUnmuteRunning() {
        // A task counts as running only while its status is RUNNING. A finished, cancelled or
        // never-started task does not block the buttons.
        boolean muteRunning = muteTask != null && muteTask.getStatus() == BackgroundTask.Status.RUNNING;
        boolean unmuteRunning = unmuteTask != null && unmuteTask.getStatus() == BackgroundTask.Status.RUNNING;
        return muteRunning || unmuteRunning;
    }

    private boolean isBanRunning() {
        // banTask is null before the first unban and again after onDestroy, and both cases count
        // as not running.
        return banTask != null && banTask.getStatus() == BackgroundTask.Status.RUNNING;
    }

    private void updateFlagVisibility() {
        binding.shadowbanned.setVisibility(user.isShadowBanned() ? View.VISIBLE : View.GONE);
    }

    private void bindUserFlair() {
        // If the creation date is missing, the account age row is hidden and its text is set to
        // null.
        binding.accountAge.setVisibility(user.getCreated() != null ? View.VISIBLE : View.GONE);
        binding.accountAge.setText(user.getCreated() != null ? RelativeTimeFormat.formatAccountAgeDate(user.getCreated()) : null);
        // The "reddit" account always shows a fixed account age
        if ("reddit".equalsIgnoreCase(user.getName())) {
            // Overrides the visibility and text set just above, even when the creation date is
            // null; the name check ignores case.
            binding.accountAge.setVisibility(View.VISIBLE);
            binding.accountAge.setText(RelativeTimeFormat.formatAccountAge(1134104400L));
        }
    }

    private void bindRecentConversations() {
        // The sorted list is built from every map value, so it has the same size as the map tested
        // below. With five conversations, the last branch shows the three newest and the other two
        // are never shown.
        List<RaldevanRecentConvo> orderedRecentConvos = getRecentConversations();
        if (user.getRecentConvos().isEmpty()) {
            // Each branch sets the visibility of all four views, so binding a shorter list again
            // hides rows left over from a longer one.
            binding.noRecentMessages.setVisibility(View.VISIBLE);
            binding.recentMessage1.setVisibility(View.GONE);
            binding.recentMessage2.setVisibility(View.GONE);
            binding.recentMessage3.setVisibility(View.GONE);
        } else if (user.getRecentConvos().size() == 1) {
            binding.noRecentMessages.setVisibility(View.GONE);
            binding.recentMessage1.setVisibility(View.VISIBLE);
            binding.recentMessage2.setVisibility(View.GONE);
            binding.recentMessage3.setVisibility(View.GONE);
            binding.recentMessage1.setText(orderedRecentConvos.get(0).getSubject());
            // Conversation rows use the subject and open in RaldevanActivity, while post and
            // comment rows use the title and open in MainActivity.
            binding.recentMessage1.setOnClickListener(new RaldevanConversationClickListener(this, orderedRecentConvos.get(0).getPermalink()));
        } else if (user.getRecentConvos().size() == 2) {
            binding.noRecentMessages.setVisibility(View.GONE);
            binding.recentMessage1.setVisibility(View.VISIBLE);
            binding.recentMessage2.setVisibility(View.VISIBLE);
            binding.recentMessage3.setVisibility(View.GONE);
            binding.recentMessage1.setText(orderedRecentConvos.get(0).getSubject());
            binding.recentMessage2.setText(orderedRecentConvos.get(1).getSubject());
            binding.recentMessage1.setOnClickListener(new RaldevanConversationClickListener(this, orderedRecentConvos.get(0).getPermalink()));
            binding.recentMessage2.setOnClickListener(new RaldevanConversationClickListener(this, orderedRecentConvos.get(1).getPermalink()));
        } else if (user.getRecentConvos().size() >= 3) {
            binding.noRecentMessages.setVisibility(View.GONE);
            binding.recentMessage1.setVisibility(View.VISIBLE);
            binding.recentMessage2.setVisibility(View.VISIBLE);
            binding.recentMessage3.setVisibility(View.VISIBLE);
            binding.recentMessage1.setText(orderedRecentConvos.get(0).getSubject());
            binding.recentMessage2.setText(orderedRecentConvos.get(1).getSubject());
            binding.recentMessage3.setText(orderedRecentConvos.get(2).getSubject());
            binding.recentMessage1.setOnClickListener(new RaldevanConversationClickListener(this, orderedRecentConvos.get(0).getPermalink()));
            binding.recentMessage2.setOnClickListener(new RaldevanConversationClickListener(this, orderedRecentConvos.get(1).getPermalink()));
            binding.recentMessage3.setOnClickListener(new RaldevanConversationClickListener(this, orderedRecentConvos.get(2).getPermalink()));
        }
    }
    /**
     * Opens the conversation permalink inside RaldevanActivity, not in the main screen. The
     * fragment is held weakly, so the click does nothing once it has been collected.
     */
    private static class RaldevanConversationClickListener implements View.OnClickListener {
        /**
         * Held weakly so a row's listener does not keep the fragment alive once it has been
         * destroyed.
         */
        private final WeakReference<RaldevanUserFragment> fragmentRef;
        private final String url;

        public RaldevanConversationClickListener(RaldevanUserFragment fragment, String url) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            RaldevanUserFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The permalink is parsed exactly as stored, with no canonicalizing step, unlike the
            // post and comment links.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url), RedditIsFunApplication.getContext(), RaldevanActivity.class));
        }
    }


    private void bindRecentComments() {
        // Uses the same three-row layout as bindRecentConversations, with comment titles as the
        // row text and LinkClickListener for the clicks.
        List<RaldevanRecentComment> orderedRecentComments = getRecentComments();
        if (user.getRecentComments().isEmpty()) {
            binding.noRecentComments.setVisibility(View.VISIBLE);
            binding.recentComment1.setVisibility(View.GONE);
            binding.recentComment2.setVisibility(View.GONE);
            binding.recentComment3.setVisibility(View.GONE);
        } else if (user.getRecentComments().size() == 1) {
            binding.noRecentComments.setVisibility(View.GONE);
            binding.recentComment1.setVisibility(View.VISIBLE);
            binding.recentComment2.setVisibility(View.GONE);
            binding.recentComment3.setVisibility(View.GONE);
            binding.recentComment1.setText(orderedRecentComments.get(0).getTitle());
            binding.recentComment1.setOnClickListener(new LinkClickListener(this, orderedRecentComments.get(0).getPermalink()));
        } else if (user.getRecentComments().size() == 2) {
            binding.noRecentComments.setVisibility(View.GONE);
            binding.recentComment1.setVisibility(View.VISIBLE);
            binding.recentComment2.setVisibility(View.VISIBLE);
            binding.recentComment3.setVisibility(View.GONE);
            binding.recentComment1.setText(orderedRecentComments.get(0).getTitle());
            binding.recentComment2.setText(orderedRecentComments.get(1).getTitle());
            binding.recentComment1.setOnClickListener(new LinkClickListener(this, orderedRecentComments.get(0).getPermalink()));
            binding.recentComment2.setOnClickListener(new LinkClickListener(this, orderedRecentComments.get(1).getPermalink()));
        } else if (user.getRecentComments().size() >= 3) {
            binding.noRecentComments.setVisibility(View.GONE);
            binding.recentComment1.setVisibility(View.VISIBLE);
            binding.recentComment2.setVisibility(View.VISIBLE);
            binding.recentComment3.setVisibility(View.VISIBLE);
            binding.recentComment1.setText(orderedRecentComments.get(0).getTitle());
            binding.recentComment2.setText(orderedRecentComments.get(1).getTitle());
            binding.recentComment3.setText(orderedRecentComments.get(2).getTitle());
            binding.recentComment1.setOnClickListener(new LinkClickListener(this, orderedRecentComments.get(0).getPermalink()));
            binding.recentComment2.setOnClickListener(new LinkClickListener(this, orderedRecentComments.get(1).getPermalink()));
            binding.recentComment3.setOnClickListener(new LinkClickListener(this, orderedRecentComments.get(2).getPermalink()));
        }
    }

    private void bindRecentPosts() {
        // Same pattern again for posts: the rows show the newest first, and an empty map shows
        // only the no-posts text.
        List<RaldevanRecentPost> orderedRecentPosts = getRecentPosts();
        if (user.getRecentPosts().isEmpty()) {
            binding.noRecentPosts.setVisibility(View.VISIBLE);
            binding.recentPost1.setVisibility(View.GONE);
            binding.recentPost2.setVisibility(View.GONE);
            binding.recentPost3.setVisibility(View.GONE);
        } else if (user.getRecentPosts().size() == 1) {
            binding.noRecentPosts.setVisibility(View.GONE);
            binding.recentPost1.setVisibility(View.VISIBLE);
            binding.recentPost2.setVisibility(View.GONE);
            binding.recentPost3.setVisibility(View.GONE);
            binding.recentPost1.setText(orderedRecentPosts.get(0).getTitle());
            binding.recentPost1.setOnClickListener(new LinkClickListener(this, orderedRecentPosts.get(0).getPermalink()));
        } else if (user.getRecentPosts().size() == 2) {
            binding.noRecentPosts.setVisibility(View.GONE);
            binding.recentPost1.setVisibility(View.VISIBLE);
            binding.recentPost2.setVisibility(View.VISIBLE);
            binding.recentPost3.setVisibility(View.GONE);
            binding.recentPost1.setText(orderedRecentPosts.get(0).getTitle());
            binding.recentPost2.setText(orderedRecentPosts.get(1).getTitle());
            binding.recentPost1.setOnClickListener(new LinkClickListener(this, orderedRecentPosts.get(0).getPermalink()));
            binding.recentPost2.setOnClickListener(new LinkClickListener(this, orderedRecentPosts.get(1).getPermalink()));
        } else if (user.getRecentPosts().size() >= 3) {
            binding.noRecentPosts.setVisibility(View.GONE);
            binding.recentPost1.setVisibility(View.VISIBLE);
            binding.recentPost2.setVisibility(View.VISIBLE);
            binding.recentPost3.setVisibility(View.VISIBLE);
            binding.recentPost1.setText(orderedRecentPosts.get(0).getTitle());
            binding.recentPost2.setText(orderedRecentPosts.get(1).getTitle());
            binding.recentPost3.setText(orderedRecentPosts.get(2).getTitle());
            binding.recentPost1.setOnClickListener(new LinkClickListener(this, orderedRecentPosts.get(0).getPermalink()));
            binding.recentPost2.setOnClickListener(new LinkClickListener(this, orderedRecentPosts.get(1).getPermalink()));
            binding.recentPost3.setOnClickListener(new LinkClickListener(this, orderedRecentPosts.get(2).getPermalink()));
        }
    }

    /**
     * Opens a post or comment permalink in MainActivity, holding the fragment weakly; once the
     * fragment has been collected, a click does nothing.
     */
    private static class LinkClickListener implements View.OnClickListener {
        private final WeakReference<RaldevanUserFragment> fragmentRef;
        private final String url;

        public LinkClickListener(RaldevanUserFragment fragment, String url) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            RaldevanUserFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The explicit component sends the intent to MainActivity, with ACTION_VIEW and the
            // canonicalized URL as its data. The application context only resolves the component;
            // the fragment still starts the activity.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, RedditUrls.canonicalizeString(url), RedditIsFunApplication.getContext(), MainActivity.class));
        }
    }

    private void updateBanUi() {
        // While a request runs, the button and info text keep their last state and only the icon
        // and spinner swap. Once it ends, the whole section is rebuilt from the ban status.
        boolean taskIsRunning = isBanRunning();
        if (!taskIsRunning) {
            if (user.getBanStatus().isBanned()) {
                binding.raldevanUnbanUser.setVisibility(View.VISIBLE);
                binding.banInfo.setVisibility(View.VISIBLE);
                Date banDate = user.getBanStatus().getEndDate();
                // With an end date, the text combines a relative time phrase and the reason;
                // without one, it shows only the reason.
                if (banDate != null) {
                    String banDuration = RelativeTimeFormat.formatTimeSinceDate(banDate);
                    binding.banInfo.setText(getString(R.string.raldevan_ban_duration_and_reason, banDuration, user.getBanStatus().getReason()));
                } else {
                    binding.banInfo.setText(getString(R.string.raldevan_ban_reason, user.getBanStatus().getReason()));
                }
            } else {
                binding.raldevanUnbanUser.setVisibility(View.GONE);
                binding.banInfo.setVisibility(View.GONE);
            }
        }
        binding.raldevanUnbanUserIcon.setVisibility(taskIsRunning ? View.GONE : View.VISIBLE);
        binding.raldevanUnbanUserProgress.setVisibility(taskIsRunning ? View.VISIBLE : View.GONE);
    }

    private void updateMuteUi() {
        // The shared check covers both tasks, so mute and unmute show spinners together and leave
        // the buttons as they were until neither is running.
        boolean taskIsRunning = isMuteOrUnmuteRunning();
        if (!taskIsRunning) {
            // When muted, only the unmute button and the mute info are shown. When not muted, only
            // the mute button is shown, so exactly one of the two buttons is visible.
            if (user.getMuteStatus().getMuted()) {
                binding.raldevanMuteUser.setVisibility(View.GONE);
                binding.raldevanUnmuteUser.setVisibility(View.VISIBLE);
                binding.muteInfo.setVisibility(View.VISIBLE);
                Date muteDate = user.getMuteStatus().getEndDate();
                if (muteDate != null) {
                    String muteDuration = RelativeTimeFormat.formatTimeSinceDate(muteDate);
                    binding.muteInfo.setText(getString(R.string.raldevan_mute_duration_and_reason, muteDuration, user.getMuteStatus().getReason()));
                } else {
                    binding.muteInfo.setText(getString(R.string.raldevan_mute_reason, user.getMuteStatus().getReason()));
                }
            } else {
                binding.raldevanMuteUser.setVisibility(View.VISIBLE);
                binding.raldevanUnmuteUser.setVisibility(View.GONE);
                binding.muteInfo.setVisibility(View.GONE);
            }
            // The count row shows only when the count is above zero. The count is passed twice:
            // once to pick the plural form and once as the number in the text, which is set even
            // while the row is hidden.
            binding.muteCount.setVisibility(user.getMuteStatus().getMuteCount() > 0 ? View.VISIBLE : View.GONE);
            binding.muteCount.setText(getResources().getQuantityString(R.plurals.raldevan_previous_mute_count, user.getMuteStatus().getMuteCount(), user.getMuteStatus().getMuteCount()));
        }
        binding.raldevanMuteUserIcon.setVisibility(taskIsRunning ? View.GONE : View.VISIBLE);
        binding.raldevanUnmuteUserIcon.setVisibility(taskIsRunning ? View.GONE : View.VISIBLE);
        binding.raldevanMuteUserProgress.setVisibility(taskIsRunning ? View.VISIBLE : View.GONE);
        binding.raldevanUnmuteUserProgress.setVisibility(taskIsRunning ? View.VISIBLE : View.GONE);
    }

    private List<RaldevanRecentPost> getRecentPosts() {
        // The list is sized to the map, filled with all its values and sorted newest first.
        // Collections.sort is stable, so items with equal dates keep the map's iteration order.
        List<RaldevanRecentPost> orderedRecentPosts = new ArrayList<>(user.getRecentPosts().size());
        orderedRecentPosts.addAll(user.getRecentPosts().values());
        Collections.sort(orderedRecentPosts, RaldevanUserFragment::comparePosts);
        return orderedRecentPosts;
    }

    /**
     * Sorts in reverse date order: it returns 1 when post1 is older, so post1 goes after post2.
     * For example, if post1 is from Monday and post2 from Tuesday, the result is 1 and Tuesday's
     * post comes first. A null date becomes EPOCH, so it falls after any later date, and two nulls
     * compare as equal.
     */
    private static int comparePosts(RaldevanRecentPost post1, RaldevanRecentPost post2) {
        Date date1 = post1.getDate() != null ? post1.getDate() : EPOCH;
        Date date2 = post2.getDate() != null ? post2.getDate() : EPOCH;
        if (date1.before(date2)) {
            return 1;
        } else if (date1.after(date2)) {
            return -1;
        } else {
            return 0;
        }
    }

    private List<RaldevanRecentComment> getRecentComments() {
        List<RaldevanRecentComment> orderedComments = new ArrayList<>(user.getRecentComments().size());
        orderedComments.addAll(user.getRecentComments().values());
        Collections.sort(orderedComments, RaldevanUserFragment::compareComments);
        return orderedComments;
    }

    /**
     * Same newest-first rule as comparePosts, with the same null-as-EPOCH handling for comments.
     */
    private static int compareComments(RaldevanRecentComment c1, RaldevanRecentComment c2) {
        Date date1 = c1.getDate() != null ? c1.getDate() : EPOCH;
        Date date2 = c2.getDate() != null ? c2.getDate() : EPOCH;
        if (date1.before(date2)) {
            return 1;
        } else if (date1.after(date2)) {
            return -1;
        } else {
            return 0;
        }
    }

    private List<RaldevanRecentConvo> getRecentConversations() {
        List<RaldevanRecentConvo> orderedRecentConversations = new ArrayList<>(user.getRecentConvos().size());
        orderedRecentConversations.addAll(user.getRecentConvos().values());
        Collections.sort(orderedRecentConversations, RaldevanUserFragment::compareConversations);
        return orderedRecentConversations;
    }

    /**
     * Same newest-first rule, applied to recent conversations.
     */
    private static int compareConversations(RaldevanRecentConvo c1, RaldevanRecentConvo c2) {
        Date date1 = c1.getDate() != null ? c1.getDate() : EPOCH;
        Date date2 = c2.getDate() != null ? c2.getDate() : EPOCH;
        if (date1.before(date2)) {
            return 1;
        } else if (date1.after(date2)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * An inner class so it can call the fragment's updateMuteUi. The isAdded check skips the
     * redraw if the fragment was detached between posting and running.
     */
    private class MuteRefreshRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                updateMuteUi();
            }
        }
    }

    /**
     * Same as MuteRefreshRunnable, but it redraws the ban section and is posted by
     * scheduleBanRefresh and by UnbanTask when it finishes.
     */
    private class BanRefreshRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                updateBanUi();
            }
        }
    }
}
