/*
 * Connects a SidebarDialogFragment to the views inside its inflated layout. The constructor looks
 * up each required view by id, assigns it to the fragment's field and attaches a click handler to
 * the sidebar body. unbind later clears the fields and detaches that handler, and it may run only
 * once per binding.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SidebarDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as spent.
   */
  private SidebarDialogFragment target;

  /**
   * Kept only so unbind can remove the click listener it set on the sidebar body view.
   */
  private View viewSidebarBody;

  public SidebarDialogFragment_ViewBinding(final SidebarDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mFrontpageToggleClickContainer = Utils.findRequiredView(source, com.syrevo.android.redditdonation.R.id.frontpage_toggle_container, "field 'mFrontpageToggleClickContainer'");
    target.mFrontpageToggle = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.frontpage_toggle, "field 'mFrontpageToggle'", CheckBox.class);
    target.mFrontpageToggleLabel = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.frontpage_toggle_label, "field 'mFrontpageToggleLabel'", TextView.class);
    target.mViewModsButton = Utils.findRequiredView(source, com.syrevo.android.redditdonation.R.id.view_moderators_container, "field 'mViewModsButton'");
    target.mSubscribersTextView = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.subscriber_count, "field 'mSubscribersTextView'", TextView.class);
    // The sidebar body is fetched once and used twice, as the mContentTextView field and as the
    // click target for onClickSidebarBody.
    view = Utils.findRequiredView(source, com.syrevo.android.redditdonation.R.id.sidebar_body, "field 'mContentTextView' and method 'onClickSidebarBody'");
    target.mContentTextView = Utils.castView(view, com.syrevo.android.redditdonation.R.id.sidebar_body, "field 'mContentTextView'", TextView.class);
    viewSidebarBody = view;
    // The debouncing listener drops further clicks that arrive before it re-enables, so a quick
    // double tap calls onClickSidebarBody once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSidebarBody();
      }
    });
    target.mIndeterminateProgressBar = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.indeterminate_progress, "field 'mIndeterminateProgressBar'", ProgressBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SidebarDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mFrontpageToggleClickContainer = null;
    target.mFrontpageToggle = null;
    target.mFrontpageToggleLabel = null;
    target.mViewModsButton = null;
    target.mSubscribersTextView = null;
    target.mContentTextView = null;
    target.mIndeterminateProgressBar = null;
    target.mProgressBar = null;

    // Detaching the listener drops the anonymous class's hold on the fragment through the captured
    // target.
    viewSidebarBody.setOnClickListener(null);
    viewSidebarBody = null;
  }
}
