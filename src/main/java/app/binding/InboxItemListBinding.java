/*
 * Holds the views of the inbox list screen under a FrameLayout root: the list and its container, a
 * SwipeRefreshLayout, an empty-state container and text, a plain View with id focus_dummy, and a
 * progress view wrapped in ProgressBinding. inflate creates the tree and passes it to bind. bind
 * looks up seven children in a fixed order and either returns every reference or throws naming the
 * first id it could not find.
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

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class InboxItemListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout emptyViewContainer;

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

  private InboxItemListBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout emptyViewContainer, @NonNull View focusDummy,
      @NonNull RecyclerView list, @NonNull FrameLayout listContainer,
      @NonNull ProgressBinding recyclerViewProgress,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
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
  public static InboxItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attachment is done by hand below. Calling
    // with attachToParent true and a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_inboxitem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InboxItemListBinding bind(@NonNull View rootView) {
    // Each step stores its id here before looking it up, so the break path can report which one
    // failed.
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
      View focusDummy = ViewBindings.findChildViewById(rootView, id);
      if (focusDummy == null) {
        break missingId;
      }

      id = R.id.list;
      // The typed lookup casts on assignment, so a view with id list that is not a RecyclerView
      // throws ClassCastException here rather than returning null.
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
      // Wraps the progress child in its own binding before the last lookup. If
      // swipe_refresh_layout is then missing, this nested binding is discarded with the rest.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Constructor arguments match by position. emptyViewContainer and listContainer share the
      // FrameLayout type, so swapping them would still compile but bind the wrong view to each
      // field.
      return new InboxItemListBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          focusDummy, list, listContainer, binding_recyclerViewProgress, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
