/*
 * Binds an account details layout to thirty-two typed views. These are account age, ban and mute
 * details, a shadowbanned label, and three action rows (mute, unban, unmute), each made of a row,
 * an icon and a progress bar. Recent comments, messages and posts each get three text slots, a
 * container and a text for when there are none. bind resolves all thirty-two IDs in one fixed
 * order and stops at the first missing one with a NullPointerException naming it. inflate builds
 * the layout and delegates to bind, after which callers read the final fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Typed references to every view with an ID in fragment_raldevan_user_info, rooted at a ScrollView.
 * All fields are set once in the constructor and are never null.
 */
public final class RaldevanUserInfoBinding {
  /**
   * Root ScrollView, returned by getRoot. It is not one of the thirty-two views looked up by ID.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountAge;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final TextView banInfo;

  /**
   * The mute action is a triple: this row, its icon and its progress bar, bound from IDs sharing
   * the raldevan_mute_user prefix. The unban and unmute actions below follow the same pattern.
   */
  @NonNull
  public final LinearLayout raldevanMuteUser;

  @NonNull
  public final ImageView raldevanMuteUserIcon;

  @NonNull
  public final ProgressBar raldevanMuteUserProgress;

  @NonNull
  public final LinearLayout raldevanUnbanUser;

  @NonNull
  public final ImageView raldevanUnbanUserIcon;

  @NonNull
  public final ProgressBar raldevanUnbanUserProgress;

  @NonNull
  public final LinearLayout raldevanUnmuteUser;

  @NonNull
  public final ImageView raldevanUnmuteUserIcon;

  @NonNull
  public final ProgressBar raldevanUnmuteUserProgress;

  @NonNull
  public final TextView muteCount;

  @NonNull
  public final TextView muteInfo;

  /**
   * Each recent section has its own none text, bound independently of that section's container and
   * slots.
   */
  @NonNull
  public final TextView noRecentComments;

  @NonNull
  public final TextView noRecentMessages;

  @NonNull
  public final TextView noRecentPosts;

  /**
   * Recent comments are held in three separate fields rather than a list, so the layout offers
   * exactly three comment slots. The message and post slots below are shaped the same way.
   */
  @NonNull
  public final TextView recentComment1;

  @NonNull
  public final TextView recentComment2;

  @NonNull
  public final TextView recentComment3;

  @NonNull
  public final LinearLayout recentCommentsContainer;

  @NonNull
  public final TextView recentMessage1;

  @NonNull
  public final TextView recentMessage2;

  @NonNull
  public final TextView recentMessage3;

  @NonNull
  public final LinearLayout recentMessagesContainer;

  @NonNull
  public final TextView recentPost1;

  @NonNull
  public final TextView recentPost2;

  @NonNull
  public final TextView recentPost3;

  @NonNull
  public final LinearLayout recentPostsContainer;

  @NonNull
  public final TextView shadowbanned;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView viewProfile;

