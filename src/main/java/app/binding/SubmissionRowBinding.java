/*
 * Binds one submission row laid out as a LinearLayout. The row holds the title, subreddit,
 * submitter with three distinguished markers, time, comment and report counts, award tags, nsfw,
 * spoiler and approval labels, flair and a crosspost image. There is no inflate; ThreadBinding,
 * for one, passes the view found under thread_info_layout to bind. bind finds each child by id in
 * a fixed order and throws at the first missing one. contentRoot is not looked up but is the root
 * itself, so it and getRoot return the same view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class SubmissionRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView approved;

  @NonNull
  public final TextView awardTagGold;

  @NonNull
  public final TextView awardTagPlatinum;

  @NonNull
  public final TextView awardTagSilver;

  @NonNull
  public final ImageView crosspostIndicator;

  @NonNull
  public final TextView nsfw;

  @NonNull
  public final TextView numComments;

  @NonNull
  public final TextView numReports;

  @NonNull
  public final TextView spoiler;

  @NonNull
  public final TextView submissionTime;

  @NonNull
  public final TextView submitter;

  @NonNull
  public final TextView submitterDistinguishedAdmin;

  @NonNull
  public final TextView submitterDistinguishedMod;

  @NonNull
  public final TextView submitterDistinguishedSpecial;

  @NonNull
  public final LinearLayout submitterRowContainer;

  @NonNull
  public final TextView subreddit;

  /**
   * Same object as the root returned by getRoot, exposed as a second named field.
   */
  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userFlair;

  /**
   * Nineteen public fields plus the root are stored as given; the constructor does no checking and
   * relies on bind to have rejected nulls.
   */
  private SubmissionRowBinding(@NonNull LinearLayout rootView, @NonNull TextView approved,
      @NonNull TextView awardTagGold, @NonNull TextView awardTagPlatinum,
      @NonNull TextView awardTagSilver, @NonNull ImageView crosspostIndicator,
      @NonNull TextView nsfw, @NonNull TextView numComments, @NonNull TextView numReports,
      @NonNull TextView spoiler, @NonNull TextView submissionTime, @NonNull TextView submitter,
      @NonNull TextView submitterDistinguishedAdmin, @NonNull TextView submitterDistinguishedMod,
      @NonNull TextView submitterDistinguishedSpecial,
      @NonNull LinearLayout submitterRowContainer, @NonNull TextView subreddit,
      @NonNull LinearLayout contentRoot, @NonNull TextView title, @NonNull TextView userFlair) {
    this.rootView = rootView;
    this.approved = approved;
    this.awardTagGold = awardTagGold;
    this.awardTagPlatinum = awardTagPlatinum;
    this.awardTagSilver = awardTagSilver;
    this.crosspostIndicator = crosspostIndicator;
    this.nsfw = nsfw;
    this.numComments = numComments;
    this.numReports = numReports;
    this.spoiler = spoiler;
    this.submissionTime = submissionTime;
    this.submitter = submitter;
    this.submitterDistinguishedAdmin = submitterDistinguishedAdmin;
    this.submitterDistinguishedMod = submitterDistinguishedMod;
    this.submitterDistinguishedSpecial = submitterDistinguishedSpecial;
    this.submitterRowContainer = submitterRowContainer;
    this.subreddit = subreddit;
    this.contentRoot = contentRoot;
    this.title = title;
    this.userFlair = userFlair;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Every field except contentRoot comes from a child lookup. The root is only cast, so rootView
   * must be a LinearLayout or the final steps throw ClassCastException.
   */
  @NonNull
  public static SubmissionRowBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.approved;
      // Each lookup is cast to its declared widget type, so a view with the right id but another
      // class fails with ClassCastException instead of the missing-view message.
      TextView approved = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (approved == null) {
        break missingId;
      }

      id = R.id.award_tag_gold;
      TextView awardTagGold = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (awardTagGold == null) {
        break missingId;
      }

      id = R.id.award_tag_platinum;
      TextView awardTagPlatinum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (awardTagPlatinum == null) {
        break missingId;
      }

      id = R.id.award_tag_silver;
      TextView awardTagSilver = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (awardTagSilver == null) {
        break missingId;
      }

      id = R.id.crosspost_indicator;
      // The crosspost indicator is the one ImageView among the children; the rest are TextViews
      // apart from submitterRowContainer.
      ImageView crosspostIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (crosspostIndicator == null) {
        break missingId;
      }

      id = R.id.nsfw;
      TextView nsfw = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nsfw == null) {
        break missingId;
      }

      id = R.id.num_comments;
      TextView numComments = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numComments == null) {
        break missingId;
      }

      id = R.id.num_reports;
      TextView numReports = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numReports == null) {
        break missingId;
      }

      id = R.id.spoiler;
      TextView spoiler = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spoiler == null) {
        break missingId;
      }

      id = R.id.submission_time;
      TextView submissionTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submissionTime == null) {
        break missingId;
      }

      id = R.id.submitter;
      TextView submitter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitter == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_admin;
      TextView submitterDistinguishedAdmin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedAdmin == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_mod;
      TextView submitterDistinguishedMod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedMod == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_special;
      TextView submitterDistinguishedSpecial = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedSpecial == null) {
        break missingId;
      }

      id = R.id.submitter_row_container;
      // submitterRowContainer and the submitter fields are separate lookups over all descendants,
      // so the submitter fields are found wherever they sit under the root, inside this container
      // or not.
      LinearLayout submitterRowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (submitterRowContainer == null) {
        break missingId;
      }

      id = R.id.subreddit;
      TextView subreddit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subreddit == null) {
        break missingId;
      }

      // This step sets no id, so it can never reach the missing-view exception; a root that is not
      // a LinearLayout throws ClassCastException here instead.
      LinearLayout contentRoot = (LinearLayout) rootView;

      // title's id is read from a different R class than the other ids; it must match the id the
      // row layout gives its title view, or this lookup returns null.
      id = com.davemorrissey.labs.subscaleview.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_flair;
      TextView userFlair = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userFlair == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. All but four are TextViews, so
      // swapping two TextView arguments would still compile but bind the wrong views.
      return new SubmissionRowBinding((LinearLayout) rootView, approved, awardTagGold,
          awardTagPlatinum, awardTagSilver, crosspostIndicator, nsfw, numComments, numReports,
          spoiler, submissionTime, submitter, submitterDistinguishedAdmin,
          submitterDistinguishedMod, submitterDistinguishedSpecial, submitterRowContainer,
          subreddit, contentRoot, title, userFlair);
    }
    // For example, if num_reports is absent, the seven earlier lookups succeed, id is left at
    // num_reports, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
