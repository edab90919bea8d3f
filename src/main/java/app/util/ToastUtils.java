/*
 * Shows toasts, either with default placement or positioned above a given view using that view's
 * on-screen location.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.syrevo.android.redditdonation.R;

public class ToastUtils {
	/**
	 * A null context drops the toast silently instead of throwing.
	 */
	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			Toast.makeText(context, resId, duration)
					.show();
		}
	}
	
	public static void showToastText(Context context, CharSequence text, int duration) {
		if (context != null) {
			Toast.makeText(context, text, duration)
					.show();
		}
	}
	
	/*
	 * Show a toast just above the given view.
	 */
	@SuppressLint("RtlHardcoded")
	@Deprecated
	public static void showToastAboveView(CharSequence text,
			View siblingView, int duration, Activity activity) {
		
		final int yOffset = bottomBarHeight(siblingView.getHeight(), activity);

		Toast toast = Toast.makeText(activity, text, duration);
		
		int siblingViewWidth = siblingView.getWidth();
		
		int[] location = new int[2];
		siblingView.getLocationOnScreen(location);
		// Places the toast's left edge half the view's width to the left of the view's left edge.
		int xOffset = location[0] - siblingViewWidth / 2;
		
		// The y offset lifts the toast above the view's top by the estimated status bar height
		// plus the larger of the view height and toast_min_y_offset.
		toast.setGravity(Gravity.TOP|Gravity.LEFT, xOffset, location[1] - yOffset);
		toast.show();
	}
	
	@Deprecated
	private static int bottomBarHeight(int siblingViewHeight, Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Any display height beyond the content view's measured height is treated as status bar
		// space, so the content view must already be measured.
		final int suspectedStatusBarSize = dm.heightPixels - activity.findViewById(android.R.id.content).getMeasuredHeight();

		final int minBottomYOffset = activity.getResources().getDimensionPixelOffset(R.dimen.toast_min_y_offset);
		return suspectedStatusBarSize + Math.max(siblingViewHeight, minBottomYOffset);
	}
}
