/*
 * Shows one user's profile as a scrolling list of that user's threads and comments, topped by a
 * header with karma and trophies. The list URI comes from the fragment's URI argument, which sets
 * the username, tab and sort; the spinner and sort menus rebuild the URI and reload the list.
 * Karma and trophies arrive through two LoaderManager loaders and are pushed into the header
 * adapter, which onSetupViews must create before the values can show. The tab, sort choices,
 * unsorted URI, username, user and trophies are saved with instance state and restored, so a
 * recreated view can fill the header without refetching. The options menu, the tab spinner and the
 * context menus (sort, sort subtype, share, thread and comment actions) all act on this shared
 * state.
 */
package com.syrevo.android.reddit.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ScrollOffsetLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zalmevex.ThingViewType;
import app.zalmevex.ThingAdapter;
import app.zalmevex.ListFragment;
import app.binding.ProfileItemListBinding;
import com.syrevo.android.reddit.mail.BlockUserTask;
import app.util.RedditEndpoints;
import app.history.UriHistoryManager;
import app.holder.AlreDex;
import app.host.LinkHandler;
import app.ads.AdFilter;
import app.nfc.UriProvider;
import app.profile.ProfileViewModel;
import app.profile.ScriptedProfileAdapter;
import app.profile.SortType;
import app.profile.UserAboutLoader;
import app.profile.UserSearchFragment;
import app.save.SaveThingTask;
import app.save.UnsaveThingTask;
import app.alredex.FlairChangedEvent;
import app.threads.ThreadClickListener;
import app.util.BundleArgs;
import app.util.FragmentMenus;
import app.util.MenuUtils;
import app.util.NetworkStatus;
import app.util.RecyclerPoolFiller;
import app.util.RedditUrls;
import app.util.ShareUtils;
import app.util.TaskExecutors;
import app.util.ThingIds;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.mail.ComposeMessageFragment;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.EmptyProfileDummyThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.block.BlockedUsersManagementActivity;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import trophies.TrophyLoader;
import app.log.AppLog;

/**
 * Serves as the tab spinner's selection listener, receives the thread row click callbacks, and
 * answers UriProvider through getUri.
 */
public class UserProfileSubscriber extends ListFragment implements AdapterView.OnItemSelectedListener, ThreadClickListener, UriProvider {

    /**
     * Profile URIs are built on this: newInstanceForUser appends the username to it, and loadTab
     * reuses its path when switching tabs.
     */
    static final Uri USER_BASE_URI = Uri.withAppendedPath(RedditEndpoints.BASE_URI, "user");
    private static final String LOG_TAG = "c";
    /**
     * Its ordinal is also the spinner position: onItemSelected and restoreState index
     * ProfileTab.values() with it, and setupTabSpinner selects by it.
     */
    private ProfileTab currentTab = ProfileTab.OVERVIEW;
    /**
     * The last URI given to setUriAndLoad, before any sort is applied; tab switches, sort changes
     * and profile sharing all start from it.
     */
    private Uri uriWithoutSort;
    private SortType sortOption = SortType.NEW;
    /**
     * The sort picked in the first sort menu, held until a subtype is picked in the second; it is
     * null until the first pick and is only saved to state when set.
     */
    private SortType tempSortOption;

    /**
     * Built once by setupTabs; setupTabSpinner checks the spinner's adapter against this instance
     * by identity.
     */
    private SpinnerAdapter tabAdapter;

    private ProfileItemListBinding binding;
    private ProfileHeaderAdapter profileAdapter;
    /**
     * Set only when a theme header script was created in onSetupViews; onDestroyView calls its
     * onDestroy and clears it.
     */
    private LuaRecyclerViewUiScript headerUiScript;
    private String username;
    private UserThing userThing;
    /**
     * A null value means the trophies are not loaded yet or the load returned nothing.
     */
    private TrophyThing[] trophies;
    /**
     * Kept as fields so each restartLoader in initLoaders gets the same callback objects.
     */
    private final UserLoaderCallbacks userLoaderCallbacks = new UserLoaderCallbacks();
    private final TrophyLoaderCallbacks trophyLoaderCallbacks = new TrophyLoaderCallbacks();

    private final ProfileMenuProvider menuProvider = new ProfileMenuProvider();

