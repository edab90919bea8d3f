/*
 * Receives a user and a conversation through its arguments and binds every section once when its
 * view is created; afterwards only the mute controls are rebound. Mute changes arrive by two
 * paths: a click flips the local mute status at once and starts a background task, and
 * ConversationUpdatedEvent posts received while the fragment is started replace the user when the
 * participant id matches. Both paths end in scheduleRefresh, which queues one rebind on the view.
 * Running tasks are cancelled on destroy, and recent-item clicks go through weakly held listeners.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.newmodmail.event.ConversationUpdatedEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanRecentComment;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanRecentConvo;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanRecentPost;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.reddit.mail.newmodmail.task.MuteUserTask;
import com.syrevo.android.reddit.mail.newmodmail.task.UnmuteUserTask;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.util.DateFormatUtils;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.redditdonation.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Shows a raldevan participant's account age, mute state and up to three recent posts, comments and
 * conversations, and mutes or unmutes the participant through background tasks.
 */
public class RaldevanUserInfoFragment extends BaseFragment {

    /**
     * Used in place of a null item date so the comparators never see null; such items sort after
     * every later-dated item.
     */
    private static final Date EPOCH_DATE = new Date(0L);

    @BindView(R.id.username) TextView mUsername;
    @BindView(R.id.account_age) TextView mAccountAge;
    @BindView(R.id.mute_user_icon) View mMuteUserIcon;
    @BindView(R.id.mute_user_progress) View mMuteUserProgress;
    @BindView(R.id.mute_user) View mMuteUser;
    @BindView(R.id.mute_info) TextView mMuteInfo;
    @BindView(R.id.unmute_user_icon) View mUnmuteUserIcon;
    @BindView(R.id.unmute_user_progress) View mUnmuteUserProgress;
    @BindView(R.id.unmute_user) View mUnmuteUser;
    @BindView(R.id.recent_post_1) TextView mRecentPost1;
    @BindView(R.id.recent_post_2) TextView mRecentPost2;
    @BindView(R.id.recent_post_3) TextView mRecentPost3;
    @BindView(R.id.no_recent_posts) TextView mNoRecentPosts;
    @BindView(R.id.recent_posts_container) ViewGroup mRecentPostsContainer;
    @BindView(R.id.recent_comment_1) TextView mRecentComment1;
    @BindView(R.id.recent_comment_2) TextView mRecentComment2;
    @BindView(R.id.recent_comment_3) TextView mRecentComment3;
    @BindView(R.id.no_recent_comments) TextView mNoRecentComments;
    @BindView(R.id.recent_comments_container) ViewGroup mRecentCommentsContainer;
    @BindView(R.id.recent_message_1) TextView mRecentMessage1;
    @BindView(R.id.recent_message_2) TextView mRecentMessage2;
    @BindView(R.id.recent_message_3) TextView mRecentMessage3;
    @BindView(R.id.no_recent_messages) TextView mNoRecentMessages;
    @BindView(R.id.recent_messages_container) ViewGroup mRecentMessagesContainer;
    private Unbinder mUnbinder;

    /**
     * Replaced by onUpdatedConversation when a matching update arrives, and its mute status is
     * edited in place by toggleMuteUser.
     */
    private RaldevanUser mUser;
    /**
     * Only its id is used here, as the target of the mute and unmute tasks.
     */
    private RaldevanConversation mConversation;

    /**
     * Each field holds the latest task of its kind. A finished task stays referenced until it is
     * replaced or cleared in onDestroy, and isMuteTaskRunning reads both fields.
     */
    private MuteUserTask mMuteTask;
    private UnmuteUserTask mUnmuteTask;

