/*
 * Binds a card layout whose root is a CardView, giving typed, final references to thirty-four
 * views. These are the root itself as card plus thirty-three children, including the title, vote
 * buttons and score, indicator images, selftext area and action buttons. bind is this class's only
 * factory and takes an already built view tree. Each call to bind repeats every child search and
 * returns a new instance, so keeping one binding per view avoids redoing the lookups. A missing
 * child or a wrong view type makes bind throw rather than return a partial binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.syrevo.android.reddit.layout.NoScrollTextView;
import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class ThreadItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView albumIndicator;

  @NonNull
  public final TextView approved;

  /**
   * Refers to the root CardView itself rather than to a child, as set by the cast in bind.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout clickThreadContents;

  @NonNull
  public final FrameLayout clickThreadFrame;

  /**
   * An ImageButton; the comment count text is the separate numComments TextView.
   */
  @NonNull
  public final ImageButton comments;

  @NonNull
  public final ImageView crosspostIndicator;

  @NonNull
  public final TextView domain;

  @NonNull
  public final ImageButton hide;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout imageFrame;

  /**
   * Typed as the androidx ContentLoadingProgressBar. The view with the image_progress ID must be
   * that class or a subclass, or bind's cast fails.
   */
  @NonNull
  public final ContentLoadingProgressBar imageProgress;

  @NonNull
  public final ImageButton moreActions;

  @NonNull
  public final LinearLayout moreInfoRow;

  @NonNull
  public final ImageView nsfw;

  @NonNull
  public final TextView nsfwAndLinkFlair;

  @NonNull
  public final TextView numComments;

  @NonNull
  public final TextView numReports;

  @NonNull
  public final ImageButton save;

  /**
   * Uses the NoScrollTextView type. A layout using a plain TextView for selftext would make bind
   * throw ClassCastException.
   */
  @NonNull
  public final NoScrollTextView selftext;

  @NonNull
  public final LinearLayout selftextContainer;

  /**
   * A plain View, so no cast is applied and any view type is accepted.
   */
  @NonNull
  public final View selftextFadeout;

  @NonNull
  public final ImageButton share;

  @NonNull
  public final ImageView spoiler;

  @NonNull
  public final TextView submissionTime;

  @NonNull
  public final TextView subreddit;

  @NonNull
  public final LinearLayout subtitleRow;

  @NonNull
  public final LinearLayout threadActions;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView videoIndicator;

  @NonNull
  public final ImageButton voteDownButton;

  @NonNull
  public final ImageButton voteUpButton;

  @NonNull
  public final TextView votes;

  @NonNull
  public final ImageView votesIcon;

  /**
   * Private and called only from bind. Its thirty-five parameters (the root plus the thirty-four
   * fields) must stay in the same order as the argument list in bind's return statement. Many
   * share a type, so a swap would compile silently.
   */
  private ThreadItemBinding(@NonNull CardView rootView, @NonNull ImageView albumIndicator,
      @NonNull TextView approved, @NonNull CardView card,
      @NonNull LinearLayout clickThreadContents, @NonNull FrameLayout clickThreadFrame,
      @NonNull ImageButton comments, @NonNull ImageView crosspostIndicator,
      @NonNull TextView domain, @NonNull ImageButton hide, @NonNull ImageView image,
      @NonNull FrameLayout imageFrame, @NonNull ContentLoadingProgressBar imageProgress,
      @NonNull ImageButton moreActions, @NonNull LinearLayout moreInfoRow, @NonNull ImageView nsfw,
      @NonNull TextView nsfwAndLinkFlair, @NonNull TextView numComments,
      @NonNull TextView numReports, @NonNull ImageButton save, @NonNull NoScrollTextView selftext,
      @NonNull LinearLayout selftextContainer, @NonNull View selftextFadeout,
      @NonNull ImageButton share, @NonNull ImageView spoiler, @NonNull TextView submissionTime,
      @NonNull TextView subreddit, @NonNull LinearLayout subtitleRow,
      @NonNull LinearLayout threadActions, @NonNull TextView title,
      @NonNull ImageView videoIndicator, @NonNull ImageButton voteDownButton,
      @NonNull ImageButton voteUpButton, @NonNull TextView votes, @NonNull ImageView votesIcon) {
    // Assignments only. The constructor does no checks and relies on bind having checked every
    // argument.
    this.rootView = rootView;
    this.albumIndicator = albumIndicator;
    this.approved = approved;
    this.card = card;
    this.clickThreadContents = clickThreadContents;
    this.clickThreadFrame = clickThreadFrame;
    this.comments = comments;
    this.crosspostIndicator = crosspostIndicator;
    this.domain = domain;
    this.hide = hide;
    this.image = image;
    this.imageFrame = imageFrame;
    this.imageProgress = imageProgress;
    this.moreActions = moreActions;
    this.moreInfoRow = moreInfoRow;
    this.nsfw = nsfw;
    this.nsfwAndLinkFlair = nsfwAndLinkFlair;
    this.numComments = numComments;
    this.numReports = numReports;
    this.save = save;
    this.selftext = selftext;
    this.selftextContainer = selftextContainer;
    this.selftextFadeout = selftextFadeout;
    this.share = share;
    this.spoiler = spoiler;
    this.submissionTime = submissionTime;
    this.subreddit = subreddit;
    this.subtitleRow = subtitleRow;
    this.threadActions = threadActions;
    this.title = title;
    this.videoIndicator = videoIndicator;
    this.voteDownButton = voteDownButton;
    this.voteUpButton = voteUpButton;
    this.votes = votes;
    this.votesIcon = votesIcon;
  }

  /**
   * Requires the root to be a CardView with all thirty-three child IDs present below it. It
   * returns a new binding on each call and keeps no cache.
   */
  @NonNull
  public static ThreadItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first miss. id holds the ID being searched at
    // each step, so the thrown message names exactly that view.
    missingId: {
      id = R.id.album_indicator;
      ImageView albumIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (albumIndicator == null) {
        break missingId;
      }

      id = R.id.approved;
      TextView approved = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (approved == null) {
        break missingId;
      }

      // The root is cast here, between the second and third lookups, because findChildViewById
      // only searches below the root. If the root is not a CardView this throws
      // ClassCastException, but only after album_indicator and approved were found.
      CardView card = (CardView) rootView;

      id = R.id.click_thread_contents;
      LinearLayout clickThreadContents = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clickThreadContents == null) {
        break missingId;
      }

      id = R.id.click_thread_frame;
      FrameLayout clickThreadFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (clickThreadFrame == null) {
        break missingId;
      }

      id = R.id.comments;
      ImageButton comments = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.crosspost_indicator;
      ImageView crosspostIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (crosspostIndicator == null) {
        break missingId;
      }

      id = R.id.domain;
      TextView domain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.hide;
      ImageButton hide = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (hide == null) {
        break missingId;
      }

      // The image and title IDs are read from a library's R class instead of the app's. The
      // matching views in the layout must carry those integer values.
      id = com.davemorrissey.labs.subscaleview.R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_frame;
      FrameLayout imageFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.image_progress;
      ContentLoadingProgressBar imageProgress = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (imageProgress == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActions = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.more_info_row;
      LinearLayout moreInfoRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (moreInfoRow == null) {
        break missingId;
      }

      id = R.id.nsfw;
      ImageView nsfw = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nsfw == null) {
        break missingId;
      }

      id = R.id.nsfw_and_link_flair;
      TextView nsfwAndLinkFlair = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nsfwAndLinkFlair == null) {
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

      id = R.id.save;
      ImageButton save = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.selftext;
      NoScrollTextView selftext = (NoScrollTextView) ViewBindings.findChildViewById(rootView, id);
      if (selftext == null) {
        break missingId;
      }

      id = R.id.selftext_container;
      LinearLayout selftextContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selftextContainer == null) {
        break missingId;
      }

      id = R.id.selftext_fadeout;
      // Like the field it fills, this result is used as a plain View with no cast, so any view
      // type passes.
      View selftextFadeout = ViewBindings.findChildViewById(rootView, id);
      if (selftextFadeout == null) {
        break missingId;
      }

      id = R.id.share;
      ImageButton share = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.spoiler;
      ImageView spoiler = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (spoiler == null) {
        break missingId;
      }

      id = R.id.submission_time;
      TextView submissionTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submissionTime == null) {
        break missingId;
      }

      id = R.id.subreddit;
      TextView subreddit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subreddit == null) {
        break missingId;
      }

      id = R.id.subtitle_row;
      LinearLayout subtitleRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subtitleRow == null) {
        break missingId;
      }

      id = R.id.thread_actions;
      LinearLayout threadActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (threadActions == null) {
        break missingId;
      }

      id = com.davemorrissey.labs.subscaleview.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.video_indicator;
      ImageView videoIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoIndicator == null) {
        break missingId;
      }

      id = R.id.vote_down_button;
      ImageButton voteDownButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (voteDownButton == null) {
        break missingId;
      }

      id = R.id.vote_up_button;
      ImageButton voteUpButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (voteUpButton == null) {
        break missingId;
      }

      id = R.id.votes;
      TextView votes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (votes == null) {
        break missingId;
      }

      id = R.id.votes_icon;
      ImageView votesIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (votesIcon == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups returned views. The root is cast again here,
      // which cannot fail because the same cast already succeeded for card.
      return new ThreadItemBinding((CardView) rootView, albumIndicator, approved, card,
          clickThreadContents, clickThreadFrame, comments, crosspostIndicator, domain, hide, image,
          imageFrame, imageProgress, moreActions, moreInfoRow, nsfw, nsfwAndLinkFlair, numComments,
          numReports, save, selftext, selftextContainer, selftextFadeout, share, spoiler,
          submissionTime, subreddit, subtitleRow, threadActions, title, videoIndicator,
          voteDownButton, voteUpButton, votes, votesIcon);
    }
    // Suppose a layout has every child except votes_icon: thirty-two lookups pass, the last one
    // breaks, and bind throws "Missing required view with ID: <package>:id/votes_icon".
    // getResourceName itself throws Resources.NotFoundException for an ID absent from the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(
        "Missing required view with ID: ".concat(missingId)
    );
  }
}