    /*===========================================*/
    /*                - Listeners -              */
    /*===========================================*/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed or added again in onHiddenChanged, so the profile menu only
        // applies while this fragment is shown.
        MenuUtils.addMenuProvider(this, menuProvider);
        setTitle(R.string.nothing_here);
        // Reuse the restored user and trophies when the header already exists.
        if (profileAdapter == null || trophies == null || userThing == null) {
            initLoaders();
        } else {
            // Both calls write into profileAdapter and leave the header unchanged when it is null.
            updateTrophies(trophies);
            updateKarma(userThing);
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<List<Thing>> loader, List<Thing> data) {
        // With no adapter there is nowhere to put the result, so the loader is destroyed and sends
        // no more results here.
        if (getThingAdapter() == null) {
            LoaderManager.getInstance(this).destroyLoader(loader.getId());
            return;
        }
        super.onLoadFinished(loader, data);

        setLoadingIndicator(true);

        // Retry loading the user and trophies if they are still missing.
        if (userThing == null || trophies == null) {
            initLoaders();
        }

        // Only a non-null result that leaves the adapter empty by isEmpty2 gets the placeholder
        // thing at position 0.
        if (data != null && getThingAdapter().isEmpty2()) {
            getThingAdapter().addThing(new EmptyProfileDummyThing(), 0);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // The spinner position is used as a ProfileTab ordinal; picking the tab already shown,
        // including the selection setupTabSpinner makes, does nothing.
        if (ProfileTab.values()[pos] != currentTab) {
            final ProfileTab userSubscriberTab = ProfileTab.values()[pos];
            loadTab(userSubscriberTab);
            currentTab = userSubscriberTab;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEdit(AlreDex alreDex) {
        Thing t = alreDex.thing;
        // Only an edited comment is looked up; the list's own copy is found by id and must itself
        // be a CommentThing.
        final CommentThing src = (CommentThing) (t instanceof CommentThing ? findThingById(t.getId()) : null);
        if (src != null) {
            // Body text and raw HTML are copied into the list's copy, and the rendered body is
            // rebuilt only when isCollapsed2 reports it is not collapsed.
            src.setBody(((CommentThing) alreDex.thing).getBody());
            src.setBodyHtml(((CommentThing) alreDex.thing).getRawBodyHtml());
            if (!src.isCollapsed2()) {
                renderThingBodies(Collections.singletonList(src));
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLinkFlairChanged(FlairChangedEvent event) {
        // The event contains the fullname but we need the raw id.
        Thing thing = findThingById(ThingIds.stripKindPrefix(event.thingName));
        if (thing != null) {
            // A thing found under a flair event's id is expected to be a thread; its flair text
            // and template id are replaced, then the row is rebound so the new flair is drawn.
            ThreadThing thread = (ThreadThing) thing;
            thread.setLinkFlairText(event.flairText);
            thread.setLinkFlairTemplateId(event.flairTemplateId);
            rebindThing(thread);
        }
    }

    @Override
    public void onListItemClick(View v) {
        // Clicks can come from a child view, so the row's root view is found first.
        View contentRoot = findThingRootView(v);

        // Ignore clicks from views that are no longer in the list.
        if (contentRoot.getParent() != getRecyclerView()) return;

        // The row's adapter position goes to toggleThread, which decides between refreshing the
        // mark and removing the thing.
        toggleThread(getRecycler().getChildAdapterPosition(contentRoot));
    }

    /* Builds the context menu for the sort button, the sort subtypes and the item actions */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The tag holds the Thing bound to the clicked row and is used below to tell threads from
        // comments.
        Object o = v.getTag(R.id.TAG_VIEW_CLICK);
        // The fragment's root view anchors the sort menu (menu_sort_by opens it there); each
        // SortType becomes an item in group 9 whose id is its ordinal, titled with its lower-case
        // name, so NEW shows as "new".
        if (v == getView()) {
            for (SortType sortType : SortType.values()) {
                MenuItem item = menu.add(9, sortType.ordinal(), 0, sortType.name().toLowerCase(Locale.ENGLISH));
                item.setChecked(sortOption == sortType);
            }

            // Exclusive checking leaves only the current sortOption checked.
            menu.setGroupCheckable(9, true, true);
            return;
        }
        // The RecyclerView anchors the subtype menu that showSortMenu opens; item ids are indexes
        // into the subtype array, and an entry is checked when it equals tempSortOption's current
        // subtype. tempSortOption is set by the group 9 branch before this menu is posted.
        if (v == getRecyclerView()) {
            String[] subtypes = getResources().getStringArray(tempSortOption.getSubtypesRes());
            for (int i = 0; i < subtypes.length; i++) {
                MenuItem item = menu.add(10, i, 0, subtypes[i]);
                item.setChecked(tempSortOption.getSubtype().equals(tempSortOption.getSubtypes()[i]));
            }

            menu.setGroupCheckable(10, true, true);
            return;
        }
        // Share button menus use group 11, which onContextItemSelected sends to onCommonMenuItem.
        if (v.getId() == R.id.share) {
            createThreadShareMenu(menu, v, 11);
            return;
        }
        // Thread action menus use group 12; when the thread's author matches the profile username,
        // ignoring case, the item with the id R.string.user_profile is removed.
        if (v.getId() == R.id.more_actions && o instanceof ThreadThing) {
            onCreateThreadContextMenu(menu, v, 12);
            if (((ThreadThing) o).getAuthor().equalsIgnoreCase(username)) {
                menu.removeItem(R.string.user_profile);
            }
        } else if (v.getId() == R.id.more_actions && o instanceof CommentThing) {
            // Comment action menus use group 13, with a view-thread item added before the shared
            // comment items; the same removal applies when the comment's subject matches the
            // profile username.
            menu.add(13, R.id.menu_view_thread, 0, R.string.view_thread);
            onContextMenuCommentSetup(menu, v, 13);
            if (((CommentThing) o).getSubject().equalsIgnoreCase(username)) {
                menu.removeItem(R.string.user_profile);
            }
        } else
            super.onCreateContextMenu(menu, v, menuInfo);
    }



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id maps back to a SortType by ordinal; a sort with subtypes opens a second menu
        // instead of reloading at once.
        if (item.getGroupId() == 9) {
            tempSortOption = SortType.values()[item.getItemId()];
            if (tempSortOption.getSubtypes() != null) {
                // Posting to the recycler runs showSortMenu after this callback returns, and
                // showSortMenu checks isAdded since the fragment may be gone by then.
                getRecycler().post(this::showSortMenu);
            } else {
                // A sort without subtypes is committed at once, and the list reloads from the
                // unsorted URI with the new sort applied.
                sortOption = tempSortOption;
                loadUriFromIntent(sortOption.applySort(getUriWithoutSort()));
            }

            return true;
        }
        if (item.getGroupId() == 10) {
            // Only now is the pending sort committed, with the subtype at the picked index, then
            // the list reloads from the unsorted URI with it applied.
            sortOption = tempSortOption;
            tempSortOption.setSubtype(tempSortOption.getSubtypes()[item.getItemId()]);

            loadUriFromIntent(sortOption.applySort(getUriWithoutSort()));

            return true;
        }

        // Share items are tried by onCommonMenuItem first; anything it does not handle goes to the
        // superclass.
        if (item.getGroupId() == 11) {
            if (onCommonMenuItem(item)) return true;
            else return super.onContextItemSelected(item);
        }
        if (item.getGroupId() == 12) {
            // contextThread is the thread the menu was built for; its subreddit opens in
            // MainActivity as an API URI.
            if (item.getItemId() == R.id.menu_view_subreddit) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        RedditUrls.getSubredditApiUri(contextThread.getSubreddit()), requireActivity().getApplicationContext(),
                        MainActivity.class));
                return true;
            }
            // Other thread items go through onThreadMenuItem, then the superclass.
            if (onThreadMenuItem(item)) return true;
            else return super.onContextItemSelected(item);
        }
        if (item.getGroupId() == 13) {
            // Comment items go through onCommentMenuItem, then the superclass.
            if (onCommentMenuItem(item)) return true;
            else return super.onContextItemSelected(item);
        }

        return super.onContextItemSelected(item);
    }

    /*===========================================*/
    /*              - Overriders -               */
    /*===========================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The divider is added after super.onCreateView, since the recycler only exists once the
        // content view is built.
        getRecycler().addItemDecoration(new ListDividerDecoration(getContext()));
        return view;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The binding lives until onDestroyView clears it; each view getter below returns null
        // after that.
        binding = ProfileItemListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void loadThreadArgs(Bundle args, Bundle savedInstanceState) {
        // The URI comes from newInstance under this key and is turned into its API form before
        // parsing.
        Uri newUri = RedditUrls.toApiUri((Uri) args.getParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI"));
        // The second path segment is the username, for example "name" from the segments user,
        // name, comments.
        username = newUri.getPathSegments().get(1);
        // Parse the URI for the ProfileTab
        if (newUri.getPathSegments().size() == 2 || newUri.getPathSegments().get(2).contains(".")) {
            currentTab = ProfileTab.OVERVIEW;
        } else {
            try {
                currentTab = ProfileTab.valueOf(newUri.getPathSegments().get(2).toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                // A segment that names no ProfileTab is logged and falls back to the overview.
                AppLog.tagged(LOG_TAG).infoThrowable(e, "Navigated to unsupported profile path");
                currentTab = ProfileTab.OVERVIEW;
            }
        }
        // The argument holds the sort by name, with NEW as the default; valueOf throws if the name
        // matches no SortType.
        sortOption = SortType.valueOf(BundleArgs.getString(args,
                "com.syrevo.android.reddit.ProfileItemFragment.profileSortOption", SortType.NEW.name()));

        // The URI goes through toApiUri again before being stored as the unsorted URI and loaded.
        setUriAndLoad(RedditUrls.toApiUri(newUri));
    }

    @Override
    protected void onSetupViews() {
        final ThingAdapter adapter = getThingAdapter();
        // Without a thing adapter there is nowhere to add the header, and profileAdapter stays as
        // it was.
        if (adapter == null) return;

        final ThemeManifest themeManifest = getThemeManifest();
        if (themeManifest != null) {
            File headerAsset = null;
            // The header script is looked up in the alternate theme folder when that theme is
            // active and set, otherwise in the main theme folder when a theme id is set.
            if (getSettings().isAlternateThemeActive() && getSettings().getAlternateTheme() != null) {
                headerAsset = getSettings().getAlternateThemeDir();
            } else if (getSettings().getThemeId() != null) {
                headerAsset = getSettings().getThemeDir();
            }
            if (headerAsset != null) {
                headerUiScript = LuaRecyclerViewUiScript.createUiScript(
                        "profile_header",
                        themeManifest,
                        this,
                        headerAsset,
                        getThingAdapter()
                );
                // A script that fails to load gives null, and the code falls through to the plain
                // header below.
                if (headerUiScript != null) {
                    profileAdapter = new ProfileHeaderAdapter(this, headerUiScript);
                    getThingAdapter().addHeader(profileAdapter);
                    return;
                }
            }
        }
        // Reached when there is no theme manifest, no theme folder, or no script.
        profileAdapter = new ProfileHeaderAdapter(this);
        getThingAdapter().addHeader(profileAdapter);
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
        super.onRecyclerViewReady(recyclerView);
        // 15 holders are pre-created for each of the thread and comment row types, keyed by
        // ThingViewType ordinals.
        RecyclerPoolFiller.prefillPool(recyclerView, ThingViewType.THREAD_LIST_ITEM.ordinal(), 15);
        RecyclerPoolFiller.prefillPool(recyclerView, ThingViewType.COMMENT_LIST_ITEM.ordinal(), 15);
    }

    @Override
    public void onDestroyView() {
        // Header items are cleared and the adapter dropped, so after view recreation onViewCreated
        // sees no header and restarts the loaders.
        if (profileAdapter != null) profileAdapter.clearItems();
        profileAdapter = null;
        if (headerUiScript != null) {
            // The header script is destroyed before super.onDestroyView tears down the list.
            headerUiScript.onDestroy();
            headerUiScript = null;
        }
        super.onDestroyView();
        // The binding is cleared only after super returns, so the view getters still return views
        // while the superclass tears down.
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tab and sort are saved as ordinals here, while newInstance stores the sort by name in
        // the arguments; the two bundles share the key but not the type.
        outState.putInt("com.syrevo.android.reddit.ProfileItemFragment.currentProfileTab", currentTab.ordinal());
        outState.putParcelable("com.syrevo.android.reddit.ProfileItemFragment.uriWithoutSort", uriWithoutSort);
        outState.putInt("com.syrevo.android.reddit.ProfileItemFragment.profileSortOption", sortOption.ordinal());
        // Written only when a first sort pick is pending; restoreState checks containsKey before
        // reading it.
        if (tempSortOption != null) {
            outState.putInt("com.syrevo.android.reddit.ProfileItemFragment.tempContextMenuProfileSortOption",
                    tempSortOption.ordinal());
        }
        outState.putString("com.syrevo.android.reddit.ProfileItemFragment.username", username);
        outState.putParcelable("com.syrevo.android.reddit.ProfileItemFragment.userThing", userThing);
        outState.putParcelableArray("com.syrevo.android.reddit.ProfileItemFragment.trophies", trophies);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Ordinals are turned back into enum values, so this depends on ProfileTab and SortType
        // keeping their order.
        currentTab = ProfileTab.values()[savedInstanceState.getInt(
                "com.syrevo.android.reddit.ProfileItemFragment.currentProfileTab")];
        uriWithoutSort = (Uri) savedInstanceState.getParcelable(
                "com.syrevo.android.reddit.ProfileItemFragment.uriWithoutSort");
        sortOption = SortType.values()[savedInstanceState.getInt(
                "com.syrevo.android.reddit.ProfileItemFragment.profileSortOption")];
        if (savedInstanceState.containsKey("com.syrevo.android.reddit.ProfileItemFragment.tempContextMenuProfileSortOption")) {
            tempSortOption = SortType.values()[savedInstanceState.getInt(
                    "com.syrevo.android.reddit.ProfileItemFragment.tempContextMenuProfileSortOption")];
        }
        username = savedInstanceState.getString("com.syrevo.android.reddit.ProfileItemFragment.username");
        userThing = (UserThing) savedInstanceState.getParcelable(
                "com.syrevo.android.reddit.ProfileItemFragment.userThing");

        // getParcelableArray returns a Parcelable[], which cannot be cast to TrophyThing[] as a
        // whole, so each element is cast into a new array; if the key is absent, trophies keeps
        // its current value.
        Parcelable[] trop = savedInstanceState.getParcelableArray(
                "com.syrevo.android.reddit.ProfileItemFragment.trophies");
        if (trop != null) {
            trophies = new TrophyThing[trop.length];
            for (int i = 0; i < trop.length; i++) {
                trophies[i] = (TrophyThing) trop[i];
            }
        }
    }

    @Override
    public Uri getUri() {
        // The current list URI is turned into its canonical user form for UriProvider callers.
        return RedditUrls.canonicalizeWithUser(getThingUri());
    }

    /*===========================================*/
    /*               - Functions -               */
    /*===========================================*/

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        // Each view getter below returns null once onDestroyView has cleared the binding.
        return binding != null ? binding.swipeRefreshLayout : null;
    }