    /**
     * onCreate reads both values back under these keys, so the fragment must be created here; an
     * instance built any other way has no arguments and fails in onCreate.
     */
    public static RaldevanUserInfoFragment newInstance(RaldevanUser user, RaldevanConversation conversation) {
        RaldevanUserInfoFragment fragment = new RaldevanUserInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.reddit.KEY_USER", user);
        args.putParcelable("com.example.android.reddit.KEY_CONVERSATION", conversation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written in newInstance exactly.
        mUser = getArguments().getParcelable("com.example.android.reddit.KEY_USER");
        mConversation = getArguments().getParcelable("com.example.android.reddit.KEY_CONVERSATION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raldevan_user_info, container, false);
        // Binding must come before the bind calls below, because all of them write to the bound
        // views.
        mUnbinder = ButterKnife.bind(this, view);

        mUsername.setText(mUser.getName());
        bindAccountAge();
        bindRecentPosts();
        bindRecentComments();
        bindRecentMessages();
        // Mute state is bound last, and it is the only section that mRefreshRunnable binds again
        // later.
        bindMuteState();

        return view;
    }

    @Override
    public void onDestroy() {
        // Requests cancellation of any in-flight mute or unmute request, and nulls the fields so
        // isMuteTaskRunning reports false afterwards.
        if (mMuteTask != null) {
            mMuteTask.cancel(true);
            mMuteTask = null;
        }
        if (mUnmuteTask != null) {
            mUnmuteTask.cancel(true);
            mUnmuteTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views when the view hierarchy goes away; the fragment and its tasks
        // can live on until onDestroy.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop, so updates posted while the
        // fragment is stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Defers the rebind to the view's message queue; with no view there is nothing to refresh, and
     * the call does nothing.
     */
    private void scheduleRefresh() {
        View view = getView();
        if (view != null) {
            // A click followed by a matching event before the queue runs therefore produces one
            // rebind, not two.
            view.removeCallbacks(mRefreshRunnable);    // guard for duplicate call
            view.post(mRefreshRunnable);
        }
    }

    /**
     * Runs on the UI thread through view.post and rebinds only the mute controls, not the name,
     * age or recent lists.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // When s1() returns false the rebind is skipped and not retried.
            if (!s1()) {
                return;
            }

            bindMuteState();
        }
    };

    @OnClick(R.id.view_profile)
    public void onClickViewProfile() {
        Intent intent = new Intent(getActivity().getApplicationContext(),
                ProfileActivity.class);
        intent.putExtra("com.example.android.reddit.username", mUser.getName());
        startActivity(intent);
    }

    /**
     * Hides the age line when the creation date is null. The name check below overrides this, so
     * the "reddit" account, matched ignoring case, always shows an age even without a date.
     */
    private void bindAccountAge() {
        mAccountAge.setVisibility(mUser.getCreated() != null ? View.VISIBLE : View.GONE);
        mAccountAge.setText(mUser.getCreated() != null ? DateFormatUtils.formatTimeSince(mUser.getCreated()) : null);
        if ("reddit".equalsIgnoreCase(mUser.getName())) {
            // The reddit account always shows a fixed creation time
            mAccountAge.setVisibility(View.VISIBLE);
            mAccountAge.setText(DateFormatUtils.formatTimeSinceSeconds(1134104400L));
        }
    }

    /**
     * Chooses between the mute and unmute rows from the current mute status, unless a task is
     * running. While one runs, the rows stay as they are and only their icons give way to progress
     * spinners. Example: just after a mute click, isMuted is already true but the task is RUNNING,
     * so the mute row stays visible with a spinner until a rebind after the task ends.
     */
    private void bindMuteState() {
        boolean showProgress = isMuteTaskRunning();
        if (!showProgress) {
            if (mUser.getMuteStatus().isMuted()) {
                mMuteUser.setVisibility(View.GONE);
                mUnmuteUser.setVisibility(View.VISIBLE);
                mMuteInfo.setVisibility(View.VISIBLE);
                Date muteExpiration = mUser.getMuteStatus().getEndDate();
                // With an end date the text carries both the time left and the reason; without
                // one, only the reason.
                if (muteExpiration != null) {
                    String durationString = DateFormatUtils.formatTimeUntil(muteExpiration);
                    mMuteInfo.setText(getString(R.string.raldevan_mute_duration_and_reason, durationString, mUser.getMuteStatus().getReason()));
                } else {
                    mMuteInfo.setText(getString(R.string.raldevan_mute_reason, mUser.getMuteStatus().getReason()));
                }
            } else {
                mMuteUser.setVisibility(View.VISIBLE);
                mUnmuteUser.setVisibility(View.GONE);
                mMuteInfo.setVisibility(View.GONE);
            }
        }
        // These lines run in both branches, so the icons and spinners always match showProgress.
        mMuteUserIcon.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        mUnmuteUserIcon.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        mMuteUserProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        mUnmuteUserProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows at most three comments, newest first. The branch is chosen by the size of the user's
     * comment map, and that many slots are filled from the sorted copy. Example: five comments
     * fill slots 1 to 3 with the three newest and hide the no-comments text; zero comments show
     * only that text.
     */
    private void bindRecentComments() {
        List<RaldevanRecentComment> sortedComments = sortedRecentComments();
        if (mUser.getRecentComments().isEmpty()) {
            mNoRecentComments.setVisibility(View.VISIBLE);
            mRecentComment1.setVisibility(View.GONE);
            mRecentComment2.setVisibility(View.GONE);
            mRecentComment3.setVisibility(View.GONE);
        } else if (mUser.getRecentComments().size() == 1) {
            mNoRecentComments.setVisibility(View.GONE);
            mRecentComment1.setVisibility(View.VISIBLE);
            mRecentComment2.setVisibility(View.GONE);
            mRecentComment3.setVisibility(View.GONE);
            mRecentComment1.setText(sortedComments.get(0).getComment());
            // Each listener captures the permalink of the item shown in its slot at bind time.
            mRecentComment1.setOnClickListener(new OpenUrlListener(this, sortedComments.get(0).getPermalink()));
        } else if (mUser.getRecentComments().size() == 2) {
            mNoRecentComments.setVisibility(View.GONE);
            mRecentComment1.setVisibility(View.VISIBLE);
            mRecentComment2.setVisibility(View.VISIBLE);
            mRecentComment3.setVisibility(View.GONE);
            mRecentComment1.setText(sortedComments.get(0).getComment());
            mRecentComment2.setText(sortedComments.get(1).getComment());
            mRecentComment1.setOnClickListener(new OpenUrlListener(this, sortedComments.get(0).getPermalink()));
            mRecentComment2.setOnClickListener(new OpenUrlListener(this, sortedComments.get(1).getPermalink()));
        } else if (mUser.getRecentComments().size() >= 3) {
            mNoRecentComments.setVisibility(View.GONE);
            mRecentComment1.setVisibility(View.VISIBLE);
            mRecentComment2.setVisibility(View.VISIBLE);
            mRecentComment3.setVisibility(View.VISIBLE);
            mRecentComment1.setText(sortedComments.get(0).getComment());
            mRecentComment2.setText(sortedComments.get(1).getComment());
            mRecentComment3.setText(sortedComments.get(2).getComment());
            mRecentComment1.setOnClickListener(new OpenUrlListener(this, sortedComments.get(0).getPermalink()));
            mRecentComment2.setOnClickListener(new OpenUrlListener(this, sortedComments.get(1).getPermalink()));
            mRecentComment3.setOnClickListener(new OpenUrlListener(this, sortedComments.get(2).getPermalink()));
        }
    }

    private void bindRecentMessages() {
        // Same layout rules as bindRecentComments, but clicks open the conversation in
        // RaldevanActivity.
        List<RaldevanRecentConvo> sortedMessages = sortedRecentMessages();
        // Conversation subjects, not bodies, fill the slots here.
        if (mUser.getRecentConvos().isEmpty()) {
            mNoRecentMessages.setVisibility(View.VISIBLE);
            mRecentMessage1.setVisibility(View.GONE);
            mRecentMessage2.setVisibility(View.GONE);
            mRecentMessage3.setVisibility(View.GONE);
        } else if (mUser.getRecentConvos().size() == 1) {
            mNoRecentMessages.setVisibility(View.GONE);
            mRecentMessage1.setVisibility(View.VISIBLE);
            mRecentMessage2.setVisibility(View.GONE);
            mRecentMessage3.setVisibility(View.GONE);
            mRecentMessage1.setText(sortedMessages.get(0).getSubject());
            mRecentMessage1.setOnClickListener(new OpenRaldevanLinkListener(this, sortedMessages.get(0).getPermalink()));
        } else if (mUser.getRecentConvos().size() == 2) {
            mNoRecentMessages.setVisibility(View.GONE);
            mRecentMessage1.setVisibility(View.VISIBLE);
            mRecentMessage2.setVisibility(View.VISIBLE);
            mRecentMessage3.setVisibility(View.GONE);
            mRecentMessage1.setText(sortedMessages.get(0).getSubject());
            mRecentMessage2.setText(sortedMessages.get(1).getSubject());
            mRecentMessage1.setOnClickListener(new OpenRaldevanLinkListener(this, sortedMessages.get(0).getPermalink()));
            mRecentMessage2.setOnClickListener(new OpenRaldevanLinkListener(this, sortedMessages.get(1).getPermalink()));
        } else if (mUser.getRecentConvos().size() >= 3) {
            mNoRecentMessages.setVisibility(View.GONE);
            mRecentMessage1.setVisibility(View.VISIBLE);
            mRecentMessage2.setVisibility(View.VISIBLE);
            mRecentMessage3.setVisibility(View.VISIBLE);
            mRecentMessage1.setText(sortedMessages.get(0).getSubject());
            mRecentMessage2.setText(sortedMessages.get(1).getSubject());
            mRecentMessage3.setText(sortedMessages.get(2).getSubject());
            mRecentMessage1.setOnClickListener(new OpenRaldevanLinkListener(this, sortedMessages.get(0).getPermalink()));
            mRecentMessage2.setOnClickListener(new OpenRaldevanLinkListener(this, sortedMessages.get(1).getPermalink()));
            mRecentMessage3.setOnClickListener(new OpenRaldevanLinkListener(this, sortedMessages.get(2).getPermalink()));
        }
    }

    /**
     * Posts follow the same slot rules, showing titles and opening permalinks through
     * OpenUrlListener.
     */
    private void bindRecentPosts() {
        List<RaldevanRecentPost> sortedPosts = sortedRecentPosts();
        if (mUser.getRecentPosts().isEmpty()) {
            mNoRecentPosts.setVisibility(View.VISIBLE);
            mRecentPost1.setVisibility(View.GONE);
            mRecentPost2.setVisibility(View.GONE);
            mRecentPost3.setVisibility(View.GONE);
        } else if (mUser.getRecentPosts().size() == 1) {
            mNoRecentPosts.setVisibility(View.GONE);
            mRecentPost1.setVisibility(View.VISIBLE);
            mRecentPost2.setVisibility(View.GONE);
            mRecentPost3.setVisibility(View.GONE);
            mRecentPost1.setText(sortedPosts.get(0).getTitle());
            mRecentPost1.setOnClickListener(new OpenUrlListener(this, sortedPosts.get(0).getPermalink()));
        } else if (mUser.getRecentPosts().size() == 2) {
            mNoRecentPosts.setVisibility(View.GONE);
            mRecentPost1.setVisibility(View.VISIBLE);
            mRecentPost2.setVisibility(View.VISIBLE);
            mRecentPost3.setVisibility(View.GONE);
            mRecentPost1.setText(sortedPosts.get(0).getTitle());
            mRecentPost2.setText(sortedPosts.get(1).getTitle());
            mRecentPost1.setOnClickListener(new OpenUrlListener(this, sortedPosts.get(0).getPermalink()));
            mRecentPost2.setOnClickListener(new OpenUrlListener(this, sortedPosts.get(1).getPermalink()));
        } else if (mUser.getRecentPosts().size() >= 3) {
            mNoRecentPosts.setVisibility(View.GONE);
            mRecentPost1.setVisibility(View.VISIBLE);
            mRecentPost2.setVisibility(View.VISIBLE);
            mRecentPost3.setVisibility(View.VISIBLE);
            mRecentPost1.setText(sortedPosts.get(0).getTitle());
            mRecentPost2.setText(sortedPosts.get(1).getTitle());
            mRecentPost3.setText(sortedPosts.get(2).getTitle());
            mRecentPost1.setOnClickListener(new OpenUrlListener(this, sortedPosts.get(0).getPermalink()));
            mRecentPost2.setOnClickListener(new OpenUrlListener(this, sortedPosts.get(1).getPermalink()));
            mRecentPost3.setOnClickListener(new OpenUrlListener(this, sortedPosts.get(2).getPermalink()));
        }
    }

    /**
     * Holds the fragment weakly, so a listener left on a view does not keep a released fragment
     * reachable; if the fragment has been collected, the click does nothing.
     */
    private static class OpenUrlListener implements View.OnClickListener {
        private WeakReference<RaldevanUserInfoFragment> fragmentRef;
        private String url;

        public OpenUrlListener(RaldevanUserInfoFragment fragment, String url) {
            fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            RaldevanUserInfoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The URL goes through UrlUtils.toUri and is sent with ACTION_VIEW to MainActivity as
            // an explicit component, using the application context.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, UrlUtils.toUri(url),
                    RedditIsFunApplication.getAppContext(), MainActivity.class));
        }
    }

    /**
     * Same weak hold as OpenUrlListener; links are parsed with Uri.parse and open in
     * RaldevanActivity.
     */
    private static class OpenRaldevanLinkListener implements View.OnClickListener {
        private WeakReference<RaldevanUserInfoFragment> fragmentRef;
        private String url;

        public OpenRaldevanLinkListener(RaldevanUserInfoFragment fragment, String url) {
            fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            RaldevanUserInfoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url),
                    RedditIsFunApplication.getAppContext(), RaldevanActivity.class));
        }
    }

