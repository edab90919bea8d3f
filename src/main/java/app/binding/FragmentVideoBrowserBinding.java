/*
 * Binds a video screen rooted at a FrameLayout that mixes plain views with two nested bindings.
 * inflate builds R.layout.fragment_video_browser and calls bind, which finds seven required
 * children in order. The browser_progress and description_bottomsheet children are each passed to
 * their own binding class, which checks their inner views. The first missing id ends binding with
 * a NullPointerException that names it, and getRoot returns the root for display.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.VideoFrameLayout;
import com.syrevo.android.redditdonation.R;
import com.google.android.exoplayer2.ui.PlayerControlView;

public final class FragmentVideoBrowserBinding {
  private final FrameLayout rootView;

  /**
   * Nested binding whose root is the browser_progress child; the sheet field below is built the
   * same way from description_bottomsheet.
   */
  public final BrowserProgressBinding browserProgress;

  public final BottomsheetBinding descriptionBottomsheet;

  public final PlayerControlView playbackControls;

  public final VideoFrameLayout videoFrame;

  public final View videoLoadingOverlay;

  public final SurfaceView videoSurfaceView;

  public final TextureView videoTextureView;

  private FragmentVideoBrowserBinding(FrameLayout rootView,
      BrowserProgressBinding browserProgress,
      BottomsheetBinding descriptionBottomsheet,
      PlayerControlView playbackControls, VideoFrameLayout videoFrame,
      View videoLoadingOverlay, SurfaceView videoSurfaceView,
      TextureView videoTextureView) {
    this.rootView = rootView;
    this.browserProgress = browserProgress;
    this.descriptionBottomsheet = descriptionBottomsheet;
    this.playbackControls = playbackControls;
    this.videoFrame = videoFrame;
    this.videoLoadingOverlay = videoLoadingOverlay;
    this.videoSurfaceView = videoSurfaceView;
    this.videoTextureView = videoTextureView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout parameters to the inflater; attaching happens through addView,
   * which needs a non-null parent when attachToParent is true.
   */
  public static FragmentVideoBrowserBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVideoBrowserBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.browser_progress;
      View browserProgress = ViewBindings.findChildViewById(rootView, id);
      if (browserProgress == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // before playback_controls and the later ids are checked.
      BrowserProgressBinding binding_browserProgress = BrowserProgressBinding.bind(browserProgress);

      id = R.id.description_bottomsheet;
      View descriptionBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (descriptionBottomsheet == null) {
        break missingId;
      }
      BottomsheetBinding binding_descriptionBottomsheet = BottomsheetBinding.bind(descriptionBottomsheet);

      id = R.id.playback_controls;
      PlayerControlView playbackControls = ViewBindings.findChildViewById(rootView, id);
      if (playbackControls == null) {
        break missingId;
      }

      id = R.id.video_frame;
      VideoFrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.video_loading_overlay;
      View videoLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoLoadingOverlay == null) {
        break missingId;
      }

      // Both surface types are required: bind fails if either the SurfaceView or the TextureView
      // below is absent, even though each has its own field.
      id = R.id.video_surface_view;
      SurfaceView videoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceView == null) {
        break missingId;
      }

      id = R.id.video_texture_view;
      TextureView videoTextureView = ViewBindings.findChildViewById(rootView, id);
      if (videoTextureView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all seven lookups and both nested binds
      // succeed.
      return new FragmentVideoBrowserBinding((FrameLayout) rootView, binding_browserProgress,
          binding_descriptionBottomsheet, playbackControls, videoFrame, videoLoadingOverlay,
          videoSurfaceView, videoTextureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
