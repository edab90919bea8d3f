/*
 * Fills the save-media dialog's four directory-related view fields from the inflated layout and
 * clears them in unbind. The question text and the private-directory label are optional and may be
 * left null. The edit button and the directory text are required, and a missing one throws at bind
 * time.
 */
package com.syrevo.android.reddit.browser.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class BaseSaveMediaDialogFragment_ViewBinding implements Unbinder {

  private BaseSaveMediaDialogFragment target;

  public BaseSaveMediaDialogFragment_ViewBinding(BaseSaveMediaDialogFragment target, View source) {
    this.target = target;

    target.mSaveDefaultDirectoryQuestionView =
        Utils.findOptionalViewAsType(source, R.id.save_default_directory_question, "field 'mSaveDefaultDirectoryQuestionView'", TextView.class);
    target.mEditDefaultButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'mEditDefaultButton'", ImageButton.class);
    target.mDefaultDirectoryPathTextView = Utils.findRequiredViewAsType(source, R.id.directory, "field 'mDefaultDirectoryPathTextView'", TextView.class);
    target.mPrivateDirectoryPathTextView = Utils.findOptionalViewAsType(source, R.id.private_directory, "field 'mPrivateDirectoryPathTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseSaveMediaDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target first makes a second unbind throw. Subclass bindings call this method
    // after clearing their own state.
    this.target = null;

    target.mSaveDefaultDirectoryQuestionView = null;
    target.mEditDefaultButton = null;
    target.mDefaultDirectoryPathTextView = null;
    target.mPrivateDirectoryPathTextView = null;
  }
}
