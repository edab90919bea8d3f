/*
 * Binds a draft list row's two text views into an ItemViewHolder and routes delete-button clicks
 * to its onClickDelete. The button view is kept in a field of this binding so unbind can detach
 * the listener. unbind also nulls the text fields and the target, so it may run only once.
 */
package com.syrevo.android.reddit.comments.reply;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class DraftSelectDialogFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private DraftSelectDialogFragment.ItemViewHolder target;

  private View deleteButtonView;

  public DraftSelectDialogFragment$ItemViewHolder_ViewBinding(
      final DraftSelectDialogFragment.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDelete'");
    deleteButtonView = view;
    // ButterKnife's debouncing listener ignores repeat clicks arriving in quick succession, so one
    // tap gives one onClickDelete call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete(v);
      }
    });
  }

  @Override
  public void unbind() {
    DraftSelectDialogFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;

    // The listener holds the target, so it is removed here to drop that link along with the view
    // reference.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
