/*
 * Binds the draft dialog's ListView to mListView. It throws IllegalStateException if the layout
 * lacks R.id.listView or that view is not a ListView. unbind clears the field and throws if it is
 * called twice.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanDraftSelectDialogFragment_ViewBinding implements Unbinder {
  private RaldevanDraftSelectDialogFragment target;

  public RaldevanDraftSelectDialogFragment_ViewBinding(RaldevanDraftSelectDialogFragment target,
      View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    RaldevanDraftSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
