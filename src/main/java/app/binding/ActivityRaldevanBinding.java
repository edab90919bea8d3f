/*
 * Maps the inflated raldevan activity layout to typed fields, so callers reach its drawer, app
 * bar, dividers, panes and fragment containers without repeated lookups. Both inflate variants end
 * in bind. bind looks up each child by id in a fixed order and casts it to its expected class. The
 * toolbar child is wrapped in its own ToolbarSpinnerBinding. When a lookup fails, bind throws an
 * exception naming that id instead of returning a partial object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the raldevan activity layout: thread, single-thread, nav and drawer fragment
 * containers plus the toolbar's own nested binding. Construction only succeeds when all of them
 * exist.
 */
public final class ActivityRaldevanBinding {
  /**
   * Exposed through getRoot. bind casts its argument to CoordinatorLayout, so a root of any other
   * class throws ClassCastException.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final DrawerLayout drawerLayout;

  public final View frameDivider1;

  public final View frameDivider2;

  public final FragmentContainerView raldevanDrawerFrame;

  public final FragmentContainerView raldevanNavFrame;

  public final FragmentContainerView raldevanSingleThreadFrame;

  public final FragmentContainerView raldevanThreadsFrame;

  public final ToolbarSpinnerBinding raldevanToolbar;

  public final LinearLayout panesContainer;

  public final FrameLayout toolbarAndContentContainer;

  public final FragmentContainerView userInfoDrawerFrame;

  private ActivityRaldevanBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      DrawerLayout drawerLayout, View frameDivider1, View frameDivider2,
      FragmentContainerView raldevanDrawerFrame, FragmentContainerView raldevanNavFrame,
      FragmentContainerView raldevanSingleThreadFrame, FragmentContainerView raldevanThreadsFrame,
      ToolbarSpinnerBinding raldevanToolbar, LinearLayout panesContainer,
      FrameLayout toolbarAndContentContainer, FragmentContainerView userInfoDrawerFrame) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.drawerLayout = drawerLayout;
    this.frameDivider1 = frameDivider1;
    this.frameDivider2 = frameDivider2;
    this.raldevanDrawerFrame = raldevanDrawerFrame;
    this.raldevanNavFrame = raldevanNavFrame;
    this.raldevanSingleThreadFrame = raldevanSingleThreadFrame;
    this.raldevanThreadsFrame = raldevanThreadsFrame;
    this.raldevanToolbar = raldevanToolbar;
    this.panesContainer = panesContainer;
    this.toolbarAndContentContainer = toolbarAndContentContainer;
    this.userInfoDrawerFrame = userInfoDrawerFrame;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater does not turn the root's layout_* attributes into layout
   * parameters; the caller supplies them when it attaches the view.
   */
  public static ActivityRaldevanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes attachToRoot false and adds the root by hand, so bind sees the same tree either
   * way. A given parent still lets LayoutInflater build the root's layout parameters from it.
   */
  public static ActivityRaldevanBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_raldevan, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly. The
    // root is added before bind checks its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches the descendants of rootView,
   * and the first null stops the sequence. For example, if both dividers were absent, only
   * frame_divider1 would be reported, because it is checked first.
   */
  public static ActivityRaldevanBinding bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      // Each cast assumes the layout declares this id on a view of that class. A different class
      // throws ClassCastException here rather than taking the null break.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.frame_divider1;
      View frameDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (frameDivider1 == null) {
        break missingId;
      }

      id = R.id.frame_divider2;
      View frameDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (frameDivider2 == null) {
        break missingId;
      }

      id = R.id.raldevan_drawer_frame;
      FragmentContainerView raldevanDrawerFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (raldevanDrawerFrame == null) {
        break missingId;
      }

      id = R.id.raldevan_nav_frame;
      FragmentContainerView raldevanNavFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (raldevanNavFrame == null) {
        break missingId;
      }

      id = R.id.raldevan_single_thread_frame;
      FragmentContainerView raldevanSingleThreadFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (raldevanSingleThreadFrame == null) {
        break missingId;
      }

      id = R.id.raldevan_threads_frame;
      FragmentContainerView raldevanThreadsFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (raldevanThreadsFrame == null) {
        break missingId;
      }

      id = R.id.raldevan_toolbar;
      // Fetched as a plain View because it becomes the root of a nested binding rather than a
      // typed field of its own.
      View raldevanToolbar = ViewBindings.findChildViewById(rootView, id);
      if (raldevanToolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null. It also runs
      // before the remaining lookups, so its work is already done even when a later id is missing
      // and bind throws.
      ToolbarSpinnerBinding binding_raldevanToolbar = ToolbarSpinnerBinding.bind(raldevanToolbar);

      id = R.id.panes_container;
      LinearLayout panesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panesContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_and_content_container;
      FrameLayout toolbarAndContentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarAndContentContainer == null) {
        break missingId;
      }

      id = R.id.user_info_drawer_frame;
      FragmentContainerView userInfoDrawerFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (userInfoDrawerFrame == null) {
        break missingId;
      }

      // Reached only when every lookup above passed. The root cast comes last, so a missing child
      // is reported before a wrong root class.
      return new ActivityRaldevanBinding((CoordinatorLayout) rootView, appBarLayout, drawerLayout,
          frameDivider1, frameDivider2, raldevanDrawerFrame, raldevanNavFrame,
          raldevanSingleThreadFrame, raldevanThreadsFrame, binding_raldevanToolbar, panesContainer,
          toolbarAndContentContainer, userInfoDrawerFrame);
    }
    // Turns the id kept from the failed step into its full resource name in package:id/name form.
    // For example, a missing drawer gives <package>:id/drawer_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by a NullPointerException carrying that name; bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
