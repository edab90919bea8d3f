/*
 * Binds a thread item laid out as a LinearLayout. It combines direct children with three nested
 * bindings: the submission row, the thumbnail and the vote controls. The direct children are
 * action frames for comments, hide, save, share and more actions, their two labels, the action bar
 * and a ViewStub for self text. There is no inflate; bind is given an existing view, looks up each
 * id in a fixed order, and builds each nested binding right after its root view is found. A
 * missing direct child ends the call with a NullPointerException naming its id.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class ThreadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout comments;

  @NonNull
  public final FrameLayout hide;

  @NonNull
  public final TextView hideText;

  @NonNull
  public final FrameLayout moreActions;

  @NonNull
  public final FrameLayout save;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final FrameLayout share;

  @NonNull
  public final LinearLayout threadActions;

  /**
   * Built by SubmissionRowBinding.bind from the view under thread_info_layout, so its title and
   * other fields are descendants of this thread's root.
   */
  @NonNull
  public final SubmissionRowBinding threadInfo;

  /**
   * The stub is held uninflated. Calling inflate on it later replaces it in the hierarchy, so
   * afterwards this reference no longer points into the tree.
   */
  @NonNull
  public final ViewStub threadOpSelftextLayoutStub;

  @NonNull
  public final ThumbnailLoadingBinding thumbnail;

  @NonNull
  public final VoteControlsBinding voteUpDown;

  private ThreadBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout comments,
      @NonNull FrameLayout hide, @NonNull TextView hideText, @NonNull FrameLayout moreActions,
      @NonNull FrameLayout save, @NonNull TextView saveText, @NonNull FrameLayout share,
      @NonNull LinearLayout threadActions, @NonNull SubmissionRowBinding threadInfo,
      @NonNull ViewStub threadOpSelftextLayoutStub, @NonNull ThumbnailLoadingBinding thumbnail,
      @NonNull VoteControlsBinding voteUpDown) {
    this.rootView = rootView;
    this.comments = comments;
    this.hide = hide;
    this.hideText = hideText;
    this.moreActions = moreActions;
    this.save = save;
    this.saveText = saveText;
    this.share = share;
    this.threadActions = threadActions;
    this.threadInfo = threadInfo;
    this.threadOpSelftextLayoutStub = threadOpSelftextLayoutStub;
    this.thumbnail = thumbnail;
    this.voteUpDown = voteUpDown;
  }

  @NonNull
  public static ThreadBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.comments;
      FrameLayout comments = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.hide;
      FrameLayout hide = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (hide == null) {
        break missingId;
      }

      id = R.id.hide_text;
      TextView hideText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hideText == null) {
        break missingId;
      }

      id = R.id.more_actions;
      FrameLayout moreActions = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.save;
      FrameLayout save = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.save_text;
      TextView saveText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      id = R.id.share;
      FrameLayout share = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.thread_actions;
      LinearLayout threadActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (threadActions == null) {
        break missingId;
      }

      id = R.id.thread_info_layout;
      // Found as a plain View and handed to the nested bind. If that bind fails,
      // SubmissionRowBinding throws its own exception naming the row's missing id, not
      // thread_info_layout.
      View threadInfo = ViewBindings.findChildViewById(rootView, id);
      if (threadInfo == null) {
        break missingId;
      }
      SubmissionRowBinding binding_threadInfo = SubmissionRowBinding.bind(threadInfo);

      id = R.id.thread_op_selftext_layout_stub;
      // Resolves only while the stub is still in the tree; binding a view whose stub was already
      // inflated would stop here with the missing-view exception.
      ViewStub threadOpSelftextLayoutStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (threadOpSelftextLayoutStub == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      View thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }
      // ThumbnailLoadingBinding.bind receives the thumbnail view; if it throws, the vote controls
      // lookup below never runs.
      ThumbnailLoadingBinding binding_thumbnail = ThumbnailLoadingBinding.bind(thumbnail);

      id = R.id.vote_up_down;
      View voteUpDown = ViewBindings.findChildViewById(rootView, id);
      if (voteUpDown == null) {
        break missingId;
      }
      VoteControlsBinding binding_voteUpDown = VoteControlsBinding.bind(voteUpDown);

      // The root is cast to LinearLayout only here, after all lookups, so a wrong root type
      // surfaces only once every child has been found.
      return new ThreadBinding((LinearLayout) rootView, comments, hide, hideText, moreActions, save,
          saveText, share, threadActions, binding_threadInfo, threadOpSelftextLayoutStub,
          binding_thumbnail, binding_voteUpDown);
    }
    // id holds the last id assigned, which for a failed direct-child lookup is the one that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
