/*
 * Holds the views of the submit_single layout under a FrameLayout root: an app bar, tab layout and
 * toolbar, a fragment container and a ProgressOverlayView. The one-argument inflate forwards to
 * the three-argument form with no parent. That form inflates, optionally attaches, then calls
 * bind. bind finds the five children in order and throws naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import com.syrevo.android.reddit.layout.ProgressOverlayView;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class SubmitSingleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ProgressOverlayView progressOverlay;

  @NonNull
  public final FragmentContainerView submitFragment;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  private SubmitSingleBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ProgressOverlayView progressOverlay,
      @NonNull FragmentContainerView submitFragment, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.progressOverlay = progressOverlay;
    this.submitFragment = submitFragment;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root comes
   * back without params generated from a parent.
   */
  @NonNull
  public static SubmitSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubmitSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the returned view is the FrameLayout root, not parent.
    // Attaching is done separately so bind always receives that root.
    View root = inflater.inflate(R.layout.submit_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitSingleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressOverlayView progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.submit_fragment;
      // The FragmentContainerView is only located here; bind does nothing with the fragment it
      // hosts.
      FragmentContainerView submitFragment = ViewBindings.findChildViewById(rootView, id);
      if (submitFragment == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Positional arguments follow the constructor order. The root cast throws ClassCastException
      // unless the layout root is a FrameLayout.
      return new SubmitSingleBinding((FrameLayout) rootView, appBarLayout, progressOverlay,
          submitFragment, tabLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
