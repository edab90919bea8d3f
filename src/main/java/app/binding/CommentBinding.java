/*
 * Turns an already-inflated view tree with a LinearLayout root into 40 final, typed view fields,
 * so callers read each child directly instead of repeating findViewById and casts. bind is the
 * only way in: it resolves every id in a fixed order, then casts the root and hands all 40 views
 * to the private constructor. If any id has no match below the root, nothing is constructed and
 * the first absent id is reported by resource name in a NullPointerException. The class offers
 * only bind, so the caller inflates the layout itself and passes its root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

/**
 * Each instance is fixed once built: every field is final and non-null, because the constructor
 * runs only after all lookups in bind have returned a view.
 */
public final class CommentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView awardTagGold;

  @NonNull
  public final TextView awardTagPlatinum;

  @NonNull
  public final TextView awardTagSilver;

  @NonNull
  public final TextView body;

  @NonNull
  public final Button closeComment;

  /**
   * commentActions, commentNav, postTitleRow and submitterRowContainer are all LinearLayouts found
   * inside the root LinearLayout, and each must be a LinearLayout or subclass under its id for
   * bind to succeed.
   */
  @NonNull
  public final LinearLayout commentActions;

  /**
   * Declared as plain View, so the layout may use any view class under this id and bind checks
   * only that the id is present; navPlaceholderSpace below follows the same rule.
   */
  @NonNull
  public final View commentActionsPlaceholderSpace;

  @NonNull
  public final CommentIndentView commentIndent;

  @NonNull
  public final LinearLayout commentNav;

  /**
   * Holds an ImageButton bound from R.id.context; it is a view, not an android.content.Context.
   */
  @NonNull
  public final ImageButton context;

  @NonNull
  public final TextView flair;

  @NonNull
  public final Button fullComments;

  @NonNull
  public final Button hideComment;

  @NonNull
  public final TextView moderatorNotes;

  @NonNull
  public final ImageButton moreActions;

  @NonNull
  public final View navPlaceholderSpace;

  @NonNull
  public final Button navToRoot;

  @NonNull
  public final Button next;

  @NonNull
  public final TextView numPoints;

  /**
   * A Button bound from R.id.parent, not the view hierarchy parent, which View.getParent gives.
   */
  @NonNull
  public final Button parent;

  @NonNull
  public final ImageButton permalink;

  @NonNull
  public final TextView postTitle;

  @NonNull
  public final LinearLayout postTitleRow;

  @NonNull
  public final TextView postTitleSeparator;

  @NonNull
  public final Button prev;

  /**
   * profileVoteDownCommentImage and profileVoteUpCommentImage are separate from
   * voteDownCommentImage and voteUpCommentImage further down, and bind requires all four image ids
   * to exist even if a caller uses only one pair.
   */
  @NonNull
  public final ImageView profileVoteDownCommentImage;

  @NonNull
  public final ImageView profileVoteUpCommentImage;

  @NonNull
  public final ImageButton reply;

  @NonNull
  public final TextView submissionTime;

  @NonNull
  public final TextView submitter;

  /**
   * The four submitterDistinguished TextViews are each required, so the layout must keep all four
   * ids; none of them is optional in bind.
   */
  @NonNull
  public final TextView submitterDistinguishedAdmin;

  @NonNull
  public final TextView submitterDistinguishedMod;

  @NonNull
  public final TextView submitterDistinguishedOp;

  @NonNull
  public final TextView submitterDistinguishedSpecial;

  @NonNull
  public final LinearLayout submitterRowContainer;

  @NonNull
  public final TextView subreddit;

  @NonNull
  public final ImageButton voteDownButton;

  @NonNull
  public final ImageView voteDownCommentImage;

  @NonNull
  public final ImageButton voteUpButton;

  @NonNull
  public final ImageView voteUpCommentImage;

  /**
   * Private, so bind is the only way to create an instance. The 41 arguments are matched by
   * position only; 16 are TextView and 7 are Button, so swapping two of the same type in bind's
   * call still compiles and quietly wires each field to the other's view.
   */
  private CommentBinding(@NonNull LinearLayout rootView, @NonNull TextView awardTagGold,
      @NonNull TextView awardTagPlatinum, @NonNull TextView awardTagSilver, @NonNull TextView body,
      @NonNull Button closeComment, @NonNull LinearLayout commentActions,
      @NonNull View commentActionsPlaceholderSpace, @NonNull CommentIndentView commentIndent,
      @NonNull LinearLayout commentNav, @NonNull ImageButton context, @NonNull TextView flair,
      @NonNull Button fullComments, @NonNull Button hideComment, @NonNull TextView moderatorNotes,
      @NonNull ImageButton moreActions, @NonNull View navPlaceholderSpace, @NonNull Button navToRoot,
      @NonNull Button next, @NonNull TextView numPoints, @NonNull Button parent,
      @NonNull ImageButton permalink, @NonNull TextView postTitle,
      @NonNull LinearLayout postTitleRow, @NonNull TextView postTitleSeparator, @NonNull Button prev,
      @NonNull ImageView profileVoteDownCommentImage,
      @NonNull ImageView profileVoteUpCommentImage, @NonNull ImageButton reply,
      @NonNull TextView submissionTime, @NonNull TextView submitter,
      @NonNull TextView submitterDistinguishedAdmin,
      @NonNull TextView submitterDistinguishedMod, @NonNull TextView submitterDistinguishedOp,
      @NonNull TextView submitterDistinguishedSpecial,
      @NonNull LinearLayout submitterRowContainer, @NonNull TextView subreddit,
      @NonNull ImageButton voteDownButton, @NonNull ImageView voteDownCommentImage,
      @NonNull ImageButton voteUpButton, @NonNull ImageView voteUpCommentImage) {
    this.rootView = rootView;
    this.awardTagGold = awardTagGold;
    this.awardTagPlatinum = awardTagPlatinum;
    this.awardTagSilver = awardTagSilver;
    this.body = body;
    this.closeComment = closeComment;
    this.commentActions = commentActions;
    this.commentActionsPlaceholderSpace = commentActionsPlaceholderSpace;
    this.commentIndent = commentIndent;
    this.commentNav = commentNav;
    this.context = context;
    this.flair = flair;
    this.fullComments = fullComments;
    this.hideComment = hideComment;
    this.moderatorNotes = moderatorNotes;
    this.moreActions = moreActions;
    this.navPlaceholderSpace = navPlaceholderSpace;
    this.navToRoot = navToRoot;
    this.next = next;
    this.numPoints = numPoints;
    this.parent = parent;
    this.permalink = permalink;
    this.postTitle = postTitle;
    this.postTitleRow = postTitleRow;
    this.postTitleSeparator = postTitleSeparator;
    this.prev = prev;
    this.profileVoteDownCommentImage = profileVoteDownCommentImage;
    this.profileVoteUpCommentImage = profileVoteUpCommentImage;
    this.reply = reply;
    this.submissionTime = submissionTime;
    this.submitter = submitter;
    this.submitterDistinguishedAdmin = submitterDistinguishedAdmin;
    this.submitterDistinguishedMod = submitterDistinguishedMod;
    this.submitterDistinguishedOp = submitterDistinguishedOp;
    this.submitterDistinguishedSpecial = submitterDistinguishedSpecial;
    this.submitterRowContainer = submitterRowContainer;
    this.subreddit = subreddit;
    this.voteDownButton = voteDownButton;
    this.voteDownCommentImage = voteDownCommentImage;
    this.voteUpButton = voteUpButton;
    this.voteUpCommentImage = voteUpCommentImage;
  }

  /**
   * Precondition: rootView is a LinearLayout and contains all 40 ids. Lookups run in the written
   * order and stop at the first null, so if both award_tag_gold and body are absent only
   * award_tag_gold is named in the exception. No instance exists on any failure path.
   */
  @NonNull
  public static CommentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // The labeled block gives all 40 checks one failure exit: break missingId skips the return and
    // falls through to the throw, with id still set to the id that failed.
    missingId: {
      id = R.id.award_tag_gold;
      // findChildViewById is generic and its result is cast to the variable's type on assignment,
      // so a view with this id but a different class throws ClassCastException here instead of
      // reaching the null check.
      TextView awardTagGold = ViewBindings.findChildViewById(rootView, id);
      if (awardTagGold == null) {
        break missingId;
      }

      id = R.id.award_tag_platinum;
      TextView awardTagPlatinum = ViewBindings.findChildViewById(rootView, id);
      if (awardTagPlatinum == null) {
        break missingId;
      }

      id = R.id.award_tag_silver;
      TextView awardTagSilver = ViewBindings.findChildViewById(rootView, id);
      if (awardTagSilver == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.close_comment;
      Button closeComment = ViewBindings.findChildViewById(rootView, id);
      if (closeComment == null) {
        break missingId;
      }

      id = R.id.comment_actions;
      LinearLayout commentActions = ViewBindings.findChildViewById(rootView, id);
      if (commentActions == null) {
        break missingId;
      }

      id = R.id.comment_actions_placeholder_space;
      // Typed as View, so this check fails only when the id is absent, never because of the view's
      // class.
      View commentActionsPlaceholderSpace = ViewBindings.findChildViewById(rootView, id);
      if (commentActionsPlaceholderSpace == null) {
        break missingId;
      }

      id = R.id.comment_indent;
      // The cast here is to CommentIndentView, so the layout must use that class or a subclass
      // under comment_indent.
      CommentIndentView commentIndent = ViewBindings.findChildViewById(rootView, id);
      if (commentIndent == null) {
        break missingId;
      }

      id = R.id.comment_nav;
      LinearLayout commentNav = ViewBindings.findChildViewById(rootView, id);
      if (commentNav == null) {
        break missingId;
      }

      id = R.id.context;
      ImageButton context = ViewBindings.findChildViewById(rootView, id);
      if (context == null) {
        break missingId;
      }

      id = R.id.flair;
      TextView flair = ViewBindings.findChildViewById(rootView, id);
      if (flair == null) {
        break missingId;
      }

      id = R.id.full_comments;
      Button fullComments = ViewBindings.findChildViewById(rootView, id);
      if (fullComments == null) {
        break missingId;
      }

      id = R.id.hide_comment;
      Button hideComment = ViewBindings.findChildViewById(rootView, id);
      if (hideComment == null) {
        break missingId;
      }

      id = R.id.moderator_notes;
      TextView moderatorNotes = ViewBindings.findChildViewById(rootView, id);
      if (moderatorNotes == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActions = ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.nav_placeholder_space;
      View navPlaceholderSpace = ViewBindings.findChildViewById(rootView, id);
      if (navPlaceholderSpace == null) {
        break missingId;
      }

      id = R.id.nav_to_root;
      Button navToRoot = ViewBindings.findChildViewById(rootView, id);
      if (navToRoot == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.num_points;
      TextView numPoints = ViewBindings.findChildViewById(rootView, id);
      if (numPoints == null) {
        break missingId;
      }

      id = R.id.parent;
      Button parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.permalink;
      ImageButton permalink = ViewBindings.findChildViewById(rootView, id);
      if (permalink == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_title_row;
      LinearLayout postTitleRow = ViewBindings.findChildViewById(rootView, id);
      if (postTitleRow == null) {
        break missingId;
      }

      id = R.id.post_title_separator;
      TextView postTitleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (postTitleSeparator == null) {
        break missingId;
      }

      id = R.id.prev;
      Button prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.profile_vote_down_comment_image;
      ImageView profileVoteDownCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (profileVoteDownCommentImage == null) {
        break missingId;
      }

      id = R.id.profile_vote_up_comment_image;
      ImageView profileVoteUpCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (profileVoteUpCommentImage == null) {
        break missingId;
      }

      id = R.id.reply;
      ImageButton reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.submission_time;
      TextView submissionTime = ViewBindings.findChildViewById(rootView, id);
      if (submissionTime == null) {
        break missingId;
      }

      id = R.id.submitter;
      TextView submitter = ViewBindings.findChildViewById(rootView, id);
      if (submitter == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_admin;
      TextView submitterDistinguishedAdmin = ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedAdmin == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_mod;
      TextView submitterDistinguishedMod = ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedMod == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_op;
      TextView submitterDistinguishedOp = ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedOp == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_special;
      TextView submitterDistinguishedSpecial = ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedSpecial == null) {
        break missingId;
      }

      id = R.id.submitter_row_container;
      LinearLayout submitterRowContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitterRowContainer == null) {
        break missingId;
      }

      id = R.id.subreddit;
      TextView subreddit = ViewBindings.findChildViewById(rootView, id);
      if (subreddit == null) {
        break missingId;
      }

      id = R.id.vote_down_button;
      ImageButton voteDownButton = ViewBindings.findChildViewById(rootView, id);
      if (voteDownButton == null) {
        break missingId;
      }

      id = R.id.vote_down_comment_image;
      ImageView voteDownCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (voteDownCommentImage == null) {
        break missingId;
      }

      id = R.id.vote_up_button;
      ImageButton voteUpButton = ViewBindings.findChildViewById(rootView, id);
      if (voteUpButton == null) {
        break missingId;
      }

      // Last of the 40 lookups; falling past this check means every id was found, so the
      // constructor below receives only non-null views.
      id = R.id.vote_up_comment_image;
      ImageView voteUpCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (voteUpCommentImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup, so a root of another class that
      // does contain all 40 ids fails here with ClassCastException, not with the missing-view
      // exception.
      return new CommentBinding((LinearLayout) rootView, awardTagGold, awardTagPlatinum,
          awardTagSilver, body, closeComment, commentActions, commentActionsPlaceholderSpace,
          commentIndent, commentNav, context, flair, fullComments, hideComment, moderatorNotes,
          moreActions, navPlaceholderSpace, navToRoot, next, numPoints, parent, permalink, postTitle,
          postTitleRow, postTitleSeparator, prev, profileVoteDownCommentImage,
          profileVoteUpCommentImage, reply, submissionTime, submitter, submitterDistinguishedAdmin,
          submitterDistinguishedMod, submitterDistinguishedOp, submitterDistinguishedSpecial,
          submitterRowContainer, subreddit, voteDownButton, voteDownCommentImage, voteUpButton,
          voteUpCommentImage);
    }
    // Reached only via break, so id is the first absent id in lookup order; getResourceName
    // returns its full package:type/entry name, for example one ending in id/body when body is the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // No view is returned on this path; callers see the fixed prefix followed by the resource
    // name, so every missing-view failure in this class carries the same message shape.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