  /**
   * Private, and reached only from bind with thirty-two null-checked views passed in the same
   * order as the fields.
   */
  private RaldevanUserInfoBinding(@NonNull ScrollView rootView, @NonNull TextView accountAge,
      @NonNull LinearLayout actionsContainer, @NonNull TextView banInfo,
      @NonNull LinearLayout raldevanMuteUser, @NonNull ImageView raldevanMuteUserIcon,
      @NonNull ProgressBar raldevanMuteUserProgress, @NonNull LinearLayout raldevanUnbanUser,
      @NonNull ImageView raldevanUnbanUserIcon, @NonNull ProgressBar raldevanUnbanUserProgress,
      @NonNull LinearLayout raldevanUnmuteUser, @NonNull ImageView raldevanUnmuteUserIcon,
      @NonNull ProgressBar raldevanUnmuteUserProgress, @NonNull TextView muteCount,
      @NonNull TextView muteInfo, @NonNull TextView noRecentComments,
      @NonNull TextView noRecentMessages, @NonNull TextView noRecentPosts,
      @NonNull TextView recentComment1, @NonNull TextView recentComment2,
      @NonNull TextView recentComment3, @NonNull LinearLayout recentCommentsContainer,
      @NonNull TextView recentMessage1, @NonNull TextView recentMessage2,
      @NonNull TextView recentMessage3, @NonNull LinearLayout recentMessagesContainer,
      @NonNull TextView recentPost1, @NonNull TextView recentPost2, @NonNull TextView recentPost3,
      @NonNull LinearLayout recentPostsContainer, @NonNull TextView shadowbanned,
      @NonNull TextView username, @NonNull TextView viewProfile) {
    // Plain assignments in declaration order. No view is read or modified here.
    this.rootView = rootView;
    this.accountAge = accountAge;
    this.actionsContainer = actionsContainer;
    this.banInfo = banInfo;
    this.raldevanMuteUser = raldevanMuteUser;
    this.raldevanMuteUserIcon = raldevanMuteUserIcon;
    this.raldevanMuteUserProgress = raldevanMuteUserProgress;
    this.raldevanUnbanUser = raldevanUnbanUser;
    this.raldevanUnbanUserIcon = raldevanUnbanUserIcon;
    this.raldevanUnbanUserProgress = raldevanUnbanUserProgress;
    this.raldevanUnmuteUser = raldevanUnmuteUser;
    this.raldevanUnmuteUserIcon = raldevanUnmuteUserIcon;
    this.raldevanUnmuteUserProgress = raldevanUnmuteUserProgress;
    this.muteCount = muteCount;
    this.muteInfo = muteInfo;
    this.noRecentComments = noRecentComments;
    this.noRecentMessages = noRecentMessages;
    this.noRecentPosts = noRecentPosts;
    this.recentComment1 = recentComment1;
    this.recentComment2 = recentComment2;
    this.recentComment3 = recentComment3;
    this.recentCommentsContainer = recentCommentsContainer;
    this.recentMessage1 = recentMessage1;
    this.recentMessage2 = recentMessage2;
    this.recentMessage3 = recentMessage3;
    this.recentMessagesContainer = recentMessagesContainer;
    this.recentPost1 = recentPost1;
    this.recentPost2 = recentPost2;
    this.recentPost3 = recentPost3;
    this.recentPostsContainer = recentPostsContainer;
    this.shadowbanned = shadowbanned;
    this.username = username;
    this.viewProfile = viewProfile;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Binds an existing tree whose root must be a ScrollView. The cast is applied last, after every
   * lookup succeeds, and throws ClassCastException for any other root type.
   */
  @NonNull
  public static RaldevanUserInfoBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being resolved. When a lookup fails it still holds that ID, which
    // the error message reports.
    int id;
    // Each null result breaks out of this labelled block to the throw after it. Control never
    // falls off the end of the block, because it ends in a return.
    missingId: {
      id = R.id.account_age;
      // findChildViewById returns null for an absent ID. A view found with the wrong type fails
      // the implicit cast with ClassCastException instead of reaching the null check.
      TextView accountAge = ViewBindings.findChildViewById(rootView, id);
      if (accountAge == null) {
        break missingId;
      }

      id = R.id.actions_container;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.ban_info;
      TextView banInfo = ViewBindings.findChildViewById(rootView, id);
      if (banInfo == null) {
        break missingId;
      }

      // The order of lookups is the order in which failures are found. If both raldevan_mute_user
      // and mute_count were absent, the error would name raldevan_mute_user, because it is checked
      // first.
      id = R.id.raldevan_mute_user;
      LinearLayout raldevanMuteUser = ViewBindings.findChildViewById(rootView, id);
      if (raldevanMuteUser == null) {
        break missingId;
      }

      id = R.id.raldevan_mute_user_icon;
      ImageView raldevanMuteUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (raldevanMuteUserIcon == null) {
        break missingId;
      }

      id = R.id.raldevan_mute_user_progress;
      ProgressBar raldevanMuteUserProgress = ViewBindings.findChildViewById(rootView, id);
      if (raldevanMuteUserProgress == null) {
        break missingId;
      }

      id = R.id.raldevan_unban_user;
      LinearLayout raldevanUnbanUser = ViewBindings.findChildViewById(rootView, id);
      if (raldevanUnbanUser == null) {
        break missingId;
      }

      id = R.id.raldevan_unban_user_icon;
      ImageView raldevanUnbanUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (raldevanUnbanUserIcon == null) {
        break missingId;
      }

      id = R.id.raldevan_unban_user_progress;
      ProgressBar raldevanUnbanUserProgress = ViewBindings.findChildViewById(rootView, id);
      if (raldevanUnbanUserProgress == null) {
        break missingId;
      }

      id = R.id.raldevan_unmute_user;
      LinearLayout raldevanUnmuteUser = ViewBindings.findChildViewById(rootView, id);
      if (raldevanUnmuteUser == null) {
        break missingId;
      }

      id = R.id.raldevan_unmute_user_icon;
      ImageView raldevanUnmuteUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (raldevanUnmuteUserIcon == null) {
        break missingId;
      }

      id = R.id.raldevan_unmute_user_progress;
      ProgressBar raldevanUnmuteUserProgress = ViewBindings.findChildViewById(rootView, id);
      if (raldevanUnmuteUserProgress == null) {
        break missingId;
      }

      id = R.id.mute_count;
      TextView muteCount = ViewBindings.findChildViewById(rootView, id);
      if (muteCount == null) {
        break missingId;
      }

      id = R.id.mute_info;
      TextView muteInfo = ViewBindings.findChildViewById(rootView, id);
      if (muteInfo == null) {
        break missingId;
      }

      id = R.id.no_recent_comments;
      TextView noRecentComments = ViewBindings.findChildViewById(rootView, id);
      if (noRecentComments == null) {
        break missingId;
      }

      id = R.id.no_recent_messages;
      TextView noRecentMessages = ViewBindings.findChildViewById(rootView, id);
      if (noRecentMessages == null) {
        break missingId;
      }

      id = R.id.no_recent_posts;
      TextView noRecentPosts = ViewBindings.findChildViewById(rootView, id);
      if (noRecentPosts == null) {
        break missingId;
      }

      // Slot lookups are independent: a layout missing recent_comment_2 fails here even if
      // recent_comment_1 and the container are present.
      id = R.id.recent_comment_1;
      TextView recentComment1 = ViewBindings.findChildViewById(rootView, id);
      if (recentComment1 == null) {
        break missingId;
      }

      id = R.id.recent_comment_2;
      TextView recentComment2 = ViewBindings.findChildViewById(rootView, id);
      if (recentComment2 == null) {
        break missingId;
      }

      id = R.id.recent_comment_3;
      TextView recentComment3 = ViewBindings.findChildViewById(rootView, id);
      if (recentComment3 == null) {
        break missingId;
      }

      id = R.id.recent_comments_container;
      LinearLayout recentCommentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentCommentsContainer == null) {
        break missingId;
      }

      id = R.id.recent_message_1;
      TextView recentMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (recentMessage1 == null) {
        break missingId;
      }

      id = R.id.recent_message_2;
      TextView recentMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (recentMessage2 == null) {
        break missingId;
      }

      id = R.id.recent_message_3;
      TextView recentMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (recentMessage3 == null) {
        break missingId;
      }

      id = R.id.recent_messages_container;
      LinearLayout recentMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentMessagesContainer == null) {
        break missingId;
      }

