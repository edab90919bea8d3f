/*
 * Looks up the nine views shared by every thread row, stores them in a ThreadItemViewHolder and
 * clears them on unbind. Subclass bindings such as ThreadCardItemViewHolder_ViewBinding call this
 * constructor first and this unbind() last.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ThreadItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the bindings as already cleared.
   */
  private ThreadItemViewHolder target;

  public ThreadItemViewHolder_ViewBinding(ThreadItemViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: if any id is missing or holds the wrong widget class, construction
    // throws an exception naming the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.votes = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.votes, "field 'votes'", TextView.class);
    target.numComments = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.num_comments, "field 'numComments'", TextView.class);
    target.subreddit = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.subreddit, "field 'subreddit'", TextView.class);
    // crosspostIndicator is a plain View, so no type check applies to it.
    target.crosspostIndicator = Utils.findRequiredView(source, com.syrevo.android.redditdonation.R.id.crosspost_indicator, "field 'crosspostIndicator'");
    target.submissionTime = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.submission_time, "field 'submissionTime'", TextView.class);
    target.threadActions = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.thread_actions, "field 'threadActions'", LinearLayout.class);
    target.approved = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.approved, "field 'approved'", TextView.class);
    target.numReports = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.num_reports, "field 'numReports'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second call throw IllegalStateException instead of
    // clearing again.
    this.target = null;

    target.title = null;
    target.votes = null;
    target.numComments = null;
    target.subreddit = null;
    target.crosspostIndicator = null;
    target.submissionTime = null;
    target.threadActions = null;
    target.approved = null;
    target.numReports = null;
  }
}
