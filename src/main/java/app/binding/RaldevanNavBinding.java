/*
 * Gives direct access to the views of the raldevan_nav layout. inflate builds the layout and
 * optionally adds it to a parent. bind resolves the four children in a fixed order before casting
 * the root. A caller gets either a holder whose fields are all non-null or a NullPointerException
 * naming the first child id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holder for the raldevan_nav layout: a LinearLayout root with a subheader, a ListView and two text
 * views.
 */
public final class RaldevanNavBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout drawerSubheader;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView topPadding;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances come only from bind, which is where the non-null checks happen.
   */
  private RaldevanNavBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerSubheader, @NonNull ListView list, @NonNull TextView topPadding,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.drawerSubheader = drawerSubheader;
    this.list = list;
    this.topPadding = topPadding;
    this.username = username;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RaldevanNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated root itself rather than the
    // parent, which bind needs as its root view.
    View root = inflater.inflate(R.layout.raldevan_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaldevanNavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drawer_subheader;
      LinearLayout drawerSubheader = ViewBindings.findChildViewById(rootView, id);
      if (drawerSubheader == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.top_padding;
      TextView topPadding = ViewBindings.findChildViewById(rootView, id);
      if (topPadding == null) {
        break missingId;
      }

      // R.id.username is the same resource id that BlockedUserBinding looks up. Both layouts share
      // the name, but each lookup only searches under its own root.
      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new RaldevanNavBinding((LinearLayout) rootView, drawerSubheader, list, topPadding,
          username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
