/*
 * Binds the settings search screen layout, holding its app bar, its toolbar and a fragment
 * container for the search content. Inflation and direct binding both end in bind. bind checks the
 * three ids in order and throws on the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class SettingsSearchSingleBinding {
  private final LinearLayout rootView;

  public final AppBarLayout appBarLayout;

  public final FragmentContainerView settingsSearchFrame;

  public final Toolbar toolbar;

  private SettingsSearchSingleBinding(LinearLayout rootView, AppBarLayout appBarLayout,
      FragmentContainerView settingsSearchFrame, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.settingsSearchFrame = settingsSearchFrame;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_* attributes are not turned into layout parameters; the
   * caller sets them when attaching.
   */
  public static SettingsSearchSingleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsSearchSingleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_search_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The Toolbar here is the AppCompat class, so a layout using the platform android.widget.Toolbar
   * under this id fails the cast.
   */
  public static SettingsSearchSingleBinding bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.settings_search_frame;
      FragmentContainerView settingsSearchFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (settingsSearchFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All three children passed; the LinearLayout cast on the root runs last.
      return new SettingsSearchSingleBinding((LinearLayout) rootView, appBarLayout,
          settingsSearchFrame, toolbar);
    }
    // Maps the id of the failed lookup to its resource name for the message. For example, a
    // missing toolbar gives <package>:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
