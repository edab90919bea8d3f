/*
 * Lays out a three-pane mail screen (nav, threads and single thread, with two dividers) for each
 * named navigation step. Each constant carries a primary, a secondary and a target frame id.
 * showDualPane uses the primary and secondary ids to choose the visible and hidden frames side by
 * side, while showSinglePane shows only the target, full width. Both paths fetch views through a
 * PaneViewCache stored on the binding's root view and show or hide the matching fragments in one
 * transaction. They then set visibility and layout params, and rebind the spinner, action bar
 * title, drawer and up button to the fragment now in front.
 */
package app.ixdavan;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import app.binding.ActivityRaldevanBinding;
import app.raldevan.RaldevanComposeView;
import app.util.ActivityContentViews;

import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.List;

public enum PaneTransition2 {
	FROM_INTENT_OPEN_THREADS(
		R.id.raldevan_nav_frame,
		R.id.raldevan_threads_frame),
	FROM_INTENT_OPEN_SINGLE_THREAD(
		R.id.raldevan_threads_frame,
		R.id.raldevan_single_thread_frame),
	FROM_THREADS_OPEN_SINGLE_THREAD(
		R.id.raldevan_threads_frame,
		R.id.raldevan_single_thread_frame),
	/**
	 * A primary of 0 marks a step with no primary pane, so showDualPane sets no fixed width and
	 * bindSpinnerToPrimary skips the primary lookup.
	 */
	FROM_SINGLE_THREAD_OPEN_SINGLE_THREAD(
		0,
		R.id.raldevan_single_thread_frame,
		R.id.raldevan_single_thread_frame),

	FROM_NAV_OPEN_THREADS(
		R.id.raldevan_nav_frame,
		R.id.raldevan_threads_frame),

	/**
	 * Here the target differs from the secondary: the dual layout still pairs threads with single
	 * thread, but the single-pane layout shows the threads frame.
	 */
	FROM_SINGLE_THREAD_GO_HOME(
		R.id.raldevan_threads_frame,
		R.id.raldevan_single_thread_frame,
		R.id.raldevan_threads_frame),
	FROM_THREADS_GO_HOME(
		R.id.raldevan_nav_frame,
		R.id.raldevan_threads_frame);

	/**
	 * The two-argument form makes the target equal the secondary, so in single-pane mode the
	 * secondary frame is the one shown full width.
	 */
	PaneTransition2(@IdRes int primaryFrame, @IdRes int secondaryFrame) {
		this(primaryFrame, secondaryFrame, secondaryFrame);
	}

	PaneTransition2(@IdRes int primaryFrame, @IdRes int secondaryFrame, @IdRes int targetFrame) {
		this.primaryFrame = primaryFrame;
		this.secondaryFrame = secondaryFrame;
		this.targetFrame = targetFrame;
	}

	/**
	 * Each id serves both as a view id for findView and as a container id for findFragmentById.
	 */
	@IdRes private final int primaryFrame;
	@IdRes private final int secondaryFrame;
	@IdRes private final int targetFrame;

	/**
	 * The cache is built on first use and kept as a tag on the root view, so all constants share
	 * one map per inflated layout.
	 */
	@NonNull
	private PaneViewCache getViewCache(@NonNull ActivityRaldevanBinding mainBinding) {
		PaneViewCache viewCache = (PaneViewCache)mainBinding.getRoot().getTag(R.id.TAG_HOLDER);
		if (viewCache == null) {
			viewCache = new PaneViewCache(mainBinding);
			mainBinding.getRoot().setTag(R.id.TAG_HOLDER, viewCache);
		}
		return viewCache;
	}

	private static int getContentWidth(@NonNull Activity activity) {
		return ActivityContentViews.getContentView(activity).getWidth();
	}

	/**
	 * Zero width with weight 1 lets the secondary pane take all the space left after the
	 * fixed-width primary in the LinearLayout.
	 */
	@NonNull
	private LinearLayout.LayoutParams createWeightedLayoutParams() {
		return new LinearLayout.LayoutParams(
			0,
			LinearLayout.LayoutParams.MATCH_PARENT,
			1f);
	}

