/*
 * Wires the user-info fragment's views and click handlers from an inflated hierarchy, and later
 * undoes that. The constructor looks up each required view by id, stores it in the fragment's
 * field and attaches debounced click listeners. unbind nulls the fragment's view fields, then
 * removes the listeners through the three views kept in this class's own fields. unbind must
 * follow the constructor once; a second call throws.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private RaldevanUserInfoFragment target;

  /**
   * The fragment has no field for this view. This one is kept only so unbind can remove its
   * listener.
   */
  private View viewProfileView;

  private View muteUserView;

  private View unmuteUserView;

  public RaldevanUserInfoFragment_ViewBinding(final RaldevanUserInfoFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, when source lacks the id or the
    // view is not of the given class. A layout missing any of these ids therefore fails at bind
    // time, not later with a null field.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    target.mMuteInfo = Utils.findRequiredViewAsType(source, R.id.mute_info, "field 'mMuteInfo'", TextView.class);
    target.mAccountAge = Utils.findRequiredViewAsType(source, R.id.account_age, "field 'mAccountAge'", TextView.class);
    target.mRecentPostsContainer = Utils.findRequiredViewAsType(source, R.id.recent_posts_container, "field 'mRecentPostsContainer'", ViewGroup.class);
    target.mRecentCommentsContainer = Utils.findRequiredViewAsType(source, R.id.recent_comments_container, "field 'mRecentCommentsContainer'", ViewGroup.class);
    target.mRecentMessagesContainer = Utils.findRequiredViewAsType(source, R.id.recent_messages_container, "field 'mRecentMessagesContainer'", ViewGroup.class);
    target.mRecentPost1 = Utils.findRequiredViewAsType(source, R.id.recent_post_1, "field 'mRecentPost1'", TextView.class);
    target.mRecentPost2 = Utils.findRequiredViewAsType(source, R.id.recent_post_2, "field 'mRecentPost2'", TextView.class);
    target.mRecentPost3 = Utils.findRequiredViewAsType(source, R.id.recent_post_3, "field 'mRecentPost3'", TextView.class);
    target.mRecentComment1 = Utils.findRequiredViewAsType(source, R.id.recent_comment_1, "field 'mRecentComment1'", TextView.class);
    target.mRecentComment2 = Utils.findRequiredViewAsType(source, R.id.recent_comment_2, "field 'mRecentComment2'", TextView.class);
    target.mRecentComment3 = Utils.findRequiredViewAsType(source, R.id.recent_comment_3, "field 'mRecentComment3'", TextView.class);
    target.mRecentMessage1 = Utils.findRequiredViewAsType(source, R.id.recent_message_1, "field 'mRecentMessage1'", TextView.class);
    target.mRecentMessage2 = Utils.findRequiredViewAsType(source, R.id.recent_message_2, "field 'mRecentMessage2'", TextView.class);
    target.mRecentMessage3 = Utils.findRequiredViewAsType(source, R.id.recent_message_3, "field 'mRecentMessage3'", TextView.class);
    target.mNoRecentPosts = Utils.findRequiredViewAsType(source, R.id.no_recent_posts, "field 'mNoRecentPosts'", TextView.class);
    target.mNoRecentComments = Utils.findRequiredViewAsType(source, R.id.no_recent_comments, "field 'mNoRecentComments'", TextView.class);
    target.mNoRecentMessages = Utils.findRequiredViewAsType(source, R.id.no_recent_messages, "field 'mNoRecentMessages'", TextView.class);
    View view;
    // This view is both stored on the fragment and given a click handler, so the description
    // string names both for the error message.
    view = Utils.findRequiredView(source, R.id.raldevan_mute_user, "field 'mMuteUser' and method 'toggleMuteUser'");
    target.mMuteUser = view;
    muteUserView = view;
    // A debounced click that arrives while an earlier debounced click is still pending is dropped,
    // so a fast double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleMuteUser();
      }
    });
    target.mMuteUserIcon = Utils.findRequiredView(source, R.id.raldevan_mute_user_icon, "field 'mMuteUserIcon'");
    target.mMuteUserProgress = Utils.findRequiredView(source, R.id.raldevan_mute_user_progress, "field 'mMuteUserProgress'");
    // Both the mute and unmute buttons call the same toggleMuteUser. Anything that tells the two
    // apart must come from the fragment's own state.
    view = Utils.findRequiredView(source, R.id.raldevan_unmute_user, "field 'mUnmuteUser' and method 'toggleMuteUser'");
    target.mUnmuteUser = view;
    unmuteUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleMuteUser();
      }
    });
    target.mUnmuteUserIcon = Utils.findRequiredView(source, R.id.raldevan_unmute_user_icon, "field 'mUnmuteUserIcon'");
    target.mUnmuteUserProgress = Utils.findRequiredView(source, R.id.raldevan_unmute_user_progress, "field 'mUnmuteUserProgress'");
    // Only the listener is bound here. The fragment has no field for the profile button.
    view = Utils.findRequiredView(source, R.id.view_profile, "method 'onClickViewProfile'");
    viewProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewProfile();
      }
    });
  }

  @Override
  public void unbind() {
    RaldevanUserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these means the fragment no longer holds views from the old hierarchy after unbind.
    target.mUsername = null;
    target.mMuteInfo = null;
    target.mAccountAge = null;
    target.mRecentPostsContainer = null;
    target.mRecentCommentsContainer = null;
    target.mRecentMessagesContainer = null;
    target.mRecentPost1 = null;
    target.mRecentPost2 = null;
    target.mRecentPost3 = null;
    target.mRecentComment1 = null;
    target.mRecentComment2 = null;
    target.mRecentComment3 = null;
    target.mRecentMessage1 = null;
    target.mRecentMessage2 = null;
    target.mRecentMessage3 = null;
    target.mNoRecentPosts = null;
    target.mNoRecentComments = null;
    target.mNoRecentMessages = null;
    target.mMuteUser = null;
    target.mMuteUserIcon = null;
    target.mMuteUserProgress = null;
    target.mUnmuteUser = null;
    target.mUnmuteUserIcon = null;
    target.mUnmuteUserProgress = null;

    // The listeners capture target, so they are removed to stop the views from keeping the
    // fragment reachable.
    muteUserView.setOnClickListener(null);
    muteUserView = null;
    unmuteUserView.setOnClickListener(null);
    unmuteUserView = null;
    viewProfileView.setOnClickListener(null);
    viewProfileView = null;
  }
}
