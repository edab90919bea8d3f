/*
 * Binds the main screen layout into one holder rooted at a CoordinatorLayout. The holder collects
 * the app bar, tab layout, drawer, the fragment containers for each pane, four frame dividers and
 * the nested toolbar binding. The one-argument inflate passes a null parent with no attachment,
 * and the three-argument form inflates and passes the root to bind. bind resolves every view by id
 * in a fixed order and builds the MainToolbarBinding as soon as the main_toolbar lookup succeeds.
 * It throws at the first missing id, so no holder is returned with a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

/**
 * Every public field is final and set once in the private constructor, which only bind calls.
 */
public final class MainBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout adBelowThreadsFrame;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FragmentContainerView browserDetailFrame;

  @NonNull
  public final FragmentContainerView browserFrame;

  @NonNull
  public final FragmentContainerView commentsFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The four dividers are held as plain View because bind looks them up without a cast; any view
   * type carrying these ids is accepted.
   */
  @NonNull
  public final View frameDivider1;

  @NonNull
  public final View frameDivider2;

  @NonNull
  public final View frameDivider3;

  @NonNull
  public final View frameDivider4;

  /**
   * Built by MainToolbarBinding.bind from the view with id main_toolbar.
   */
  @NonNull
  public final MainToolbarBinding mainToolbar;

  @NonNull
  public final LinearLayout panesContainer;

  @NonNull
  public final FragmentContainerView redditsDrawerFrame;

  @NonNull
  public final FragmentContainerView redditsFrame;

  @NonNull
  public final FragmentContainerView sidebarDrawerFrame;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout threadsAndAdFrame;

  @NonNull
  public final FragmentContainerView threadsFrame;

  @NonNull
  public final FrameLayout toolbarAndContentContainer;

  /**
   * Private so that bind is the only way to build a holder, which keeps every field non-null.
   */
  private MainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout adBelowThreadsFrame, @NonNull AppBarLayout appBar,
      @NonNull FragmentContainerView browserDetailFrame,
      @NonNull FragmentContainerView browserFrame, @NonNull FragmentContainerView commentsFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull View frameDivider1, @NonNull View frameDivider2,
      @NonNull View frameDivider3, @NonNull View frameDivider4,
      @NonNull MainToolbarBinding mainToolbar, @NonNull LinearLayout panesContainer,
      @NonNull FragmentContainerView redditsDrawerFrame,
      @NonNull FragmentContainerView redditsFrame,
      @NonNull FragmentContainerView sidebarDrawerFrame, @NonNull TabLayout tabLayout,
      @NonNull LinearLayout threadsAndAdFrame, @NonNull FragmentContainerView threadsFrame,
      @NonNull FrameLayout toolbarAndContentContainer) {
    this.rootView = rootView;
    this.adBelowThreadsFrame = adBelowThreadsFrame;
    this.appBar = appBar;
    this.browserDetailFrame = browserDetailFrame;
    this.browserFrame = browserFrame;
    this.commentsFrame = commentsFrame;
    this.drawerLayout = drawerLayout;
    this.frameDivider1 = frameDivider1;
    this.frameDivider2 = frameDivider2;
    this.frameDivider3 = frameDivider3;
    this.frameDivider4 = frameDivider4;
    this.mainToolbar = mainToolbar;
    this.panesContainer = panesContainer;
    this.redditsDrawerFrame = redditsDrawerFrame;
    this.redditsFrame = redditsFrame;
    this.sidebarDrawerFrame = sidebarDrawerFrame;
    this.tabLayout = tabLayout;
    this.threadsAndAdFrame = threadsAndAdFrame;
    this.threadsFrame = threadsFrame;
    this.toolbarAndContentContainer = toolbarAndContentContainer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout passed to bind, the single view a caller attaches to show the
    // whole screen.
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view; parent only supplies layout params. addView below runs
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order. Reordering changes only which id is reported when several
      // views are missing, since the first null ends the block.
      id = R.id.ad_below_threads_frame;
      FrameLayout adBelowThreadsFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adBelowThreadsFrame == null) {
        break missingId;
      }

      // The field is named appBar but its id is app_bar_layout.
      id = R.id.app_bar_layout;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.browser_detail_frame;
      FragmentContainerView browserDetailFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (browserDetailFrame == null) {
        break missingId;
      }

      id = R.id.browser_frame;
      FragmentContainerView browserFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (browserFrame == null) {
        break missingId;
      }

      id = R.id.comments_frame;
      FragmentContainerView commentsFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (commentsFrame == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.frame_divider1;
      // No cast is applied to the dividers, so only their presence is checked.
      View frameDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (frameDivider1 == null) {
        break missingId;
      }

      id = R.id.frame_divider2;
      View frameDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (frameDivider2 == null) {
        break missingId;
      }

      id = R.id.frame_divider3;
      View frameDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (frameDivider3 == null) {
        break missingId;
      }

      id = R.id.frame_divider4;
      View frameDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (frameDivider4 == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      // The nested bind runs immediately after the null check and before later lookups; if
      // MainToolbarBinding.bind throws, the remaining ids are never checked.
      MainToolbarBinding binding_mainToolbar = MainToolbarBinding.bind(mainToolbar);

      id = R.id.panes_container;
      LinearLayout panesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panesContainer == null) {
        break missingId;
      }

      id = R.id.reddits_drawer_frame;
      FragmentContainerView redditsDrawerFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (redditsDrawerFrame == null) {
        break missingId;
      }

      id = R.id.reddits_frame;
      FragmentContainerView redditsFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (redditsFrame == null) {
        break missingId;
      }

      id = R.id.sidebar_drawer_frame;
      FragmentContainerView sidebarDrawerFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (sidebarDrawerFrame == null) {
        break missingId;
      }

      // The result is cast to the Material TabLayout; a different view type with this id fails the
      // cast rather than yielding null.
      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.threads_and_ad_frame;
      LinearLayout threadsAndAdFrame = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (threadsAndAdFrame == null) {
        break missingId;
      }

      id = R.id.threads_frame;
      FragmentContainerView threadsFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (threadsFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_and_content_container;
      FrameLayout toolbarAndContentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarAndContentContainer == null) {
        break missingId;
      }

      // The root cast requires a CoordinatorLayout. ViewBindings.findChildViewById searches the
      // root's children, so drawerLayout is a descendant of this root, not the root itself.
      return new MainBinding((CoordinatorLayout) rootView, adBelowThreadsFrame, appBar,
          browserDetailFrame, browserFrame, commentsFrame, drawerLayout, frameDivider1,
          frameDivider2, frameDivider3, frameDivider4, binding_mainToolbar, panesContainer,
          redditsDrawerFrame, redditsFrame, sidebarDrawerFrame, tabLayout, threadsAndAdFrame,
          threadsFrame, toolbarAndContentContainer);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
