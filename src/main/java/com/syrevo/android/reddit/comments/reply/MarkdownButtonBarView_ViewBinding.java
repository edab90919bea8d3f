/*
 * Wires the six buttons of a MarkdownButtonBarView. For each id it finds the required view, stores
 * it both in the target's field and in a field of its own, and attaches a click listener that
 * calls the matching target handler. unbind nulls the target's button fields, then uses its own
 * copies to detach every listener before dropping them, and clears the target reference first so a
 * second call throws.
 */
package com.syrevo.android.reddit.comments.reply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class MarkdownButtonBarView_ViewBinding implements Unbinder {
  private MarkdownButtonBarView target;

  /**
   * These own references to the button views let unbind still remove listeners after the target's
   * fields have been nulled.
   */
  private View boldButtonView;

  private View italicButtonView;

  private View strikethroughButtonView;

  private View spoilerButtonView;

  private View insertLinkButtonView;

  private View closeButtonView;

  public MarkdownButtonBarView_ViewBinding(final MarkdownButtonBarView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the bar's layout; the description string names
    // both the field and the handler for that error message.
    view = Utils.findRequiredView(source, R.id.bold_button, "field 'mBoldButton' and method 'onClickBold'");
    target.mBoldButton = view;
    boldButtonView = view;
    // Debouncing ignores a repeat click that follows too quickly, so one tap makes one onClickBold
    // call; the other five buttons repeat this pattern with their own handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBold();
      }
    });
    view = Utils.findRequiredView(source, R.id.italic_button, "field 'mItalicButton' and method 'onClickItalic'");
    target.mItalicButton = view;
    italicButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItalic();
      }
    });
    view = Utils.findRequiredView(source, R.id.strikethrough_button, "field 'mStrikethroughButton' and method 'onClickStrikethrough'");
    target.mStrikethroughButton = view;
    strikethroughButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStrikethrough();
      }
    });
    view = Utils.findRequiredView(source, R.id.spoiler_button, "field 'mSpoilerButton' and method 'onClickSpoiler'");
    target.mSpoilerButton = view;
    spoilerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSpoiler();
      }
    });
    view = Utils.findRequiredView(source, R.id.insert_link_button, "field 'mInsertLinkButton' and method 'onClickInsertLink'");
    target.mInsertLinkButton = view;
    insertLinkButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInsertLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClickClose'");
    target.mCloseButton = view;
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    MarkdownButtonBarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listener removal below reads only this binding's own copies, so nulling the target's fields
    // first does not affect it.
    target.mBoldButton = null;
    target.mItalicButton = null;
    target.mStrikethroughButton = null;
    target.mSpoilerButton = null;
    target.mInsertLinkButton = null;
    target.mCloseButton = null;

    // Detaching each listener breaks the link from the button back to the bar view that was the
    // target.
    boldButtonView.setOnClickListener(null);
    boldButtonView = null;
    italicButtonView.setOnClickListener(null);
    italicButtonView = null;
    strikethroughButtonView.setOnClickListener(null);
    strikethroughButtonView = null;
    spoilerButtonView.setOnClickListener(null);
    spoilerButtonView = null;
    insertLinkButtonView.setOnClickListener(null);
    insertLinkButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
