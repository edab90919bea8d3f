/*
 * Computes the flair and moderation presentation for thread list rows, and subclasses supply only
 * the default flair color resource. Flair text comes from the thing's rich text when present,
 * otherwise from its plain flair text. The flair background is derived from the flair's color: its
 * hue is kept and its saturation and lightness are replaced to suit the current theme. Colors and
 * color spans are memoized in the maps owned by the ThreadViewHolder2 passed in, keyed by the raw
 * background color string. Visibility of link and user flair depends on the app-wide visibility
 * setting and on the subreddit being listed.
 */
package app.threads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;

import app.account.AppSettings;
import app.emoji.EmojiRichText;
import theme.ThemeUtils;
import app.util.AppLogger;
import app.util.BidiTextUtils;
import app.util.ModeratorCache;
import org.apache.commons.lang3.StringUtils;

public abstract class ThreadFlairStyler {
    protected void setSpannableText(TextView flairTextView, Spannable text, int backgroundColor, Fragment fragment) {
        // The background color is handed to the emoji loader along with a Glide request manager
        // bound to the fragment, so the image loads follow the fragment's lifecycle.
        EmojiRichText.loadEmojiImages(flairTextView, text, backgroundColor,
                Glide.with(fragment));
    }

    @Nullable
    protected CharSequence getBodyText(ThreadThing resultThing) {
        // Returns null whenever the body-text setting is off, so callers must handle the null
        // case.
        if (AppSettings.getInstance().isShowBodyText()) {
            if (resultThing.getLinkFlairRichtext() != null
                    && !resultThing.getLinkFlairRichtext().isEmpty()) {
                // The built spannable is cached on the thing
                SpannableStringBuilder ssb = resultThing.getRichTextSpannable();
                // The spannable is built only on the first call for a thing and is stored on it,
                // so later bindings of the same thing reuse the same builder.
                if (ssb == null) {
                    ssb = EmojiRichText.buildSpannable(resultThing.getLinkFlairRichtext());
                    resultThing.setRichTextSpannable(ssb);
                }
                return ssb;

            } else {
                // Without rich text, the plain flair text is used with bidirectional control
                // characters removed.
                return BidiTextUtils.stripBidiControls(resultThing.getLinkFlairText());
            }
        }
        return null;
    }

    protected void prepareTextView(TextView textView, Fragment fragment) {
        // Cancels emoji image loads still pending for this view, so a load started for an earlier
        // binding cannot draw into it after rebinding.
        EmojiRichText.cancelEmojiLoads(textView, Glide.with(fragment));
    }

    protected void bindReportInfo(ThreadViewHolder2 holder, ThreadThing thing, Resources res) {
        if (ModeratorCache.canUseModTools()) {
            // Without mod tools the flair view is hidden outright; with them its visibility
            // follows whether anyone approved the thing.
            boolean isApproved = !TextUtils.isEmpty(thing.getApprovedBy());

            holder.getFlairView().setVisibility(
                    isApproved ? View.VISIBLE : View.GONE
            );

            // The literal value "true" is treated the same as an empty value, so only other
            // non-empty values produce the "banned by" line.
            boolean isBannedBy = !TextUtils.isEmpty(thing.getBannedBy())
                    && !"true".equals(thing.getBannedBy());
            // A ban line takes priority over the report count, and approval suppresses it. Each
            // branch that shows text returns early so that the report view stays visible.
            if (isBannedBy && !isApproved) {
                holder.getReportView().setVisibility(View.VISIBLE);
                holder.getReportView().setText(
                        res.getString(R.string.banned_by_user, thing.getBannedBy())
                );
                return;

            } else if (thing.getNumReports() != null
                    && thing.getNumReports() > 0L
                    && !thing.isIgnoreReports()) {
                holder.getReportView().setVisibility(View.VISIBLE);
                holder.getReportView().setText(
                        res.getQuantityString(
                                R.plurals.report_count,
                                thing.getNumReports().intValue(),
                                thing.getNumReports()));
                return;
            }
        } else {
            holder.getFlairView().setVisibility(View.GONE);
        }

        // Reached when mod tools are unavailable or when there is neither a ban line nor a report
        // count to show.
        holder.getReportView().setVisibility(View.GONE);
    }

    @ColorRes
    protected abstract int getDefaultColorRes();

