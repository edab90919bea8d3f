/*
 * Wraps an already inflated view with a FrameLayout root: a loading layout, its label, and two
 * further text views. Only bind is offered, so callers inflate the view themselves and pass in its
 * root. bind resolves the four ids in order or throws, naming the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;

public final class ListFooterBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final TextView needRefresh;

  @NonNull
  public final TextView tapToLoadMore;

  private ListFooterBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout loading,
      @NonNull TextView loadingLabel, @NonNull TextView needRefresh,
      @NonNull TextView tapToLoadMore) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingLabel = loadingLabel;
    this.needRefresh = needRefresh;
    this.tapToLoadMore = tapToLoadMore;
  }

  @NonNull
  public static ListFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Four lookups run in a fixed order. The first null stops the chain, and the thrown message
    // names that id.
    missingId: {
      id = R.id.loading;
      LinearLayout loading = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_label;
      TextView loadingLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.need_refresh;
      TextView needRefresh = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (needRefresh == null) {
        break missingId;
      }

      id = R.id.tap_to_load_more;
      TextView tapToLoadMore = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tapToLoadMore == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all lookups
      // succeed.
      return new ListFooterBinding((FrameLayout) rootView, loading, loadingLabel, needRefresh,
          tapToLoadMore);
    }
    // Example: if need_refresh is the first absent view, id still holds R.id.need_refresh, so the
    // message ends in id/need_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
