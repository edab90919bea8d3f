/*
 * Hosts the mod-mail navigation list and keeps it in step with the thread list and with EventBus
 * events. The inDrawer flag comes from the arguments on a fresh start and from saved state after
 * recreation, and it decides whether the top padding view is shown. While that view is shown, a
 * listener on the activity's app bar resizes it to the bar's height; the listener is added when
 * the view is created and removed in onDestroyView. Between onStart and onStop the fragment is
 * registered on the default EventBus, and onResume pulls the current section from the threads
 * fragment.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import com.syrevo.android.reddit.BaseFragment;
import app.binding.RaldevanNavBinding;
import app.raldevan.events.RaldevanStateLoadedEvent;
import app.raldevan.events.RaldevanUnreadCountEvent;
import app.raldevan.Identifiable;
import app.raldevan.RaldevanComposeView;
import app.raldevan.RaldevanNameLists;
import app.raldevan.RaldevanNavAdapter;
import app.raldevan.RaldevanNavRow;
import app.raldevan.SubredditListListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Raldevan navigation list, shown either inside a drawer or on its own. On its own, a top padding
 * view is sized to the activity's app bar height so the list starts below the bar. The
 * RaldevanComposeView members it does not use are no-ops or return null.
 */
public class RaldevanInboxFragment extends BaseFragment implements RaldevanComposeView {

    @Nullable
    private RaldevanNavBinding binding;

    private RaldevanNavAdapter adapter;

    private final View.OnLayoutChangeListener layoutChangeListener = new HeaderLayoutChangeListener();

    /**
     * getActivity() is null once the fragment is detached, so callers check the result before use.
     */
    private RaldevanActivity getRaldevanActivity() {
        return (RaldevanActivity) getActivity();
    }

    /**
     * The "inDrawer" argument key is the same key restoreInDrawer reads and onSaveInstanceState
     * writes.
     */
    public static RaldevanInboxFragment newInstance(boolean inDrawer) {
        RaldevanInboxFragment frag = new RaldevanInboxFragment();
        Bundle args = new Bundle();
        args.putBoolean("inDrawer", inDrawer);
        frag.setArguments(args);
        return frag;
    }

    private boolean inDrawer;

    private void restoreInDrawer(@NonNull Bundle savedState) {
        inDrawer = savedState.getBoolean("inDrawer");
    }

    private void setRaldevanState(@Nullable RaldevanNavRow state) {
        adapter.setSelectedSection(state);
    }

    /**
     * Expects binding to be non-null, and both callers check that first. Layout params are written
     * only when the height differs; for example, a 168 px bar sets the padding view to 168 px
     * once.
     */
    private void setHeaderHeight(int appBarHeight) {
        if (getRaldevanActivity() == null) return;
        ViewGroup.LayoutParams params = binding.topPadding.getLayoutParams();
        if (params != null && params.height != appBarHeight) {
            params.height = appBarHeight;
            binding.topPadding.setLayoutParams(params);
        }
    }

    /**
     * In a drawer, the padding view is gone and no listener is added. Otherwise the view is sized
     * now from the bar's current height, and later by the layout listener.
     */
    private void updateHeaderVisibility() {
        if (binding == null) return;
        boolean headerRequired = !getInDrawer();
        binding.topPadding.setVisibility(headerRequired ? View.VISIBLE : View.GONE);
        if (headerRequired) {
            RaldevanActivity activity = getRaldevanActivity();
            if (activity == null) return;
            AppBarLayout appBarLayout = activity.getAppBarLayout();
            appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
            setHeaderHeight(appBarLayout.getHeight());
        }
    }

    /**
     * Dereferences the support action bar, so the host activity must have one when the view is
     * created.
     */
    private void updateHeaderText() {
        binding.username.setText(getAppCompatActivity().getSupportActionBar().getSubtitle());
    }

    @Override
    public void bindSpinner(@NonNull Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RaldevanNavBinding.inflate(inflater, container, false);
        adapter = new RaldevanNavAdapter(getContext());
        binding.list.setAdapter(adapter);
        // After recreation the flag is read here from the saved bundle. On a fresh start, onCreate
        // has already taken it from the arguments.
        if (savedInstanceState != null) {
            restoreInDrawer(savedInstanceState);
        }
        // Both steps use binding, so they run only after inflation.
        updateHeaderText();
        updateHeaderVisibility();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before binding is cleared, so the app bar stops calling into
        // this fragment once its view is gone.
        RaldevanActivity activity = getRaldevanActivity();
        if (activity != null) {
            activity.getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);
        }
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If either lookup fails, the selected section stays as it was.
        RaldevanActivity raldevanActivity = getRaldevanActivity();
        if (raldevanActivity == null) return;
        RaldevanThreadFragment threadsFragment = raldevanActivity.findThreadsFragment();
        if (threadsFragment == null) return;
        setRaldevanState(threadsFragment.getState());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("inDrawer", inDrawer);
    }

    public boolean getInDrawer() {
        return inDrawer;
    }

    public void setInDrawer(boolean inDrawer) {
        this.inDrawer = inDrawer;
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop, so the @Subscribe methods below only run while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @CallSuper
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onLoadedRaldevanState(final RaldevanStateLoadedEvent event) {
        // The state may be null, and it is passed to setSelectedSection unchanged.
        setRaldevanState(event.state);
    }
    @Subscribe
    public void onReceivedRaldevanUnreadCount(final RaldevanUnreadCountEvent event) {
        // The event's contents are not read; the whole list is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<Identifiable> items) {
        // No-op
    }

    @Override
    public void setSuggestions(List<Identifiable> suggestions) {
        // No-op
    }

    @Override
    public SubredditListListener getItemsAdapter() {
        return null;
    }

    @Nullable
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.raldevan_activity_title);
    }

    @Subscribe
    public void onSubredditFiltersUpdated(final RaldevanNameLists nameLists) {
        // names become the listed subreddits and otherNames the checked ones, and then the list is
        // rebound.
        adapter.setSubreddits(nameLists.names);
        adapter.setCheckedSubreddits(nameLists.otherNames);
        adapter.notifyDataSetChanged();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation inDrawer is restored in onCreateView instead, from the saved bundle.
        if (savedInstanceState == null) {
            inDrawer = requireArguments().getBoolean("inDrawer");
        }
    }

    /**
     * Resizes the padding view whenever the app bar's top or bottom edge moves, using bottom - top
     * as the height. For example, top 0 and bottom 168 give 168 px.
     */
    private class HeaderLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            // The listener can fire while no view exists, and then it does nothing.
            if (binding == null) return;
            if (top != oldTop || bottom != oldBottom) {
                int appBarHeight = bottom - top;
                setHeaderHeight(appBarHeight);
            }
        }
    }
}
