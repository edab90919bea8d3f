/*
 * Binds the drafts list fragment layout: the empty-state text and its container, the RecyclerView
 * and its container, and a nested progress binding. inflate produces the view tree and hands it to
 * bind. bind resolves each child by id in a fixed order and stops at the first missing one,
 * throwing with that id's resource name. The nested ProgressBinding is built from the view found
 * under recycler_view_progress, so it wraps a view inside this tree rather than a separate
 * inflation.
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

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class DraftsListFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout emptyViewContainer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout listContainer;

  /**
   * Wraps the progress view found by recycler_view_progress; its root is a descendant of this
   * binding's root.
   */
  @NonNull
  public final ProgressBinding recyclerViewProgress;

  private DraftsListFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout emptyViewContainer, @NonNull RecyclerView list,
      @NonNull FrameLayout listContainer, @NonNull ProgressBinding recyclerViewProgress) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
    this.list = list;
    this.listContainer = listContainer;
    this.recyclerViewProgress = recyclerViewProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraftsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attachment happens afterwards, so a null parent
    // fails only when attachToParent is true.
    View root = inflater.inflate(R.layout.drafts_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraftsListFragmentBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.empty_view_container;
      FrameLayout emptyViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listContainer;
      FrameLayout listContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view_progress;
      // Looked up as a plain View because ProgressBinding.bind does its own cast to LinearLayout.
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      return new DraftsListFragmentBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          list, listContainer, binding_recyclerViewProgress);
    }
    // Reached only through a break, so id holds the last id tried, which is the first one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
