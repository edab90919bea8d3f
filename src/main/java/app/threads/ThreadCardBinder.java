/*
 * Binds a ThreadThing into the views of one thread card: vote state, score, comment count,
 * subreddit, age, title, domain label, flair and NSFW/spoiler labels, selftext snippet, action
 * buttons and a preview image. bindThread runs the title, domain, flair container, report, flair
 * line and image steps in turn; bindSelftext and bindActions are public steps it does not call.
 * Image choice goes through getPreviewImageUri and canLoadThumbnail, and selftext is shown only
 * when no thumbnail can load, so the two never share a card. Per-view state lives in view tags and
 * in spans cached on the holder, and Glide loads into a reused PaletteImageTarget that can tint
 * the image frame.
 */
package app.threads;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.zalmevex.ListFragment;
import app.comments.CommentLinkMovementMethod;
import app.util.BidiTextUtils;
import app.util.DimensionUtils;
import app.util.NetworkStatus;
import app.util.RedditUrls;
import app.util.RelativeTimeFormat;
import spans.RoundedBackgroundSpan;
import theme.TextSize;
import theme.ThemeUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import androidx.palette.graphics.Palette;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds caches that last as long as the binder and are shared by every card it binds:
 * flair-container sizes per text size, two theme text colors, the thumbnail width cap and a pool
 * of fade runnables.
 */
class ThreadCardBinder extends ThreadFlairStyler {
    /**
     * Maps each thread-list text size to the pixel size read from the theme's small text
     * appearance, so bindFlairContainer resolves each size only once.
     */
    private final HashMap<TextSize, Integer> aspectRatios = new HashMap<>();
    /**
     * Keeps up to 20 idle fade-check runnables; when the pool is empty a new one is built, and
     * each runnable returns itself after it runs.
     */
    private final Pools.Pool<SelfTextFadeRunnable> runnablePool = new androidx.core.util.Pools.SimplePool<>(20);

    /**
     * Resolved lazily from the theme of the first context passed in and reused afterwards, so a
     * later theme change is not picked up by this binder.
     */
    @ColorInt
    private Integer textColorPrimary;
    /**
     * Cached the same way as the primary color, from the first context that needs it.
     */
    @ColorInt
    private Integer textColorSecondary;
    /**
     * Zero means not yet computed; getMaxThumbnailWidth fills it on first use.
     */
    private int maxThumbnailWidth;

