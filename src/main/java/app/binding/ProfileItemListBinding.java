/*
 * Binds the profile item list layout: a FrameLayout root holding a RecyclerView inside a
 * SwipeRefreshLayout, an empty-state container with text, a plain View under focus_dummy, and a
 * nested progress layout. inflate builds fragment_profileitem_list and passes its root to bind.
 * bind resolves seven IDs in a fixed order and throws a NullPointerException naming the first
 * missing one. The progress subtree is exposed as its own ProgressBinding, built from the view
 * found under recycler_view_progress, rather than as a raw view.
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

public final class ProfileItemListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout emptyViewContainer;

  @NonNull
  public final View focusDummy;

  /**
   * The field name differs from its layout ID: bind looks this view up under R.id.list.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout listContainer;

  /**
   * A nested binding rather than a view. Its root is the view found under recycler_view_progress.
   */
  @NonNull
  public final ProgressBinding recyclerViewProgress;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ProfileItemListBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout emptyViewContainer, @NonNull View focusDummy,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout listContainer,
      @NonNull ProgressBinding recyclerViewProgress,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
    this.focusDummy = focusDummy;
    this.recyclerView = recyclerView;
    this.listContainer = listContainer;
    this.recyclerViewProgress = recyclerViewProgress;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileItemListBinding bind(@NonNull View rootView) {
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

      id = R.id.focus_dummy;
      // Looked up as a plain View, so a view of any type with this ID is accepted.
      View focusDummy = ViewBindings.findChildViewById(rootView, id);
      if (focusDummy == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.listContainer;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view_progress;
      // Found first as a plain View, so this null check covers only the nested layout's root. Its
      // inner views are resolved by ProgressBinding.bind on the next line, and whatever that call
      // does on failure happens before swipe_refresh_layout is looked up.
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. The cast runs only once all seven lookups have succeeded.
      return new ProfileItemListBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          focusDummy, recyclerView, listContainer, binding_recyclerViewProgress, swipeRefreshLayout
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent must be non-null when attachToParent is true. Inflating with attachToRoot false and
   * then calling addView keeps the value passed to bind the inflated FrameLayout rather than the
   * parent.
   */
  @NonNull
  public static ProfileItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profileitem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