	@NonNull
	private LinearLayout.LayoutParams createFixedWidthLayoutParams(int width) {
		return new LinearLayout.LayoutParams(
			width,
			LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The hidden set depends only on the primary/secondary pair: threads plus single thread hides
	 * nav and the first divider, and every other pair hides the single thread and the second
	 * divider.
	 */
	@NonNull
	private int[] getHiddenFrames() {
		if (primaryFrame == R.id.raldevan_threads_frame && secondaryFrame == R.id.raldevan_single_thread_frame) { // threads + single thread -> hide nav and its divider
			return new int[] { R.id.raldevan_nav_frame, R.id.frame_divider1 };
		}
		// otherwise hide single thread and its divider
        return new int[] { R.id.raldevan_single_thread_frame, R.id.frame_divider2 };
	}

	/**
	 * Returns the two other content frames plus both dividers, so single-pane mode hides every
	 * divider. Any target other than nav or threads is treated as the single thread frame.
	 */
	@NonNull
	private int[] getFramesExcludingTarget() {
		if (targetFrame == R.id.raldevan_nav_frame) {
			return new int[] {
				R.id.raldevan_threads_frame,
				R.id.raldevan_single_thread_frame,

				R.id.frame_divider1,
				R.id.frame_divider2
			};
		} else if (targetFrame == R.id.raldevan_threads_frame) {
			return new int[] {
				R.id.raldevan_nav_frame,
				R.id.raldevan_single_thread_frame,

				R.id.frame_divider1,
				R.id.frame_divider2
			};
		} else {
			return new int[] {
				R.id.raldevan_nav_frame,
				R.id.raldevan_threads_frame,

				R.id.frame_divider1,
				R.id.frame_divider2
			};
		}
	}

	/**
	 * Known pairs also show the divider between them. Any other pair, including one with a primary
	 * of 0, shows only the secondary frame.
	 */
	@NonNull
	private int[] getVisibleFrames() {
		if (primaryFrame == R.id.raldevan_threads_frame && secondaryFrame == R.id.raldevan_single_thread_frame) { // threads + single thread
			return new int[] {
				R.id.raldevan_threads_frame,
				R.id.raldevan_single_thread_frame,

				R.id.frame_divider2
			};
		} else if (primaryFrame == R.id.raldevan_nav_frame && secondaryFrame == R.id.raldevan_threads_frame) { // nav + threads
			return new int[] {
				R.id.raldevan_nav_frame,
				R.id.raldevan_threads_frame,

				R.id.frame_divider1
			};
		} else { // only the secondary frame
			return new int[] {
				secondaryFrame
			};
		}
	}

	@NonNull
	private int[] getTargetFrames() {
		return new int[] { targetFrame };
	}

	@NonNull
	private LinearLayout.LayoutParams createFullLayoutParams() {
		return new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Models the pane hierarchy, with nav above threads above single thread. isNestedIn(nav,
	 * threads) and isNestedIn(threads, single thread) are true, while reversed or equal ids give
	 * false.
	 */
	private boolean isNestedIn(@IdRes int parentView, @IdRes int childView) {
		if (parentView == R.id.raldevan_nav_frame) {
			return childView == R.id.raldevan_threads_frame || childView == R.id.raldevan_single_thread_frame;
		} else if (parentView == R.id.raldevan_threads_frame) {
			return childView == R.id.raldevan_single_thread_frame;
		}
		return false;
	}

	/**
	 * A null fragment leaves the title and subtitle as they were.
	 */
	private void updateActionBar(ActionBar actionBar, RaldevanComposeView primaryFragment) {
		if (primaryFragment != null) {
			actionBar.setTitle(primaryFragment.getTitle());
			actionBar.setSubtitle(primaryFragment.getSubtitle());
		}
	}

	@IdRes public int getSecondaryFrame() { return secondaryFrame; }
	@IdRes public int getPrimaryFrame() { return primaryFrame; }
	@IdRes public int getTargetFrame() {
		return targetFrame;
	}

	/**
	 * Relies on constant names, so FROM_SINGLE_THREAD_GO_HOME and FROM_THREADS_GO_HOME are the
	 * only true cases, and renaming a constant changes the result.
	 */
	public boolean isGoHome() {
		return name().endsWith("GO_HOME");
	}

	/**
	 * The secondary fragment binds the spinner after the primary, and it alone updates the action
	 * bar title and subtitle.
	 */
	public void bindSpinnerToPrimary(
		@NonNull Spinner spinner,
		ActionBar actionBar,
		@NonNull FragmentManager fragmentManager)
	{
		if (primaryFrame != 0) {
			// Fragments in these frames must be RaldevanComposeView, or this cast throws
			// ClassCastException.
			RaldevanComposeView primaryFragment = (RaldevanComposeView)fragmentManager.findFragmentById(primaryFrame);
			if (primaryFragment != null) {
				primaryFragment.bindSpinner(spinner);
			}
		}
		RaldevanComposeView secondaryFragment = (RaldevanComposeView)fragmentManager.findFragmentById(secondaryFrame);
		if (secondaryFragment != null) {
			secondaryFragment.bindSpinner(spinner);
			updateActionBar(actionBar, secondaryFragment);
		}
	}

	/**
	 * The single-pane counterpart: only the fragment in the target frame binds the spinner and
	 * sets the title.
	 */
	public void bindSpinnerToTarget(
		@NonNull Spinner spinner,
		ActionBar actionBar,
		@NonNull FragmentManager fragmentManager)
	{
		RaldevanComposeView targetFragment = (RaldevanComposeView)fragmentManager.findFragmentById(targetFrame);
		if (targetFragment != null) {
			targetFragment.bindSpinner(spinner);
			updateActionBar(actionBar, targetFragment);
		}
	}

	public void showDualPane(
		@NonNull final RaldevanActivity activity,
		@NonNull final ActivityRaldevanBinding mainBinding)
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final PaneViewCache views = getViewCache(mainBinding);
		// Becomes true only when the primary pane is newly appearing or a frame that contains it
		// is being hidden, so a layout already in place changes without animation.
		boolean animate = false;
		List<View> makeVisible = new ArrayList<>(4);
		List<View> makeInvisible = new ArrayList<>(2);
		// Fragment show and hide calls are gathered into one transaction while the views are
		// collected into lists, so view visibility can change only after the transition has
		// started.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int visibleViewId : getVisibleFrames()) {
			View visibleView = views.findView(visibleViewId);
			// For example, FROM_INTENT_OPEN_SINGLE_THREAD has threads as its primary; if the
			// threads frame is currently GONE, it is about to appear and the change animates.
			if (visibleViewId == primaryFrame && visibleView.getVisibility() != View.VISIBLE) {
				animate = true;
			}
			makeVisible.add(visibleView);

			Fragment fragment = fragmentManager.findFragmentById(visibleViewId);
			if (fragment != null) {
				transaction.show(fragment);
			}
		}
		for (int hiddenViewId : getHiddenFrames()) {
			View hiddenView = views.findView(hiddenViewId);
			// For example, with threads as the primary, the hidden nav frame contains it, so
			// isNestedIn(nav, threads) is true and the change animates if nav was still showing.
			if (isNestedIn(hiddenViewId, primaryFrame) && hiddenView.getVisibility() != View.GONE) {
				animate = true;
			}
			makeInvisible.add(hiddenView);

			Fragment fragment = fragmentManager.findFragmentById(hiddenViewId);
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// commitAllowingStateLoss does not throw if the activity has already saved its state, but
		// the change may then be lost on restore.
		transaction.commitAllowingStateLoss();

		if (animate) {
			TransitionSet transition = new AutoTransition();
			// AutoTransition runs its fade-out, move and fade-in parts one after another, so each
			// part gets the resource duration divided by their count and the whole takes about the
			// resource value.
			transition.setDuration(activity.getResources().getInteger(R.integer.backstack_pane_transition_duration) / transition.getTransitionCount());
			// This must start before the visibility and layout-param changes below so the
			// transition captures the scenes before and after them.
			TransitionManager.beginDelayedTransition(mainBinding.panesContainer, transition);
		}

		for (View view : makeVisible) {
			view.setVisibility(View.VISIBLE);
		}
		for (View view : makeInvisible) {
			view.setVisibility(View.GONE);
		}
		// primary pane: a third of the width, at least the list width, at most half
		int contentWidth = getContentWidth(activity);
		int maxPrimaryWidth = contentWidth / 3;
		int minPrimaryWidth = activity.getResources().getDimensionPixelSize(R.dimen.dual_pane_list_width);
		int maxSecondaryWidth = contentWidth / 2;
		// For example, with a 300 px list width: content 1200 gives 400, capped at 600, so 400.
		// Content 600 gives 200, raised to 300, cap 300. Content 500 gives 166, raised to 300,
		// then capped to 250.
		int primaryWidth;
		if (maxPrimaryWidth < minPrimaryWidth)
			primaryWidth = minPrimaryWidth;
		else
			primaryWidth = maxPrimaryWidth;
		if (primaryWidth > maxSecondaryWidth)
			primaryWidth = maxSecondaryWidth;
		// With no primary, the secondary still gets weighted params, so it fills the row alone.
		if (primaryFrame != 0) {
			View primaryView = views.findView(primaryFrame);
			primaryView.setLayoutParams(createFixedWidthLayoutParams(primaryWidth));
			primaryView.requestLayout();
			primaryView.invalidate();
		}
		View secondaryView = views.findView(secondaryFrame);
		secondaryView.setLayoutParams(createWeightedLayoutParams());
		secondaryView.requestLayout();
		secondaryView.invalidate();

		ActionBar actionBar = activity.getSupportActionBar();
		bindSpinnerToPrimary(activity.getSubredditSpinner(), actionBar, fragmentManager);
		// Dual pane hides the drawer toggle and locks the left drawer closed, and showSinglePane
		// reverses both.
		activity.setDrawerToggleIndicator(false);
		activity.setLeftDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		if (actionBar != null) {
			// Up is shown unless nav is the primary, since nav sits at the top of the pane
			// hierarchy.
			boolean enableBackButton = primaryFrame != R.id.raldevan_nav_frame;
			actionBar.setDisplayHomeAsUpEnabled(enableBackButton);
			actionBar.setHomeButtonEnabled(enableBackButton);
		}
	}

	public void showSinglePane(
		@NonNull final RaldevanActivity activity,
		@NonNull final ActivityRaldevanBinding mainBinding)
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final PaneViewCache views = getViewCache(mainBinding);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// getTargetFrames holds one id, so exactly one frame becomes visible here. Unlike dual
		// mode, visibility is set at once and nothing animates.
		for (int visibleViewId : getTargetFrames()) {
			View visibleView = views.findView(visibleViewId);
			visibleView.setVisibility(View.VISIBLE);

			Fragment fragment = fragmentManager.findFragmentById(visibleViewId);
			if (fragment != null) {
				transaction.show(fragment);
			}
		}
		for (int hiddenViewId : getFramesExcludingTarget()) {
			View hiddenView = views.findView(hiddenViewId);
			hiddenView.setVisibility(View.GONE);

			Fragment fragment = fragmentManager.findFragmentById(hiddenViewId);
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		transaction.commitAllowingStateLoss();
		View targetView = views.findView(targetFrame);
		// MATCH_PARENT in both directions replaces any fixed or weighted params left over from
		// dual mode.
		targetView.setLayoutParams(createFullLayoutParams());
		targetView.requestLayout();
		targetView.invalidate();

		ActionBar actionBar = activity.getSupportActionBar();
		bindSpinnerToTarget(activity.getSubredditSpinner(), actionBar, fragmentManager);
		// The drawer indicator shows only when the threads list is the target, while the drawer is
		// unlocked for every single-pane target.
		activity.setDrawerToggleIndicator(targetFrame == R.id.raldevan_threads_frame);
		activity.setLeftDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (actionBar != null) {
			// Up is hidden only when nav fills the screen.
			boolean enableBackButton = targetFrame != R.id.raldevan_nav_frame;
			actionBar.setDisplayHomeAsUpEnabled(enableBackButton);
			actionBar.setHomeButtonEnabled(enableBackButton);
		}
	}
}
