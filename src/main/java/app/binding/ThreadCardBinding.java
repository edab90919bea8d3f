/*
 * Gives typed access to the views of a thread card whose root is a CardView. It offers only bind,
 * so callers pass in an already inflated card. bind looks up eleven views by id and also exposes
 * the root itself as cardView. The first missing id produces a NullPointerException that names it.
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

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class ThreadCardBinding {
  /**
   * Holds the root CardView. There is no getRoot here, but the same object is public as cardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView authors;

  @NonNull
  public final TextView body;

  /**
   * The same object as rootView. bind fills it by casting the root rather than by an id lookup, so
   * this view can never be reported as missing.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout clickThreadFrame;

  @NonNull
  public final ImageView highlighted;

  @NonNull
  public final ImageButton moreActions;

  /**
   * noReplies and numReplies are separate TextViews with separate ids, and bind requires both.
   */
  @NonNull
  public final TextView noReplies;

  @NonNull
  public final TextView numReplies;

  @NonNull
  public final TextView sentTime;

  @NonNull
  public final TextView subject;

  @NonNull
  public final LinearLayout subjectRow;

  @NonNull
  public final TextView viaSubreddit;

  /**
   * Private, so only bind builds instances, and it passes rootView for both rootView and cardView.
   */
  private ThreadCardBinding(@NonNull CardView rootView, @NonNull TextView authors,
      @NonNull TextView body, @NonNull CardView cardView, @NonNull FrameLayout clickThreadFrame,
      @NonNull ImageView highlighted, @NonNull ImageButton moreActions, @NonNull TextView noReplies,
      @NonNull TextView numReplies, @NonNull TextView sentTime, @NonNull TextView subject,
      @NonNull LinearLayout subjectRow, @NonNull TextView viaSubreddit) {
    this.rootView = rootView;
    this.authors = authors;
    this.body = body;
    this.cardView = cardView;
    this.clickThreadFrame = clickThreadFrame;
    this.highlighted = highlighted;
    this.moreActions = moreActions;
    this.noReplies = noReplies;
    this.numReplies = numReplies;
    this.sentTime = sentTime;
    this.subject = subject;
    this.subjectRow = subjectRow;
    this.viaSubreddit = viaSubreddit;
  }

  @NonNull
  public static ThreadCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.authors;
      TextView authors = ViewBindings.findChildViewById(rootView, id);
      if (authors == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      // This cast sits between the body and click_thread_frame lookups. A root that is not a
      // CardView throws ClassCastException here, after authors and body are found but before the
      // remaining nine lookups run.
      CardView cardView = (CardView) rootView;

      // id is assigned again before this lookup, so the cast above does not affect which id a
      // later break reports.
      id = R.id.click_thread_frame;
      FrameLayout clickThreadFrame = ViewBindings.findChildViewById(rootView, id);
      if (clickThreadFrame == null) {
        break missingId;
      }

      id = R.id.highlighted;
      ImageView highlighted = ViewBindings.findChildViewById(rootView, id);
      if (highlighted == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActions = ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.no_replies;
      TextView noReplies = ViewBindings.findChildViewById(rootView, id);
      if (noReplies == null) {
        break missingId;
      }

      id = R.id.num_replies;
      TextView numReplies = ViewBindings.findChildViewById(rootView, id);
      if (numReplies == null) {
        break missingId;
      }

      id = R.id.sent_time;
      TextView sentTime = ViewBindings.findChildViewById(rootView, id);
      if (sentTime == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.subject_row;
      LinearLayout subjectRow = ViewBindings.findChildViewById(rootView, id);
      if (subjectRow == null) {
        break missingId;
      }

      id = R.id.via_subreddit;
      TextView viaSubreddit = ViewBindings.findChildViewById(rootView, id);
      if (viaSubreddit == null) {
        break missingId;
      }

      // Casts rootView again. It already passed the cast above, so this cast succeeds.
      return new ThreadCardBinding((CardView) rootView, authors, body, cardView, clickThreadFrame,
          highlighted, moreActions, noReplies, numReplies, sentTime, subject, subjectRow,
          viaSubreddit);
    }
    // Builds the message from the entry name of the id that failed, for example one ending in
    // id/more_actions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