    /**
     * Copies the comment map's values into a new list and sorts it newest first, leaving the
     * user's map untouched. The comparator returns 1 when the first date is earlier, which
     * reverses natural order, and missing dates count as EPOCH_DATE. Example: yesterday, null and
     * today sort to today, yesterday, null.
     */
    private List<RaldevanRecentComment> sortedRecentComments() {
        Collection<RaldevanRecentComment> sortedComments = new ArrayList<>(mUser.getRecentComments().size());
        sortedComments.addAll(mUser.getRecentComments().values());
        // The cast holds because the collection was created as an ArrayList just above.
        Collections.sort((List<RaldevanRecentComment>)sortedComments, new Comparator<RaldevanRecentComment>() {
            @Override
            public int compare(RaldevanRecentComment o1, RaldevanRecentComment o2) {
                Date sentDate1 = o1.getDate() != null ? o1.getDate() : EPOCH_DATE;
                Date sentDate2 = o2.getDate() != null ? o2.getDate() : EPOCH_DATE;
                if (sentDate1.before(sentDate2)) {
                    return 1;
                } else if (sentDate1.after(sentDate2)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return (List<RaldevanRecentComment>)sortedComments;
    }

    /**
     * Same newest-first sort over the conversation map's values, feeding bindRecentMessages.
     */
    private List<RaldevanRecentConvo> sortedRecentMessages() {
        Collection<RaldevanRecentConvo> sortedMessages = new ArrayList<>(mUser.getRecentConvos().size());
        sortedMessages.addAll(mUser.getRecentConvos().values());
        Collections.sort((List<RaldevanRecentConvo>)sortedMessages, new Comparator<RaldevanRecentConvo>() {
            @Override
            public int compare(RaldevanRecentConvo o1, RaldevanRecentConvo o2) {
                Date sentDate1 = o1.getDate() != null ? o1.getDate() : EPOCH_DATE;
                Date sentDate2 = o2.getDate() != null ? o2.getDate() : EPOCH_DATE;
                if (sentDate1.before(sentDate2)) {
                    return 1;
                } else if (sentDate1.after(sentDate2)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return (List<RaldevanRecentConvo>)sortedMessages;
    }

    /**
     * Same again for posts. Equal dates compare as 0 and Collections.sort is stable, so tied items
     * keep the map's iteration order.
     */
    private List<RaldevanRecentPost> sortedRecentPosts() {
        Collection<RaldevanRecentPost> sortedPosts = new ArrayList<>(mUser.getRecentPosts().size());
        sortedPosts.addAll(mUser.getRecentPosts().values());
        Collections.sort((List<RaldevanRecentPost>)sortedPosts, new Comparator<RaldevanRecentPost>() {
            @Override
            public int compare(RaldevanRecentPost o1, RaldevanRecentPost o2) {
                Date sentDate1 = o1.getDate() != null ? o1.getDate() : EPOCH_DATE;
                Date sentDate2 = o2.getDate() != null ? o2.getDate() : EPOCH_DATE;
                if (sentDate1.before(sentDate2)) {
                    return 1;
                } else if (sentDate1.after(sentDate2)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return (List<RaldevanRecentPost>)sortedPosts;
    }

    @Subscribe
    public void onUpdatedConversation(ConversationUpdatedEvent event) {
        // Only updates for this participant are taken, matched by id. Under EventBus's default
        // mode the handler runs on whichever thread posted the event, so view work is deferred
        // through scheduleRefresh instead of done here.
        if (mUser.getId().equals(event.conversation.getParticipant().getId())) {
            // The whole user is replaced, mute status included, so an earlier local change from
            // toggleMuteUser gives way to the event's participant.
            mUser = event.conversation.getParticipant();
            scheduleRefresh();
        }
    }

    /**
     * True when either task is in the RUNNING state; tasks never started or already finished do
     * not count.
     */
    private boolean isMuteTaskRunning() {
        boolean hasMuteTasksRunning = false;
        if (mMuteTask != null && mMuteTask.getStatus() == AsyncTask.Status.RUNNING) {
            hasMuteTasksRunning = true;
        }
        if (mUnmuteTask != null && mUnmuteTask.getStatus() == AsyncTask.Status.RUNNING) {
            hasMuteTasksRunning = true;
        }
        return hasMuteTasksRunning;
    }

    /**
     * Both buttons share this handler, and the current mute status, not the button pressed,
     * decides the action.
     */
    @OnClick({R.id.mute_user, R.id.unmute_user})
    public void toggleMuteUser() {
        // Ignores clicks while an earlier request is still running, so a mute and an unmute are
        // never in flight together from here.
        if (isMuteTaskRunning()) {
            return;
        }
        if (mUser.getMuteStatus().isMuted()) {
            // The task is given the conversation id, not the user id.
            mUnmuteTask = new UnmuteUserTask(mConversation.getId(), getContext());
            TaskExecutor.execute(mUnmuteTask, new String[0]);
            // The local status changes right after the task starts, without waiting for its
            // result. Unmuting also clears the reason and end date, so no old mute text remains.
            mUser.getMuteStatus().setMuted(false);
            mUser.getMuteStatus().setReason(null);
            mUser.getMuteStatus().setEndDate(null);
        } else {
            mMuteTask = new MuteUserTask(mConversation.getId(), getContext());
            TaskExecutor.execute(mMuteTask, new String[0]);
            // Muting sets only the flag; the reason and end date keep whatever values they had.
            mUser.getMuteStatus().setMuted(true);
        }
        // The rebind runs while the new task is RUNNING, so spinners replace the icons.
        scheduleRefresh();
    }
}
