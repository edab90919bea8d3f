/*
 * Gives typed access to the crosspost_single layout: an app bar with a toolbar, a fragment
 * container and a progress overlay, all under a FrameLayout root. Either inflate overload builds
 * the tree and passes its root to bind. bind resolves the four required views by id in order and
 * throws, naming the first one it cannot find.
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

public final class CrosspostSingleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FragmentContainerView crosspostFrame;

  @NonNull
  public final ProgressOverlayView progressOverlay;

  @NonNull
  public final Toolbar toolbar;

  private CrosspostSingleBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull FragmentContainerView crosspostFrame,
      @NonNull ProgressOverlayView progressOverlay, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.crosspostFrame = crosspostFrame;
    this.progressOverlay = progressOverlay;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root receives no layout params
   * from a parent.
   */
  @NonNull
  public static CrosspostSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrosspostSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view. addView below does the attaching, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.crosspost_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrosspostSingleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in this order, so when several views are absent, the one reported is the
    // earliest: app_bar_layout, then crosspost_frame, and so on.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.crosspost_frame;
      FragmentContainerView crosspostFrame = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (crosspostFrame == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressOverlayView progressOverlay = (ProgressOverlayView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Another root type throws ClassCastException here, and only
      // after all four lookups have succeeded.
      return new CrosspostSingleBinding((FrameLayout) rootView, appBarLayout, crosspostFrame,
          progressOverlay, toolbar);
    }
    // Turns the failing id into its resource name for the message; a missing view ends in a thrown
    // NullPointerException, never a null result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
