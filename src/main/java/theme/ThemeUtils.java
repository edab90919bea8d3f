/*
 * Maps the light or dark setting, and for some surfaces the black-background setting, to drawable,
 * color and style resource ids. Views can then pick theme-matched assets without reading
 * preferences themselves. Each getter reads AppSettings on every call, so results follow
 * preference changes at once. The selectable-item background is the exception: it is resolved once
 * per light or dark and then reused. getThemeStyleId builds a style name from the theme mode, text
 * size and action-bar options. It first folds plain light and dark into the system night mode when
 * day-night following is on, then looks the style up by name at runtime.
 */
package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

import app.account.AppSettings;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

public class ThemeUtils {
    /**
     * Cached selectableItemBackground resource ids for light and dark; 0 means not resolved yet.
     */
    private static int selectableItemBackgroundLight;
    private static int selectableItemBackgroundDark;
    /**
     * getAccentColorArray returns these same array instances on every call, so a caller that
     * modifies one changes it for all callers.
     */
    private static final int[] lightAccentColors = new int[]{
            R.color.accent_lighttheme,
            R.color.arrow_red
    };
    private static final int[] darkAccentColors = new int[]{
            R.color.accent_darktheme,
            R.color.arrow_red
    };

    /**
     * Like most getters here, it reads the light-theme setting on each call and returns the first
     * id for light and the second for dark.
     */
    public static int getUpArrowIcon() {
        return isLightTheme() ? R.drawable.ic_arrow_up_grey600_24dp : R.drawable.ic_arrow_upward_grey400_24dp;
    }

    public static int getStarIcon() {
        return isLightTheme() ? R.drawable.ic_star_accent_lighttheme_24dp : R.drawable.ic_star_accent_darktheme_24dp;
    }

    public static int getStarOutlineIcon() {
        return isLightTheme() ? R.drawable.ic_star_outline_grey600_24dp : R.drawable.ic_star_border_grey400_24dp;
    }

    public static int getTitleClickedColor() {
        return isLightTheme() ? R.color.threads_list_title_clicked_lighttheme : R.color.threads_list_title_clicked_darktheme;
    }

    public static int getTitleUnclickedColor() {
        return isLightTheme() ? R.color.threads_list_title_unclicked_lighttheme : R.color.threads_list_title_unclicked_darktheme;
    }

    public static int getBackArrowIcon() {
        return isLightTheme() ? R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_arrow_back_white_24dp;
    }

    public static int getForumIcon() {
        return isLightTheme() ? R.drawable.ic_forum_black_24dp : R.drawable.ic_forum_white_24dp;
    }

    public static int getUpArrowIconOnDark() {
        return isLightTheme() ? R.drawable.ic_arrow_up_grey600_24dp : R.drawable.ic_arrow_up_white_24dp;
    }

    /**
     * Both helpers query AppSettings anew on each call, so nothing is cached across preference
     * changes.
     */
    private static boolean isBlackThemeEnabled() {
        return AppSettings.getInstance().isBlackTheme();
    }

    private static boolean isLightTheme() {
        return AppSettings.getInstance().isLightTheme();
    }

