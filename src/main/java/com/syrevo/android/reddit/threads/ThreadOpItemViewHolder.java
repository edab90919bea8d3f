/*
 * Holds the views of a thread's opening-post self text and animates the switch between a five-line
 * collapsed text and a fully expanded one. The constructor binds the views and installs a reply
 * selection callback on the text. collapseSelftext and expandSelftext change the line limit and
 * swap which button container is shown, with the outgoing container shrinking before the incoming
 * one grows. A long press on the text triggers the expand button while that button is visible, and
 * touches are handed to a TouchHandler.
 */
package com.syrevo.android.reddit.threads;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import app.util.FragmentMenus;
import com.syrevo.android.reddit.comments.TouchHandler;
import com.syrevo.android.reddit.comments.reply.ReplyActionModeCallback;
import com.syrevo.android.redditdonation.R;

public class ThreadOpItemViewHolder {
  
  /**
   * Shared by all holders and read from the platform's short animation time on the first
   * construction. While it is still 0, each new holder reads it again.
   */
  private static int animDurationMs = 0;
  
  private static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
  private static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

  @BindView(R.id.selftext)
  public TextView selftext;
  @BindView(R.id.selftext_container)
  View selftextContainer;
  @BindView(R.id.selftext_spoiler_overlay)
  View selftextSpoilerOverlay;
  
  @BindView(R.id.expand_selftext_button_container)
  public ViewGroup collapseSelftextButtonContainer, expandSelftextButtonContainer;
  
  @BindView(R.id.selftext_placeholder_padding)
  View selftextPlaceholderPadding;
  @BindView(R.id.reply_dummy)
  View replyDummy;

  /**
   * Public so the owner can set the fragment whose context menu a long click opens; this class
   * does not attach it to any view.
   */
  public final FragmentLongClickListener longClickListener = new FragmentLongClickListener();
  private final TouchHandler touchHandler = new TouchHandler();

  
  public ThreadOpItemViewHolder(View root) {
    // Binding must come before any use of selftext or replyDummy below, because those fields are
    // null until then.
    ButterKnife.bind(this, root);
    if (animDurationMs == 0) {
      animDurationMs = root.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
    selftext.setCustomSelectionActionModeCallback(new ReplyActionModeCallback(replyDummy));
  }
  
  
  /**
   * Hides inView at scale 0 first so it cannot flash at full size, then shrinks outView on an
   * accelerating curve. Only after that finishes is outView set to GONE and inView grown back to
   * scale 1 on a decelerating curve. The swap is two back-to-back phases of animDurationMs each,
   * so with 200 ms it takes about 400 ms.
   */
  private void swapButtonContainers(final View outView, final View inView) {
    inView.setVisibility(View.INVISIBLE);
    inView.setScaleX(0.0f);
    inView.setScaleY(0.0f);
    outView.animate()
        .setDuration(animDurationMs)
        .setInterpolator(accelerateInterpolator)
        .scaleX(0.0f)
        .scaleY(0.0f)
        .withEndAction(() -> {
          // Sets the final scale and visibility explicitly rather than relying on where the
          // animator stopped.
          outView.setScaleX(0.0f);
          outView.setScaleY(0.0f);
          outView.setVisibility(View.GONE);
          inView.setVisibility(View.VISIBLE);
          inView.animate()
              .setDuration(animDurationMs)
              .setInterpolator(decelerateInterpolator)
              .scaleX(1.0f)
              .scaleY(1.0f)
              .withEndAction(() -> {
                inView.setScaleX(1.0f);
                inView.setScaleY(1.0f);
              });
        });
  }
  
  public void collapseSelftext() {
    selftext.setMaxLines(5);
    swapButtonContainers(collapseSelftextButtonContainer, expandSelftextButtonContainer);
  }
  
  public void expandSelftext() {
    // Integer.MAX_VALUE removes the line limit, and scrolling back to 0,0 undoes any internal
    // scroll left over from the five-line collapsed state.
    selftext.setMaxLines(Integer.MAX_VALUE);
    selftext.scrollTo(0, 0);

    swapButtonContainers(expandSelftextButtonContainer, collapseSelftextButtonContainer);
  }
  
  @OnLongClick
  boolean onLongClickSelftext(View v) {
    // Reuses the expand button's own click handling, so a long press on collapsed text expands it
    // just as a tap on the button would. Returning false leaves the long press unconsumed, so the
    // TextView's default handling still runs.
    if (expandSelftextButtonContainer.getVisibility() == View.VISIBLE) {
      expandSelftextButtonContainer.callOnClick();
    }
    return false;
  }
  
  @OnTouch
  boolean onTouchSelftext(View v, MotionEvent ev) {
    return touchHandler.onTouch(v, ev);
  }
  
  /**
   * Passes whatever fragment was last set, possibly null, to showContextMenuFor, and always consumes
   * the long click.
   */
  public static class FragmentLongClickListener implements View.OnLongClickListener {

    private Fragment fragment;

    public void setFragment(Fragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
      FragmentMenus.showContextMenuFor(fragment, v);
      return true;
    }
  }
}