    @ColorInt
    protected int getFlairBackgroundColor(ThreadViewHolder2 holder,
                                          ThreadThing resultThing,
                                          String subreddit,
                                          Context context) {
        // Hidden flair and an empty color both resolve to the default color, and the result is
        // computed once per key for each holder. Theme settings are therefore read only on the
        // first computation for that key.
        boolean isVisible = isLinkFlairVisible(resultThing, subreddit);
        // An empty key holds the default color
        String frontEndColor = (isVisible ? resultThing.getLinkFlairBackgroundColor() : "");
        Integer cached  = holder.getColorCache()
                .get(frontEndColor);
        if (cached == null) {
            if (!isVisible || TextUtils.isEmpty(resultThing.getLinkFlairBackgroundColor())) {
                cached = ContextCompat.getColor(context, getDefaultColorRes());
            } else {
                try {
                    int backgroundColor = Color.parseColor(resultThing.getLinkFlairBackgroundColor());

                    float[] hsl = new float[3];
                    ColorUtils.colorToHSL(backgroundColor, hsl);
                    // On a light theme the result has saturation 0.35 and lightness 0.85. On a
                    // black theme it has 0.5 and 0.18, and on any other dark theme 0.35 and 0.25.
                    // For example, a parsed pure red keeps hue 0 and becomes a dark muted red on a
                    // black theme.
                    float newSaturation = (AppSettings.getInstance().isLightTheme() || !AppSettings.getInstance().isBlackTheme())
                            ? 0.35f
                            : 0.5f;

                    float newLightness = AppSettings.getInstance().isLightTheme()
                            ? 0.85f
                            : AppSettings.getInstance().isBlackTheme()
                            ? 0.18f
                            : 0.25f;

                    hsl[1] = newSaturation;
                    hsl[2] = newLightness;
                    cached = ColorUtils.HSLToColor(hsl);
                } catch (RuntimeException e) {
                    AppLogger.logException(
                            new RuntimeException(
                                    "Error parsing color " + resultThing.getLinkFlairBackgroundColor(),
                                    e));
                    cached = ContextCompat.getColor(context, getDefaultColorRes());
                }
            }
            holder.getColorCache()
                    .put(frontEndColor, cached);
        }
        return cached;
    }

    @Nullable
    protected BackgroundColorSpan getBackgroundColorSpan(ThreadViewHolder2 holder,
                                                         ThreadThing resultThing,
                                                         String subreddit,
                                                         Context context) {
        boolean isVisible = isLinkFlairVisible(resultThing, subreddit);
        // An empty key holds the default color
        String frontEndColor = (isVisible ? resultThing.getLinkFlairBackgroundColor() : "");
        BackgroundColorSpan cached = holder.getBackgroundSpanCache()
                .get(frontEndColor);
        if (cached == null) {
            // The span wraps the color from getFlairBackgroundColor, which fills the color cache
            // under the same key if it is not already there.
            cached = new BackgroundColorSpan(getFlairBackgroundColor(holder, resultThing, subreddit, context));
            holder.getBackgroundSpanCache()
                    .put(frontEndColor, cached);
        }
        return cached;
    }

    @ColorInt
    protected int getFlairTextColor(ThreadThing resultThing,
                                    String subreddit,
                                    Context context) {
        // The contrasting text color is used only when a visible flair has its own background
        // color. Every other case uses the ordinary flair text color.
        return ContextCompat.getColor(context,
                isLinkFlairVisible(resultThing, subreddit)
                        && !TextUtils.isEmpty(resultThing.getLinkFlairBackgroundColor())
                        ? ThemeUtils.getLinkFlairBackgroundTextColor()
                        : ThemeUtils.getLinkFlairTextColor());
    }

    @Nullable
    protected ForegroundColorSpan getForegroundColorSpan(ThreadViewHolder2 holder,
                                                         ThreadThing resultThing,
                                                         String subreddit,
                                                         Context context) {
        boolean isVisible = isLinkFlairVisible(resultThing, subreddit);
        // An empty key holds the default color
        String frontEndColor = (isVisible ? resultThing.getLinkFlairBackgroundColor() : "");
        ForegroundColorSpan cached =  holder.getForegroundSpanCache()
                .get(frontEndColor);
        if (cached == null) {
            // Cached under the same key as the background span. The text color depends only on
            // visibility and whether a background color exists, and both of those are reflected in
            // the key.
            cached = new ForegroundColorSpan(getFlairTextColor(resultThing, subreddit, context));
            holder.getForegroundSpanCache()
                    .put(frontEndColor, cached);
        }
        return cached;
    }

    protected boolean isLinkFlairVisible(ThreadThing result, String subscribedSubreddit) {
        // ENABLE_EVERYWHERE shows flair on every listing and DISABLE hides it. Any other setting
        // shows it only when the listed subreddit matches the thing's subreddit, ignoring case, or
        // when the listing is "mod".
        switch (AppSettings.getInstance().getLinkFlairVisibility()) {
            case ENABLE_EVERYWHERE:
                return true;
            case DISABLE:
                return false;
            default:
                return StringUtils.equalsIgnoreCase(subscribedSubreddit,
                        result.getSubreddit())
                        || "mod".equalsIgnoreCase(subscribedSubreddit);
        }
    }

    protected boolean isUserFlairVisible(ThreadThing result, String subscribedSubreddit) {
        // Uses the same rule as isLinkFlairVisible but reads the user flair setting.
        switch (AppSettings.getInstance().getUserFlairVisibility()) {
            case ENABLE_EVERYWHERE:
                return true;
            case DISABLE:
                return false;
            default:
                return StringUtils.equalsIgnoreCase(subscribedSubreddit, result.getSubreddit())
                        || "mod".equalsIgnoreCase(subscribedSubreddit);
        }
    }
}
