/*
 * Clickable span that hides its text under a solid block of the theme's secondary text color. A
 * click records the time, has the CommentListHost stored in the widget's TAG_VIEW_CLICK tag check
 * this span's index in its render cache, and posts a ValueHolder with that host on the default
 * EventBus. A long press adds a one-dp anchor view at the touch point inside the outermost plain
 * FrameLayout ancestor and starts a floating action mode from it.
 */
package spans;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.layout.SelfRemovingAnchorView;
import com.syrevo.android.redditdonation.R;

import app.comments.SpoilerActionModeCallback;

import app.util.DimensionUtils;

import app.holder.ValueHolder;

import app.comments.CommentListHost;

import theme.ThemeUtils;

public class LinkClickSpan extends ClickableSpan {
	/**
	 * Shared by every instance, so wasRecentlyClicked reports a click on any of these spans.
	 */
	private static long sLastClickTime;

	private final int color;
	private final int index;

	public LinkClickSpan(int index) {
		int colorRes = ThemeUtils.getSecondaryTextColor();
		// The color is resolved once here; spans built before a theme change keep the old color.
		color = ContextCompat.getColor(RedditIsFunApplication.getInstance(), colorRes);
		this.index = index;
	}

	private FrameLayout findFrameLayout(View view) {
		return findFrameLayoutRecursive(view, null);
	}

	/**
	 * Walks up to the root and keeps the highest ancestor whose class is exactly FrameLayout,
	 * ignoring subclasses; returns null if there is none.
	 */
	private FrameLayout findFrameLayoutRecursive(View view, FrameLayout cur) {
		if (view == null)
		    return cur;

		ViewParent p = view.getParent();
		if (!(p instanceof ViewGroup))
			return cur;

		ViewGroup parent = (ViewGroup) p;

		if (parent.getClass() == FrameLayout.class)
			return findFrameLayoutRecursive(parent, (FrameLayout) parent);
		else
			return findFrameLayoutRecursive(parent, cur);
	}

	public static boolean wasRecentlyClicked() {
		// Because of abs, this is true for a recorded time up to 500 ms on either side of now.
		return Math.abs(SystemClock.uptimeMillis() - sLastClickTime) < 500L;
	}

	@SuppressLint("NewApi")
	private void showActionAnchor(View linkView, MotionEvent e, CommentListHost cl) {
		// Floating action modes need API 23, so older devices get no menu.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;

		FrameLayout flContainer = findFrameLayout(linkView);
		if (flContainer == null)
			return;

		int anchorSizePx = DimensionUtils.dpToPx(1.0F, linkView.getResources());

		final Rect anchorRect = new Rect(
				(int) e.getX(), (int) e.getY(),
				(int) e.getX() + anchorSizePx, (int) e.getY() + anchorSizePx
		);
		// The rectangle starts in linkView coordinates taken from the touch event; this converts
		// it to the container's coordinates so the margins place the anchor under the finger.
		flContainer.offsetDescendantRectToMyCoords(linkView, anchorRect);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchorSizePx, anchorSizePx);
		params.leftMargin = anchorRect.left;
		params.topMargin = anchorRect.top;

		SelfRemovingAnchorView anchor = new SelfRemovingAnchorView(linkView.getContext());
		// The anchor lives 1000 ms longer than the 3500 ms passed to the callback.
		anchor.setRemoveSelfAfterMillis(3500L + 1000L);
		flContainer.addView(anchor, params);

		anchor.startActionMode(
		        new SpoilerActionModeCallback(
		                cl,
                        3500L,
                        linkView.getContext()
                ),
				ActionMode.TYPE_FLOATING
		);
	}

	// On a long press, shows a floating action mode at the touch point
	// when the text holds more than one of these spans.
	public void handleLongPress(View widget, Spannable buffer, MotionEvent ev) {
		Object viewClick = widget.getTag(R.id.TAG_VIEW_CLICK);
		if (!(viewClick instanceof CommentListHost))
			return;

		LinkClickSpan[] spans = buffer.getSpans(0, buffer.length(), LinkClickSpan.class);
		if (spans == null || spans.length <= 1)
			return;

		showActionAnchor(widget, ev, (CommentListHost) viewClick);
	}

	public void onClick(final View widget) {
		sLastClickTime = SystemClock.uptimeMillis();

		Object viewClick = widget.getTag(R.id.TAG_VIEW_CLICK);
		if (!(viewClick instanceof CommentListHost))
			return;
		CommentListHost c = (CommentListHost) viewClick;

		c.getRenderCache().check(index);
		EventBus.getDefault().post(new ValueHolder(c));
	}

	public void updateDrawState(TextPaint ds) {
		// Transparent text over a colored background leaves only an underlined block visible.
		ds.setColor(Color.TRANSPARENT);
		ds.bgColor = color;
		ds.setUnderlineText(true);
	}
}
