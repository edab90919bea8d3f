/*
 * Gives typed access to the eleven views of a message item whose root is a FrameLayout. Unlike the
 * bindings that can inflate, it offers only bind, so the caller must first inflate the layout or
 * reuse an existing view. bind looks up each view in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. An instance that is returned therefore
 * holds every view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class MessageItemBinding3 {
  /**
   * Holds the root passed to bind. The class has no getRoot, so callers keep their own reference
   * to the view they bound.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView body;

  @NonNull
  public final LinearLayout messageActions;

  @NonNull
  public final ImageButton permalink;

  @NonNull
  public final TextView privateNote;

  /**
   * Typed only as View, so any view class carrying the private_note_line id satisfies the lookup.
   */
  @NonNull
  public final View privateNoteLine;

  @NonNull
  public final TextView privateNoteSeparator;

  @NonNull
  public final ImageButton reply;

  @NonNull
  public final TextView sentTime;

  @NonNull
  public final LinearLayout subtitleRow;

  @NonNull
  public final ImageButton viewProfile;

  /**
   * Private, so bind is the only way in and each argument has already been checked for null.
   */
  private MessageItemBinding3(@NonNull FrameLayout rootView, @NonNull TextView author,
      @NonNull TextView body, @NonNull LinearLayout messageActions, @NonNull ImageButton permalink,
      @NonNull TextView privateNote, @NonNull View privateNoteLine,
      @NonNull TextView privateNoteSeparator, @NonNull ImageButton reply,
      @NonNull TextView sentTime, @NonNull LinearLayout subtitleRow,
      @NonNull ImageButton viewProfile) {
    this.rootView = rootView;
    this.author = author;
    this.body = body;
    this.messageActions = messageActions;
    this.permalink = permalink;
    this.privateNote = privateNote;
    this.privateNoteLine = privateNoteLine;
    this.privateNoteSeparator = privateNoteSeparator;
    this.reply = reply;
    this.sentTime = sentTime;
    this.subtitleRow = subtitleRow;
    this.viewProfile = viewProfile;
  }

  @NonNull
  public static MessageItemBinding3 bind(@NonNull View rootView) {
    // id is set before each lookup. After a break it holds the id that returned null, and that id
    // is reported below.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.message_actions;
      LinearLayout messageActions = ViewBindings.findChildViewById(rootView, id);
      if (messageActions == null) {
        break missingId;
      }

      id = R.id.permalink;
      ImageButton permalink = ViewBindings.findChildViewById(rootView, id);
      if (permalink == null) {
        break missingId;
      }

      id = R.id.private_note;
      TextView privateNote = ViewBindings.findChildViewById(rootView, id);
      if (privateNote == null) {
        break missingId;
      }

      id = R.id.private_note_line;
      View privateNoteLine = ViewBindings.findChildViewById(rootView, id);
      if (privateNoteLine == null) {
        break missingId;
      }

      id = R.id.private_note_separator;
      TextView privateNoteSeparator = ViewBindings.findChildViewById(rootView, id);
      if (privateNoteSeparator == null) {
        break missingId;
      }

      id = R.id.reply;
      ImageButton reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.sent_time;
      TextView sentTime = ViewBindings.findChildViewById(rootView, id);
      if (sentTime == null) {
        break missingId;
      }

      id = R.id.subtitle_row;
      LinearLayout subtitleRow = ViewBindings.findChildViewById(rootView, id);
      if (subtitleRow == null) {
        break missingId;
      }

      id = R.id.view_profile;
      ImageButton viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // All eleven lookups passed. If the root is not a FrameLayout, this cast throws
      // ClassCastException instead of the missing-view exception.
      return new MessageItemBinding3((FrameLayout) rootView, author, body, messageActions, permalink,
          privateNote, privateNoteLine, privateNoteSeparator, reply, sentTime, subtitleRow,
          viewProfile);
    }
    // For example, if sent_time is absent the message ends with its id/sent_time resource name.
    // Because lookups stop at the first null, views further down the list are not reported even
    // when they are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
