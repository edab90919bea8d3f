/*
 * Binds the nav fragment's spacer, username and list views from its root view, throwing
 * IllegalStateException for any that is missing. unbind clears the same three fields and throws if
 * called again.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanNavFragment_ViewBinding implements Unbinder {
  private RaldevanNavFragment target;

  public RaldevanNavFragment_ViewBinding(RaldevanNavFragment target, View source) {
    this.target = target;

    // The spacer is bound as a plain View; the fragment uses only its visibility and layout
    // params.
    target.mTopPaddingView = Utils.findRequiredView(source, R.id.top_padding, "field 'mTopPaddingView'");
    target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameTextView'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    RaldevanNavFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopPaddingView = null;
    target.mUsernameTextView = null;
    target.mListView = null;
  }
}
