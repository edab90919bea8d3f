/*
 * Wraps an already inflated view whose FrameLayout root holds a text view and its container,
 * expand and collapse buttons each inside its own container, an overlay, and two plain View
 * entries. Only bind is offered. Callers pass the root, and bind resolves nine required ids in a
 * fixed order. It returns the holder only when all nine are present, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;

public final class SelftextBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The button and the FrameLayout around it are resolved separately, and both must exist for bind
   * to succeed.
   */
  @NonNull
  public final ImageView collapseSelftextButton;

  @NonNull
  public final FrameLayout collapseSelftextButtonContainer;

  @NonNull
  public final ImageView expandSelftextButton;

  @NonNull
  public final FrameLayout expandSelftextButtonContainer;

  /**
   * Typed as plain View, so bind applies no cast and any view class is accepted at reply_dummy.
   */
  @NonNull
  public final View replyDummy;

  @NonNull
  public final TextView selftext;

  @NonNull
  public final FrameLayout selftextContainer;

  /**
   * Also a plain View, so only the presence of selftext_placeholder_padding is required, not any
   * particular class.
   */
  @NonNull
  public final View selftextPlaceholderPadding;

  @NonNull
  public final FrameLayout selftextSpoilerOverlay;

  private SelftextBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView collapseSelftextButton,
      @NonNull FrameLayout collapseSelftextButtonContainer,
      @NonNull ImageView expandSelftextButton,
      @NonNull FrameLayout expandSelftextButtonContainer, @NonNull View replyDummy,
      @NonNull TextView selftext, @NonNull FrameLayout selftextContainer,
      @NonNull View selftextPlaceholderPadding, @NonNull FrameLayout selftextSpoilerOverlay) {
    this.rootView = rootView;
    this.collapseSelftextButton = collapseSelftextButton;
    this.collapseSelftextButtonContainer = collapseSelftextButtonContainer;
    this.expandSelftextButton = expandSelftextButton;
    this.expandSelftextButtonContainer = expandSelftextButtonContainer;
    this.replyDummy = replyDummy;
    this.selftext = selftext;
    this.selftextContainer = selftextContainer;
    this.selftextPlaceholderPadding = selftextPlaceholderPadding;
    this.selftextSpoilerOverlay = selftextSpoilerOverlay;
  }

  @NonNull
  public static SelftextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The buttons are checked before the text and overlay views. For example, with both
    // collapse_selftext_button and selftext missing, only collapse_selftext_button is reported.
    missingId: {
      id = R.id.collapse_selftext_button;
      ImageView collapseSelftextButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (collapseSelftextButton == null) {
        break missingId;
      }

      id = R.id.collapse_selftext_button_container;
      FrameLayout collapseSelftextButtonContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (collapseSelftextButtonContainer == null) {
        break missingId;
      }

      id = R.id.expand_selftext_button;
      ImageView expandSelftextButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (expandSelftextButton == null) {
        break missingId;
      }

      id = R.id.expand_selftext_button_container;
      FrameLayout expandSelftextButtonContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (expandSelftextButtonContainer == null) {
        break missingId;
      }

      id = R.id.reply_dummy;
      // No cast is needed for a plain View, so this step only checks presence.
      View replyDummy = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (replyDummy == null) {
        break missingId;
      }

      id = R.id.selftext;
      TextView selftext = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selftext == null) {
        break missingId;
      }

      id = R.id.selftext_container;
      FrameLayout selftextContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selftextContainer == null) {
        break missingId;
      }

      id = R.id.selftext_placeholder_padding;
      View selftextPlaceholderPadding = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selftextPlaceholderPadding == null) {
        break missingId;
      }

      id = R.id.selftext_spoiler_overlay;
      FrameLayout selftextSpoilerOverlay = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selftextSpoilerOverlay == null) {
        break missingId;
      }

      // The FrameLayout cast of the root happens last, so a wrong root type is seen only after all
      // nine views are found.
      return new SelftextBinding((FrameLayout) rootView, collapseSelftextButton,
          collapseSelftextButtonContainer, expandSelftextButton, expandSelftextButtonContainer,
          replyDummy, selftext, selftextContainer, selftextPlaceholderPadding,
          selftextSpoilerOverlay);
    }
    // Example: if selftext_container is the first absent view, id still holds its id, so the
    // message ends in id/selftext_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
