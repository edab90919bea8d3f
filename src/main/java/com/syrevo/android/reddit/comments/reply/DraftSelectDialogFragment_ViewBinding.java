/*
 * Fills and clears the list view field of a DraftSelectDialogFragment. The constructor finds the
 * list by id, checking its type, and throws if it is missing. unbind nulls the target before the
 * field, so calling it twice throws.
 */
package com.syrevo.android.reddit.comments.reply;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class DraftSelectDialogFragment_ViewBinding implements Unbinder {
  private DraftSelectDialogFragment target;

  public DraftSelectDialogFragment_ViewBinding(DraftSelectDialogFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    DraftSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
