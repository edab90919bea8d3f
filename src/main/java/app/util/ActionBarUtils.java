/*
 * Decides action bar behaviour from app settings, resources and screen orientation.
 * shouldHideActionBarOnScroll checks canShowOverlayActionBar first, so hide-on-scroll applies only
 * while the overlay bar is unavailable.
 */
package app.util;

import theme.ActionBarMode;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.account.AppSettings;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class ActionBarUtils {

	public static boolean shouldHideActionBarOnScroll() {
		Resources resources = RedditIsFunApplication.getApplication().getResources();
		ActionBarMode mode = AppSettings.getInstance().getActionBarMode();

		// Never hide on scroll while the overlay action bar can be shown
		boolean overlayAllowed = !canShowOverlayActionBar();

		// HIDE_ON_SCROLL hides outright. DEFAULT defers to the defaultActionBarHideOnScroll
		// resource boolean. Any other mode keeps the bar.
		return overlayAllowed &&
				(mode == ActionBarMode.HIDE_ON_SCROLL ||
				mode == ActionBarMode.DEFAULT &&
				resources.getBoolean(R.bool.defaultActionBarHideOnScroll));
	}

	public static boolean canShowOverlayActionBar() {
		Context applicationContext = RedditIsFunApplication.getApplication();
		boolean isOverlayProduct = "com.example.android.redditdonation".equals(applicationContext.getPackageName());

		AppSettings settings = AppSettings.getInstance();
		// The overlay needs a fixed package name or the allowed setting, plus the enabled setting.
		// In portrait it also needs the portrait setting; other orientations skip that check.
		return (isOverlayProduct || settings.isOverlayAllowed()) &&
				settings.isOverlayEnabled() &&
				(settings.isOverlayAllowedInPortrait() ||
						applicationContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
	}

}
