/*
 * Fills a crosspost preview row from a ThreadThing: bind sets the NSFW and spoiler badges, comment
 * count, subreddit and age, then calls bindHeader, bindTitle and bindThumbnail. The row's views,
 * its reusable title text and its color spans live in a CrosspostViewHolder, so bindTitle rewrites
 * one SpannableStringBuilder in place across binds. bindThumbnail either shows a bundled drawable
 * for a marker value or loads the URL with Glide into a ThumbnailTarget kept as a tag on the image
 * view. That target toggles the image and its progress bar as the load starts, succeeds or fails.
 */
package com.syrevo.android.reddit.submit.crosspost;

import theme.ThemeUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.threads.ThreadBinder;
import app.util.BidiTextUtils;
import app.util.NetworkStatus;
import app.util.RelativeTimeFormat;

import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class CrosspostRenderer {

    private void bindHeader(CrosspostViewHolder viewHolder, ThreadThing submission, Resources resources) {
        viewHolder.binding.submitter.setText(resources.getString(R.string.thread_submitter, submission.getAuthor()));
        viewHolder.binding.submitterDistinguishedMod.setVisibility(submission.isDistinguished() ? View.VISIBLE : View.GONE);
        viewHolder.binding.submitterDistinguishedAdmin.setVisibility(submission.isDistinguishedAdmin() ? View.VISIBLE : View.GONE);
        viewHolder.binding.submitterDistinguishedSpecial.setVisibility(submission.isSpecial() ? View.VISIBLE : View.GONE);
    }

    private void bindThumbnail(CrosspostViewHolder viewHolder,
                               String httpsUrl,
                               Fragment fragment) {
        boolean downloadThumbnails = NetworkStatus.isThumbnailAllowed(fragment.requireContext());

        // The values default, self, nsfw and spoiler are markers, not URLs, and each maps to a
        // bundled drawable. Glide's clear comes first so a load still running for this recycled
        // view cannot later overwrite the drawable.
        if ("default".equals(httpsUrl)) {
            Glide.with(fragment).clear(viewHolder.binding.thumbnail.thumbnailImage);
            viewHolder.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            viewHolder.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.thumbnail_default);
            viewHolder.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if ("self".equals(httpsUrl)) {
            Glide.with(fragment).clear(viewHolder.binding.thumbnail.thumbnailImage);
            viewHolder.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            viewHolder.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.thumbnail_self);
            viewHolder.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if ("nsfw".equals(httpsUrl)) {
            Glide.with(fragment).clear(viewHolder.binding.thumbnail.thumbnailImage);
            viewHolder.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            viewHolder.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.thumbnail_nsfw);
            viewHolder.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if ("spoiler".equals(httpsUrl)) {
            Glide.with(fragment).clear(viewHolder.binding.thumbnail.thumbnailImage);
            viewHolder.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            viewHolder.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.ic_spoiler_gray_48dp);
            viewHolder.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        } else if (downloadThumbnails && !TextUtils.isEmpty(httpsUrl)) {
            // The URL tag is written at the end of every branch, so rebinding a row with the same
            // URL leaves its running or finished load alone.
            if (!TextUtils.equals(httpsUrl, (String) viewHolder.binding.thumbnail.thumbnailImage.getTag(R.id.TAG_IMAGE_URL))) {
                // Only start a load when the URL differs from the one already tagged on the view
                ImageView iv = viewHolder.binding.thumbnail.thumbnailImage;
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Progress bar tag could be null
                ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) iv.getTag(R.id.TAG_PROGRESS_BAR);
                if (progressBar == null) {
                    progressBar = viewHolder.binding.thumbnail.indeterminateProgress;
                    iv.setTag(R.id.TAG_PROGRESS_BAR, progressBar);
                }

                // Reuse the Target stored on the view, creating it on first use
                ThumbnailTarget glideDrawableTarget = (ThumbnailTarget) iv.getTag(R.id.TAG_GLIDE_DRAWABLE_TARGET);
                if (glideDrawableTarget == null) {
                    glideDrawableTarget = new ThumbnailTarget(iv);
                    iv.setTag(R.id.TAG_GLIDE_DRAWABLE_TARGET, glideDrawableTarget);
                }
                // The target reads progressBar in each callback, so it must be set before the load
                // starts.
                glideDrawableTarget.progressBar = progressBar;

                Glide.with(fragment).load(httpsUrl).into(glideDrawableTarget);
            }
        } else {
            // Cancel any image download already happening for this View
            Glide.with(fragment).clear(viewHolder.binding.thumbnail.thumbnailImage);

            viewHolder.binding.thumbnail.thumbnailImage.setVisibility(View.VISIBLE);
            // CENTER rather than FIT_CENTER keeps the arrow at its own size;
            // ThumbnailTarget.onLoadFailed shows the same arrow with the same scale type.
            viewHolder.binding.thumbnail.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.binding.thumbnail.thumbnailImage.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
            viewHolder.binding.thumbnail.indeterminateProgress.setVisibility(View.GONE);
        }
        // Marker values are recorded too. After a self thumbnail the tag is self, so a later real
        // URL differs from it and triggers a load.
        viewHolder.binding.thumbnail.thumbnailImage.setTag(R.id.TAG_IMAGE_URL, httpsUrl);
        viewHolder.binding.thumbnail.getRoot().setClickable(false);
    }

    /**
     * Builds the title as one spanned string of the form title (subtitle). The title gets the
     * large text style and a seen or unseen color, and the subtitle, the domain label from
     * buildSubtitle, gets the small style and a theme gray (gray_50 on light, gray_75 otherwise).
     */
    private void bindTitle(CrosspostViewHolder viewHolder, ThreadThing submission, Context context) {
        AppSettings settings = AppSettings.getInstance();
        final String title = BidiTextUtils.stripBidiControls(submission.getTitle());

        SpannableStringBuilder titleHost = viewHolder.titleText;

        final int titleStart;
        final int titleEnd;
        final int subtitleStart;
        final int subtitleEnd;
        if (titleHost == null) {
            // Placeholder layout: T at index 0 is the title slot and index 1 is a space. (D) fills
            // 2..5, with D at 3 as the subtitle text slot. The title style's inclusive end lets
            // text added at its end join the span.
            titleHost = new SpannableStringBuilder("T (D)");
            viewHolder.titleText = titleHost;

            titleHost.setSpan(new TextAppearanceSpan(context, settings.getTextSize().getLargeStyle()), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            titleStart = 0;
            titleEnd = 1;
            subtitleStart = 2;
            subtitleEnd = 5;

            final int titleClickedColor = androidx.core.content.ContextCompat.getColor(context, ThemeUtils.getTitleClickedColor());
            final int titleUnclickedColor = androidx.core.content.ContextCompat.getColor(context, ThemeUtils.getTitleUnclickedColor());
            final int titleStickyColor = androidx.core.content.ContextCompat.getColor(context, ThemeUtils.getStickyThreadTitleColor());
            final int subtitleColor = androidx.core.content.ContextCompat.getColor(context, settings.isLightTheme() ? R.color.gray_50 : R.color.gray_75);

            // primaryColorSpan holds the clicked (seen) color and secondaryColorSpan the unclicked
            // one. They are kept on the holder so later binds can remove exactly these instances.
            viewHolder.primaryColorSpan = new ForegroundColorSpan(titleClickedColor);
            viewHolder.secondaryColorSpan = new ForegroundColorSpan(titleUnclickedColor);
            viewHolder.accentColorSpan = new ForegroundColorSpan(titleStickyColor);
            viewHolder.boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

            titleHost.setSpan(new TextAppearanceSpan(context, settings.getTextSize().getSmallStyle()), subtitleStart, subtitleEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            titleHost.setSpan(new ForegroundColorSpan(subtitleColor), subtitleStart, subtitleEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Earlier binds have changed the lengths, so the ranges are read back from the two
            // TextAppearanceSpans, which were added title first, then subtitle.
            TextAppearanceSpan[] spans = titleHost.getSpans(0, titleHost.length(), TextAppearanceSpan.class);
            titleStart = titleHost.getSpanStart(spans[0]);
            titleEnd = titleHost.getSpanEnd(spans[0]);
            subtitleStart = titleHost.getSpanStart(spans[1]);
            subtitleEnd = titleHost.getSpanEnd(spans[1]);
        }

        // Only the inside of the parentheses is replaced: with subtitle range 2..5, replace(3, 4)
        // swaps D and keeps ( and ). The subtitle lies after the title, so it is updated first to
        // keep titleStart and titleEnd valid; replacing the title first would shift the subtitle
        // range.
        titleHost.replace(subtitleStart + 1, subtitleEnd - 1, buildSubtitle(submission, context));

        titleHost.removeSpan(viewHolder.accentColorSpan);
        titleHost.removeSpan(viewHolder.boldSpan);

        // Figure out if we are clicked or not
        ForegroundColorSpan spanToApply;
        // Only one color span stays on the title. The other is removed so that a row reused for a
        // thread with the opposite seen state does not keep both.
        if (submission.hasBeenSeen()) {
            titleHost.removeSpan(viewHolder.secondaryColorSpan);
            spanToApply = viewHolder.primaryColorSpan;
        } else {
            titleHost.removeSpan(viewHolder.primaryColorSpan);
            spanToApply = viewHolder.secondaryColorSpan;
        }
        titleHost.setSpan(spanToApply, titleStart, titleEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        titleHost.replace(titleStart, titleEnd, title);

        // The mark at index 0 gives the line a left-to-right start even when the title begins with
        // right-to-left characters; the title's own bidi controls were stripped above.
        titleHost.insert(0, "\u200E"); // \u200E is a left-to-right mark

        viewHolder.binding.title.setText(titleHost);
    }

    private String buildSubtitle(ThreadThing baseThing, Context context) {
        return ThreadBinder.getDomainLabel(baseThing,context);
    }

    void bind(CrosspostViewHolder holder, ThreadThing submission, Fragment fragment) {
        Resources resources = fragment.getResources();
        Context context = fragment.getContext();

        holder.binding.nsfw.setVisibility(submission.isOver18() ? View.VISIBLE : View.GONE);
        holder.binding.spoiler.setVisibility(submission.isSpoiler() ? View.VISIBLE : View.GONE);

        // The count is cast to int only to pick the plural form; the full value is what gets
        // formatted.
        holder.binding.numComments.setText(resources.getQuantityString(R.plurals.comment_count,
                (int) submission.getNumComments(), submission.getNumComments()));

        holder.binding.subreddit.setText(submission.getSubreddit());
        String timeAgo = RelativeTimeFormat.formatTimeAgo(submission.getCreatedUtc());
        // A non-null, positive edited time marks the post as edited by appending " *" to the
        // relative age.
        if (submission.getEdited() != null && submission.getEdited() > 0d) {
            timeAgo += " *";
        }
        holder.binding.submissionTime.setText(timeAgo);
        bindHeader(holder, submission, resources);
        bindTitle(holder, submission, context);
        bindThumbnail(holder, ThreadBinder.getHttpsUrl(submission), fragment);
    }

    /**
     * Glide target that hides the thumbnail and shows the progress bar while loading, then
     * restores the image on success or shows the gray arrow on failure. progressBar is assigned by
     * bindThumbnail and is null-checked in each callback.
     */
    private static class ThumbnailTarget extends DrawableImageViewTarget {

        private ContentLoadingProgressBar progressBar;

        ThumbnailTarget(ImageView imageView) {
            super(imageView);
        }

        @Override
        public void onLoadFailed( Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            view.setVisibility(View.VISIBLE);

            if (progressBar != null) {
                progressBar.hide();
            }

            // Set fallback image
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
        }

        @Override
        public void onLoadStarted( Drawable placeholder) {
            super.onLoadStarted(placeholder);

            // INVISIBLE rather than GONE keeps the thumbnail's space in the layout while the bar
            // shows.
            view.setVisibility(View.INVISIBLE);

            if (progressBar != null) {
                progressBar.show();
            }
        }

        /**
         * A resource has been loaded into the given view.
         */
        @Override
        public void onResourceReady( Drawable resource,  Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);

            view.setVisibility(View.VISIBLE);

            if (progressBar != null) {
                progressBar.hide();
            }
        }
    }
}
