/*
 * Fills one thread-list row from a ThreadThing: vote arrows and score, badges, comment count, age,
 * a combined title line, the crosspost indicator, award counts, action buttons, self text and a
 * thumbnail loaded with Glide. bindThread sets the simple fields first and then calls the title,
 * flair-icon and thumbnail steps; bindVoteCounts, bindActions, bindSelfText and bindTextBody are
 * not called from it. Per-row state lives on the ThreadRowViewHolder (a reused
 * SpannableStringBuilder and its spans) and in ImageView tags (last URL, progress bar, Glide
 * target), so each bind must overwrite whatever an earlier thread left there. Some flags and a
 * cached spannable are also written back onto the ThreadThing.
 */
package app.threads;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import app.zalmevex.ListFragment;
import app.comments.CommentLinkMovementMethod;
import app.emoji.EmojiRichText;
import app.account.AppSettings;
import theme.TextSize;
import theme.ThemeUtils;
import app.util.BidiTextUtils;
import app.util.DimensionUtils;
import app.util.FadeAnimations;
import app.util.NetworkStatus;
import app.util.RedditUrls;
import app.util.RelativeTimeFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class ThreadBinder extends ThreadFlairStyler {

    /**
     * Formats scaled scores with one fractional digit, using the device locale's symbols as they
     * are when the binder is created; formatScore only passes it values of 1.0 or more.
     */
    private final DecimalFormat scoreFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
    /**
     * Maps each text size setting to the small-text pixel size read from the theme, so
     * bindFlairIcon resolves the theme attribute only once per setting.
     */
    private final HashMap<TextSize, Integer> textSizeCache = new HashMap<>();

    /**
     * Runs after layout (see postRevealMultiline), when getLineCount reflects the wrapped text; it
     * only ever shows the button and never hides it.
     */
    private static void revealIfMultiline(TextView textView, View expandCollapseButton) {
        if (textView.getLineCount() > 5) {
            expandCollapseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero hides the view, one shows it with empty text, and larger counts read as, for example,
     * "x3".
     */
    private void setCountText(TextView textView, int count) {
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        textView.setText(count > 1 ? "x" + count : "");
    }

    /**
     * The three badge views are toggled independently, so more than one of them can be visible at
     * once.
     */
    private void bindSubmitterAndBadges(ThreadRowViewHolder holder, ThreadThing item, Resources res) {
        holder.binding.threadInfo.submitter.setText(res.getString(R.string.thread_submitter, item.getAuthor()));
        holder.binding.threadInfo.submitterDistinguishedMod.setVisibility(item.isDistinguished() ? View.VISIBLE : View.GONE);
        holder.binding.threadInfo.submitterDistinguishedAdmin.setVisibility(item.isDistinguishedAdmin() ? View.VISIBLE : View.GONE);
        holder.binding.threadInfo.submitterDistinguishedSpecial.setVisibility(item.isSpecial() ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks what the thumbnail ImageView shows, based on the URL. The markers "default", "self",
     * "nsfw" and "spoiler" select bundled drawables. A missing URL, or a network state where
     * thumbnails are not allowed, shows the arrow icon. Any other URL is loaded with Glide. Each
     * fixed-image branch first clears Glide on the view, so a pending load cannot later overwrite
     * the drawable.
     */
    private void bindThumbnail(ThreadViewHolder2 holder, String imageUrl, Fragment fragment) {
        ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;
        boolean isValidContextForGlide = NetworkStatus.isThumbnailAllowed(fragment.requireContext());
        if ("default".equals(imageUrl)) {
            Glide.with(fragment).clear(holder3.binding.thumbnail.thumbnailImage);
            holder3.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            holder3.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder3.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.thumbnail_default);
            holder3.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if ("self".equals(imageUrl)) {
            Glide.with(fragment).clear(holder3.binding.thumbnail.thumbnailImage);
            holder3.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            holder3.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder3.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.thumbnail_self);
            holder3.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if ("nsfw".equals(imageUrl)) {
            Glide.with(fragment).clear(holder3.binding.thumbnail.thumbnailImage);
            holder3.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            holder3.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder3.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.thumbnail_nsfw);
            holder3.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if ("spoiler".equals(imageUrl)) {
            Glide.with(fragment).clear(holder3.binding.thumbnail.thumbnailImage);
            holder3.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            holder3.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder3.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.ic_spoiler_gray_48dp);
            holder3.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if (!isValidContextForGlide || TextUtils.isEmpty(imageUrl)) {
            Glide.with(fragment).clear(holder3.binding.thumbnail.thumbnailImage);
            holder3.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            holder3.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER);
            holder3.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
            holder3.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if (!TextUtils.equals(imageUrl, (String) holder3.binding.thumbnail.thumbnailImage.getTag(R.id.TAG_IMAGE_URL))) {
            holder3.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The progress bar and the Glide target are kept in view tags, so each ImageView
            // creates them once and reuses them on later binds.
            ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) holder3.binding.thumbnail.thumbnailImage.getTag(R.id.TAG_PROGRESS_BAR);
            if (progressBar == null) {
                progressBar = holder3.binding.thumbnail.indeterminateProgress;
                holder3.binding.thumbnail.thumbnailImage.setTag(R.id.TAG_PROGRESS_BAR, progressBar);
            }
            ThumbnailTarget existingTarget = (ThumbnailTarget) holder3.binding.thumbnail.thumbnailImage.getTag(R.id.TAG_GLIDE_DRAWABLE_TARGET);
            if (existingTarget == null) {
                existingTarget = new ThumbnailTarget(holder3.binding.thumbnail.thumbnailImage);
                holder3.binding.thumbnail.thumbnailImage.setTag(R.id.TAG_GLIDE_DRAWABLE_TARGET, existingTarget);
            }
            // Re-pointed before every load because the target's callbacks show and hide the bar
            // through this field.
            existingTarget.progressBar = progressBar;
            Glide.with(fragment)
                    .load(imageUrl)
                    .into(existingTarget);
        }
        // The URL is recorded in every branch, including the marker ones, so switching from a
        // marker back to a real URL always differs from the tag and triggers a load.
        holder3.binding.thumbnail.thumbnailImage.setTag(R.id.TAG_IMAGE_URL, imageUrl);
    }

    /**
     * Rebuilds the row's title line in the holder's reused builder. The line holds an optional
     * label from getBodyText with background and text colors, then the title in large style,
     * colored by its seen and stickied state, then the domain in parentheses in small gray text.
     * The builder's spans carry the segment positions from one bind to the next, so the steps
     * below edit ranges in place instead of starting from a new string.
     */
    private void bindTitle(ThreadViewHolder2 holder, ThreadThing item, String currentFrontPage, Fragment fragment) {
        ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;
        Context context = fragment.requireContext();
        AppSettings settings = AppSettings.getInstance();
        prepareTextView(holder3.getSubtitleView(), fragment);
        CharSequence body = getBodyText(item);
        String title = BidiTextUtils.stripBidiControls(item.getTitle());
        int bodyLength = 0;
        // A non-empty label is padded with a hair space on each side, and the title gets a leading
        // space to separate the two. bodyLength therefore counts the label plus both padding
        // characters: a 4-character label gives 6.
        if (!TextUtils.isEmpty(body)) {
            CharSequence bracketedSeparator = "\u200A";
            body = TextUtils.concat(bracketedSeparator, body, bracketedSeparator);
            title = " " + title;
            bodyLength = body.length();
        }

        // Template: label (L), title (T) and domain (D)
        int labelStart;
        int labelEnd;
        int titleStart;
        int titleEnd;
        int domainStart;
        int domainEnd;
        // On this holder's first bind the template is built, with segments at label 0..1, title
        // 1..3 (" T") and domain 4..7 ("(D)"). The color and bold spans are created here too;
        // later binds move them instead of recreating them.
        if (holder3.titleBuilder == null) {
            holder3.titleBuilder = new SpannableStringBuilder("L T (D)");
            // The label and domain spans are inclusive at both ends and the title span at its end,
            // so text replaced or inserted at those edges stays inside the spans and their bounds
            // track each segment's current length.
            holder3.titleBuilder.setSpan(new TextAppearanceSpan(context, settings.getTextSize().getSmallStyle()), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder3.titleBuilder.setSpan(new TextAppearanceSpan(context, settings.getTextSize().getLargeStyle()), 1, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int titleClickedColor = ContextCompat.getColor(context, ThemeUtils.getTitleClickedColor());
            int titleUnclickedColor = ContextCompat.getColor(context, ThemeUtils.getTitleUnclickedColor());
            int stickiedColor = ContextCompat.getColor(context, ThemeUtils.getStickyThreadTitleColor());
            holder3.upColorSpan = new ForegroundColorSpan(titleClickedColor);
            holder3.downColorSpan = new ForegroundColorSpan(titleUnclickedColor);
            holder3.neutralColorSpan = new ForegroundColorSpan(stickiedColor);
            holder3.boldStyleSpan = new StyleSpan(Typeface.BOLD);
            int color = ContextCompat.getColor(context, settings.isLightTheme() ? R.color.gray_50 : R.color.gray_75);
            holder3.titleBuilder.setSpan(new TextAppearanceSpan(context, settings.getTextSize().getSmallStyle()), 4, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder3.titleBuilder.setSpan(new ForegroundColorSpan(color), 4, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            labelStart = 0;
            labelEnd = 1;
            titleStart = 1;
            titleEnd = 3;
            domainStart = 4;
            domainEnd = 7;
        } else {
            // Later binds recover the segment bounds from the three TextAppearanceSpans, taking
            // them as label, title and domain in the order they were attached.
            TextAppearanceSpan[] spans = holder3.titleBuilder.getSpans(0, holder3.titleBuilder.length(), TextAppearanceSpan.class);
            labelStart = holder3.titleBuilder.getSpanStart(spans[0]);
            labelEnd = holder3.titleBuilder.getSpanEnd(spans[0]);
            titleStart = holder3.titleBuilder.getSpanStart(spans[1]);
            titleEnd = holder3.titleBuilder.getSpanEnd(spans[1]);
            domainStart = holder3.titleBuilder.getSpanStart(spans[2]);
            domainEnd = holder3.titleBuilder.getSpanEnd(spans[2]);
        }

        // The domain is written first, while the label and title bounds read above are still
        // valid; both of those segments come before it, so this edit does not shift them.
        String domain = getDomainLabel(item, context);
        // Replace only the text between the parentheses
        holder3.titleBuilder.replace(domainStart + 1, domainEnd - 1, domain);
        ForegroundColorSpan unclickedSpan;
        // A stickied thread gets the neutral color only when its subreddit matches the page being
        // shown (ignoring case), and it is bold until seen. Any other thread uses the clicked
        // color once seen and the unclicked color otherwise. The unused spans are removed first
        // because these span objects stay on the builder across binds.
        if (item.isStickied() && StringUtils.equalsIgnoreCase(item.getSubreddit(), currentFrontPage)) {
            holder3.titleBuilder.removeSpan(holder3.upColorSpan);
            holder3.titleBuilder.removeSpan(holder3.downColorSpan);
            if (item.hasBeenSeen()) {
                holder3.titleBuilder.removeSpan(holder3.boldStyleSpan);
            } else {
                holder3.titleBuilder.setSpan(holder3.boldStyleSpan, titleStart, titleEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            unclickedSpan = holder3.neutralColorSpan;
        } else {
            holder3.titleBuilder.removeSpan(holder3.neutralColorSpan);
            holder3.titleBuilder.removeSpan(holder3.boldStyleSpan);
            if (item.hasBeenSeen()) {
                holder3.titleBuilder.removeSpan(holder3.downColorSpan);
                unclickedSpan = holder3.upColorSpan;
            } else {
                holder3.titleBuilder.removeSpan(holder3.upColorSpan);
                unclickedSpan = holder3.downColorSpan;
            }
        }
        // setSpan on a span that is already attached moves it rather than adding a copy, so each
        // color span sits on the builder at most once.
        holder3.titleBuilder.setSpan(unclickedSpan, titleStart, titleEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder3.titleBuilder.replace(titleStart, titleEnd, title);
        // The flair spans from the previous bind are detached here, so a thread without a label
        // does not inherit the old background and text colors.
        if (holder3.titleSpan != null) {
            holder3.titleBuilder.removeSpan(holder3.titleSpan);
            holder3.titleSpan = null;
        }
        if (holder3.titleColorSpan != null) {
            holder3.titleBuilder.removeSpan(holder3.titleColorSpan);
            holder3.titleColorSpan = null;
        }

        // With a label, its text replaces the label segment, or is inserted when that segment is
        // empty. Any spans the label carries are copied onto the builder at the same offset. The
        // cached background span and a text color span then cover the whole padded range,
        // labelStart..labelStart+bodyLength. Both spans are stored on the holder so the next bind
        // can remove them.
        if (!TextUtils.isEmpty(body)) {
            BackgroundColorSpan backgroundSpan = getBackgroundColorSpan(holder3, item, currentFrontPage, context);
            int bgColor = getFlairBackgroundColor(holder3, item, currentFrontPage, context);

            ForegroundColorSpan foregroundSpan = (holder3.titleColorSpan != null) ? holder3.titleColorSpan : new ForegroundColorSpan(getFlairTextColor(item, currentFrontPage, context));
            // Put the body text in place of the label
            if (labelStart == labelEnd) {
                holder3.titleBuilder.insert(labelStart, body);
            } else {
                holder3.titleBuilder.replace(labelStart, labelEnd, body);
            }
            if (body instanceof Spanned) {
                TextUtils.copySpansFrom(
                        (Spanned) body,
                        0,
                        bodyLength,
                        Object.class,
                        holder3.titleBuilder,
                        labelStart);
            }
            int newLabelEnd = labelStart + bodyLength;
            holder3.titleBuilder.setSpan(backgroundSpan, labelStart, newLabelEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder3.titleBuilder.setSpan(foregroundSpan, labelStart, newLabelEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder3.titleSpan = backgroundSpan;
            holder3.titleColorSpan = foregroundSpan;
            // setSpannableText runs with the flair background color only when user flair is
            // visible; the plain setText at the end runs in every case.
            if (isUserFlairVisible(item, currentFrontPage)) {
                setSpannableText(holder3.getSubtitleView(), holder3.titleBuilder, bgColor, fragment);
            }
        } else {
            // Without a label, any text left from a previous thread's label is deleted so that the
            // title starts the line.
            if (labelStart < labelEnd) {
                holder3.titleBuilder.replace(labelStart, labelEnd, "");
            }
        }
        // Left-to-right mark
        holder3.titleBuilder.insert(0, "\u200E");
        holder3.getSubtitleView().setText(holder3.titleBuilder);
    }

    /**
     * Abbreviates the score by truncating, not rounding. 1,234,567 becomes 1 + (234,567 / 100,000
     * = 2) * 0.1 = 1.2, giving "1.2M". 12,345 gives 12 + 3 * 0.1, which is "12.3k". 123,456 gives
     * "123" followed by the locale's decimal separator and "k". Scores from 0 to 9,999 are shown
     * in full, and negative scores as "0".
     */
    private String formatScore(ThreadThing item) {
        long score = item.getScore();
        if (score >= 1_000_000) {
            float scoreInMillions = score / 1_000_000 + ((score % 1_000_000) / 100_000) * 0.1f;
            return scoreFormat.format(scoreInMillions) + "M";
        } else if (score >= 100_000) {
            return (score / 1_000) + String.valueOf(scoreFormat.getDecimalFormatSymbols().getDecimalSeparator()) + "k";
        } else if (score >= 10_000) {
            float scoreInThousands = score / 1_000 + ((score % 1_000) / 100) * 0.1f;
            return scoreFormat.format(scoreInThousands) + "k";
        } else if (score >= 0) {
            return String.valueOf(score);
        } else {
            return "0";
        }
    }

    /**
     * Returns the text shown in parentheses after the title. Self posts get their domain. Imgur
     * albums, galleries and GIF-like links, GIFs on reddit's image host, and reddit galleries each
     * get a fixed string. Everything else gets the domain, and a null domain becomes an empty
     * string. An imgur link that matches none of its three checks falls through to the later
     * checks.
     */
    public static String getDomainLabel(ThreadThing t, Context context) {
        if (t.isSelf()) {
            return (t.getDomain() != null)
                    ? t.getDomain()
                    : "";
        }
        if (RedditUrls.isImgurUri(t.getPermalinkUri())) {
            if (RedditUrls.isImgurAlbumUri(t.getPermalinkUri())) {
                return context.getString(R.string.threads_list_domain_imgur_album);
            } else if (RedditUrls.isGalleryPathUri(t.getPermalinkUri())) {
                return context.getString(R.string.threads_list_domain_imgur_gallery);
            } else if (RedditUrls.isGifLike(t.getPermalinkUri())) {
                return context.getString(R.string.threads_list_domain_imgur_gifv);
            }
        }
        if (RedditUrls.isRedditImageUri(t.getPermalinkUri())) {
            String canonicalPath = t.getPermalinkUri().getPath();
            if (canonicalPath != null && canonicalPath.endsWith(".gif")) {
                return context.getString(R.string.threads_list_domain_i_redd_it_gif);
            }
        }
        if (RedditUrls.isGalleryUri(t.getPermalinkUri())) {
            return context.getString(R.string.threads_list_domain_reddit_image_gallery);
        }
        return (t.getDomain() != null)
                ? t.getDomain()
                : "";
    }

    public static String getHttpsUrl(ThreadThing tt) {
        String url = tt.getThumbnail();
        if (StringUtils.startsWith(url, "http:"))
            url = "https:" + url.substring(5);

        return url;
    }

    @Override
    protected int getDefaultColorRes() {
        return ThemeUtils.getGrayColor();
    }

    @Override
    protected BackgroundColorSpan getBackgroundColorSpan(ThreadViewHolder2 holder, ThreadThing item, String currentSubreddit, Context context) {
        String bgColor = isLinkFlairVisible(item, currentSubreddit) ? item.getLinkFlairBackgroundColor() : "";
        BackgroundColorSpan backgroundSpan = holder.getBackgroundSpanCache().get(bgColor);
        if (backgroundSpan == null) {
            backgroundSpan = new BackgroundColorSpan(getFlairBackgroundColor(holder, item, currentSubreddit, context));
            holder.getBackgroundSpanCache().put(bgColor, backgroundSpan);
        }

        return backgroundSpan;
    }

    /**
     * Shows the crosspost indicator only when the thread has a crosspost parent. It is sized to
     * four fifths of the theme's small text size and centered by a top margin of half the
     * difference. For 20 px text the box is 16 px square with a 2 px margin; for 22 px, integer
     * division gives 17 px and a 2 px margin.
     */
    public void bindFlairIcon(ThreadViewHolder2 holder, ThreadThing item, Context context) {
        if (!TextUtils.isEmpty(item.getCrosspostParent())) {
            holder.getFlairContainer().setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) holder.getFlairContainer().getLayoutParams();
            TextSize textSize = AppSettings.getInstance().getTextSize();

            Integer textSizePixels = textSizeCache.get(textSize);
            if (textSizePixels == null) {
                textSizePixels = DimensionUtils.getThemeTextSize(android.R.attr.textAppearanceSmall, context);
                textSizeCache.put(textSize, textSizePixels);
            }

            // 20% smaller than font size
            int flairContainerSizePixels = textSizePixels * 4 / 5;
            int topMarginPixels = (textSizePixels - flairContainerSizePixels) / 2;
            // Existing params are resized in place; setting them again afterwards makes the view
            // lay out with the new size.
            if (rlp == null) {
                rlp = new ViewGroup.MarginLayoutParams(flairContainerSizePixels, flairContainerSizePixels);
            } else {
                rlp.width = flairContainerSizePixels;
                rlp.height = flairContainerSizePixels;
            }
            rlp.topMargin = topMarginPixels;
            holder.getFlairContainer().setLayoutParams(rlp);
        } else {
            holder.getFlairContainer().setVisibility(View.GONE);
        }
    }

    public void bindVoteCounts(ThreadViewHolder2 holder, ThreadThing item) {
        ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;
        Set<Integer> linkedAccountsFilter = AppSettings.getInstance().getThreadCountTypes();
        int downvotes = 0;
        int upvotes = 0;
        int crossposts = 0;
        // Set values 1, 2 and 3 select the gid_1, gid_2 and gid_3 award counts. An unselected count
        // stays 0, so its view is hidden.
        if (linkedAccountsFilter.contains(1)) {
            upvotes = item.getGildings().getGid1();
        }
        if (linkedAccountsFilter.contains(2)) {
            downvotes = item.getGildings().getGid2();
        }
        if (linkedAccountsFilter.contains(3)) {
            crossposts = item.getGildings().getGid3();
        }

        // The gid_1, gid_2 and gid_3 counts go to the silver, gold and platinum tag views
        // respectively.
        setCountText(holder3.binding.threadInfo.awardTagSilver, upvotes);
        setCountText(holder3.binding.threadInfo.awardTagGold, downvotes);
        setCountText(holder3.binding.threadInfo.awardTagPlatinum, crossposts);
    }

    /**
     * Binds the self text of an expanded row through the stub accessor. A prepared spanned text is
     * preferred, and only that path checks whether a collapse button is needed. The collapsed
     * state is kept on the ThreadThing across binds. isVisibleFlag marks that the thread was bound
     * before, isSortLocked is the collapsed state to show, and isHideWarned is the state last
     * applied to the view.
     */
    public void bindSelfText(LinearLayoutAccessor contentBinder, ThreadThing aItem) {
        if (!TextUtils.isEmpty(aItem.getSelftextHtml())) {
            if (aItem.getSpannedText() != null) {
                contentBinder.binding.selftext.setText(aItem.getSpannedText());
                postRevealMultiline(contentBinder.binding.selftext, contentBinder.binding.collapseSelftextButtonContainer);
            } else {
                contentBinder.binding.selftext.setText(aItem.getSelftext());
            }
            contentBinder.binding.selftext.setTextColor(contentBinder.binding.selftext.getTextColors().getDefaultColor());
            contentBinder.binding.selftext.setMovementMethod(CommentLinkMovementMethod.getInstance());
            contentBinder.binding.selftext.setTag(R.id.TAG_VIEW_CLICK, aItem);

            // First bind: remember whether the selftext starts collapsed
            if (!aItem.isVisibleFlag()) {
                // The layout is taken to start collapsed when the view's max line count is 5, the
                // same threshold revealIfMultiline uses.
                boolean shouldHide = contentBinder.binding.selftext.getMaxLines() == 5;
                aItem.setSortLocked(shouldHide);
                aItem.setHideWarned(shouldHide);
                aItem.setVisible(true);
            }
            // Collapsed state changed since the last bind
            else if (aItem.isSortLocked() != aItem.isHideWarned()) {
                if (aItem.isSortLocked()) {
                    contentBinder.collapseSelftext();
                } else {
                    contentBinder.expandSelftext();
                }
                aItem.setHideWarned(aItem.isSortLocked());
            }

            // An unrevealed spoiler hides the text behind the overlay and returns early, skipping
            // the last line, which would hide the overlay again.
            if (aItem.isSpoiler() && !aItem.isLoaded()) {
                contentBinder.binding.selftextContainer.setVisibility(View.GONE);
                contentBinder.binding.selftextSpoilerOverlay.setVisibility(View.VISIBLE);
                return;
            } else {
                contentBinder.binding.selftextContainer.setVisibility(View.VISIBLE);

            }
        } else {
            // With no self text HTML only the placeholder padding is shown, and the overlay is
            // still hidden below.
            contentBinder.binding.selftextPlaceholderPadding.setVisibility(View.VISIBLE);
        }
        contentBinder.binding.selftextSpoilerOverlay.setVisibility(View.GONE);
    }

    /**
     * Shows the action bar, faded in over the move-animation duration when animations are on. Each
     * action button is tagged with the thread so click handlers can find it. The save and hide
     * labels switch to their undo forms for saved or hidden threads.
     */
    public void bindActions(ThreadViewHolder2 holder, ThreadThing item) {
        ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;
        if (AppSettings.getInstance().isAnimationEnabled()) {

            Resources res = RedditIsFunApplication.getInstance().getResources();
            FadeAnimations.fadeInDefault(holder3.getInfoLayout(), res.getInteger(R.integer.recycler_view_animate_move_duration));
        } else {
            holder3.getInfoLayout().setVisibility(View.VISIBLE);
        }
        holder3.binding.save.setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.share.setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.hide.setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.comments.setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.moreActions.setTag(R.id.TAG_VIEW_CLICK, item);
        if (item.isSaved()) {
            holder3.binding.saveText.setText(R.string.unsave);
        }
        else {
            holder3.binding.saveText.setText(R.string.save);
        }

        boolean isHidden = item.isHidden();
        holder3.binding.hideText.setText(isHidden ? R.string.unhide : R.string.hide);
    }

    /**
     * Main bind for a list row. It returns without touching the views when the fragment has no
     * activity, because colors and resources need a Context. Vote state, score, badges, counts,
     * age and subreddit are set first, then the submitter, title, crosspost indicator and
     * thumbnail. bindTitle is given the fragment's subreddit name to decide the stickied styling.
     */
    public void bindThread(ThreadViewHolder2 holder, ThreadThing item, ListFragment fragment, boolean isOpenUserPage) {
        ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;

        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }

        Resources res = context.getResources();

        holder3.binding.voteUpDown.voteUpImage.setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.voteUpDown.voteDownImage.setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.threadInfo.getRoot().setTag(R.id.TAG_VIEW_CLICK, item);
        holder3.binding.thumbnail.getRoot().setTag(R.id.TAG_VIEW_CLICK, item);

        // getLikes has three states: TRUE colors the up arrow and score red, FALSE colors the down
        // arrow and score blue, and null leaves both gray.
        if (Boolean.TRUE.equals(item.getLikes())) {
            holder3.binding.voteUpDown.voteUpImage.setImageResource(R.drawable.vote_up_red);
            holder3.binding.voteUpDown.voteDownImage.setImageResource(R.drawable.vote_down_gray);
            holder3.getVoteScoreView().setTextColor(ContextCompat.getColor(context, R.color.arrow_red));
        }
        else if (Boolean.FALSE.equals(item.getLikes())) {
            holder3.binding.voteUpDown.voteUpImage.setImageResource(R.drawable.vote_up_gray);
            holder3.binding.voteUpDown.voteDownImage.setImageResource(R.drawable.vote_down_blue);
            holder3.getVoteScoreView().setTextColor(ContextCompat.getColor(context, R.color.arrow_blue));
        }
        else {
            holder3.binding.voteUpDown.voteUpImage.setImageResource(R.drawable.vote_up_gray);
            holder3.binding.voteUpDown.voteDownImage.setImageResource(R.drawable.vote_down_gray);
            holder3.getVoteScoreView().setTextColor(ContextCompat.getColor(context, R.color.arrow_gray));
        }
        holder3.getVoteScoreView().setText(formatScore(item));

        bindReportInfo(holder3, item, res);

        holder3.binding.threadInfo.nsfw.setVisibility(item.isOver18() ? View.VISIBLE : View.GONE);
        holder3.binding.threadInfo.spoiler.setVisibility(item.isSpoiler() ? View.VISIBLE : View.GONE);

        // The count is cast to int only to choose the plural form; the full value is passed for
        // formatting.
        holder3.getCommentsView().setText(res.getQuantityString(R.plurals.comment_count, (int) item.getNumComments(), item.getNumComments()));

        holder3.getDomainView().setText(item.getSubreddit());

        String submissionAgeText = RelativeTimeFormat.formatTimeAgo(item.getCreatedUtc());
        // A positive edited value appends " *" to the relative age.
        if (item.getEdited() != null && item.getEdited() > 0) {
            submissionAgeText += " *";
        }
        holder3.getSubmitterView().setText(submissionAgeText);

        // On a user's page, a thread without self text hides its comment count and shows the
        // subreddit as a "posted to" line instead of the bare name set above.
        if (isOpenUserPage && TextUtils.isEmpty(item.getSelftext())) {
            holder3.getCommentsView().setVisibility(View.GONE);
            holder3.getDomainView().setText(context.getString(R.string.posted_to_subreddit, item.getSubreddit()));
        }

        bindSubmitterAndBadges(holder3, item, res);

        bindTitle(holder3, item, fragment.getSubredditName(), fragment);

        bindFlairIcon(holder3, item, context);

        bindThumbnail(holder3, getHttpsUrl(item), fragment);
    }

    /**
     * Shows the author's flair, preferring rich text, then flair text, then the flair CSS class.
     * The view is hidden when the user-flair setting is off or no flair is present. Each branch
     * that shows flair returns early, so only the fall-through reaches the line that hides the
     * view.
     */
    public void bindTextBody(ThreadViewHolder2 holder, ThreadThing item, Fragment fragment) {
        ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;
        TextView userFlairView = holder3.binding.threadInfo.userFlair;
        prepareTextView(userFlairView, fragment);
        if (AppSettings.getInstance().isShowUserFlair()) {

            // Rich-text flair, built once and cached on the thread
            if (item.getAuthorFlairRichtext() != null && !item.getAuthorFlairRichtext().isEmpty()) {

                SpannableStringBuilder flairSpannable = item.getTitleSpanned();
                if (flairSpannable == null) {
                    flairSpannable = EmojiRichText.buildSpannable(item.getAuthorFlairRichtext());
                    item.setTitleSpanned(flairSpannable);
                }

                userFlairView.setText(flairSpannable);
                userFlairView.setVisibility(View.VISIBLE);
                userFlairView.invalidate();
                userFlairView.requestLayout();
                // When rich flair is enabled, setSpannableText also runs on the view, with 0 as
                // its color argument.
                if (AppSettings.getInstance().isRichFlairEnabled()) {
                    setSpannableText(userFlairView, flairSpannable, 0, fragment);
                }
                return;
            }

            String userFlairContents = null;
            if (!TextUtils.isEmpty(item.getAuthorFlairText())) {
                userFlairContents = item.getAuthorFlairText();
            } else if (!TextUtils.isEmpty(item.getAuthorFlairCssClass())) {
                userFlairContents = item.getAuthorFlairCssClass();
            }

            if (userFlairContents != null) {
                userFlairView.setVisibility(View.VISIBLE);
                userFlairView.setText(userFlairContents);
                userFlairView.invalidate();
                userFlairView.requestLayout();
                return;
            }
        }

        userFlairView.setVisibility(View.GONE);
    }

    public void hideContainer(ThreadViewHolder2 vh) {
        vh.getInfoLayout().setVisibility(View.GONE);
    }

    public void hideOverflow(ThreadRowViewHolder holder3) {
        holder3.binding.moreActions.setVisibility(View.GONE);
    }

    /**
     * Posts the check to the view's queue so it runs after the new text is laid out; called
     * directly, getLineCount could still reflect the old text, or be 0 before any layout.
     */
    public void postRevealMultiline(TextView textView, View expandCollapseButton) {
        textView.post(() -> revealIfMultiline(textView, expandCollapseButton));
    }

    public void showOverflow(ThreadRowViewHolder holder3) {
        holder3.binding.moreActions.setVisibility(View.VISIBLE);
    }

    /**
     * Glide target that pairs the thumbnail with its progress bar. When a load starts, the image
     * is hidden and the bar shown; on success the image reappears and the bar is hidden. A failed
     * load shows the arrow icon centered, the same as the no-thumbnail case in bindThumbnail.
     */
    private static class ThumbnailTarget extends DrawableImageViewTarget {
        /**
         * Assigned by bindThumbnail before each load and null-checked in every callback.
         */
        private ContentLoadingProgressBar progressBar;
        ThumbnailTarget(ImageView view) {
            super(view);
        }
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            view.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.hide();
            }
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
        }
        @Override
        public void onLoadStarted(Drawable placeholderDrawable) {
            super.onLoadStarted(placeholderDrawable);
            view.setVisibility(View.INVISIBLE);
            if (progressBar != null) {
                progressBar.show();
            }
        }

        @Override
        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            view.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.hide();
            }
        }
    }
}