      id = R.id.recent_post_1;
      TextView recentPost1 = ViewBindings.findChildViewById(rootView, id);
      if (recentPost1 == null) {
        break missingId;
      }

      id = R.id.recent_post_2;
      TextView recentPost2 = ViewBindings.findChildViewById(rootView, id);
      if (recentPost2 == null) {
        break missingId;
      }

      id = R.id.recent_post_3;
      TextView recentPost3 = ViewBindings.findChildViewById(rootView, id);
      if (recentPost3 == null) {
        break missingId;
      }

      id = R.id.recent_posts_container;
      LinearLayout recentPostsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentPostsContainer == null) {
        break missingId;
      }

      // shadowbanned, username and view_profile are the last three checks, so reaching them means
      // all twenty-nine earlier IDs were found.
      id = R.id.shadowbanned;
      TextView shadowbanned = ViewBindings.findChildViewById(rootView, id);
      if (shadowbanned == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.view_profile;
      TextView viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many share the TextView
      // type, so swapping two would still compile; when editing, keep this list aligned with the
      // fields.
      return new RaldevanUserInfoBinding((ScrollView) rootView, accountAge, actionsContainer,
          banInfo, raldevanMuteUser, raldevanMuteUserIcon, raldevanMuteUserProgress, raldevanUnbanUser,
          raldevanUnbanUserIcon, raldevanUnbanUserProgress, raldevanUnmuteUser, raldevanUnmuteUserIcon,
          raldevanUnmuteUserProgress, muteCount, muteInfo, noRecentComments, noRecentMessages,
          noRecentPosts, recentComment1, recentComment2, recentComment3, recentCommentsContainer,
          recentMessage1, recentMessage2, recentMessage3, recentMessagesContainer, recentPost1,
          recentPost2, recentPost3, recentPostsContainer, shadowbanned, username, viewProfile);
    }
    // Runs only after a break. getResourceName converts the saved ID into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding exists at this point, because the constructor was never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates fragment_raldevan_user_info and binds it. When attachToParent is true, parent must be
   * non-null, because addView is called on it directly.
   */
  @NonNull
  public static RaldevanUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_raldevan_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