    /**
     * Follows the system night mode for the plain light and dark themes when enabled in preferences.
     *
     * @param themeMode The user specified theme mode
     * @return resolved theme mode
     */
    private static ThemeMode resolveThemeMode(ThemeMode themeMode) {
        // Takes effect only when day-night following is on and the mode is plain LIGHT or DARK;
        // custom and dark-action-bar modes pass through unchanged. The night bits are masked out
        // of uiMode, and when they are neither yes nor no the requested mode is kept.
        if (AppSettings.getInstance().isDayNightTheme()) {
            if (themeMode == ThemeMode.LIGHT || themeMode == ThemeMode.DARK) {
                int uiMode = RedditIsFunApplication.getAppContext().getResources().getConfiguration().uiMode;
                if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    return ThemeMode.DARK;
                } else if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                    return ThemeMode.LIGHT;
                }
            }
        }
        return themeMode;
    }

    public static int getAccentColor() {
        return isLightTheme() ? R.color.accent_lighttheme : R.color.accent_darktheme;
    }

    public static int getCheckedItemColor() {
        return isLightTheme() ? R.color.list_item_checked_light : R.color.list_item_checked_dark;
    }

    /**
     * Light wins first. In dark theme the black-background setting swaps in pure black, so there
     * are three possible results.
     */
    public static int getActionsBackgroundColor() {
        return isLightTheme()
                ? R.color.comments_cards_actions_background_light
                : isBlackThemeEnabled() ? android.R.color.black
                : R.color.comments_cards_actions_background_dark;
    }

    public static int getCommentsCardBackgroundColor() {
        return isLightTheme()
                ? R.color.comments_cards_background_color_light
                : isBlackThemeEnabled() ? android.R.color.black
                : R.color.comments_cards_background_color_dark;
    }

    public static int getAccentStarIcon() {
        return isLightTheme() ? R.drawable.ic_star_accent_lighttheme_24dp : R.drawable.ic_star_accent_darktheme_24dp;
    }

    public static int getUnstarredIcon() {
        return isLightTheme() ? R.drawable.ic_star_outline_grey600_24dp : R.drawable.ic_star_border_grey400_24dp;
    }

    public static int getLightGrayColor() {
        return isLightTheme() ? R.color.light_gray : R.color.gray_25;
    }

    /**
     * Picks a titled dialog style by light or dark and by text size. Both default branches fall
     * back to Medium but are not reached by the current constants, and a null textSize throws
     * NullPointerException at the switch.
     */
    public static int getDialogTheme(TextSize textSize) {
        if (isLightTheme()) {
            switch (textSize) {
                case MEDIUM:
                    return R.style.Reddit_Light_Dialog_Medium_WithTitle;
                case LARGE:
                    return R.style.Reddit_Light_Dialog_Large_WithTitle;
                case LARGER:
                    return R.style.Reddit_Light_Dialog_Larger_WithTitle;
                case LARGER_2:
                    return R.style.Reddit_Light_Dialog_Larger2_WithTitle;
                case HUGE:
                    return R.style.Reddit_Light_Dialog_Huge_WithTitle;
                default:
                    return R.style.Reddit_Light_Dialog_Medium_WithTitle;
            }
        } else {
            switch (textSize) {
                case MEDIUM:
                    return R.style.Reddit_Dark_Dialog_Medium_WithTitle;
                case LARGE:
                    return R.style.Reddit_Dark_Dialog_Large_WithTitle;
                case LARGER:
                    return R.style.Reddit_Dark_Dialog_Larger_WithTitle;
                case LARGER_2:
                    return R.style.Reddit_Dark_Dialog_Larger2_WithTitle;
                case HUGE:
                    return R.style.Reddit_Dark_Dialog_Huge_WithTitle;
                default:
                    return R.style.Reddit_Dark_Dialog_Medium_WithTitle;
            }
        }
    }

    /**
     * Dark theme uses separate highlight colors for black and normal dark backgrounds.
     */
    public static int getHighlightedCommentColor() {
        return isLightTheme()
                ? R.color.highlighted_direct_comment_light
                : isBlackThemeEnabled()
                ? R.color.highlighted_direct_comment_dark_black_bg
                : R.color.highlighted_direct_comment_dark;
    }

    public static int getArrowDownIconOnDark() {
        return isLightTheme() ? R.drawable.ic_arrow_down_grey600_24dp : R.drawable.ic_arrow_down_white_24dp;
    }

    public static int getLightListGrayColor() {
        return isLightTheme() ? R.color.light_light_gray
                : isBlackThemeEnabled()
                ? android.R.color.black
                : R.color.dark_gray;
    }

    public static int getQuoteSpanColor() {
        return isLightTheme() ? R.color.quote_span_light : R.color.quote_span_dark;
    }

    public static int getSpoilerColorResId() {
        return isLightTheme() ? R.color.spoiler_text_lighttheme : R.color.spoiler_text_darktheme;
    }

    public static int getGrayColor() {
        return isLightTheme() ? R.color.light_gray : R.color.gray_25;
    }

    public static int getPrimaryColor() {
        return isLightTheme() ? R.color.primary_lighttheme : R.color.primary_darktheme;
    }

    public static int getPrimaryDarkColor() {
        return isLightTheme() ? R.color.primary_dark_lighttheme : R.color.primary_dark_darktheme;
    }

    public static int getSecondaryTextColor() {
        return isLightTheme() ? android.R.color.secondary_text_light : android.R.color.secondary_text_dark;
    }

    /**
     * Resolves the theme's selectableItemBackground attribute once for light and once for dark,
     * then reuses the id, so a different Theme passed later does not change the result. Passing
     * true follows attribute references to the final resource. A result of 0 is not treated as
     * cached, so the lookup repeats on the next call.
     */
    public static int getSelectableItemBackground(Resources.Theme theme) {
        if (isLightTheme()) {
            if (selectableItemBackgroundLight == 0) {
                TypedValue outValue = new TypedValue();
                theme.resolveAttribute(com.davemorrissey.labs.subscaleview.R.attr.selectableItemBackground, outValue, true);
                selectableItemBackgroundLight = outValue.resourceId;
            }
            return selectableItemBackgroundLight;
        } else {
            if (selectableItemBackgroundDark == 0) {
                TypedValue outValue = new TypedValue();
                theme.resolveAttribute(com.davemorrissey.labs.subscaleview.R.attr.selectableItemBackground, outValue, true);
                selectableItemBackgroundDark = outValue.resourceId;
            }
            return selectableItemBackgroundDark;
        }
    }

    public static int getStickyThreadTitleColor() {
        return isLightTheme() ? R.color.sticky_thread_title_lighttheme : R.color.sticky_thread_title_darktheme;
    }

    public static int[] getAccentColorArray() {
        return isLightTheme() ? lightAccentColors : darkAccentColors;
    }

    public static int getSwipeRefreshBackgroundColor() {
        return isLightTheme() ? R.color.swipe_refresh_progress_background_light : R.color.swipe_refresh_progress_background_dark;
    }

    /**
     * Builds the theme style name from its parts and looks up its resource id.
     */
    public static int getThemeStyleId(ThemeMode themeMode,
                                      TextSize textSize,
                                      ActionBarMode actionBarMode,
                                      boolean isSubredditOrTag, boolean isTransparent) {
        // Resolve first so day-night following can turn LIGHT into DARK, or back, before the name
        // is built.
        themeMode = resolveThemeMode(themeMode);
        StringBuilder sb = new StringBuilder();
        // CUSTOM_LIGHT has no case here and shares the default Reddit_Light prefix with LIGHT.
        switch (themeMode) {
            case DARK:
            case CUSTOM_DARK:
                sb.append("Reddit_Dark");
                break;
            case LIGHT_DARKACTIONBAR:
            case CUSTOM_LIGHT_DARKACTIONBAR:
                sb.append("Reddit_Light_DarkActionBar");
                break;
            default:
                sb.append("Reddit_Light");
                break;
        }
        sb.append('.');
        // LARGE has no case of its own and gets Large through the default branch.
        switch (textSize) {
            case MEDIUM:
                sb.append("Medium");
                break;
            case LARGER:
                sb.append("Larger");
                break;
            case LARGER_2:
                sb.append("Larger2");
                break;
            case HUGE:
                sb.append("Huge");
                break;
            default:
                sb.append("Large");
                break;
        }
        sb.append('.');
        // With day-night following off, DARK, LARGER_2, ALWAYS_SHOW and subreddit true give
        // Reddit_Dark.Larger2.ActionBarNonOverlay. LIGHT, MEDIUM, subreddit false and transparent
        // true give Reddit_Light.Medium.NoActionBar.Translucent. actionBarMode is read only in the
        // subreddit branch, and isTransparent only outside it.
        if (isSubredditOrTag) {
            switch (actionBarMode) {
                case ALWAYS_SHOW:
                    sb.append("ActionBarNonOverlay");
                    break;
                default:
                    sb.append("ActionBarOverlay");
                    break;
            }
        } else {
            sb.append("NoActionBar");
            if (isTransparent) {
                sb.append(".Translucent");
            }
        }
        // The lookup uses the application's resources and package name. getIdentifier returns 0
        // when no style has the built name, and that 0 goes back to the caller unchanged.
        Context context = RedditIsFunApplication.getAppContext();
        return context.getResources().getIdentifier(sb.toString(), "style", context.getPackageName());
    }

    public static int getThreadsCardActionsBackgroundColor() {
        return isLightTheme()
                ? R.color.threads_cards_actions_background_light
                : isBlackThemeEnabled()
                ? android.R.color.black
                : R.color.threads_cards_actions_background_dark;
    }

    /**
     * Uses the same three-way choice among light, black and dark as the other card backgrounds.
     */
    public static int getThreadsCardBackgroundColor() {
        return isLightTheme()
                ? R.color.threads_cards_background_light
                : isBlackThemeEnabled() ? android.R.color.black : R.color.threads_cards_background_dark;
    }

    /**
     * Flair text colors depend only on light or dark, not on the black-background setting.
     */
    public static int getLinkFlairBackgroundTextColor() {
        return isLightTheme()
                ? R.color.threads_cards_link_flair_colored_bg_text_color_light
                : R.color.threads_cards_link_flair_colored_bg_text_color_dark;
    }

    public static int getLinkFlairTextColor() {
        return isLightTheme()
                ? R.color.threads_cards_link_flair_text_color_light
                : R.color.threads_cards_link_flair_text_color_dark;}

    /**
     * In dark theme this returns the grey downward arrow, while getArrowDownIconOnDark returns the
     * white one.
     */
    public static int getArrowDownwardIcon() {
        return isLightTheme() ? R.drawable.ic_arrow_down_grey600_24dp : R.drawable.ic_arrow_downward_grey400_24dp;
    }
}