    /**
     * Pads a flair run in the title builder with one space on each side, each carrying a rounded
     * background in the flair color. The trailing space is appended before the leading one is
     * inserted, because inserting at start shifts later indexes by one and end would then point
     * one character early. Example: flair at 4..10 gains a space at 10..11, then a space at 4..5,
     * which moves the flair text to 5..11 and the trailing space to 11..12.
     */
    private void applyFlairSpans(ThreadViewHolder vh, int start, int end, int bgColor, Context context) {
        Resources res = context.getResources();
        final int paddingXPx = res.getDimensionPixelSize(R.dimen.thread_card_link_flair_bg_span_padding_x);

        RoundedBackgroundSpan bgSpan1 = new RoundedBackgroundSpan(bgColor, paddingXPx, 5);
        RoundedBackgroundSpan bgSpan2 = new RoundedBackgroundSpan(bgColor, paddingXPx, 3);

        // end equals the builder length at this point, so the appended space lands exactly at end.
        vh.titleBuilder.append(' ');
        vh.titleBuilder.setSpan(bgSpan1, end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.titleBuilder.insert(start, " ");
        vh.titleBuilder.setSpan(bgSpan2, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns true only when a real preview may be fetched: no NSFW or spoiler placeholder
     * applies, getPreviewImageUri yields a URI, and NetworkStatus allows thumbnails.
     * requireContext throws if the fragment is not attached.
     */
    private boolean canLoadThumbnail(final ThreadThing thread, final ListFragment threadListFragment) {
        boolean showNsfwPlaceholder = showNsfwPlaceholder(thread, threadListFragment);

        boolean showSpoilerPlaceholder = isSpoilerThumbnail(thread);

        if (showNsfwPlaceholder || showSpoilerPlaceholder) return false;

        // No URL to load
        Uri uri = getPreviewImageUri(thread);
        if (uri == null) return false;

        // Load only when thumbnails are allowed
        return NetworkStatus.isThumbnailAllowed(threadListFragment.requireContext());
    }

    /**
     * The NSFW marker replaces the thumbnail when the thumbnail field holds the literal "nsfw", or
     * when it is empty, the thread is over 18 and the adapter has no pending filter. For an
     * adapter that is not a ThreadListAdapter the pending-filter check counts as false.
     */
    private boolean showNsfwPlaceholder(ThreadThing thread, ListFragment threadListFragment) {
        if ("nsfw".equals(thread.getThumbnail())) return true;
        boolean hasPendingFilter = threadListFragment.getThingAdapter() instanceof ThreadListAdapter
                && ((ThreadListAdapter) threadListFragment.getThingAdapter()).hasPendingFilter();
        return TextUtils.isEmpty(thread.getThumbnail()) && thread.isOver18() && !hasPendingFilter;
    }

    /**
     * Flags media heavy enough to prefer the preview source: a URL ending in .gif in any case, a
     * Reddit-hosted image, or preview dimensions "WxH" whose product is at least 2,000,000 pixels.
     * Example: "1920x1080" gives 2,073,600, so true; "1280x720" gives 921,600, so false. A value
     * without an 'x' or with non-numeric parts throws instead of returning false.
     */
    private boolean isLargeOrAnimated(ThreadThing thread) {
        String url = thread.getUrl();
        if (StringUtils.endsWithIgnoreCase(url, ".gif")) return true;
        if (RedditUrls.isRedditImageUri(thread.getMediaUri())) return true;

        String dimensions = thread.getPreviewDimensions();
        if (TextUtils.isEmpty(dimensions)) return false;
        String[] wh = dimensions.split("x");
        return Integer.parseInt(wh[0])*Integer.parseInt(wh[1]) >= 2000000;
    }

    /**
     * Selftext needs text, a non-spoiler thread and a positive max-lines setting; the final check
     * makes selftext and a loadable thumbnail mutually exclusive on a card.
     */
    private boolean shouldShowSelftext(ThreadThing thread, ListFragment threadListFragment) {
        if (TextUtils.isEmpty(thread.getSelftext())) return false;
        if (thread.isSpoiler()) return false;
        if (AppSettings.getInstance().threadsSelftextMaxLines() <= 0) return false;

        // if a thumbnail can be loaded, don't show selftext
        return !canLoadThumbnail(thread, threadListFragment);
    }

    /**
     * The spoiler placeholder applies when the thumbnail field is the literal "spoiler" or the
     * thread itself is flagged spoiler.
     */
    private boolean isSpoilerThumbnail(final ThreadThing thread) {
        return "spoiler".equals(thread.getThumbnail()) || thread.isSpoiler();
    }

    /**
     * Posts the line-count check to the TextView's message queue so it runs after the new text has
     * been laid out; getLineCount returns 0 while no layout exists. A pooled runnable is reused
     * when one is free.
     */
    private void scheduleFadeCheck(TextView selftext, View selftextFadeoutView, int maxLines) {
        SelfTextFadeRunnable fadeRunnable = runnablePool.acquire();
        if (fadeRunnable == null) {
            fadeRunnable = new SelfTextFadeRunnable(runnablePool);
        }

        fadeRunnable.setTargets(selftext, selftextFadeoutView, maxLines);
        selftext.post(fadeRunnable);
    }

    /**
     * Starts or skips a Glide bitmap load into the card image. A null or empty URI clears the view
     * and its URL tag; "default" and "self" clear and hide the image; "nsfw" and "spoiler" load
     * nothing; any other URL loads only when it differs from the one recorded in TAG_IMAGE_URL, so
     * rebinding the same card does not restart the load.
     */
    private void loadImage(Uri targetUri, ThreadViewHolder vh, boolean applyPaletteColor, ThreadThing thread, Fragment fragment) {
        if (targetUri == null || TextUtils.isEmpty(targetUri.toString())) {
            Glide.with(fragment).clear(vh.binding.image);
            vh.binding.image.setTag(R.id.TAG_IMAGE_URL, null);
            vh.binding.image.setVisibility(View.GONE);
            vh.binding.imageProgress.hide();
            return;
        } else {
            vh.binding.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        final String url = targetUri.toString();
        if ("default".equals(url) || "self".equals(url)) {
            Glide.with(fragment).clear(vh.binding.image);
            vh.binding.image.setVisibility(View.GONE);
            vh.binding.imageProgress.hide();
        } else if ("nsfw".equals(url) || "spoiler".equals(url)) {
            // Placeholder thumbnails are not loaded
        } else if (!TextUtils.equals(url, (String) vh.binding.image.getTag(R.id.TAG_IMAGE_URL))) {
            final ContentLoadingProgressBar progressBar = vh.binding.imageProgress;
            RequestBuilder<Bitmap> request = Glide.with(fragment)
                    .asBitmap()
                    .load(url)
                    .useAnimationPool(true)
                    .dontAnimate();

            ViewGroup.LayoutParams lp = vh.binding.image.getLayoutParams();
            // Only a positive explicit size is passed to override; MATCH_PARENT and WRAP_CONTENT
            // are negative and leave Glide to size from the view.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                request = request.override(lp.width, lp.height);
            }

            // Get the PaletteImageTarget from the ImageView's Tag, or instantiate a new one and save it
            PaletteImageTarget imageTarget = (PaletteImageTarget) vh.binding.image.getTag(R.id.TAG_GLIDE_BITMAP_IMAGE_VIEW_TARGET);
            if (imageTarget == null) {
                imageTarget = new PaletteImageTarget(vh.binding.image);
                vh.binding.image.setTag(R.id.TAG_GLIDE_BITMAP_IMAGE_VIEW_TARGET, imageTarget);
            }

            // The target is shared by every load into this ImageView, so these fields are
            // overwritten each time and callbacks see the thread, progress bar and palette flag of
            // the latest bind.
            imageTarget.thread = thread;
            imageTarget.progressBar = progressBar;
            imageTarget.pendingPalette = applyPaletteColor;

            request.into(imageTarget);
        }
        // Apart from the empty-URI exit, the URL is recorded whichever branch ran, so the next
        // bind with the same value skips the load.
        vh.binding.image.setTag(R.id.TAG_IMAGE_URL, url);
    }

    /**
     * Chooses the domain label: fixed strings for self posts, Imgur albums, Imgur gifv links,
     * Reddit-hosted .gif images and Reddit galleries, otherwise the thread's own domain. Branches
     * are tried in order and the first match wins.
     */
    private void setDomainText(ThreadViewHolder vh, ThreadThing thread) {
        if (thread.isSelf()) vh.binding.domain.setText(R.string.threads_cards_domain_self);
        else if (RedditUrls.isImgurUri(thread.getMediaUri()) && RedditUrls.isImgurAlbumUri(thread.getMediaUri())) {
            vh.binding.domain.setText(R.string.threads_cards_domain_imgur_album);
        } else if (RedditUrls.isImgurUri(thread.getMediaUri()) && RedditUrls.isImgurAlbumUri(thread.getMediaUri())) {
            vh.binding.domain.setText(R.string.threads_cards_domain_imgur_gallery);
        } else if (RedditUrls.isImgurUri(thread.getMediaUri()) && RedditUrls.isPlainGifvUri(thread.getMediaUri())) {
            vh.binding.domain.setText(R.string.threads_cards_domain_imgur_gifv);
        } else if (RedditUrls.isRedditImageUri(thread.getMediaUri()) && thread.getMediaUri().getPath() != null
                && thread.getMediaUri().getPath().endsWith(".gif")) {
            vh.binding.domain.setText(R.string.threads_cards_domain_i_redd_it_gif);
        } else if (RedditUrls.isGalleryUri(thread.getMediaUri())) vh.binding.domain.setText(R.string.threads_cards_domain_reddit_image_gallery);
        else vh.binding.domain.setText(thread.getDomain());
    }

    /**
     * Builds the line of NSFW, spoiler and link-flair labels in the holder's reusable
     * SpannableStringBuilder and sets it on nsfwAndLinkFlair. When none of the three applies the
     * view is hidden and the builder is left as it was. Color spans are cached on the holder and
     * reattached on every bind, so each holder creates each span at most once.
     */
    private void bindFlairText(ThreadViewHolder vh, ThreadThing item, String currentSubreddit, Fragment fragment) {
        prepareTextView(vh.binding.nsfwAndLinkFlair, fragment);

        // Link flair counts only when the thread has flair text and the setting to show link flair
        // is on.
        boolean hasLinkFlair = !TextUtils.isEmpty(item.getLinkFlairText()) && AppSettings.getInstance().showThreadLinkFlair();
        if (!item.isOver18() && !item.isSpoiler() && !hasLinkFlair) {
            vh.binding.nsfwAndLinkFlair.setVisibility(View.GONE);
            return;
        } else {
            vh.binding.nsfwAndLinkFlair.setVisibility(View.VISIBLE);
        }

        // The builder is created once per holder and cleared on later binds, so each bind starts
        // from empty text.
        if (vh.titleBuilder == null) {
            vh.titleBuilder = new SpannableStringBuilder();
        } else {
            vh.titleBuilder.clear();
        }
        Context context = vh.itemView.getContext();


        // The NSFW label comes first, so a span over 0..length covers exactly the label and its
        // trailing space.
        if (item.isOver18()) {
            vh.titleBuilder
                    .append(context.getString(R.string.nsfw))
                    .append(" ");
            if (vh.hideSpan == null) {
                vh.hideSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.nsfw_text));
            }
            vh.titleBuilder.setSpan(vh.hideSpan, 0, vh.titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (item.isSpoiler()) {
            // spoilerEnd stops before the trailing space so the background ends with the word;
            // e.g. with 5 characters already in the builder and a 7-character spoiler string, the
            // spans cover 5..12 and the space at 12 stays plain.
            int spoilerStart = vh.titleBuilder.length();
            vh.titleBuilder.append(context.getString(R.string.spoiler)).append(" ");
            int spoilerEnd = vh.titleBuilder.length()-1;
            // Light and dark themes use separate cached span pairs, so each keeps its own colors.
            if (AppSettings.getInstance().isLightTheme()) {
                if (vh.saveSpan == null) {
                    vh.saveSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.spoiler_text_lighttheme));
                }
                if (vh.hideBgSpan == null) {
                    vh.hideBgSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.spoiler_background_lighttheme));
                }
                vh.titleBuilder.setSpan(vh.saveSpan, spoilerStart, spoilerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.titleBuilder.setSpan(vh.hideBgSpan, spoilerStart, spoilerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (vh.shareSpan == null) {
                    vh.shareSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.spoiler_text_darktheme));
                }
                if (vh.saveBgSpan == null) {
                    vh.saveBgSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.spoiler_background_darktheme));
                }
                vh.titleBuilder.setSpan(vh.shareSpan, spoilerStart, spoilerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.titleBuilder.setSpan(vh.saveBgSpan, spoilerStart, spoilerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (hasLinkFlair) {
            int flairStart = vh.titleBuilder.length();

            // Spans carried by the flair text are copied onto the builder offset by flairStart, so
            // a flair span at 0..3 lands at flairStart..flairStart+3.
            CharSequence flair = getBodyText(item);
            vh.titleBuilder.append(flair);
            if (flair instanceof Spanned) {
                TextUtils.copySpansFrom((Spanned)flair, 0, flair.length(), Object.class, vh.titleBuilder, flairStart);
            }

            int flairEnd = vh.titleBuilder.length();

            // A colored background needs the flair to be visible for this subreddit and a
            // background color on the thread; otherwise the flair is drawn in the muted link-flair
            // text color.
            boolean showBackground = isLinkFlairVisible(item, currentSubreddit)
                    && !TextUtils.isEmpty(item.getLinkFlairBackgroundColor());
            boolean showForeground = isUserFlairVisible(item, currentSubreddit);
            if (showBackground) {
                BackgroundColorSpan bgSpan = getBackgroundColorSpan(vh, item, currentSubreddit, context);
                ForegroundColorSpan fgSpan = getForegroundColorSpan(vh, item, currentSubreddit, context);

                vh.titleBuilder.setSpan(bgSpan, flairStart, flairEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.titleBuilder.setSpan(fgSpan, flairStart, flairEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Padding goes in after the color spans; their start is exclusive, so the inserted
                // leading space pushes them one place right together with the flair text.
                applyFlairSpans(vh, flairStart, flairEnd, bgSpan.getBackgroundColor(), context);

                if (showForeground) {
                    int bgColor = getFlairBackgroundColor(vh, item, currentSubreddit, context);
                    setSpannableText(vh.binding.nsfwAndLinkFlair, vh.titleBuilder, bgColor, fragment);
                }
            } else {
                // Like the other spans, the muted span is created once per holder from the theme's
                // link-flair text color.
                if (vh.mutedSpan == null) {
                    vh.mutedSpan = new ForegroundColorSpan(ContextCompat.getColor(
                            context, ThemeUtils.getLinkFlairTextColor()));
                }
                vh.titleBuilder.setSpan(vh.mutedSpan, flairStart, vh.titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (showForeground) setSpannableText(vh.binding.nsfwAndLinkFlair, vh.titleBuilder, Color.TRANSPARENT, fragment);
            }
        }

        // The left-to-right mark is inserted last at index 0, after every offset above was
        // computed, and all spans shift right by one with their text; as in bindTitle it gives the
        // line a strong left-to-right start.
        vh.titleBuilder.insert(0, "\u200E");
        vh.binding.nsfwAndLinkFlair.setText(vh.titleBuilder);
    }

    /**
     * Decides what the image area shows, in priority order: NSFW placeholder, spoiler placeholder,
     * nothing when thumbnails are not allowed or selftext is shown, else a sized image load, and
     * nothing when no URL is found. Each early exit clears the Glide request and the URL tag so a
     * later bind with the same URL loads again, and hides indicators and progress left over from a
     * recycled card. The cast requires a ThreadViewHolder.
     */
    private void bindImage(ThreadViewHolder2 vh2, ThreadThing thread, ListFragment threadListFragment) {
        final ThreadViewHolder vh = (ThreadViewHolder) vh2;
        final boolean thumbnailsAllowed = NetworkStatus.isThumbnailAllowed(threadListFragment.requireContext());
        final boolean showSelftext = shouldShowSelftext(thread, threadListFragment);

        // NSFW placeholder
        if (showNsfwPlaceholder(thread, threadListFragment) && !showSelftext) {
            Glide.with(threadListFragment).clear(vh.binding.image);
            vh.binding.image.setTag(R.id.TAG_IMAGE_URL, null);

            vh.binding.nsfw.setVisibility(View.VISIBLE);
            vh.binding.spoiler.setVisibility(View.GONE);

            vh.binding.image.setVisibility(View.GONE);
            vh.binding.albumIndicator.setVisibility(View.GONE);
            vh.binding.videoIndicator.setVisibility(View.GONE);
            vh.binding.imageProgress.hide();
            // Removing the frame background drops any palette tint left from a previous image.
            vh.binding.imageFrame.setBackground(null);
            return;
        }

        // Spoiler placeholder
        if (isSpoilerThumbnail(thread) && !showSelftext) {
            Glide.with(threadListFragment).clear(vh.binding.image);
            vh.binding.image.setTag(R.id.TAG_IMAGE_URL, null);

            vh.binding.spoiler.setVisibility(View.VISIBLE);
            vh.binding.nsfw.setVisibility(View.GONE);

            vh.binding.image.setVisibility(View.GONE);
            vh.binding.albumIndicator.setVisibility(View.GONE);
            vh.binding.videoIndicator.setVisibility(View.GONE);
            vh.binding.imageProgress.hide();
            vh.binding.imageFrame.setBackground(null);
            return;
        }

        // Thumbnails not allowed, or selftext shown instead
        if (!thumbnailsAllowed || showSelftext) {
            Glide.with(threadListFragment).clear(vh.binding.image);
            vh.binding.image.setTag(R.id.TAG_IMAGE_URL, null);

            vh.binding.nsfw.setVisibility(View.GONE);
            vh.binding.spoiler.setVisibility(View.GONE);
            vh.binding.image.setVisibility(View.GONE);
            vh.binding.albumIndicator.setVisibility(View.GONE);
            vh.binding.videoIndicator.setVisibility(View.GONE);
            vh.binding.imageProgress.hide();
            vh.binding.imageFrame.setBackground(null);
            return;
        }

        // Hide NSFW and Spoiler markers
        vh.binding.nsfw.setVisibility(View.GONE);
        vh.binding.spoiler.setVisibility(View.GONE);

        // Show or hide image album and video indicators
        if (AppSettings.getInstance().previewLargeImagesAndVideos()) {
            Uri url = thread.getMediaUri();
            boolean showAlbumIndicator = RedditUrls.isImgurAlbumUri(url) || RedditUrls.isImgurAlbumUri(url)
                    || RedditUrls.isGalleryUri(url);
            boolean showVideoIndicator = RedditUrls.isVideoUri(url) || RedditUrls.isVideoUri(url);
            vh.binding.albumIndicator.setVisibility(showAlbumIndicator ? View.VISIBLE : View.GONE);
            vh.binding.videoIndicator.setVisibility(showVideoIndicator ? View.VISIBLE : View.GONE);
        } else {
            vh.binding.albumIndicator.setVisibility(View.GONE);
            vh.binding.videoIndicator.setVisibility(View.GONE);
        }

        // Determine image URL for thread's intended preview
        Uri targetUri = getPreviewImageUri(thread);
        // The flag ends true whenever getPreviewImageUri returned a URI and false only for the raw
        // thumbnail fallback; it selects full-width sizing below and turns off palette tinting.
        boolean imgurSingle = false;
        if (targetUri != null) {
            imgurSingle = true;
        }
        if (targetUri == null && !TextUtils.isEmpty(thread.getThumbnail())) {
            // Fall back to the thumbnail URL
            targetUri = Uri.parse(thread.getThumbnail());
        }

        if (targetUri != null) {
            // Set image height proportional to aspect ratio
            int intendedImageWidth = getColumnWidth(threadListFragment, threadListFragment.getColumnCount());
            int intendedImageHeight;
            // Full-width sizing: height follows the display-size ratio, e.g. width 1000 with
            // "800x600" gives 1000*600/800 = 750, then is capped at thread_card_image_max_height.
            // Without a display size the view becomes MATCH_PARENT by WRAP_CONTENT, and since
            // WRAP_CONTENT is negative the cap leaves it unchanged. A column width of 0 or less
            // falls to the thumbnail branch.
            if (imgurSingle && intendedImageWidth > 0) {
                String previewSize = thread.getDisplaySize();
                if (!TextUtils.isEmpty(previewSize)) {
                    String[] iwh = previewSize.split("x");
                    double width = Double.parseDouble(iwh[0]);
                    double height = Double.parseDouble(iwh[1]);
                    intendedImageHeight = (int) (intendedImageWidth * height / width);
                } else {
                    intendedImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    intendedImageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                int maxImageHeight = threadListFragment.getResources().getDimensionPixelSize(R.dimen.thread_card_image_max_height);
                intendedImageHeight = Math.min(intendedImageHeight, maxImageHeight);

                // Change image size to fill (possibly) scaled available width, proportional height
                ViewGroup.LayoutParams lp = vh.binding.image.getLayoutParams();
                // A view without layout params gets plain ViewGroup.LayoutParams; existing params
                // are changed in place and reapplied so a new layout pass is requested.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(intendedImageWidth, intendedImageHeight);
                } else {
                    lp.width = intendedImageWidth;
                    lp.height = intendedImageHeight;
                }
                vh.binding.image.setLayoutParams(lp);
            } else {
                // Thumbnail sizing: width is the column width unless that is 0 or less or not
                // below the density-scaled cap, in which case the cap is used. Height follows the
                // display-size ratio with no cap, e.g. cap 420 with "300x600" gives 420*600/300 =
                // 840.
                int maxThumbnailWidth = getMaxThumbnailWidth();
                if (intendedImageWidth <= 0 || maxThumbnailWidth <= intendedImageWidth) {
                    intendedImageWidth = maxThumbnailWidth;
                }

                String previewSize = thread.getDisplaySize();
                if (!TextUtils.isEmpty(previewSize)) {
                    String[] iwh = previewSize.split("x");
                    double width = Double.parseDouble(iwh[0]);
                    double height = Double.parseDouble(iwh[1]);
                    intendedImageHeight = (int) (intendedImageWidth * height / width);
                } else {
                    intendedImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                ViewGroup.LayoutParams lp = vh.binding.image.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(intendedImageWidth, intendedImageHeight);
                } else {
                    lp.width = intendedImageWidth;
                    lp.height = intendedImageHeight;
                }
                vh.binding.image.setLayoutParams(lp);
            }

            // A load starts only when the URL differs from the one recorded on the view; the view
            // is made INVISIBLE first so the stale bitmap is hidden while the new one loads.
            if (!TextUtils.equals(targetUri.toString(), (String) vh.binding.image.getTag(R.id.TAG_IMAGE_URL))) {
                // Start loading image
                vh.binding.image.setVisibility(View.INVISIBLE);
                // Palette tinting is requested only for the thumbnail fallback, and only in the
                // light theme or a dark theme that is not the black one.
                loadImage(targetUri, vh, !imgurSingle &&
                        (AppSettings.getInstance().isLightTheme() || !AppSettings.getInstance().getBlackTheme()), thread, threadListFragment);
            }
            return;
        }

        // No URL to load
        Glide.with(threadListFragment).clear(vh.binding.image);
        vh.binding.image.setTag(R.id.TAG_IMAGE_URL, null);
        vh.binding.image.setVisibility(View.GONE);
        vh.binding.albumIndicator.setVisibility(View.GONE);
        vh.binding.videoIndicator.setVisibility(View.GONE);
        vh.binding.imageProgress.hide();
        vh.binding.imageFrame.setBackground(null);
    }

    /**
     * A stickied thread shown in its own subreddit, names compared ignoring case, gets the sticky
     * title color; otherwise visited or clicked threads get the clicked color and the rest the
     * cached primary text color. Visited titles are drawn at normal weight and unvisited ones
     * bold.
     */
    private void bindTitle(ThreadViewHolder2 vh, ThreadThing item, String currentSubreddit, Context context) {
        // Strip bidi control chars, then begin with a left-to-right mark,
        // which establishes a strong L direction.
        String title = "\u200E" + BidiTextUtils.stripBidiControls(item.getTitle());
        vh.getSubtitleView().setText(title);
        if (item.isStickied() && StringUtils.equalsIgnoreCase(item.getSubreddit(), currentSubreddit)) {
            @ColorInt int color = ContextCompat.getColor(context, ThemeUtils.getStickyThreadTitleColor());
            vh.getSubtitleView().setTextColor(color);
        } else {
            @ColorInt int textColor = item.isVisitedOrClicked()
                    ? ContextCompat.getColor(context, ThemeUtils.getTitleClickedColor())
                    : getDefaultTextColor(context);
            vh.getSubtitleView().setTextColor(textColor);
        }
        vh.getSubtitleView().setTypeface(null, item.isVisitedOrClicked() ? Typeface.NORMAL : Typeface.BOLD);
    }

    private int getColumnWidth(ListFragment threadListFragment, int columns) {
        return ThreadCardAdapter.computeCardWidth(threadListFragment, columns);
    }

    /**
     * Picks the preview URI in order: Imgur media maps to a derived Imgur image, which may be
     * null; large or animated media uses the preview source URL when it has one; other non-image
     * media uses the preview source URL or null; a plain image URI is returned as is. Large media
     * without a preview source falls through to the later checks.
     */
    private Uri getPreviewImageUri(ThreadThing thread) {
        Uri uri = thread.getMediaUri();
        if (RedditUrls.isImgurUri(uri)) {
            return getImgurThumbnailUri(uri);
        }
        if (isLargeOrAnimated(thread)) {
            String url = thread.getPreviewSourceUrl();
            if (!TextUtils.isEmpty(url)) return Uri.parse(url);
        }
        if (!RedditUrls.isImageUri(uri)) {
            String url = thread.getPreviewSourceUrl();
            if (!TextUtils.isEmpty(url)) return Uri.parse(url);
            else return null;
        }
        return uri;
    }

    /**
     * Derives an Imgur image URL from the media path. An empty path gives null and album URIs are
     * returned unchanged. A path with an extension has it replaced on the same host, "/abc.png"
     * becoming "/abcl.jpg"; a path without one gets "l.jpg" appended and the host set to
     * i.imgur.com, "/abc" becoming "/abcl.jpg".
     */
    private Uri getImgurThumbnailUri(Uri url) {
        String path = url.getPath();
        if (TextUtils.isEmpty(path)) return null;

        if (RedditUrls.isImgurAlbumUri(url)) return url;

        if (RedditUrls.isImgurAlbumUri(url)) return url;


        int extIndex = path.lastIndexOf('.');
        Uri.Builder builder = url.buildUpon();
        if (extIndex != -1) {
            path = path.substring(0, path.lastIndexOf('.')) + "l.jpg";
        } else {
            builder = builder.authority("i.imgur.com");
            path = path + "l.jpg";
        }

        return builder.path(path)
                .build();
    }
    
    @ColorInt
    private int getDefaultTextColor(Context context) {
        if (textColorPrimary == null) {
            TypedValue typedValue = new TypedValue();
            // Resolving with references followed gives the color resource id that ContextCompat
            // then turns into a color int.
            context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            textColorPrimary = ContextCompat.getColor(context, typedValue.resourceId);
        }
        return textColorPrimary;
    }

    @Override
    protected int getDefaultColorRes() {
        return ThemeUtils.getLinkFlairTextColor();
    }

    @ColorInt
    private int getSecondaryTextColor(Context context) {
        if (textColorSecondary == null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            textColorSecondary = ContextCompat.getColor(context, typedValue.resourceId);
        }
        return textColorSecondary;
    }
    
    /**
     * Caps thumbnail width at 210 density-independent pixels, converted once with the
     * application's display density and cached; e.g. density 2.0 gives 420 px.
     */
    private int getMaxThumbnailWidth() {
        if (maxThumbnailWidth == 0) {
            maxThumbnailWidth = (int) (210f*RedditIsFunApplication.getInstance().getResources().getDisplayMetrics().density);
        }
        return maxThumbnailWidth;
    }

    /**
     * Shows the flair container only for crossposts and makes it a square whose side is the small
     * text appearance size, cached per thread-list text size; for any other thread it is hidden.
     */
    public void bindFlairContainer(ThreadViewHolder2 vh, final ThreadThing item, Context context) {
        if (!TextUtils.isEmpty(item.getCrosspostParent())) {
            vh.getFlairContainer().setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = vh.getFlairContainer().getLayoutParams();
            TextSize textSize = AppSettings.getInstance().getThreadListTextSize();
            Integer px = aspectRatios.get(textSize);
            if (px == null) {
                px = DimensionUtils.getThemeTextSize(android.R.attr.textAppearanceSmall, context);
                aspectRatios.put(textSize, px);
            }
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(px, px);
            } else {
                lp.width = lp.height = px;
            }
            vh.getFlairContainer().setLayoutParams(lp);
        } else {
            vh.getFlairContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Fills the selftext snippet when shouldShowSelftext allows it, preferring the pre-rendered
     * spanned body over raw selftext. The item is tagged for the shared click handler, and the
     * fade overlay is decided after layout by scheduleFadeCheck with the same max-lines value.
     */
    public void bindSelftext(ThreadViewHolder vh, final ThreadThing item, final ListFragment threadListFragment) {
        // Show or hide selftext snippet
        if (shouldShowSelftext(item, threadListFragment)) {
            vh.binding.selftextContainer.setVisibility(View.VISIBLE);

            int maxLines = AppSettings.getInstance().threadsSelftextMaxLines();
            vh.binding.selftext.setMaxLines(maxLines);
            if (item.getBodySpanned() != null) vh.binding.selftext.setText(item.getBodySpanned());
            else vh.binding.selftext.setText(item.getSelftext());
            // Passing a single int replaces any color state list with one fixed color taken from
            // the current default.
            vh.binding.selftext.setTextColor(vh.binding.selftext
                    .getTextColors().getDefaultColor());
            vh.binding.selftext.setMovementMethod(CommentLinkMovementMethod.getInstance());
            vh.binding.selftext.setTag(R.id.TAG_VIEW_CLICK, item);

            scheduleFadeCheck(vh.binding.selftext, vh.binding.selftextFadeout, maxLines);
        } else {
            vh.binding.selftextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the action bar and every action button visible and tags each button with the item, so
     * one click handler can find the thread from the clicked view. The star is filled for saved
     * threads and outlined otherwise. Like bindImage, this requires a ThreadViewHolder.
     */
    public void bindActions(ThreadViewHolder2 vh2, final ThreadThing item) {
        final ThreadViewHolder vh = (ThreadViewHolder) vh2;
        Context context = vh.itemView.getContext();

        vh.getInfoLayout().setVisibility(View.VISIBLE);
        vh.getInfoLayout().setBackgroundColor(
                ContextCompat.getColor(context, ThemeUtils.getThreadsCardActionsBackgroundColor()));
        vh.binding.voteUpButton.setVisibility(View.VISIBLE);
        vh.binding.voteDownButton.setVisibility(View.VISIBLE);
        vh.binding.share.setVisibility(View.VISIBLE);
        vh.binding.save.setVisibility(View.VISIBLE);
        vh.binding.hide.setVisibility(View.VISIBLE);
        vh.binding.comments.setVisibility(View.VISIBLE);
        vh.binding.moreActions.setVisibility(View.VISIBLE);
        vh.binding.voteUpButton.setTag(R.id.TAG_VIEW_CLICK, item);
        vh.binding.voteDownButton.setTag(R.id.TAG_VIEW_CLICK, item);
        vh.binding.share.setTag(R.id.TAG_VIEW_CLICK, item);
        vh.binding.save.setTag(R.id.TAG_VIEW_CLICK, item);
        vh.binding.hide.setTag(R.id.TAG_VIEW_CLICK, item);
        vh.binding.comments.setTag(R.id.TAG_VIEW_CLICK, item);
        vh.binding.moreActions.setTag(R.id.TAG_VIEW_CLICK, item);

        if (item.isSaved()) {
            vh.binding.save.setImageResource(ThemeUtils.getStarIcon());
        } else {
            vh.binding.save.setImageResource(ThemeUtils.getStarOutlineIcon());
        }
    }

    /**
     * Main bind for one card: background, vote arrows and score color, score, comment count,
     * subreddit and age, then title, domain label, flair container, report info, flair line and
     * image in that order. Selftext and action buttons are bound by their own public methods, not
     * from here.
     */
    public void bindThread(ThreadViewHolder2 vh2, final ThreadThing item, ListFragment threadListFragment, boolean displayNumber) {
        final ThreadViewHolder vh = (ThreadViewHolder) vh2;
        final Context context = threadListFragment.requireContext();

        vh.binding.card.setCardBackgroundColor(
                ContextCompat.getColor(context, ThemeUtils.getThreadsCardBackgroundColor()));

        // Bind click listeners
        vh.binding.clickThreadFrame.setTag(R.id.TAG_VIEW_CLICK, item);
        // getLikes is three-state: TRUE means upvoted, FALSE downvoted and null no vote; calling
        // equals on the Boolean constants keeps a null from being unboxed. The vote color also
        // tints the score text.
        if (Boolean.TRUE.equals(item.getLikes())) {
            vh.binding.voteUpButton.setImageResource(R.drawable.ic_arrow_up_red_24dp);
            vh.binding.votesIcon.setImageResource(R.drawable.ic_arrow_up_red_24dp);
            vh.binding.voteDownButton.setImageResource(ThemeUtils.getArrowDownwardIcon());
            vh.getDomainView().setTextColor(ContextCompat.getColor(context, R.color.arrow_red));
        } else if (Boolean.FALSE.equals(item.getLikes())) {
            vh.binding.voteUpButton.setImageResource(ThemeUtils.getUpArrowIcon());
            vh.binding.voteDownButton.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            vh.binding.votesIcon.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            vh.getDomainView().setTextColor(ContextCompat.getColor(context, R.color.arrow_blue));
        } else {
            vh.binding.voteUpButton.setImageResource(ThemeUtils.getUpArrowIcon());
            vh.binding.votesIcon.setImageResource(ThemeUtils.getUpArrowIcon());
            vh.binding.voteDownButton.setImageResource(ThemeUtils.getArrowDownwardIcon());
            vh.getDomainView().setTextColor(getSecondaryTextColor(context));
        }
        // Scores of 10,000 or more use the default locale's digit grouping, e.g. 12345 shows as
        // "12,345" in an English locale; smaller scores are plain digits.
        long score = item.getScore();
        String scoreText = score >= 10_000L ? NumberFormat.getNumberInstance(Locale.getDefault()).format(item.getScore())
                : String.valueOf(item.getScore());
        // The domain view carries the score, the timestamp view the comment count, the author view
        // the subreddit and the score view the age.
        vh.getDomainView().setText(scoreText);
        vh.getTimestampView().setText(String.valueOf(item.getNumComments()));
        vh.getAuthorView().setText(item.getSubreddit());

        String timeAgo = RelativeTimeFormat.formatTimeAgoShort(item.getCreatedUtc());
        // A positive edit time marks the age with an asterisk; a null or zero value leaves it
        // plain.
        if (item.getEdited() != null && item.getEdited() > 0.0) {
            // Mark with an asterisk
            timeAgo += "*";
        }
        vh.getScoreView().setText(timeAgo);

        bindTitle(vh, item, threadListFragment.getSubredditName(), context);
        setDomainText(vh, item);
        bindFlairContainer(vh, item, context);
        bindReportInfo(vh, item, threadListFragment.getResources());
        bindFlairText(vh, item, threadListFragment.getSubredditName(), threadListFragment);
        bindImage(vh, item, threadListFragment);
    }

    /**
     * Glide target that shows the bitmap, drives the progress bar and records the loaded bitmap
     * size on the thread. When pendingPalette is set it starts palette generation and keeps the
     * AsyncTask in a view tag, so the next load on the same view can cancel it. Callbacks cast the
     * ImageView's parent to ViewGroup, so the image must sit directly inside one.
     */
    private static class PaletteImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget implements Palette.PaletteAsyncListener {
        private ThreadThing thread;
        private ContentLoadingProgressBar progressBar;
        private boolean pendingPalette;

        public PaletteImageTarget(ImageView view) {
            super(view);
        }

        /**
         * Tints the image's parent with the palette's light muted color in the light theme and its
         * dark muted color otherwise; a missing swatch or a null palette leaves it transparent.
         */
        @Override
        public void onGenerated(@Nullable Palette palette) {
            if (palette != null) {
                int defColor = AppSettings.getInstance().isLightTheme() ? palette.getLightMutedColor(Color.TRANSPARENT)
                        : palette.getDarkMutedColor(Color.TRANSPARENT);
                ((ViewGroup) view.getParent()).setBackgroundColor(defColor);
            } else {
                ((ViewGroup) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            view.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.hide();
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setVisibility(View.INVISIBLE);
            ((ViewGroup) view.getParent()).setBackground(null);

            AsyncTask<Bitmap, Void, Palette> currentTask = (AsyncTask<Bitmap, Void, Palette>) view.getTag(R.id.TAG_PALETTE_TASK);
            if (currentTask != null) {
                currentTask.cancel(true);
            }

            if (progressBar != null) {
                progressBar.show();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);
            view.setVisibility(View.VISIBLE);

            if (progressBar != null) {
                progressBar.hide();
            }

            if (thread != null) {
                thread.setPreviewSize(resource.getWidth(), resource.getHeight());
            }

            if (pendingPalette) {
                AsyncTask<Bitmap, Void, Palette> task = Palette.from(resource)
                        .generate(this);
                view.setTag(R.id.TAG_PALETTE_TASK, task);
            }
        }
    }

    /**
     * Runnable posted to the selftext view that shows a fade overlay when the text runs past
     * maxLines and hides it otherwise. Weak references keep a queued or pooled runnable from
     * holding the views; if either view has been collected the check is skipped. It returns itself
     * to the pool after every run.
     */
    private static class SelfTextFadeRunnable implements Runnable {
        private WeakReference<TextView> textRef;
        private WeakReference<View> viewRef;
        private final Pools.Pool<SelfTextFadeRunnable> pool;
        private int maxLines;

        SelfTextFadeRunnable(Pools.Pool<SelfTextFadeRunnable> pool) {
            this.pool = pool;
        }

        void setTargets(TextView selftext, View selftextFadeoutView, int maxLines) {
            this.textRef = new WeakReference<>(selftext);
            this.viewRef = new WeakReference<>(selftextFadeoutView);
            this.maxLines = maxLines;
        }

        @Override
        public void run() {
            TextView selftext = textRef.get();
            View selftextFadeoutView = viewRef.get();
            if (selftext != null && selftextFadeoutView != null) {
                // Only a line count strictly above maxLines shows the overlay; exactly maxLines
                // hides it.
                if (selftext.getLineCount() > maxLines) {
                    selftextFadeoutView.setVisibility(View.VISIBLE);
                    // The fade drawable follows the theme: light, black, or the default dark one.
                    int fadeResId = AppSettings.getInstance().isLightTheme()
                            ? R.drawable.thread_card_selftext_fadeout_light
                            : AppSettings.getInstance().getBlackTheme()
                            ? R.drawable.thread_card_selftext_fadeout_black
                            : R.drawable.thread_card_selftext_fadeout_dark;
                    selftextFadeoutView.setBackgroundResource(fadeResId);
                } else {
                    selftextFadeoutView.setVisibility(View.GONE);
                }
            }

            // Return self to the pool for later
            pool.release(this);
        }
    }
}