    @Override
    protected View getListContainer() {
        return binding != null ? binding.listContainer : null;
    }

    @Override
    protected TextView getTitleView() {
        return binding != null ? binding.emptyText : null;
    }

    @Override
    protected View findEmptyView() {
        return binding != null ? binding.emptyViewContainer : null;
    }

    @Override
    protected View getProgressContainer() {
        return binding != null ? binding.recyclerViewProgress.getRoot() : null;
    }

    @Override
    protected View getFirstFocusView() {
        return binding != null ? binding.focusDummy : null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding != null ? binding.recyclerView : null;
    }

    /** Keeps the item at the given position at its current offset on screen. **/
    private void scrollToItemTop(int position) {
        // Nothing happens if the row is not laid out at that position or there is no layout
        // manager.
        RecyclerView.ViewHolder vh = getRecycler().findViewHolderForLayoutPosition(position);
        if (vh != null && getLayoutManager() != null) {
            // The row's current top becomes the offset, so a row at 120 px stays at 120 px after
            // scrollToPositionWithOffset.
            int yOffset = vh.itemView.getTop();
            ((ScrollOffsetLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, yOffset);
        }
    }

    public void setUriAndLoad(Uri uri) {
        // The raw URI is always kept; sort is added only for tabs where isPublicToAll is true, so
        // other tabs load the URI unsorted.
        uriWithoutSort = uri;
        setThreadUri(currentTab.isPublicToAll() ? sortOption.applySort(uri) : uri);
    }

    public Uri getUriWithoutSort() {
        return uriWithoutSort;
    }

    private void loadTab(ProfileTab tab) {
        // The query and other parts of the unsorted URI are kept, but the path is replaced by the
        // base path plus username, the tab's path and ".json" as its own segment; reloadThings
        // then fetches the new list.
        setUriAndLoad(getUriWithoutSort().buildUpon()
                .path(USER_BASE_URI.getPath())
                .appendPath(username)
                .appendPath(tab.getPath())
                .appendPath(".json")
                .build());
        reloadThings();
    }

    public static UserProfileSubscriber newInstance(Uri uri) {
        // A profile opened without a sort starts with NEW.
        return newInstance(uri, SortType.NEW);
    }

    public static UserProfileSubscriber newInstance(Uri uri, SortType sortType) {
        UserProfileSubscriber fragment = new UserProfileSubscriber();
        Bundle args = new Bundle();
        // These keys must match the ones loadThreadArgs reads.
        args.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", uri);
        args.putString("com.syrevo.android.reddit.ProfileItemFragment.profileSortOption", sortType.name());
        fragment.setArguments(args);
        return fragment;
    }

    public static UserProfileSubscriber newInstanceForUser(String username) {
        // The username becomes the path segment after the base user path.
        return newInstance(Uri.withAppendedPath(USER_BASE_URI, username));
    }

    void showProfileSwitcher() {
        // The user search dialog is shown on the parent fragment manager under the tag
        // "pick_profile".
        UserSearchFragment.newInstance().show(getParentFragmentManager(), "pick_profile");
    }

    private void showSortMenu() {
        // Runs from a posted runnable, so it checks isAdded before opening the subtype menu on the
        // recycler.
        if (isAdded()) {
            FragmentMenus.showContextMenuFor(this, getRecyclerView());
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, for example behind the compose fragment, the profile menu is removed; when
        // shown again, the host's spinner is made visible and the menu is added back.
        if (hidden) {
            MenuUtils.removeMenuProvider(this, menuProvider);
        } else {
            getProfileActivity().getSpinner().setVisibility(View.VISIBLE);
            MenuUtils.addMenuProvider(this, menuProvider);
        }
    }

    private void updateKarma(UserThing userThing) {
        // A missing user gives a long toast and leaves the header values as they were.
        if (userThing == null) {
            Toast.makeText(
                    getActivity(),
                    R.string.error_retrieving_karma_toast,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        if (profileAdapter != null) {
            profileAdapter.setLinkKarma(userThing.getFormattedLinkKarma());
            profileAdapter.setCommentKarma(userThing.getFormattedCommentKarma());
        }
    }

    private void updateTrophies(TrophyThing[] trophies) {
        // With trophies turned off, the whole header is hidden and the method returns, even if
        // trophies were loaded.
        if (!getSettings().isShowTrophies() && profileAdapter != null) {
            profileAdapter.setHeaderVisibility(View.GONE);
            return;
        }

        // A failed trophy load gives a long toast and leaves the header as it was.
        if (trophies == null) {
            Toast.makeText(
                    getActivity(),
                    R.string.error_retrieving_trophies_toast,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        if (profileAdapter != null) {
            profileAdapter.setHeaderVisibility(View.VISIBLE);
            // The count picks the plural form and fills it in, so 3 trophies passes 3 as both
            // quantity and argument.
            final int nTrophies = trophies.length;

            profileAdapter.setTrophiesTitle(getResources().getQuantityString(
                    R.plurals.n_trophies,
                    nTrophies,
                    nTrophies
            ));
            // Old trophy views are cleared on every call; new ones are set only for a non-empty
            // array, and an empty array hides the row.
            profileAdapter.clearTrophyViews();
            if (trophies.length > 0) {
                profileAdapter.setTrophies(trophies);
                profileAdapter.setTrophyVisibility(View.VISIBLE);
            } else {
                profileAdapter.setTrophyVisibility(View.GONE);
            }
        }
    }

    private void initLoaders() {
        // restartLoader drops any running loader under ids 3 and 4 and starts a fresh one, so
        // every call fetches the user and trophies again.
        LoaderManager.getInstance(this).restartLoader(3, null, userLoaderCallbacks);
        LoaderManager.getInstance(this).restartLoader(4, null, trophyLoaderCallbacks);
    }

    /** Handles a click on the list item at the given position. **/
    private void toggleThread(int position) {
        ThingAdapter adapter = getThingAdapter();
        if (adapter == null) return;
        // A click on the marked row refreshes through refreshWithToggle; any other row's thing is
        // removed, and the mark is read before and after the removal.
        if (adapter.getMarkPosition() == position) {
            refreshWithToggle();
        } else {
            int oldMark = adapter.getMarkPosition();
            removeThing(adapter.getThingAt(position));
            int newMark = adapter.getMarkPosition();

            scrollToItemTop(position);

            ScrollOffsetLayoutManager lm = (ScrollOffsetLayoutManager) getLayoutManager();
            if (lm == null) return;
            // For example, with the old mark at 5, the new mark at 6 and the first visible row at
            // 3, all three checks pass and running item animations are cleared.
            boolean markWillInvalidateViews =
                    oldMark != -1
                            && newMark > oldMark
                            && oldMark >= lm.findFirstVisibleItemPosition();
            // Only cancel animations when the mark moved past the first visible item.
            if (markWillInvalidateViews) {
                clearItemAnimations();
            }
        }
    }

    /** Does the thread link click event. **/
    private void openThreadLink(ThreadThing thread) {
        // Mark the thread as clicked
        thread.setClicked(true);
        // Store the URLs in the Uri history database
        UriHistoryManager.insertSync(
                thread.getFullPermalink(),
                getThingUri().toString(),
                thread.getId(),
                thread.isOver18()
        );
        // Reached only for threads that are not self posts, from clickThumbnail, after the thread
        // is marked clicked and its URLs stored in history.
        thread.openVideo();

        // Open the link
        LinkHandler.openLink(
                thread.getMediaUrl(),
                thread.getDisplayUrl(),
                thread.getDomain(),
                thread.getPermalink(),
                thread.getTitle(),
                thread.isOver18(),
                AdFilter.fromName(thread.getPreviewSourceUrl()),
                null,
                getActivity(),
                null
        );
    }

    /** Sets up the tabSpinner to work like a tabbed list. **/
    private void setupTabSpinner(Spinner tabSpinner) {
        // If the spinner already holds this adapter, nothing is reset; otherwise the adapter,
        // listener and selection are set, and onItemSelected ignores the resulting pick of the
        // current tab.
        if (tabSpinner.getAdapter() == tabAdapter) return;
        tabSpinner.setAdapter(tabAdapter);
        tabSpinner.setOnItemSelectedListener(this);
        tabSpinner.setSelection(currentTab.ordinal());
    }

    /** Builds the tab adapter; private tabs are listed only on the user's own profile. **/
    private void setupTabs(ActionBar actionBar) {
        // Built only once and needs username to be set, since it is compared with the logged-in
        // name.
        if (tabAdapter != null) return;
        String[] tabs = getResources().getStringArray(R.array.profile_tab_list);

        List<String> allowedTabs = new ArrayList<>();
        // Tab string i is paired with the ProfileTab of ordinal i; a private-only tab is kept only
        // when the profile's username equals the logged-in username, ignoring case.
        for (int i = 0; i < tabs.length; i++) {
            final ProfileTab profileTab = ProfileTab.values()[i];
            if (!profileTab.isPrivateOnly() || username.equalsIgnoreCase(getSettings().getUsername())) {
                // Each tab label is a format string filled with the username.
                allowedTabs.add(String.format(Locale.getDefault(), tabs[i], username));
            }
        }

        tabAdapter = new ArrayAdapter<>(
                actionBar.getThemedContext(),
                R.layout.app_bar_spinner_item,
                allowedTabs
        );
    }

    private ProfileActivity getProfileActivity() {
        // The host activity is cast to ProfileActivity, which supplies the tab spinner.
        return (ProfileActivity) getActivity();
    }

    void updateActionBar() {
        ActionBar ab = getAppCompatActivity().getSupportActionBar();
        if (ab != null) {
            // Tabs must be built before the spinner is set up, since setupTabSpinner installs
            // tabAdapter.
            setupTabs(ab);
            setupTabSpinner(getProfileActivity().getSpinner());
            ab.setTitle(getString(R.string.user_profile, username));
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each time the fragment is shown, the tabs, spinner and title are brought up to date.
        updateActionBar();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Besides the list refresh in super, both header loaders restart, so karma and trophies
        // are fetched again.
        initLoaders();
    }

    @Override
    protected ThingAdapter createThingAdapter() {
        // The adapter gets the view model, the username and the theme manifest, which may be null.
        return new ScriptedProfileAdapter(this, getViewModel(), username, getThemeManifest());
    }

    private class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks<UserThing> {

        @Override
        public androidx.loader.content.Loader<UserThing> onCreateLoader(int id, Bundle args) {
            // The loader reads username when it is created, so loadThreadArgs or restoreState must
            // have set it first.
            return new UserAboutLoader(getActivity(), username);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<UserThing> loader, UserThing data) {
            // A result that arrives after the view is gone ends the loader instead of being
            // stored.
            if (getThingAdapter() == null) {
                LoaderManager.getInstance(UserProfileSubscriber.this).destroyLoader(loader.getId());
            } else {
                // A null result is stored too; updateKarma then shows its error toast, and the
                // next list load retries.
                userThing = data;
                updateKarma(userThing);
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<UserThing> loader) {
        }
    }

    private class TrophyLoaderCallbacks implements LoaderManager.LoaderCallbacks<TrophyThing[]> {

        @Override
        public androidx.loader.content.Loader<TrophyThing[]> onCreateLoader(int id, Bundle args) {
            return new TrophyLoader(getActivity(), username);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<TrophyThing[]> loader, TrophyThing[] data) {
            // A result that arrives after the view is gone ends the loader instead of being
            // stored.
            if (getThingAdapter() == null) {
                LoaderManager.getInstance(UserProfileSubscriber.this).destroyLoader(loader.getId());
            } else {
                // A null result is stored too; updateTrophies then shows its error toast, and the
                // next list load retries.
                trophies = data;
                updateTrophies(trophies);
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<TrophyThing[]> loader) {
        }
    }

    /** Does the thread click event. **/
    @Override
    public void clickThread(View v) {
        // Ignore clicks from views that are no longer in the list.
        View contentRoot = findThingRootView(v);
        if (contentRoot.getParent() != getRecyclerView() || getThingAdapter() == null) return;

        RecyclerView rv = getRecycler();
        int position = rv.getChildAdapterPosition(contentRoot);

        // Unlike toggleThread, this reads the mark only before acting and compares the clicked
        // position with it.
        ThingAdapter adapter = getThingAdapter();
        Thing thing = adapter.getThingAt(position);
        int oldMarkPosition = adapter.getMarkPosition();

        // A click on the marked row refreshes through refreshWithToggle; any other row's thing is
        // removed.
        if (oldMarkPosition == position) {
            refreshWithToggle();
        } else {
            removeThing(thing);
        }

        scrollToItemTop(position);

        ScrollOffsetLayoutManager lm = (ScrollOffsetLayoutManager) getLayoutManager();
        if (lm == null) return;
        // For example, with the old mark at 4, a click at 7 and the first visible row at 2, the
        // checks pass and item animations are cleared.
        boolean markWillInvalidateViews =
                oldMarkPosition != -1
                        && position > oldMarkPosition
                        && oldMarkPosition >= lm.findFirstVisibleItemPosition();
        // Only cancel animations when the mark lies past the first visible item.
        if (markWillInvalidateViews) {
            clearItemAnimations();
        }
    }

    /** Does the thread thumbnail click event. **/
    @Override
    public void clickThumbnail(View v) {
        // The thread is taken from the view's tag and passed to replaceThing before opening.
        ThreadThing t = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

        replaceThing(t);

        // Self posts open their comments; all other threads open their link through
        // openThreadLink.
        if (t.isSelf()) {
            openComments(v);
        } else {
            openThreadLink(t);
        }
    }

    @Override
    public void openComments(View v) {
        ThreadThing t = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

        // Only self posts are marked clicked and written to history here; other threads get that
        // in openThreadLink.
        if (t.isSelf()) {
            // Mark the thread as clicked
            t.setClicked(true);
            // Store the URLs in the Uri history database
            UriHistoryManager.insertSync(
                    t.getFullPermalink(),
                    getThingUri().toString(),
                    t.getId(),
                    t.isOver18()
            );
        }
        // The permalink is turned into an API URI and opened in MainActivity.
        startActivity(new Intent(Intent.ACTION_VIEW,
                RedditUrls.parseToApiUri(t.getPermalink()), requireActivity().getApplicationContext(),
                MainActivity.class));
    }

    @Override
    public void saveThread(View v) {
        // Saving needs a login, then a connection; each missing one shows its own message.
        if (getSettings().isLoggedIn()) {
            if (NetworkStatus.isConnected(requireContext())) {
                ThreadThing t = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);

                // The local saved flag, toast and button label change at once, while the save or
                // unsave request runs on the task pool.
                if (t.isSaved()) {
                    t.setSaved(false);
                    TextView saveText = (TextView) v.findViewById(R.id.save_text);
                    TaskExecutors.executeOnPool(new UnsaveThingTask(t.getName(),
                            getActivity()));
                    Toast.makeText(getActivity(), R.string.unsaved, Toast.LENGTH_SHORT).show();
                    saveText.setText(R.string.save);
                } else {
                    t.setSaved(true);
                    TextView saveText = (TextView) v.findViewById(R.id.save_text);
                    TaskExecutors.executeOnPool(new SaveThingTask(t.getName(), getActivity()));
                    Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
                    saveText.setText(R.string.unsave);
                }
            } else {
                Toast.makeText(getContext(), R.string.error_no_network_connectivity, Toast.LENGTH_LONG).show();
            }
        } else {
            showLoginRequired(R.string.save_thread_requires_login);
        }
    }

    @Override
    public void shareThread(View v) {
        // Opens the context menu for the share button; onCreateContextMenu builds it from the
        // view's id.
        FragmentMenus.showContextMenuFor(this, v);
    }

    @Override
    public void moreActionsThread(View v) {
        // Opens the context menu for the more-actions button; onCreateContextMenu builds it from
        // the view's id and tag.
        FragmentMenus.showContextMenuFor(this, v);
    }

    @Override
    protected int getFooterLayoutResource() {
        return R.string.loading_more_items;
    }

    private ProfileViewModel getViewModel() {
        // The provider is scoped to this fragment, so each call returns the same ProfileViewModel
        // while the fragment lives.
        return new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    private class ProfileMenuProvider implements MenuProvider {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.profile, menu);
        }

        @Override
        public void onPrepareMenu(Menu menu) {
            // The sort item shows the current sort's title and is enabled only on tabs where
            // setUriAndLoad applies a sort.
            MenuItem sortItem = menu.findItem(R.id.menu_sort_by);
            MenuUtils.setItemTitle(sortItem, sortOption.getTitleRes());
            MenuUtils.setItemEnabled(sortItem, currentTab.isPublicToAll());

            MenuUtils.setItemVisibleById(menu, R.id.menu_inbox, getSettings().isLoggedIn());

            // Despite its name, this is true on another user's profile, and true makes the report
            // and block items visible.
            final boolean hideActionsOnOtherUsersProfile = !username.equalsIgnoreCase(getSettings().getUsername());
            MenuUtils.setItemVisibleById(menu, R.id.menu_report, hideActionsOnOtherUsersProfile);
            MenuUtils.setItemVisibleById(menu, R.id.menu_block_user, hideActionsOnOtherUsersProfile);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            final int menuItemId = menuItem.getItemId();
            if (menuItemId == R.id.menu_compose_message) {
                // The compose fragment is added over this hidden fragment in profile_frame and put
                // on the back stack, so going back shows the profile again; hiding also runs
                // onHiddenChanged.
                getParentFragmentManager().beginTransaction()
                        .hide(UserProfileSubscriber.this)
                        .add(R.id.profile_frame, ComposeMessageFragment.newInstance(username, null, null), "compose")
                        .addToBackStack("compose")
                        .commit();
                return true;
            }
            if (menuItemId == R.id.menu_sort_by) {
                // Anchoring on the root view makes onCreateContextMenu build the group 9 sort
                // list.
                FragmentMenus.showContextMenuFor(UserProfileSubscriber.this, getView());
                return true;
            }
            if (menuItemId == R.id.menu_refresh_profile) {
                onRefresh();
                return true;
            }
            if (menuItemId == R.id.menu_switch_profile) {
                showProfileSwitcher();
                return true;
            }
            if (menuItemId == R.id.menu_open_profile_browser) {
                // The browser gets the canonical form of the current, sorted list URI, while
                // sharing below uses the unsorted URI.
                LinkHandler.openInBrowser(
                        RedditUrls.canonicalizeWithUser(getThingUri()),
                        getActivity()
                );
                return true;
            }
            if (menuItemId == R.id.menu_share_profile) {
                ShareUtils.share(
                        UserProfileSubscriber.this,
                        RedditUrls.canonicalizeWithUser(getUriWithoutSort()).toString(),
                        getString(R.string.user_profile, username),
                        getString(R.string.share_link)
                );
                return true;
            }
            if (menuItemId == R.id.menu_inbox) {
                startActivity(new Intent(requireActivity().getApplicationContext(), InboxActivity.class));
                return true;
            }
            if (menuItemId == R.id.menu_report) {
                // The report opens InboxActivity with a compose URI that has a fixed recipient, a
                // "Spam" subject, and a message filled with the username twice.
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        RedditUrls.buildComposeMessageUri(
                                "/r/reddit.com",
                                "Spam",
                                getString(R.string.report_profile_spam_message, username, username)
                        ),
                        requireContext().getApplicationContext(),
                        InboxActivity.class
                ));
                return true;
            }
            if (menuItemId == R.id.menu_block_user) {
                final AlertDialog.Builder builder;
                // Blocking needs a login and a loaded user; without the user it only shows a
                // toast, and without a login the dialog just explains that login is needed.
                if (getSettings().isLoggedIn()) {
                    if (userThing == null) {
                        Toast.makeText(getActivity(), R.string.error_blocking_user_wait_for_profile, Toast.LENGTH_LONG).show();
                        return true;
                    }
                    builder = new AlertDialog.Builder(requireContext())
                            .setMessage(R.string.block_user_question)
                            .setPositiveButton(R.string.yes_block, this::confirmBlockUser)
                            .setNegativeButton(R.string.Cancel, null);
                } else {
                    builder = new AlertDialog.Builder(requireContext())
                            .setMessage(R.string.block_user_requires_login)
                            .setPositiveButton(R.string.ok, null);
                }
                builder.show();
                return true;
            }
            if (menuItemId == R.id.menu_manage_blocked_users) {
                startActivity(new Intent(requireActivity().getApplicationContext(), BlockedUsersManagementActivity.class));
                return true;
            }

            // Any other item is left for other menu providers to handle.
            return false;
        }

        private void confirmBlockUser(DialogInterface dialog, int which) {
            // The block target is built as the user's kind, an underscore and its id, so kind k
            // and id x give "k_x"; userThing was checked non-null before the dialog was shown.
            BlockUserTask blockTask = new BlockUserTask(userThing.getKind() + "_" + userThing.getId(), getActivity());
            TaskExecutors.executeOnPool(blockTask);
        }
    }
}
