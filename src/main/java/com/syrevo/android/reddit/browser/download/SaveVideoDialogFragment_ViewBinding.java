/*
 * Wires the video save dialog's edit buttons after the base binding has filled the shared
 * directory views. The default edit button is required. The private one is optional, matching the
 * @Optional handler. unbind detaches the listeners before handing off to the base unbind.
 */
package com.syrevo.android.reddit.browser.download;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class SaveVideoDialogFragment_ViewBinding extends BaseSaveMediaDialogFragment_ViewBinding {

  private SaveVideoDialogFragment target;

  private View editDefaultView;
  private View editPrivateView;

  public SaveVideoDialogFragment_ViewBinding(final SaveVideoDialogFragment target, View source) {
    super(target, source);
    this.target = target;

    View editDefaultButtonView =
        Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditDefaultDownloadPathButton'");
    editDefaultView = editDefaultButtonView;
    editDefaultButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEditDefaultDownloadPathButton();
      }
    });

    // If the private button is missing, editPrivateView stays null, and unbind checks for that.
    View editPrivateButtonView = source.findViewById(R.id.edit_private_button);
    if (editPrivateButtonView != null) {
      editPrivateView = editPrivateButtonView;
      editPrivateButtonView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickEditPrivateDownloadPathButton();
        }
      });
    }
  }

  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The listeners hold the fragment through the captured target, so they are removed before the
    // base clears the fields.
    editDefaultView.setOnClickListener(null);
    editDefaultView = null;
    if (editPrivateView != null) {
      editPrivateView.setOnClickListener(null);
      editPrivateView = null;
    }

    super.unbind();
  }
}
