/*
 * Binds a list screen rooted at a FrameLayout. inflate builds R.layout.fragment_threaditem_list
 * and hands the root to bind, which finds nine required children in a fixed order and throws a
 * NullPointerException naming the first absent id. The recycler_view_progress child is not kept as
 * a plain view; it is passed to ProgressBinding.bind, so that class checks its inner views and the
 * field holds the resulting binding. getRoot returns the root FrameLayout for the caller to
 * display.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.tabs.TabLayout;

public final class FragmentThreaditemListBinding {
  private final FrameLayout rootView;

  public final TextView emptyText;

  public final FrameLayout emptyViewContainer;

  public final FastScroller fastScroller;

  public final TabLayout floatingTabLayout;

  public final View focusDummy;

  public final RecyclerView list;

  public final FrameLayout listContainer;

  /**
   * Holds a nested binding rather than a view; its root is the child found under
   * recycler_view_progress.
   */
  public final ProgressBinding recyclerViewProgress;

  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentThreaditemListBinding(FrameLayout rootView,
      TextView emptyText, FrameLayout emptyViewContainer,
      FastScroller fastScroller, TabLayout floatingTabLayout,
      View focusDummy, RecyclerView list, FrameLayout listContainer,
      ProgressBinding recyclerViewProgress,
      SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
    this.fastScroller = fastScroller;
    this.floatingTabLayout = floatingTabLayout;
    this.focusDummy = focusDummy;
    this.list = list;
    this.listContainer = listContainer;
    this.recyclerViewProgress = recyclerViewProgress;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated against parent with attach set to false, so the root gets layout
   * parameters from parent without being added to it; addView then attaches it only on request.
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  public static FragmentThreaditemListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_threaditem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a layout that lacks a required view throws with its root
    // already attached to parent.
    return bind(root);
  }

  public static FragmentThreaditemListBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.empty_view_container;
      FrameLayout emptyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }

      id = R.id.fastscroll;
      FastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.floating_tab_layout;
      TabLayout floatingTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatingTabLayout == null) {
        break missingId;
      }

      id = R.id.focus_dummy;
      View focusDummy = ViewBindings.findChildViewById(rootView, id);
      if (focusDummy == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listContainer;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view_progress;
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      // Runs only after the null check and is given the found child rather than this root, so
      // ProgressBinding searches within that include; any exception from it surfaces before
      // swipe_refresh_layout is looked up.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Unlike the CardView cast in the comment binding, this root cast happens only after every
      // lookup succeeds, so a non-FrameLayout root fails here with ClassCastException.
      return new FragmentThreaditemListBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          fastScroller, floatingTabLayout, focusDummy, list, listContainer,
          binding_recyclerViewProgress, swipeRefreshLayout);
    }
    // The id left by the last assignment before the break is the first one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
