/*
 * Gives typed access to the views of the image album browser layout. inflate builds
 * fragment_image_album_browser and passes its root to bind, or a caller can bind an inflated root
 * directly. bind looks up seven required views in a fixed order, wraps the included progress view
 * in a ProgressBinding, and throws a NullPointerException naming the first missing id. The root
 * must be a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import androidx.viewbinding.ViewBindings;

public final class ImageAlbumBrowserBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout emptyViewContainer;

  /**
   * Looked up under the fastscroll id, which differs from the field name, so renaming that id in
   * the layout also means changing the lookup in bind.
   */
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

  private ImageAlbumBrowserBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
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
  public static ImageAlbumBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and calls addView afterwards when asked. The parent still
    // supplies layout params, and bind gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_image_album_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageAlbumBrowserBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before it searches, so breaking out of this block leaves id on the view
    // that was not found.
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
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      // Wrapped right after it is found and before the swipe refresh lookup, so a missing progress
      // view breaks out without ever calling ProgressBinding.bind.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Runs only once all seven views were found. A root that is not a FrameLayout makes this
      // cast throw ClassCastException.
      return new ImageAlbumBrowserBinding((FrameLayout) rootView, emptyText, emptyViewContainer,
          fastScroller, list, listContainer, binding_recyclerViewProgress, swipeRefreshLayout);
    }
    // The resource name, for example one ending in id/fastscroll, makes the exception name the
    // view by its entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
