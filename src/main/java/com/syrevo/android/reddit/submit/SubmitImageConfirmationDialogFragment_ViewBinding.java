/*
 * Finds the preview ImageView in the confirmation dialog's layout and assigns it to the fragment's
 * field, throwing if it is missing or not an ImageView; unbind clears that field and throws if
 * called a second time.
 */
package com.syrevo.android.reddit.submit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class SubmitImageConfirmationDialogFragment_ViewBinding implements Unbinder {
  private SubmitImageConfirmationDialogFragment target;

  public SubmitImageConfirmationDialogFragment_ViewBinding(SubmitImageConfirmationDialogFragment target, View source) {
    this.target = target;

    target.mSubmitImagePreview = Utils.findRequiredViewAsType(source, R.id.submit_image_preview, "field 'mSubmitImagePreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubmitImageConfirmationDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmitImagePreview = null;
  }
}
