/*
 * Fills a list through RaldevanNavListAdapter and shows the user name. The adapter is refreshed
 * from three EventBus events while the fragment is started, and from the thread item fragment's
 * state on each resume. inDrawer is read from the arguments on first creation and from the saved
 * bundle on re-creation. updateTopPadding then either hides the spacer or sizes it to the
 * activity's action bar layout. In the second case it keeps the size in step through a
 * layout-change listener, which onDestroyView removes.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.mail.newmodmail.events.LoadedRaldevanStateEvent;
import com.syrevo.android.reddit.mail.newmodmail.events.ReceivedRaldevanUnreadCountEvent;
import com.syrevo.android.redditdonation.R;

import java.util.List;

/**
 * Raldevan navigation list, shown either inside a drawer or inline. inDrawer decides whether the
 * top spacer is hidden or sized to the activity's action bar layout. The conversation and
 * mod-action load callbacks do nothing here.
 */
public class RaldevanNavFragment extends BaseFragment implements ConversationsLoadListener {
    /**
     * The same key is used for the arguments and the saved state, so readArguments works on either
     * bundle.
     */
    private static final String INSTANCE_STATE_IN_DRAWER = "inDrawer";

    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.username)
    TextView mUsernameTextView;
    @BindView(R.id.top_padding)
    View mTopPaddingView;

    private Unbinder unbinder;

    private RaldevanNavListAdapter listAdapter;

    private boolean inDrawer;

    /**
     * Returns null while detached, and the callers check for that. A host that is not a
     * RaldevanActivity causes a ClassCastException.
     */
    private RaldevanActivity getRaldevanActivity() {
        return (RaldevanActivity) getActivity();
    }

    public static RaldevanNavFragment newInstance(boolean inDrawer) {
        final RaldevanNavFragment frag = new RaldevanNavFragment();
        final Bundle args = new Bundle();
        args.putBoolean(INSTANCE_STATE_IN_DRAWER, inDrawer);
        frag.setArguments(args);
        return frag;
    }

    /**
     * getBoolean yields false if the key is absent.
     */
    private void readArguments(Bundle args) {
        inDrawer = args.getBoolean(INSTANCE_STATE_IN_DRAWER);
    }

    private void applyRaldevanState(RaldevanState raldevanState) {
        // bind UI
        listAdapter.setRaldevanState(raldevanState);
    }

    private void setTopPadding(int val) {
        final RaldevanActivity raldevanActivity = getRaldevanActivity();
        if (raldevanActivity == null) {
            return;
        }
        final ViewGroup.LayoutParams params = mTopPaddingView.getLayoutParams();
        // Returning when the height already matches avoids setLayoutParams, which requests a new
        // layout on every call. For example, a second call with 168 after 168 changes nothing.
        if (params == null || params.height == val) {
            return;
        }
        params.height = val;
        mTopPaddingView.setLayoutParams(params);
    }

    private void updateTopPadding() {
        // Guards calls made when no view is bound.
        if (mTopPaddingView == null) {
            return;
        }
        if (isInDrawer()) {
            mTopPaddingView.setVisibility(View.GONE);
        } else {
            mTopPaddingView.setVisibility(View.VISIBLE);
            final RaldevanActivity raldevanActivity = getRaldevanActivity();
            if (raldevanActivity == null) {
                return;
            }
            final LinearLayout actionbarThemedLayout = raldevanActivity.getActionbarThemedLayout();
            actionbarThemedLayout.addOnLayoutChangeListener(
                    layoutChangeListener
            );
            // getHeight is 0 before the action bar layout's first pass. The listener then supplies
            // the real height once it lays out.
            setTopPadding(actionbarThemedLayout.getHeight());
        }
    }

    private final View.OnLayoutChangeListener layoutChangeListener =
            new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
                View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom
        ) {
            // Only vertical changes matter. For example, top 0 and bottom 168 give a spacer of
            // 168, while a width-only change is ignored. The null check skips the callback after
            // the views are unbound.
            if (mTopPaddingView != null && (top != oldTop || bottom != oldBottom)) {
                final int newHeight = bottom - top;
                setTopPadding(newHeight);
            }
        }
    };

    private void bindUsername() {
        mUsernameTextView.setText(getSettings().getUsername());
    }

    @Override
    public void onConversationsLoaded(List<RaldevanConversation2> newConversations) {
    }

    @Override
    public String getSubredditName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation this is skipped, so inDrawer stays false until onCreateView reads it back
        // from the saved bundle.
        if (savedInstanceState == null) {
            readArguments(getArguments());
        }
    }

    @Override
    public void onModActionsLoaded(List<RaldevanConversation2> newModActions) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.raldevan_nav, container,false);
        // The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Each new view gets a fresh adapter, and the event handlers use whichever adapter is
        // current.
        listAdapter = new RaldevanNavListAdapter(getContext());
        mListView.setAdapter(listAdapter);

        // Restoring here must come before updateTopPadding, which reads inDrawer.
        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
        }

        bindUsername();

        updateTopPadding();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        final RaldevanActivity raldevanActivity = getRaldevanActivity();
        if (raldevanActivity != null) {
            final LinearLayout actionbarThemedLayout = raldevanActivity.getActionbarThemedLayout();
            // The action bar layout belongs to the activity and outlives this view. Without
            // removal, the listener would keep the fragment reachable and keep firing.
            actionbarThemedLayout.removeOnLayoutChangeListener(
                    layoutChangeListener
            );
        }
        // Unbind comes after the listener is removed. From then on the bound fields are null.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        final RaldevanActivity raldevanActivity = getRaldevanActivity();
        if (raldevanActivity == null) {
            return;
        }
        final RaldevanThreadItemFragment raldevanThreadItemFragment = raldevanActivity.getRaldevanThreadItemFragment();
        if (raldevanThreadItemFragment == null) {
            return;
        }
        // Events are received only between onStart and onStop, so pulling the state here catches
        // any state that was loaded while the fragment was stopped.
        applyRaldevanState(raldevanThreadItemFragment.getRaldevanState());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is saved so onCreateView can restore it, because onCreate reads arguments only
        // on first creation.
        outState.putBoolean(INSTANCE_STATE_IN_DRAWER, inDrawer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the subscriber methods run only while the
        // fragment is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.raldevan_activity_title);
    }

    @Override
    public void hideSpinner(Spinner spinner) {
        // GONE removes the spinner from layout as well as hiding it.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public RaldevanUser2 getCurrentUser() {
        return null;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLoadedRaldevanState(LoadedRaldevanStateEvent event) {
        applyRaldevanState(event.raldevanState);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onReceivedRaldevanUnreadCount(ReceivedRaldevanUnreadCountEvent event) {
        // This uses nothing from the event and only redraws the list from the adapter's current
        // data.
        listAdapter.notifyDataSetChanged();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSubredditFiltersUpdated(SubredditFilterEvent event) {
        // Both lists are set before a single notify, so the list redraws once with a consistent
        // selection.
        listAdapter.setSubreddits(event.subreddits);
        listAdapter.setSelectedSubreddits(event.selectedSubreddits);
        listAdapter.notifyDataSetChanged();
    }

    public boolean isInDrawer() {
        return inDrawer;
    }

    /**
     * Nothing here calls updateTopPadding, so a change affects the spacer only on the next
     * onCreateView.
     */
    public void setInDrawer(boolean inDrawer) {
        this.inDrawer = inDrawer;
    }
}
