/*
 * Connects the compose dialog fragment's fields to views in its layout and sends clicks on the
 * subreddit label, the markdown format button, both draft buttons and the send button to the
 * fragment's handler methods. The constructor looks up each view by id in source and casts it
 * where the field has a narrower type. It also keeps its own reference to each clickable view, so
 * that unbind can still detach the listeners after it has nulled the fragment's fields. Each
 * binding is unbound at most once.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;

public class ComposeRaldevanDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind reads a null here as a second call.
   */
  private ComposeRaldevanDialogFragment target;

  /**
   * The five view references below are kept apart from the target's fields because unbind nulls
   * those fields first and then still needs these views to clear their click listeners.
   */
  private View subredditView;

  private View formatMarkdownView;

  private View saveDraftView;

  private View loadDraftView;

  private View sendView;

  public ComposeRaldevanDialogFragment_ViewBinding(final ComposeRaldevanDialogFragment target,
                                                  View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is absent from source or has the
    // wrong type, and the message names the field. A layout that lacks one of these views
    // therefore fails here rather than with a NullPointerException later.
    target.mScrollViewFrame = Utils.findRequiredViewAsType(source, R.id.scrollview_frame, "field 'mScrollViewFrame'", FrameLayout.class);
    View view;
    // The view is fetched once as a plain View for the listener and then cast for the TextView
    // field. The description names both the field and the handler, so a failed lookup reports
    // both.
    view = Utils.findRequiredView(source, R.id.subreddit, "field 'mSubredditTextView' and method 'onClickSubreddit'");
    target.mSubredditTextView = Utils.castView(view, R.id.subreddit, "field 'mSubredditTextView'", TextView.class);
    subredditView = view;
    // Butterknife's DebouncingOnClickListener ignores further clicks until a runnable posted to
    // the view re-enables them. A double tap therefore runs onClickSubreddit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubreddit();
      }
    });
    target.mSubredditRequiredError = Utils.findRequiredViewAsType(source, R.id.subreddit_required_error, "field 'mSubredditRequiredError'", TextView.class);
    target.mToEditText = Utils.findRequiredViewAsType(source, R.id.to, "field 'mToEditText'", EditText.class);
    target.mHideMyUsernameCheckBox = Utils.findRequiredViewAsType(source, R.id.hide_my_username, "field 'mHideMyUsernameCheckBox'", CheckBox.class);
    target.mSubjectEditText = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubjectEditText'", EditText.class);
    target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyEditText'", EditText.class);
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
    view = Utils.findRequiredView(source, R.id.format_markdown, "field 'mFormatMarkdownButton' and method 'onClickFormatMarkdown'");
    // No cast here, so mFormatMarkdownButton can be any View type.
    target.mFormatMarkdownButton = view;
    formatMarkdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFormatMarkdown();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton' and method 'onClickSaveDraft'");
    target.mSaveDraftButton = Utils.castView(view, R.id.save_draft, "field 'mSaveDraftButton'", Button.class);
    saveDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.load_draft, "field 'mLoadDraftButton' and method 'onClickLoadDraft'");
    target.mLoadDraftButton = Utils.castView(view, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
    loadDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoadDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendButton' and method 'send'");
    // As with the format button, the send field takes the view uncast.
    target.mSendButton = view;
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // The progress view gets no listener, so unbind does not need to track it.
    target.mSendProgress = Utils.findRequiredView(source, R.id.send_progress, "field 'mSendProgress'");
  }

  @Override
  public void unbind() {
    ComposeRaldevanDialogFragment target = this.target;
    // A second unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are cleared. The saved view references below make
    // that order possible.
    target.mScrollViewFrame = null;
    target.mSubredditTextView = null;
    target.mSubredditRequiredError = null;
    target.mToEditText = null;
    target.mHideMyUsernameCheckBox = null;
    target.mSubjectEditText = null;
    target.mBodyEditText = null;
    target.mMarkdownButtonBarFloating = null;
    target.mFormatMarkdownButton = null;
    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mSendProgress = null;

    // Each anonymous listener captures target. Clearing it stops the still-living views from
    // keeping the fragment reachable.
    subredditView.setOnClickListener(null);
    subredditView = null;
    formatMarkdownView.setOnClickListener(null);
    formatMarkdownView = null;
    saveDraftView.setOnClickListener(null);
    saveDraftView = null;
    loadDraftView.setOnClickListener(null);
    loadDraftView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
