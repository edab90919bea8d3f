/*
 * Inflates or binds the single-thread screen and gathers six views found beneath its FrameLayout
 * root. bind looks each one up in a fixed order and throws naming the first that is missing. The
 * progress include is found as a plain View and passed to ProgressBinding.bind, so callers get its
 * typed binding instead of the raw view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

/**
 * Binds the single raldevan thread screen. The included progress layout is exposed as its own
 * ProgressBinding, not as a raw View.
 */
public final class RaldevanSingleThreadBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final View focusDummy;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final ProgressBinding recyclerViewProgress;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private RaldevanSingleThreadBinding(@NonNull FrameLayout rootView,
      @NonNull FastScroller fastScroller, @NonNull View focusDummy, @NonNull RecyclerView list,
      @NonNull FrameLayout listContainer, @NonNull ProgressBinding recyclerViewProgress,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.fastScroller = fastScroller;
    this.focusDummy = focusDummy;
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
  public static RaldevanSingleThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so it can supply layout params; attachToRoot false makes inflate return
    // the fragment's own root, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_raldevan_single_thread, parent, false);
    // addView is called on parent, so attachToParent true is valid only with a non-null parent.
    // The root is added before bind, which means it stays attached if bind fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaldevanSingleThreadBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // A null at any step breaks out with id holding that step's id, so the message names the first
    // absent view in this order and none after it is looked up.
    missingId: {
      id = R.id.fastscroll;
      FastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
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
      // The include is first found as a plain View, so its absence is reported with the same
      // missing-id error as any other child before it is wrapped.
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      // Wrapping happens before swipe_refresh_layout is looked up. If ProgressBinding.bind throws
      // for the include, that error surfaces ahead of any check on the swipe refresh layout.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // All six children are non-null here, and the root must be a FrameLayout for the cast.
      return new RaldevanSingleThreadBinding((FrameLayout) rootView, fastScroller, focusDummy, list,
          listContainer, binding_recyclerViewProgress, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
