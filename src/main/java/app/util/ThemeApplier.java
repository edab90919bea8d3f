/*
 * Applies the app's visual theme to activities and views, optionally driven by a ThemeManifest
 * parsed from a manifest.json file. loadManifest reads that file only for the donation package or
 * while a donation is active. It prefers the developer theme directory in developer mode,
 * otherwise uses the selected downloaded theme, and returns null on any failure. applyTheme picks
 * the activity's style from the manifest or from saved settings and records the theme id and
 * version for crash reports. Each apply*Color method takes a per-subreddit color from the manifest
 * when one is present and otherwise uses a theme color resource.
 */
package app.util;

import theme.ActionBarMode;
import theme.ThemeMode;
import theme.ThemeUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.account.AppSettings;
import app.log.AppLog;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.theme.shop.DownloadThemeService;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;

public class ThemeApplier {

  private static final String logTag = "o0";
	
	/**
	 * Maps the manifest's Android theme name to one of three custom ThemeModes, applies the
	 * matching style and saves that mode. An empty or unrecognised name falls back to the theme
	 * resource already in settings and leaves the stored mode untouched.
	 */
	private static void applyManifestTheme(ThemeManifest themeManifest,
                                         final Activity activity, // activity
                                         AppSettings prefs,
                                         @Nullable ActionBarMode actionBarMode) {
	  final boolean specifiesActionBar = actionBarMode != null;
		if (!TextUtils.isEmpty(themeManifest.getAndroidTheme())) {
			final String androidThemeName = themeManifest.getAndroidTheme();
			if ("Reddit_Light".equals(androidThemeName)) {
				ThemeMode themeMode = ThemeMode.CUSTOM_LIGHT;
        activity.setTheme(ThemeUtils.getThemeStyleId(themeMode,
            prefs.getThemeVariant(), actionBarMode, specifiesActionBar, false));
        prefs.setThemeMode(themeMode);
        // Saving straight after setThemeMode keeps the stored mode in step with the style just
        // applied.
        prefs.saveThemeMode();
			} else if ("Reddit_Dark".equals(androidThemeName)) {
                ThemeMode themeMode = ThemeMode.CUSTOM_DARK;
                activity.setTheme(ThemeUtils.getThemeStyleId(themeMode,
                    prefs.getThemeVariant(), actionBarMode, specifiesActionBar, false));
                prefs.setThemeMode(themeMode);
                prefs.saveThemeMode();
			} else if ("Reddit_Light_DarkActionBar".equals(androidThemeName)) {
			  final ThemeMode themeMode = ThemeMode.CUSTOM_LIGHT_DARKACTIONBAR;
        activity.setTheme(ThemeUtils.getThemeStyleId(themeMode,
            prefs.getThemeVariant(), actionBarMode, specifiesActionBar, false));
        prefs.setThemeMode(themeMode);
        prefs.saveThemeMode();
			} else {
			  activity.setTheme(prefs.getThemeResId());
      }
		} else {
      activity.setTheme(prefs.getThemeResId());
		}
	}

	public static ThemeManifest loadManifest(Context context) {
    final AppSettings settings = AppSettings.getInstance();
		// Any other package without an active donation skips both branches and gets null, which
		// the color methods treat as no manifest.
		if ("com.syrevo.android.redditdonation".equals(context.getPackageName())
        || settings.isDonationActive() ) {

      // Check if developer mode enabled
      if (settings.isThemeDeveloperMode() && settings.getDeveloperThemePath() != null) {
        FileInputStream fis = null;
        try {
          File manifestFile = new File(settings.getDeveloperThemeDir(), "manifest.json");
          fis = new FileInputStream(manifestFile);
          // A missing file and a parse error both end in the catch and return null, so a broken
          // theme behaves like no theme.
          ThemeManifest manifestObject = LoganSquare.parse(fis, ThemeManifest.class);
          return manifestObject;
        } catch (Exception e) {
          AppLog.tagged(logTag).errorThrowable(e, "could not parse developer's manifest.json");
          return null;
        } finally {
          // Closing sits in finally so it runs after both the successful return and the null
          // return from the catch.
          if (fis != null) {
            try {
              fis.close();
            } catch (Exception e)  {
              // 	ignore
            }
          }
        }
      } else if (settings.getSelectedThemeId() != null) {

        // Load manifest.json from selected theme
        FileInputStream fis = null;
        try {
          // The selected theme's folder comes from DownloadThemeService.getThemeFile, and its
          // manifest.json is parsed the same way as the developer one.
          File manifestFile = new File(DownloadThemeService.getThemeFile(
              context,
              settings.getSelectedThemeId()),
              "manifest.json"
            );
          fis = new FileInputStream(manifestFile);
          ThemeManifest manifestObject = LoganSquare.parse(fis, ThemeManifest.class);
          return manifestObject;
        } catch (Exception e) {
          AppLog.tagged(logTag).errorThrowable(
              e,
              "could not parse manifest.json for theme %s",
              settings.getSelectedThemeId());
          return null;
        } finally {
          if (fis != null) {
            try {
              fis.close();
            } catch (Exception e) {}
          }
        }
      }
    }

		return null;
	}

