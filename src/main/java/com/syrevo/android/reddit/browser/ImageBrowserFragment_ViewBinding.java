/*
 * Binds the image browser's six views into its fields after the base binding has bound the rotate
 * button, and clears them on unbind before the base clears its own. Every lookup here is required,
 * so a layout missing any of these ids fails at bind time rather than leaving a null field. The
 * fragment reaches unbind through its unbinder in onDestroyView; afterwards these fields are null,
 * which the fragment's later null checks on mImageView and mDescriptionBottomSheet handle.
 */
package com.syrevo.android.reddit.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;
import com.github.piasy.biv.view.BigImageView;

public class ImageBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private ImageBrowserFragment target;

  public ImageBrowserFragment_ViewBinding(ImageBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", BigImageView.class);
    target.mTouchHandlerView = Utils.findRequiredView(source, R.id.touch_handler, "field 'mTouchHandlerView'");
    target.mDescriptionBottomSheet = Utils.findRequiredViewAsType(source, R.id.description_bottomsheet, "field 'mDescriptionBottomSheet'", ViewGroup.class);
    target.mDescriptionBottomSheetTextView = Utils.findRequiredViewAsType(source, R.id.description_bottomsheet_text, "field 'mDescriptionBottomSheetTextView'", TextView.class);
    target.mCollapseBottomSheetButton = Utils.findRequiredView(source, R.id.collapse_bottomsheet_button, "field 'mCollapseBottomSheetButton'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageBrowserFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTouchHandlerView = null;
    target.mDescriptionBottomSheet = null;
    target.mDescriptionBottomSheetTextView = null;
    target.mCollapseBottomSheetButton = null;
    target.mProgressBar = null;

    super.unbind();
  }
}
