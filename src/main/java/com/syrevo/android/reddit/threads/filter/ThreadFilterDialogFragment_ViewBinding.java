/*
 * Binds the filter dialog's five views into ThreadFilterDialogFragment and wires taps on the
 * subreddit label and the clear button to onClickSubreddit and onClickClearSubredditButton. Both
 * click listeners are debounced. The views carrying them are kept so unbind can remove the
 * listeners after the fields are cleared, and a second unbind throws.
 */
package com.syrevo.android.reddit.threads.filter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ThreadFilterDialogFragment_ViewBinding implements Unbinder {
  private ThreadFilterDialogFragment target;

  private View subredditView;
  private View clearButtonView;

  public ThreadFilterDialogFragment_ViewBinding(final ThreadFilterDialogFragment target,
      View source) {
    this.target = target;

    target.mFilterTextEditText = Utils.findRequiredViewAsType(source, R.id.filter_text, "field 'mFilterTextEditText'", EditText.class);
    target.mFilterTextRow = Utils.findRequiredView(source, R.id.filter_text_row, "field 'mFilterTextRow'");
    View view;
    // The description names both the field and the method, so a missing view reports every member
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.subreddit, "field 'mSubredditTextView' and method 'onClickSubreddit'");
    target.mSubredditTextView = Utils.castView(view, R.id.subreddit, "field 'mSubredditTextView'", TextView.class);
    subredditView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubreddit();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_subreddit_button, "field 'mClearSubredditButton' and method 'onClickClearSubredditButton'");
    target.mClearSubredditButton = Utils.castView(view, R.id.clear_subreddit_button, "field 'mClearSubredditButton'", ImageButton.class);
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearSubredditButton();
      }
    });
    target.mFilterTypeSpinner = Utils.findRequiredViewAsType(source, R.id.filter_type, "field 'mFilterTypeSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ThreadFilterDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterTextEditText = null;
    target.mFilterTextRow = null;
    target.mSubredditTextView = null;
    target.mClearSubredditButton = null;
    target.mFilterTypeSpinner = null;

    // Detaching the listeners drops their captured reference to target. The saved views are needed
    // here because the fields above are already nulled.
    subredditView.setOnClickListener(null);
    subredditView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