	/**
	 * Apply to Activity to set theme color in Recents Screen
	 */
	public static void applyTaskDescription(Activity activity, int themePrimaryColor) {
	  // Recent Apps Task Description
      ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
              activity.getString(R.string.app_name),                                         // label
              BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher),   // icon
              themePrimaryColor                                                              // color
      );
      // The app name, launcher icon and given color become this task's entry on the recents
      // screen.
      activity.setTaskDescription(taskDescription);
  }

  public static int applyBackgroundColor(@Nullable ThemeManifest manifest,
                                         AppBarLayout appBarLayout,
                                         @Nullable TabLayout tabLayout,
                                         String subreddit) {
    // Theme Manifest
    String color;
    // Example: if the manifest gives "#336699" for this subreddit, that color is used. A null
    // manifest or an empty entry falls back to the primary color resource. A string
    // Color.parseColor can't read throws IllegalArgumentException out of this method.
    if (manifest != null && !TextUtils.isEmpty(color = manifest.getSubredditAppBarColor(subreddit))) {
      int themeColor = Color.parseColor(color);
      appBarLayout.setBackgroundColor(themeColor);
      if (tabLayout != null) {
        tabLayout.setBackgroundColor(themeColor);
      }
      // The applied color is returned on both paths so the caller can reuse it.
      return themeColor;
    } else {
      int themeColor = ContextCompat.getColor(
          appBarLayout.getContext(),
          ThemeUtils.getPrimaryColor()
      );
      appBarLayout.setBackgroundColor(themeColor);
      if (tabLayout != null) {
        tabLayout.setBackgroundColor(themeColor);
      }
      return themeColor;
    }
  }

	public static void applyStatusBarColor(@Nullable ThemeManifest manifest,
                                         Window window,
                                         String subreddit) {
    // Status Bar Color
    String color;
    // Without a manifest entry, the status bar falls back to the theme's primary dark color.
    final int statusBarColor;
    if (manifest != null
        && !TextUtils.isEmpty(color = manifest.getSubredditStatusBarColor(subreddit))) {
      statusBarColor = Color.parseColor(color);
    } else {
      statusBarColor = ContextCompat.getColor(
          window.getContext(),
          ThemeUtils.getPrimaryDarkColor()
      );
    }
    window.setStatusBarColor(statusBarColor);
  }

  public static void applyIndicatorColor(@Nullable ThemeManifest manifest,
                                         TabLayout tabLayout,
                                         String subreddit) {
    // Tab Indicator Color
    String indicatorColorStr;
    final int indicatorColor;
    // Same manifest-first rule as above, with the accent color as the fallback for the
    // selected-tab indicator.
    if (manifest != null
        && !TextUtils.isEmpty(indicatorColorStr = manifest.getSubredditTabIndicatorColor(subreddit))) {
      indicatorColor = Color.parseColor(indicatorColorStr);
    } else {
      indicatorColor = ContextCompat.getColor(
          tabLayout.getContext(),
          ThemeUtils.getAccentColor()
      );
    }
    tabLayout.setSelectedTabIndicatorColor(indicatorColor);
  }

	/**
	 * Only with donation access and a non-null manifest does the manifest choose the style; every
	 * other path uses the saved ThemeMode and variant.
	 */
	public static void applyTheme(ThemeManifest manifest, Activity activity, ActionBarMode actionBarMode) {
		// Use theme manifest if available
		AppSettings prefs = AppSettings.getInstance();
		// Stays -1 as the reported version whenever no manifest is applied.
		int themeVersion = -1;
		if ("com.syrevo.android.redditdonation".equals(activity.getPackageName())
        || prefs.isDonationActive()) {
			if (manifest != null) {
				applyManifestTheme(manifest, activity, prefs, actionBarMode);
				AppLogger.setCrashlyticsString("ThemeManifest.id", manifest.getId());
				themeVersion = manifest.getVersion();
			} else {
				// There is no theme.
				final boolean specifiesActionBar = actionBarMode != null;
        // The stored mode here may be a custom mode that applyManifestTheme saved during an
        // earlier call.
        ThemeMode themeMode = prefs.getThemeMode();
        activity.setTheme(ThemeUtils.getThemeStyleId(themeMode,
            prefs.getThemeVariant(), actionBarMode, specifiesActionBar, false));
				AppLogger.setCrashlyticsString("ThemeManifest.id", null);
			}
		} else {
      // Donation content not active
      final boolean specifiesActionBar = actionBarMode != null;
      ThemeMode currentMode = prefs.getThemeMode();
      activity.setTheme(ThemeUtils.getThemeStyleId(currentMode,
              prefs.getThemeVariant(), actionBarMode, specifiesActionBar, false));
			AppLogger.setCrashlyticsString("ThemeManifest.id", null);
		}
		// Set on every path, so the version recorded for crash reports always matches this call.
		AppLogger.setCrashlyticsInt("ThemeManifest.version", themeVersion);
	}
}
