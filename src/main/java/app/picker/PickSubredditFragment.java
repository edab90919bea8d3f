/*
 * Shows a filterable list of subreddits read from a content provider, with a header adapter of
 * special entries above the cursor-backed rows, and reports each pick by posting a LinkTarget on
 * the EventBus. Typed text becomes the constraint, which restarts loader 0; the loader builds a
 * projection, selection and sort order that put prefix matches, favorites and frontpage, moderated
 * or favorite subreddits first. The fragment is registered on the EventBus between onStart and
 * onStop and also handles its own LinkTarget events: for MAIN_NAVIGATE it pops the back stack and
 * opens a ThreadsFragment for the picked URI. Adapters are created in onViewCreated and torn down
 * along with the cursor and loader in onDestroyView.
 */
package app.picker;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.layout.recyclerview.CursorRecyclerAdapter;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.notifynew.NewPostSubscriptionCache;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.loader.content.Loader;

import app.text.SimpleTextWatcher;

import app.binding.PickSubredditDialogBinding;
import app.multi2.ActionModeFinishedEvent;
import app.multi2.ActionModeStartedEvent;
import app.multi2.HomepageSubredditDismissedEvent;
import app.multi2.LinkTarget;
import app.multi2.RedditsRefreshEvent;
import app.galnonia.GalnoniaPickerFragment;
import app.events.model.LogoutEvent;
import app.events.model.NamedValue;
import app.log.AppLog;
import app.ixdavan.PaneTransition;
import app.styles.ContentFragment;
import app.util.RedditUrls;
import app.threads.ThreadsFragment;
import app.ui.dialog.BaseDialog;
import app.util.AppBarAnimations;
import app.util.KeyboardUtils;
import app.util.ModeratorCache;
import app.util.RecyclerPoolFiller;
import app.util.TaskExecutors;
import loader.ExecutorCursorLoader;
import org.apache.commons.lang3.StringUtils;

/**
 * A dialog to pick a subreddit.
 */
