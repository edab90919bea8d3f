/*
 * Binds a draft row's two text views to its holder and sends clicks on the row's delete button to
 * the holder's onClickDelete, passing the clicked view. unbind clears both and throws if it is
 * called twice.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanDraftSelectDialogFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private RaldevanDraftSelectDialogFragment.ItemViewHolder target;

  private View deleteButton;

  public RaldevanDraftSelectDialogFragment$ItemViewHolder_ViewBinding(final RaldevanDraftSelectDialogFragment.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
    // The holder has no field for the delete button. deleteButton keeps it so unbind can remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDelete'");
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the fragment can work out which list row it belongs to.
        target.onClickDelete(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RaldevanDraftSelectDialogFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;

    deleteButton.setOnClickListener(null);
    deleteButton = null;
  }
}
