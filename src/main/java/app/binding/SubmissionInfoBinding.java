/*
 * Binds a view tree rooted at a FrameLayout to fourteen fields: twelve plain views found by id, a
 * ViewStub, and a ThumbnailLoadingBinding built from the thumbnail child. Only bind is offered, so
 * the root must be inflated elsewhere. Lookups run in a fixed order, and the first absent id stops
 * binding with a NullPointerException naming it. The title lookup takes its id from a library's R
 * class, while every other lookup uses the app's R.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class SubmissionInfoBinding {
  private final FrameLayout rootView;

  public final TextView nsfw;

  public final TextView numComments;

  public final TextView spoiler;

  public final TextView submissionTime;

  public final TextView submitter;

  public final TextView submitterDistinguishedAdmin;

  public final TextView submitterDistinguishedMod;

  public final TextView submitterDistinguishedSpecial;

  public final LinearLayout submitterRowContainer;

  public final TextView subreddit;

  public final LinearLayout threadInfoLayout;

  /**
   * The stub must still be in the tree when bind runs; if it is absent, the lookup returns null
   * and the whole bind fails.
   */
  public final ViewStub selfTextStub;

  /**
   * Nested binding whose root is the thumbnail child, so its inner views are checked by
   * ThumbnailLoadingBinding.
   */
  public final ThumbnailLoadingBinding thumbnail;

  public final TextView title;

  private SubmissionInfoBinding(FrameLayout rootView, TextView nsfw,
      TextView numComments, TextView spoiler,
      TextView submissionTime, TextView submitter,
      TextView submitterDistinguishedAdmin,
      TextView submitterDistinguishedMod,
      TextView submitterDistinguishedSpecial,
      LinearLayout submitterRowContainer, TextView subreddit,
      LinearLayout threadInfoLayout, ViewStub selfTextStub,
      ThumbnailLoadingBinding thumbnail, TextView title) {
    this.rootView = rootView;
    this.nsfw = nsfw;
    this.numComments = numComments;
    this.spoiler = spoiler;
    this.submissionTime = submissionTime;
    this.submitter = submitter;
    this.submitterDistinguishedAdmin = submitterDistinguishedAdmin;
    this.submitterDistinguishedMod = submitterDistinguishedMod;
    this.submitterDistinguishedSpecial = submitterDistinguishedSpecial;
    this.submitterRowContainer = submitterRowContainer;
    this.subreddit = subreddit;
    this.threadInfoLayout = threadInfoLayout;
    this.selfTextStub = selfTextStub;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SubmissionInfoBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.nsfw;
      TextView nsfw = ViewBindings.findChildViewById(rootView, id);
      if (nsfw == null) {
        break missingId;
      }

      id = R.id.num_comments;
      TextView numComments = ViewBindings.findChildViewById(rootView, id);
      if (numComments == null) {
        break missingId;
      }

      id = R.id.spoiler;
      TextView spoiler = ViewBindings.findChildViewById(rootView, id);
      if (spoiler == null) {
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

      id = R.id.thread_info_layout;
      LinearLayout threadInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (threadInfoLayout == null) {
        break missingId;
      }

      id = R.id.thread_op_selftext_layout_stub;
      ViewStub selfTextStub = ViewBindings.findChildViewById(rootView, id);
      if (selfTextStub == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      View thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }
      // Called only after the null check, with the found child as root; any exception from it
      // surfaces before title is looked up.
      ThumbnailLoadingBinding binding_thumbnail = ThumbnailLoadingBinding.bind(thumbnail);

      // Unlike every other lookup here, this id constant comes from that library's R class, so
      // both the search and any error message use whatever value that constant holds.
      id = com.davemorrissey.labs.subscaleview.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all lookups and the nested bind succeed.
      return new SubmissionInfoBinding((FrameLayout) rootView, nsfw, numComments, spoiler,
          submissionTime, submitter, submitterDistinguishedAdmin, submitterDistinguishedMod,
          submitterDistinguishedSpecial, submitterRowContainer, subreddit, threadInfoLayout,
          selfTextStub, binding_thumbnail, title);
    }
    // The name comes from the root's resources, so an id from another package's R class is
    // resolved the same way as the app's own ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
