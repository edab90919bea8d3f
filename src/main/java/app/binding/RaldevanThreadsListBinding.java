/*
 * Inflates or binds the thread list screen. inflate builds the view tree from the layout and
 * passes its root to bind. bind looks up seven children beneath the FrameLayout root in order and
 * either constructs the binding or throws, naming the first child that is absent. The progress
 * include is found as a View and then wrapped by ProgressBinding.bind, and getRoot returns the
 * root for the caller to attach or show.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

/**
 * Binds the raldevan thread list screen, including its empty-state container and text. Every field
 * is non-null once constructed. The progress include is held as a ProgressBinding.
 */
public final class RaldevanThreadsListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout emptyViewContainer;

  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final ProgressBinding recyclerViewProgress;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private RaldevanThreadsListBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout emptyViewContainer, @NonNull FastScroller fastScroller,
      @NonNull RecyclerView list, @NonNull FrameLayout listContainer,
      @NonNull ProgressBinding recyclerViewProgress,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
    this.fastScroller = fastScroller;
    this.list = list;
    this.listContainer = listContainer;
    this.recyclerViewProgress = recyclerViewProgress;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RaldevanThreadsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the layout's root rather than parent; parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_raldevan_threads_list, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    // This happens before bind, so the root is attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaldevanThreadsListBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // Checks run from empty_text to swipe_refresh_layout. If, say, list is missing, the block is
    // left with id set to the list id, and no later view is looked up.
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
      // Found as a plain View first, so a missing include yields the same missing-id error as any
      // other child.
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      // The include's typed binding replaces the raw View. It is created before the swipe refresh
      // layout is checked, so it exists even when that later lookup fails.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeeded; a root that is not a FrameLayout makes this
      // cast throw ClassCastException.
      return new RaldevanThreadsListBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          fastScroller, list, listContainer, binding_recyclerViewProgress, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
