/*
 * Gives typed access to the views of the comment list layout, so callers look each id up only
 * once. A caller can use inflate, which builds fragment_commentitem_list and then binds it, or
 * hand an inflated root straight to bind. bind looks up nine required views in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. So an instance that is
 * returned has every field set. The root must be a FrameLayout, because bind casts it once all
 * lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class CommentListBinding {
  /**
   * The view handed to bind, kept so getRoot can return the top of the bound hierarchy.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout emptyViewContainer;

  @NonNull
  public final CoordinatorLayout findCommentCoordinatorLayout;

  @NonNull
  public final View focusDummy;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout listContainer;

  /**
   * Holds a nested binding made by ProgressBinding.bind over the included progress view, not the
   * raw View found by id, so callers reach it through that binding type.
   */
  @NonNull
  public final ProgressBinding recyclerViewProgress;

  @NonNull
  public final View recyclerViewTouchBlocker;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so instances come only from bind, directly or through inflate, and every argument has
   * already passed its null check.
   */
  private CommentListBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout emptyViewContainer,
      @NonNull CoordinatorLayout findCommentCoordinatorLayout, @NonNull View focusDummy,
      @NonNull RecyclerView list, @NonNull FrameLayout listContainer,
      @NonNull ProgressBinding recyclerViewProgress, @NonNull View recyclerViewTouchBlocker,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
    this.findCommentCoordinatorLayout = findCommentCoordinatorLayout;
    this.focusDummy = focusDummy;
    this.list = list;
    this.listContainer = listContainer;
    this.recyclerViewProgress = recyclerViewProgress;
    this.recyclerViewTouchBlocker = recyclerViewTouchBlocker;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards. Passing
    // parent still lets the inflater build layout params that match the parent type. bind then
    // gets the layout's own root rather than the parent, which inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_commentitem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentListBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so a break from any step leaves it naming the
    // view that was missing.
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

      id = R.id.find_comment_coordinator_layout;
      CoordinatorLayout findCommentCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (findCommentCoordinatorLayout == null) {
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
      // Wrapped as soon as it is found and before the touch blocker lookup. If the progress view
      // is missing, the break happens first and ProgressBinding.bind is never called.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.recycler_view_touch_blocker;
      View recyclerViewTouchBlocker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTouchBlocker == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. If the layout root is not a FrameLayout, the
      // cast throws ClassCastException rather than the NullPointerException below.
      return new CommentListBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          findCommentCoordinatorLayout, focusDummy, list, listContainer,
          binding_recyclerViewProgress, recyclerViewTouchBlocker, swipeRefreshLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form. For example, a
    // missing list view yields a message ending in id/list instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
