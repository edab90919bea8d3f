/*
 * Binds the video browser fragment's views, two audio-button click handlers and three integer
 * resources into the fragment's fields, on top of what the base binding sets up. The constructor
 * does every lookup once against the inflated root view. unbind may run only once; afterwards the
 * fragment's view fields are null and the audio buttons no longer hold listeners that refer to the
 * fragment.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.content.res.Resources;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.layout.VideoFrameLayout;
import com.syrevo.android.redditdonation.R;
import com.google.android.exoplayer2.ui.PlayerControlView;

public class VideoBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets this to null so that a second call is detected.
   */
  private VideoBrowserFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's own button field has been
   * cleared.
   */
  private View audioOnView;
  private View audioOffView;

  public VideoBrowserFragment_ViewBinding(final VideoBrowserFragment target, View source) {
    // The base binding runs first, so its fields exist before this subclass adds its own.
    super(target, source);

    this.target = target;

    // A required lookup throws, naming the quoted field, if the layout lacks the id or the view
    // has another type, so a layout mismatch shows up at bind time rather than as a later null.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootView'", ViewGroup.class);
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'mTextureView'", TextureView.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.video_surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mVideoFrame = Utils.findRequiredViewAsType(source, R.id.video_frame, "field 'mVideoFrame'", VideoFrameLayout.class);
    target.mPlayerControlView = Utils.findRequiredViewAsType(source, R.id.playback_controls, "field 'mPlayerControlView'", PlayerControlView.class);
    target.mPlayerControlsDescriptionPreview = Utils.findRequiredViewAsType(source, R.id.player_controls_description_preview, "field 'mPlayerControlsDescriptionPreview'", TextView.class);
    target.mPlayerControlBar = Utils.findRequiredView(source, R.id.player_controls_bar, "field 'mPlayerControlBar'");
    target.mPlayButton = Utils.findRequiredView(source, R.id.exo_play, "field 'mPlayButton'");


    // One view serves as both the field and the click target, so it is looked up once and the
    // description names both uses.
    View mAudioIsOnButtonView =
        Utils.findRequiredView(source, R.id.audio_on, "field 'mAudioIsOnButton' and method 'muteAudio'");
    target.mAudioIsOnButton = Utils.castView(mAudioIsOnButtonView,
        R.id.audio_on, "field 'mAudioIsOnButton'", ImageButton.class);
    audioOnView = mAudioIsOnButtonView;
    // Tapping the audio-on button mutes the audio. The listener captures the final target, so
    // unbind has to remove it.
    mAudioIsOnButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.muteAudio();
      }
    });


    View mAudioIsOffButtonView =
        Utils.findRequiredView(source, R.id.audio_off, "field 'mAudioIsOffButton' and method 'unmuteAudio'");
    target.mAudioIsOffButton = Utils.castView(mAudioIsOffButtonView,
        R.id.audio_off, "field 'mAudioIsOffButton'", ImageButton.class);
    audioOffView = mAudioIsOffButtonView;
    // This mirrors the audio-on button: tapping the audio-off button unmutes the audio.
    mAudioIsOffButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.unmuteAudio();
      }
    });

    target.mDescriptionBottomSheet = Utils.findRequiredViewAsType(source, R.id.description_bottomsheet, "field 'mDescriptionBottomSheet'", ViewGroup.class);
    target.mDescriptionBottomSheetTextView = Utils.findRequiredViewAsType(source, R.id.description_bottomsheet_text, "field 'mDescriptionBottomSheetTextView'", TextView.class);
    target.mCollapseBottomSheetButton = Utils.findRequiredView(source, R.id.collapse_bottomsheet_button, "field 'mCollapseBottomSheetButton'");
    target.mLoadingOverlay = Utils.findRequiredView(source, R.id.video_loading_overlay, "field 'mLoadingOverlay'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);

    Context resourcesContext = source.getContext();
    Resources resources = resourcesContext.getResources();
    // The pulse timing and scale are read once here from the source view's context, so the
    // fragment works with plain ints that match the current configuration.
    target.mPlayButtonPulseDuration = resources.getInteger(R.integer.exoplayer_play_button_pulse_duration_ms);
    target.mPlayButtonStartDelay = resources.getInteger(R.integer.exoplayer_play_button_pulse_start_delay_ms);
    target.mPlayButtonScalePercent = resources.getInteger(R.integer.exoplayer_play_button_pulse_scale_percent);
  }

  @Override
  public void unbind() {
    VideoBrowserFragment target = this.target;
    // A second unbind throws rather than nulling the fields again.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.mRootView = null;
    target.mTextureView = null;
    target.mSurfaceView = null;
    target.mVideoFrame = null;
    target.mPlayerControlView = null;
    target.mPlayerControlsDescriptionPreview = null;
    target.mPlayerControlBar = null;
    target.mPlayButton = null;
    target.mAudioIsOnButton = null;
    target.mAudioIsOffButton = null;
    target.mDescriptionBottomSheet = null;
    target.mDescriptionBottomSheetTextView = null;
    target.mCollapseBottomSheetButton = null;
    target.mLoadingOverlay = null;
    target.mProgressBar = null;

    // Listeners are removed through the saved views, because the fragment's fields were already
    // nulled above.
    audioOnView.setOnClickListener(null);
    audioOnView = null;
    audioOffView.setOnClickListener(null);
    audioOffView = null;

    // The base class's fields are cleared last.
    super.unbind();
  }
}
