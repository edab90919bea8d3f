/*
 * Looks up the child views of a comment item whose root is a CardView and holds them as public
 * final fields. bind searches the given root for each required id in a fixed order, stops at the
 * first one that is absent and throws a NullPointerException naming that id's resource, so any
 * instance it returns has every field non-null. The root itself fills both the private rootView
 * field and the public cardView field, so the two refer to the same object. Only bind is offered,
 * so the caller passes a view that was inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.NoScrollTextView;
import com.syrevo.android.redditdonation.R;

/**
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * a binding never changes which views it points to.
 */
public final class CommentItemBinding {
  /**
   * Same object as cardView; both come from the view passed to bind.
   */
  private final CardView rootView;

  public final TextView awardTagGold;

  public final TextView awardTagPlatinum;

  public final TextView awardTagSilver;

  /**
   * findChildViewById returns a generic type that is cast at this assignment, so a view of another
   * class under this id fails with ClassCastException rather than with the missing-view error.
   */
  public final NoScrollTextView body;

  public final View bodyFadeout;

  /**
   * Not found by id: bind fills it by casting the root view itself.
   */
  public final CardView cardView;

  public final LinearLayout commentActions;

  public final ImageButton context;

  public final TextView flair;

  public final TextView moderatorNotes;

  public final ImageButton moreActions;

  public final LinearLayout moreInfoRow;

  public final TextView numPoints;

  public final ImageButton permalink;

  public final ImageButton reply;

  public final ImageButton save;

  public final TextView submissionTime;

  public final TextView submitter;

  public final TextView submitterDistinguishedAdmin;

  public final TextView submitterDistinguishedMod;

  public final TextView submitterDistinguishedOp;

  public final TextView submitterDistinguishedSpecial;

  public final TextView subreddit;

  public final ImageButton voteDownButton;

  public final ImageButton voteUpButton;

  public final ImageView votesIcon;

  /**
   * Arguments are positional and many share a type (TextView or ImageButton), so reordering
   * parameters here or in the call at the end of bind would still compile but would silently swap
   * views between fields.
   */
  private CommentItemBinding(CardView rootView, TextView awardTagGold,
      TextView awardTagPlatinum, TextView awardTagSilver,
      NoScrollTextView body, View bodyFadeout, CardView cardView,
      LinearLayout commentActions, ImageButton context, TextView flair,
      TextView moderatorNotes, ImageButton moreActions,
      LinearLayout moreInfoRow, TextView numPoints,
      ImageButton permalink, ImageButton reply, ImageButton save,
      TextView submissionTime, TextView submitter,
      TextView submitterDistinguishedAdmin,
      TextView submitterDistinguishedMod,
      TextView submitterDistinguishedOp,
      TextView submitterDistinguishedSpecial, TextView subreddit,
      ImageButton voteDownButton, ImageButton voteUpButton,
      ImageView votesIcon) {
    this.rootView = rootView;
    this.awardTagGold = awardTagGold;
    this.awardTagPlatinum = awardTagPlatinum;
    this.awardTagSilver = awardTagSilver;
    this.body = body;
    this.bodyFadeout = bodyFadeout;
    this.cardView = cardView;
    this.commentActions = commentActions;
    this.context = context;
    this.flair = flair;
    this.moderatorNotes = moderatorNotes;
    this.moreActions = moreActions;
    this.moreInfoRow = moreInfoRow;
    this.numPoints = numPoints;
    this.permalink = permalink;
    this.reply = reply;
    this.save = save;
    this.submissionTime = submissionTime;
    this.submitter = submitter;
    this.submitterDistinguishedAdmin = submitterDistinguishedAdmin;
    this.submitterDistinguishedMod = submitterDistinguishedMod;
    this.submitterDistinguishedOp = submitterDistinguishedOp;
    this.submitterDistinguishedSpecial = submitterDistinguishedSpecial;
    this.subreddit = subreddit;
    this.voteDownButton = voteDownButton;
    this.voteUpButton = voteUpButton;
    this.votesIcon = votesIcon;
  }

  public static CommentItemBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    // Because id is assigned before each search, it still holds the unfound id after a break. For
    // example, if award_tag_gold and award_tag_platinum are present but award_tag_silver is
    // absent, the block exits at the third check with id equal to R.id.award_tag_silver, and the
    // message names that resource.
    missingId: {
      id = R.id.award_tag_gold;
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
      NoScrollTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.body_fadeout;
      View bodyFadeout = ViewBindings.findChildViewById(rootView, id);
      if (bodyFadeout == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a CardView throws ClassCastException
      // here, before comment_actions and every later id is checked.
      CardView cardView = (CardView) rootView;

      id = R.id.comment_actions;
      LinearLayout commentActions = ViewBindings.findChildViewById(rootView, id);
      if (commentActions == null) {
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

      id = R.id.more_info_row;
      LinearLayout moreInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoRow == null) {
        break missingId;
      }

      id = R.id.num_points;
      TextView numPoints = ViewBindings.findChildViewById(rootView, id);
      if (numPoints == null) {
        break missingId;
      }

      id = R.id.permalink;
      ImageButton permalink = ViewBindings.findChildViewById(rootView, id);
      if (permalink == null) {
        break missingId;
      }

      id = R.id.reply;
      ImageButton reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.save;
      ImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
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

      id = R.id.vote_up_button;
      ImageButton voteUpButton = ViewBindings.findChildViewById(rootView, id);
      if (voteUpButton == null) {
        break missingId;
      }

      id = R.id.votes_icon;
      ImageView votesIcon = ViewBindings.findChildViewById(rootView, id);
      if (votesIcon == null) {
        break missingId;
      }

      // Reached only when all 25 lookups have succeeded; the root is cast again for the rootView
      // argument, giving rootView and cardView the same object.
      return new CommentItemBinding((CardView) rootView, awardTagGold, awardTagPlatinum,
          awardTagSilver, body, bodyFadeout, cardView, commentActions, context, flair,
          moderatorNotes, moreActions, moreInfoRow, numPoints, permalink, reply, save,
          submissionTime, submitter, submitterDistinguishedAdmin, submitterDistinguishedMod,
          submitterDistinguishedOp, submitterDistinguishedSpecial, subreddit, voteDownButton,
          voteUpButton, votesIcon);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message says which entry was missing instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A failed bind produces no partial binding; callers get this exception or a fully populated
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