public class PickSubredditFragment extends BaseDialog implements View.OnClickListener, ContentFragment, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set in onCreateView and cleared at the end of onDestroyView; getQueryText, showList,
     * updatePickerLayout and the layout listener check it for null before use.
     */
    protected PickSubredditDialogBinding binding;
    /**
     * Current filter text. Null means no filter: no name condition and every row gets filterprefix
     * 1. After the input is cleared it becomes "", which still filters with LIKE '%%' and so
     * matches every name.
     */
    protected String constraint;

    /**
     * Header adapter followed by the cursor adapter, built with isolated view types turned off, so
     * the two share one view type space.
     */
    protected ConcatAdapter adapter;
    private SpecialSubredditAdapter headerAdapter;
    private SubredditCursorAdapter subredditAdapter;
    /**
     * Set by the factory on the field rather than in the arguments, so it survives recreation only
     * through onSaveInstanceState and restoreState.
     */
    private boolean inDrawer;
    /**
     * Changed only on API levels below M, by the action-mode events. It forces the top padding to
     * show even in the drawer or dialog layout.
     */
    private boolean inActionMode;
    private boolean allowKeyboardInput;
    private PickContext pickContext;
    /**
     * Raw SQL condition wrapped in parentheses and ANDed into the loader's selection without bound
     * arguments, so it must be a complete expression over the subreddit columns.
     */
    private String extraSelection;

    /**
     * Kept so onDestroyView can detach it. It stays null when keyboard input is disabled, because
     * addFilterWatcher is then never called.
     */
    private TextWatcher filterWatcher;
    final NewPostSubscriptionCache.PermissionResultCallback notifyPermissions = new NewPostSubscriptionCache.PermissionResultCallback();
    final ActivityResultLauncher<String> notifyLauncher = NewPostSubscriptionCache.registerPermissionLauncher(this, notifyPermissions);
    /**
     * Created as a field initializer, so registration happens when the fragment is constructed;
     * showLoginPrompt hands it to the login dialog.
     */
    private final ActivityResultLauncher<Void> loginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLogin(this);

    /**
     * Base projection. buildProjection copies it and appends the computed filterprefix column,
     * which the sort order in onCreateLoader ranks first.
     */
    private static final List<String> SUBREDDIT_COLUMNS = Arrays.asList(
            "_id",
            "name",
            "subscribers",
            "frontpage",
            "favorite",
            "hidden",
            "nsfw",
            "moderator"
    );

    /**
     * Picker outside the drawer, with keyboard input and no extra selection. Each overload below
     * fills one more default and ends in createInstance.
     */
    public static PickSubredditFragment newInstance(PickContext pickContext) {
        return newInstanceInDrawer(pickContext, false);
    }

    public static PickSubredditFragment newInstanceInDrawer(PickContext pickContext, boolean isInDrawer) {
        return newInstanceWithKeyboard(pickContext, isInDrawer, true);
    }

    public static PickSubredditFragment newInstanceWithKeyboard(PickContext pickContext, boolean isInDrawer, boolean allowKeyboardInput) {
        return createInstance(pickContext, isInDrawer, allowKeyboardInput, null);
    }

    /**
     * The pick context is stored by enum name and parsed back with valueOf in onCreate. A null
     * extraSelection is stored as such and leaves the selection unchanged.
     */
    public static PickSubredditFragment createInstance(
            PickContext pickContext, boolean isInDrawer, boolean allowKeyboardInput, String extraSelection) {
        PickSubredditFragment f = new PickSubredditFragment();
        f.setInDrawer(isInDrawer);
        Bundle args = new Bundle();
        args.putString("com.example.android.reddit.KEY_PICK_REDDIT_CONTEXT", pickContext.name());
        args.putBoolean("com.example.android.reddit.KEY_ALLOW_KEYBOARD_INPUT", allowKeyboardInput);
        args.putString("com.example.android.reddit.KEY_SELECTION_AND", extraSelection);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a saved state exists it replaces the arguments entirely. This works because
        // onSaveInstanceState writes the same three keys.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments == null) throw new IllegalArgumentException("Missing Fragment arguments");
        // valueOf throws if the stored name is not a PickContext constant, and throws
        // NullPointerException if the key is missing.
        pickContext = PickContext.valueOf(arguments.getString("com.example.android.reddit.KEY_PICK_REDDIT_CONTEXT"));
        allowKeyboardInput = arguments.getBoolean("com.example.android.reddit.KEY_ALLOW_KEYBOARD_INPUT", true);
        extraSelection = arguments.getString("com.example.android.reddit.KEY_SELECTION_AND");
    }

    /**
     * Called from onCreateView rather than onCreate, so the restored constraint is in place before
     * the button visibility is computed there and before onViewCreated starts the loader with it.
     */
    private void restoreState(Bundle savedInstanceState) {
        inDrawer = savedInstanceState.getBoolean("inDrawer");
        constraint = savedInstanceState.getString("constraint");
    }

    /**
     * Attached to the activity's app bar in updatePickerLayout and removed in onDestroyView, so
     * the top padding keeps the list below the bar.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Follow the app bar's height while it changes
            if (binding != null && (top != oldTop || bottom != oldBottom)) {
                // Example: a bar laid out from top 0 to bottom 168 gives the list a 168-pixel top
                // padding.
                setListHeight(bottom - top);
            }
        }
    }

    /**
     * A single instance, so the same listener object is both added and removed.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    /**
     * Hands the list and the cursor adapter to RecyclerPoolFiller with a prime count of 20. It
     * runs after the adapter and layout manager are set in onViewCreated.
     */
    private void setupPrefetch(RecyclerView recyclerView) {
        final int primeItemCount = 20;
        RecyclerPoolFiller.fillPool(recyclerView, getListAdapter(), 1, primeItemCount);
    }

    /**
     * Wraps the escaped constraint for a contains match, so "a_b" becomes "%a\_b%". Null gives no
     * arguments, which matches the selection having no placeholder.
     */
    private String[] buildFilterArgs(String constraint) {
        return constraint != null ? new String[]{"%" + escapeLike(constraint) + "%"} : null;
    }

    /**
     * Example: constraint "pics" with extraSelection "nsfw=0" gives "(name like ? escape '\') AND
     * (nsfw=0)". When both are null the result is null, and every row is selected.
     */
    private String buildFilterSelection(String constraint) {
        var conditions = new ArrayList<String>();
        if (constraint != null) {
            conditions.add("(name like ? escape '\\')");
        }
        if (extraSelection != null) {
            conditions.add("(" + extraSelection + ")");
        }
        return !conditions.isEmpty() ? TextUtils.join(" AND ", conditions) : null;
    }

    /**
     * Adds filterprefix, which is 1 when the name starts with the constraint. With constraint
     * "pic", "pics" gets 1 and "epic" gets 0, although both pass the contains filter. The
     * constraint is written into the SQL here because a projection has no bound arguments.
     */
    private String[] buildProjection(String constraint) {
        var projection = new ArrayList<>(SUBREDDIT_COLUMNS);
        String e;
        if (constraint == null) {
            e = "1 AS filterprefix";
        } else {
            // Quotes are doubled since the constraint is written into an SQL string literal
            e = "CASE WHEN name LIKE '" + escapeLike(constraint).replace("'", "''") + "%' ESCAPE '\\' THEN 1 ELSE 0 END AS filterprefix";
        }
        projection.add(e);
        return projection.toArray(new String[0]);
    }

    /**
     * Prefixes each underscore with a backslash so that it matches literally under ESCAPE '\'.
     * Example: "a_b" becomes "a\_b".
     */
    protected static String escapeLike(String constraint) {
        return constraint.replace("_", "\\_");
    }

    /**
     * Carries the constraint so that onCreateLoader builds its query from the arguments it is
     * given, not from the field at some later time.
     */
    private Bundle buildLoaderArgs() {
        var args = new Bundle();
        args.putString("constraint", constraint);
        return args;
    }

    /**
     * Typed "pics" becomes BASE_URI/r/pics; empty input gives DEFAULT_URI. submitPick reads path
     * segment 1 back as the name.
     */
    private Uri buildSubredditUri() {
        var queryText = getQueryText();
        if (!TextUtils.isEmpty(queryText)) {
            return RedditUrls.BASE_URI.buildUpon()
                    .appendPath("r")
                    .appendPath(queryText)
                    .build();
        }
        return RedditUrls.DEFAULT_URI;
    }

    private void addFilterWatcher() {
        filterWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text changes can arrive after detachment; the guard skips both the binding
                // access and the loader restart.
                if (isAdded()) {
                    var hasText = !TextUtils.isEmpty(s);
                    binding.pickSubredditButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                    binding.subredditInputClear.setVisibility(hasText ? View.VISIBLE : View.GONE);
                    binding.subredditSettingsButton.setVisibility(!hasText && canShowFilterHeader() ? View.VISIBLE : View.GONE);
                    var constraint = s.toString();
                    // StringUtils.equals treats two nulls as equal. The first edit from a null
                    // constraint to "p" therefore restarts the loader, while a change event with
                    // the same text does not.
                    if (!StringUtils.equals(PickSubredditFragment.this.constraint, constraint)) {
                        PickSubredditFragment.this.constraint = constraint;
                        binding.redditsList.scrollToPosition(0); // scroll to top
                        // Restarting discards the old query, and onCreateLoader builds a new one
                        // from the fresh constraint.
                        LoaderManager.getInstance(PickSubredditFragment.this).restartLoader(0, buildLoaderArgs(), PickSubredditFragment.this);
                    }
                }
            }
        };
        binding.subredditInput.addTextChangedListener(filterWatcher);
    }

    /**
     * Consumes both the down and up events of Enter but submits only on the down event, so one key
     * press submits once.
     */
    private boolean onFilterKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                submitPick(v);
            }
            return true;
        }
        return false;
    }

    private void clearFilter(View v) {
        // Setting "" fires the filter watcher, which hides the pick and clear buttons and reloads
        // with the empty constraint.
        binding.subredditInput.setText("");
    }

    private void showSortMenu(View v) {
        // The popup is anchored to the settings button and aligned to its end edge.
        ListPopupWindow popup = new SubredditSettingsPopupWindow(this);
        popup.setAnchorView(v);
        popup.setDropDownGravity(Gravity.END);
        popup.show();
    }

    // Favorite
    void setFavorite(String subreddit, boolean value) {
        // Stores 1 or 0 because the sort ranks favorite DESC. The update runs synchronously on the
        // calling thread and affects every row whose name equals the subreddit. onClick follows it
        // with postRefreshEvent, which reloads the list.
        var content = new ContentValues();
        content.put("favorite", value ? 1 : 0);
        requireActivity().getContentResolver().update(
                RedditsContract.getContentUri(),
                content,
                "name=?",
                new String[]{subreddit});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PickSubredditDialogBinding.inflate(inflater, container, false);
        var rootView = binding.getRoot();

        // The default scrollbar is turned off while the fast scroller supplies its own thumb, so
        // only one scroll indicator shows.
        if (getSettings().isFastScrollEnabled()) {
            binding.redditsList.setVerticalScrollBarEnabled(false);
            new FastScrollerBuilder(binding.redditsList)
                    .setThumbDrawable(createScrollThumb())
                    .build();
        } else {
            binding.redditsList.setVerticalScrollBarEnabled(true);
        }

        // In dialog mode the content gets a minimum width, and the list and input container get
        // matching side padding; the list keeps the root's top and bottom padding.
        if (getShowsDialog()) {
            requireDialog().setTitle(getTitleResId());
            binding.content.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.pick_subreddit_dialog_min_width));
            var paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.pick_subreddit_dialog_side_padding);
            binding.redditsList.setPadding(paddingLeftRight, rootView.getPaddingTop(), paddingLeftRight, rootView.getPaddingBottom());
            binding.subredditInputContainer.setPadding(
                    paddingLeftRight,
                    binding.subredditInputContainer.getPaddingTop(),
                    paddingLeftRight,
                    binding.subredditInputContainer.getPaddingBottom()
            );
        }

        // Listeners are attached only when input is allowed; otherwise the input row is hidden and
        // filterWatcher stays null.
        if (allowKeyboardInput) {
            binding.subredditInputContainer.setVisibility(View.VISIBLE);
            binding.subredditInput.setOnKeyListener((v, keyCode, event) -> onFilterKey(v, keyCode, event));
            addFilterWatcher();
            binding.pickSubredditButton.setOnClickListener(this::submitPick);
            binding.subredditInputClear.setOnClickListener(this::clearFilter);
            binding.subredditSettingsButton.setOnClickListener(this::showSortMenu);
        } else {
            binding.subredditInputContainer.setVisibility(View.GONE);
        }

        // Restored before the visibility rules below, which depend on the constraint.
        if (savedInstanceState != null) restoreState(savedInstanceState);

        // Repeats the watcher's visibility rules for the initial state. Example: a restored
        // constraint "pics" shows the pick and clear buttons and hides the settings button.
        var hasText = !TextUtils.isEmpty(constraint);
        binding.pickSubredditButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        binding.subredditInputClear.setVisibility(hasText ? View.VISIBLE : View.GONE);
        binding.subredditSettingsButton.setVisibility(!hasText && canShowFilterHeader() ? View.VISIBLE : View.GONE);

        updatePickerLayout();

        return rootView;
    }

    protected int getTitleResId() {
        return R.string.pick_subreddit_dialog_title;
    }

    /**
     * From API 22 the stateful thumb drawable is used directly. Older levels build one by hand,
     * with tints taken from the theme's activated and normal control colors.
     */
    private Drawable createScrollThumb() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ContextCompat.getDrawable(requireContext(), R.drawable.afs_thumb_stateful);
        } else {
            var state = new StateListDrawable();
            state.addState(
                    new int[] {android.R.attr.state_pressed},
                    me.zhanghai.android.fastscroll.FastScrollDrawables.getGradientDrawableWithTintAttr(R.drawable.afs_thumb_stateful_pressed,
                            com.davemorrissey.labs.subscaleview.R.attr.colorControlActivated, requireContext()));
            // Added after the pressed state because StateListDrawable uses the first matching
            // entry, and the empty state set matches every state.
            state.addState(
                    new int[0],
                    me.zhanghai.android.fastscroll.FastScrollDrawables.getGradientDrawableWithTintAttr(R.drawable.afs_thumb_stateful_normal,
                            com.davemorrissey.labs.subscaleview.R.attr.colorControlNormal, requireContext()));
            return state;
        }
    }

    @Override
    public void onDestroyView() {
        var activity = getMainActivity();
        // Removes the app bar listener that updatePickerLayout may have added, so the bar no
        // longer calls into this fragment.
        if (activity != null)
            activity.getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);
        binding.redditsList.setAdapter(null);
        // Drops the adapter's cursor before the loader is destroyed.
        if (getListAdapter() != null)
            getListAdapter().swapCursor(null);
        // Clearing the adapter makes onViewCreated build fresh adapters when the view is created
        // again.
        subredditAdapter = null;
        LoaderManager.getInstance(this).destroyLoader(0);
        if (filterWatcher != null) {
            binding.subredditInput.removeTextChangedListener(filterWatcher);
            filterWatcher = null;
        }
        // The binding is cleared only after super returns, so that teardown can still reach the
        // views.
        super.onDestroyView();
        binding = null;
    }

    protected final String getQueryText() {
        // Returns "" once the view is gone, which buildSubredditUri turns into DEFAULT_URI.
        return binding != null ? binding.subredditInput.getText().toString() : "";
    }

    /**
     * The cursor adapter also serves as the login listener; onLogin and onLogout report the login
     * state to it.
     */
    protected LoginListener getAccountState() {
        return subredditAdapter;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    public MainActivity getMainActivity() {
        var activity = getActivity();
        // Null when the fragment is detached or hosted by another activity; callers skip the app
        // bar and drawer work in that case.
        return (activity instanceof MainActivity ? (MainActivity) activity : null);
    }

    protected CursorRecyclerAdapter<? extends RecyclerView.ViewHolder> getListAdapter() {
        return subredditAdapter;
    }

    /**
     * Swaps the loading indicator for the content, and does nothing when the view is gone.
     */
    protected final void showList() {
        var v = binding;
        if (v != null) {
            v.loading.setVisibility(View.GONE);
            v.content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard from the input and moves focus to the list, but only while the fragment
     * is resumed.
     */
    public void focusSearchInput() {
        if (isResumed()) {
            KeyboardUtils.hideKeyboardIn(binding.subredditInput, requireActivity());
            binding.redditsList.requestFocus();
        }
    }

    /**
     * The header is added first, so the special entries come before the subreddit rows. The cursor
     * adapter starts with no cursor until onLoadFinished swaps one in.
     */
    protected void initAdapters() {
        adapter = new ConcatAdapter(new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build());
        headerAdapter = new SpecialSubredditAdapter(this);
        adapter.addAdapter(headerAdapter);
        subredditAdapter = new SubredditCursorAdapter(this, null);
        adapter.addAdapter(subredditAdapter);

    }

    public boolean isInDrawer() {
        return inDrawer;
    }

    public boolean isDialogMode() {
        return false;
    }

    /**
     * The settings button next to the input is offered only when the fragment is not shown as a
     * dialog.
     */
    protected boolean canShowFilterHeader() {
        return !getShowsDialog();
    }

    /**
     * The argument keys are written as well, because onCreate reads from the saved state instead
     * of the arguments when one exists.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putBoolean("inDrawer", inDrawer);
        out.putString("constraint", constraint);
        out.putString("com.example.android.reddit.KEY_PICK_REDDIT_CONTEXT", pickContext.name());
        out.putBoolean("com.example.android.reddit.KEY_ALLOW_KEYBOARD_INPUT", allowKeyboardInput);
        out.putString("com.example.android.reddit.KEY_SELECTION_AND", extraSelection);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only until onStop. Non-sticky events posted in between are missed,
        // but the sticky NamedValue is delivered again at the next registration.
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

        // Adapters are rebuilt when none exist, when the concatenation is empty, or when
        // onDestroyView cleared the cursor adapter. This must happen before refreshAdapterFlags,
        // which dereferences headerAdapter.
        if (adapter == null || adapter.getItemCount() == 0 || getListAdapter() == null)
            initAdapters();

        refreshAdapterFlags();

        binding.redditsList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new RifLinearLayoutManager(requireContext());
        layoutManager.setSmoothScrollbarEnabled(false);
        binding.redditsList.setLayoutManager(layoutManager);
        binding.redditsList.addItemDecoration(new DividerItemDecoration(requireContext(), RecyclerView.VERTICAL));
        setupPrefetch(binding.redditsList);

        // The subscription sync runs on the task pool and only when logged in.
        if (getSettings().isLoggedIn()) {
            TaskExecutors.executeOnPool(new MySubredditsSyncTask(getContext()));
        }
        // initLoader reuses an existing loader 0 and its data if one exists; otherwise it calls
        // onCreateLoader with the current constraint.
        LoaderManager.getInstance(this).initLoader(0, buildLoaderArgs(), this);
    }

    protected void submitPick(View view) {
        // EventBus delivers the LinkTarget in the posting thread by default, so onPickReddits in
        // this registered fragment runs before the dismiss or select below.
        var uri = buildSubredditUri();
        EventBus.getDefault().post(new LinkTarget(uri, pickContext));

        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        } else {
            // Select the subreddit.
            var selected = RedditUrls.DEFAULT_URI.equals(uri) ? getString(R.string.frontpage ): uri.getPathSegments().get(1);
            selectSubreddit(selected);
        }
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public void setupToolbarViews(TabLayout tabLayout, Spinner spinner) {
        var mainActivity = getMainActivity();
        // The tab layout is hidden when there is no MainActivity or when it sits directly in the
        // app bar. The spinner is always hidden.
        if (mainActivity == null || tabLayout.getParent() == mainActivity.getAppBarLayout()) {
            tabLayout.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);
    }

    // Loader Callbacks
    /////////////////////////////////////

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The arguments always come from buildLoaderArgs, through initLoader or restartLoader.
        Objects.requireNonNull(args);
        String constraint = args.getString("constraint");
        // The sort order puts prefix matches first, then favorites. Frontpage, moderator and
        // favorite rows replace their subscriber count with the largest long, so they outrank any
        // count, and name breaks ties. Example: with filter "pic", "pics" precedes a favorite
        // "epic". With no filter, a frontpage subreddit with 10 subscribers precedes an
        // unsubscribed one with 1,000,000.
        return new ExecutorCursorLoader(
                requireContext(),
                RedditsContract.getContentUri(),
                buildProjection(constraint),
                buildFilterSelection(constraint),
                buildFilterArgs(constraint),
                "filterprefix DESC, favorite DESC, CASE WHEN (frontpage=1 OR moderator=1 OR favorite=1) THEN 9223372036854775807 ELSE subscribers END DESC, name ASC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        var adapter = getListAdapter();
        if (adapter != null) {
            adapter.swapCursor(data);
        }
        refreshAdapterFlags();
        showList();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        var adapter = getListAdapter();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    /**
     * Reloads with the current constraint. The refresh, moderator sync, login and logout events
     * all call it.
     */
    protected final void reloadLoader() {
        LoaderManager.getInstance(this).restartLoader(0, buildLoaderArgs(), this);
    }

    public void setInDrawer(boolean inDrawer) {
        this.inDrawer = inDrawer;
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    protected final void openSubredditPicker() {
        if (!isAdded()) return;
        // Here isDialogMode is always false, so the galnonia picker opens unless a subclass
        // overrides it.
        PickSubredditFragment fragment = isDialogMode()
                ? newInstanceInDrawer(pickContext, inDrawer)
                : GalnoniaPickerFragment.newInstance(pickContext, inDrawer);
        // Replaces this fragment in its own container under the tag "reddits". State loss is
        // allowed, so the commit does not throw after onSaveInstanceState.
        getParentFragmentManager().beginTransaction().replace(getId(), fragment, "reddits").commitAllowingStateLoss();
    }

    /**
     * Every picker registered at that moment reloads its list through onRefreshReddits.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new RedditsRefreshEvent());
    }

    /**
     * Returns true only when moderator tools are usable and the user is a moderator; the result
     * decides whether the header includes the moderator entry.
     */
    private boolean hasKeyboardSupport() {
        var result = false;
        if (ModeratorCache.canUseModTools() && ModeratorCache.isModerator(getActivity())) {
            result = true;
        }
        return result;
    }

    private void showLoginPrompt() {
        OAuth2AccountHelper.getInstance().createLoginDialog(R.string.subscribe_requires_login, loginLauncher, this);
    }

    /**
     * Needs MainActivity, and writes the layout params only when the height actually differs,
     * which avoids a relayout on every app bar callback.
     */
    private void setListHeight(int height) {
        if (getMainActivity() != null) {
            var params = binding.topPadding.getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                binding.topPadding.setLayoutParams(params);
            }
        }
    }

    /**
     * The drawer and dialog layouts count as large landscape here. Normal layout: the padding
     * shows and tracks the app bar's height through the listener. Drawer or dialog during action
     * mode: the padding shows at the action bar height. Drawer or dialog otherwise: the padding is
     * hidden.
     */
    private void updatePickerLayout() {
        if (binding == null) return;

        var largeLandscape = isInDrawer() || getShowsDialog();
        var showAppBar = !largeLandscape || inActionMode;
        binding.topPadding.setVisibility(showAppBar ? View.VISIBLE : View.GONE);
        if (showAppBar) {
            var activity = getMainActivity();
            if (activity != null) {
                var newHeight = 0;
                if (!largeLandscape) {
                    var appBarLayout = activity.getAppBarLayout();
                    appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
                    newHeight = appBarLayout.getHeight();
                } else {
                    newHeight = AppBarAnimations.getActionBarHeight(activity);
                }
                setListHeight(newHeight);
            }
        }
    }

    @Subscribe
    public void onActionModeStarted(ActionModeStartedEvent event) {
        // Both action-mode handlers act only below API M; on newer levels inActionMode stays
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            inActionMode = true;
            updatePickerLayout();
        }
    }

    @Subscribe
    public void onActionModeFinished(ActionModeFinishedEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            inActionMode = false;
            updatePickerLayout();
        }
    }

    /**
     * Marks the selection in the header adapter only; before the adapters exist it does nothing.
     */
    public void selectSubreddit(String name) {
        if (headerAdapter != null) {
            headerAdapter.setSelectedSubreddit(name);
        }
    }

    /**
     * The header shows only outside dialog mode and only with an empty or null constraint; typing
     * "p" hides it when the next load finishes. headerAdapter must already exist.
     */
    protected void refreshAdapterFlags() {
        headerAdapter.setVisible(!getShowsDialog() && TextUtils.isEmpty(constraint));
        headerAdapter.setIncludeMod(hasKeyboardSupport());
        headerAdapter.rebuildTypes();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.name_frame) {
            // The row's displayed name is read back. The localized frontpage label maps to
            // DEFAULT_URI, and any other name maps to BASE_URI/r/name.
            var name = ((TextView) view.findViewById(R.id.name)).getText().toString();
            var subredditUri = getString(R.string.frontpage).equals(name)
                    ? RedditUrls.DEFAULT_URI
                    : RedditUrls.BASE_URI.buildUpon().appendPath("r").appendPath(name).build();
            EventBus.getDefault().post(new LinkTarget(subredditUri, pickContext));

            if (getShowsDialog()) {
                // Dismiss the dialog
                dismissAllowingStateLoss();
            } else {
                // Select the subreddit.
                selectSubreddit(name);
            }
        } else if (view.getId() == R.id.frontpage_toggle) {
            // A logged-out user gets the login prompt instead. A SubscribeTask starts only when
            // the toggle is checked after the click.
            if (getSettings().isLoggedIn()) {
                var cb = (Checkable) view;
                var sr = (String) view.getTag(R.id.TAG_SUBREDDIT);
                if (cb.isChecked()) {
                    TaskExecutors.executeOnPool(new SubscribeTask(sr, getActivity()));
                }
            } else {
                showLoginPrompt();
            }
        } else if (view.getId() == R.id.favorite) {
            // The subreddit name travels in the view tag. After the write, the refresh event makes
            // every open picker reload so that the favorite order updates.
            var sr = (String) view.getTag(R.id.TAG_SUBREDDIT);
            setFavorite(sr, ((CheckBox) view).isChecked());
            postRefreshEvent();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after the base dismissal handling has run.
        EventBus.getDefault().post(new HomepageSubredditDismissedEvent());
    }

    // EVENT BUS

    @Subscribe
    public void onPickReddits(LinkTarget event) {
        // Runs for every LinkTarget posted while registered, including those from this fragment's
        // own submitPick and onClick.
        AppLog.debug("picked subreddits using Uri: %s", event.uri.toString());

        focusSearchInput();

        var activity = getMainActivity();
        // Navigation happens only for MAIN_NAVIGATE picks inside MainActivity; other contexts just
        // log and hide the keyboard.
        if (activity != null && event.target == PickContext.MAIN_NAVIGATE) {
            activity.closeLeftDrawer();

            // Calls popAllExcept repeatedly until it returns false, then pops any earlier
            // open-subreddit transaction, so that at most one threads pane from this path remains.
            do {
            } while (activity.popAllExcept(
                    Arrays.asList(
                            PaneTransition.FROM_INTENT_OPEN_REDDIT,
                            PaneTransition.FROM_THREADS_GO_HOME,
                            PaneTransition.FROM_REDDITS_OPEN_REDDIT
                    )
            ));
            activity.popTransactionOrClear(PaneTransition.FROM_REDDITS_OPEN_REDDIT, false);

            // The new ThreadsFragment uses the user's default listing sort and sort time.
            var threadsFragment = ThreadsFragment.newSortedInstance(event.uri,
                    getSettings().getDefaultListingSort(), getSettings().getDefaultThreadSortTime());
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.threads_frame, threadsFragment, "threads")
                    .addToBackStack(PaneTransition.FROM_REDDITS_OPEN_REDDIT.name())
                    .commitAllowingStateLoss();
            // Runs the replace at once, so the threads pane and its back stack entry exist before
            // the handler returns.
            getParentFragmentManager().executePendingTransactions();
            return;
        }
    }

    /**
     * Delivered on the main thread because LoaderManager requires restartLoader to be called
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReddits(RedditsRefreshEvent event) {
        reloadLoader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncedModeratorSubreddits(ModeratorSyncEvent event) {
        reloadLoader();
    }

    /**
     * Sticky, so a login that happened while the fragment was stopped is still received when it
     * registers again in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLogin(NamedValue event) {
        getAccountState().onResult(true);
        reloadLoader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        getAccountState().onResult(false);
        reloadLoader();
    }
}
