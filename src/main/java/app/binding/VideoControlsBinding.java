/*
 * Gives typed access to the video controller layout: the controls bar, the description preview,
 * the play, mute, unmute and settings buttons and the rotate-screen button. inflate builds the
 * FrameLayout and bind resolves all seven children by id, throwing at the first one absent, so
 * code holding a binding can use every field without null checks. The rotate-screen field has the
 * custom RotateScreenFloatingButton type, so the view with that id must be of that class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Binds video_controls, the controller layout of the video player's PlayerControlView.
 */
public final class VideoControlsBinding {
  private final FrameLayout root;

  public final LinearLayout controlsBar;

  public final TextView descriptionPreview;

  public final ImageButton muteButton;

  public final ImageButton playButton;

  public final RotateScreenFloatingButton rotateScreenButton;

  public final ImageButton settingsButton;

  public final ImageButton unmuteButton;

  private VideoControlsBinding(FrameLayout root, LinearLayout controlsBar,
      TextView descriptionPreview, ImageButton muteButton, ImageButton playButton,
      RotateScreenFloatingButton rotateScreenButton, ImageButton settingsButton,
      ImageButton unmuteButton) {
    this.root = root;
    this.controlsBar = controlsBar;
    this.descriptionPreview = descriptionPreview;
    this.muteButton = muteButton;
    this.playButton = playButton;
    this.rotateScreenButton = rotateScreenButton;
    this.settingsButton = settingsButton;
    this.unmuteButton = unmuteButton;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static VideoControlsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching so inflate returns the controls root, not parent;
    // parent is still used for layout parameters and the root is added by addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.video_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the exception names the first one missing.
   */
  public static VideoControlsBinding bind(View rootView) {
    int id;
    // Lookups run in field order; the first null breaks out with id still naming that view, so a
    // layout missing both mute_button and settings_button reports mute_button.
    missingId: {
      id = R.id.controls_bar;
      LinearLayout controlsBar = ViewBindings.findChildViewById(rootView, id);
      if (controlsBar == null) {
        break missingId;
      }

      id = R.id.description_preview;
      TextView descriptionPreview = ViewBindings.findChildViewById(rootView, id);
      if (descriptionPreview == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.rotate_screen_button;
      // findChildViewById returns the type the variable asks for, so a view with this id of
      // another class fails with ClassCastException here rather than later.
      RotateScreenFloatingButton rotateScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateScreenButton == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.unmute_button;
      ImageButton unmuteButton = ViewBindings.findChildViewById(rootView, id);
      if (unmuteButton == null) {
        break missingId;
      }

      return new VideoControlsBinding((FrameLayout) rootView, controlsBar, descriptionPreview,
          muteButton, playButton, rotateScreenButton, settingsButton, unmuteButton);
    }
    // getResourceName gives the full resource name for id, which the message appends; this is
    // reached only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
