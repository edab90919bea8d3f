/*
 * Shared binding steps for comment rows. One fills the view returned by getBodyView() with the
 * comment's flair, and the other fills the report count view with moderation state. Both read
 * global settings or moderator status, then either show their view with fresh text or hide it.
 * Emoji images in rich flair load through Glide, tied to the given fragment.
 */
package app.comments;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.emoji.EmojiRichText;
import app.util.ModeratorCache;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;

public abstract class CommentBinderBase {

    private void applySpannableImages(TextView textView,
                                      Spannable richText,
                                      Fragment fragment) {
        EmojiRichText.loadEmojiImagesDefault(textView, richText, Glide.with(fragment));
    }

    private void loadImagesInto(TextView textView, Fragment fragment) {
        EmojiRichText.cancelEmojiLoads(textView, Glide.with(fragment));
    }

    protected void bindBody(final CommentViewHolder3 viewHolder, final CommentThing topicComment, Fragment fragment) {
        // Cancels emoji image loads still pending on this view before new text is set, so images
        // requested for an earlier binding of the view are not applied here.
        this.loadImagesInto(viewHolder.getBodyView(), fragment);
        if (AppSettings.getInstance().isShowFlair()) {
            // apply the flair
            if (topicComment.getAuthorFlairRichtext() != null && !topicComment.getAuthorFlairRichtext().isEmpty()) {
                // Whatever getFormattedText() already holds is reused. A newly built spannable is
                // cached on the comment with setFormattedText(), so later binds of the same
                // comment skip rebuilding it.
                SpannableStringBuilder richText = topicComment.getFormattedText();
                if (richText == null) {
                    richText = EmojiRichText.buildSpannable(topicComment.getAuthorFlairRichtext());
                    topicComment.setFormattedText(richText);
                }
                viewHolder.getBodyView().setText(richText);
                viewHolder.getBodyView().setVisibility(View.VISIBLE);
                viewHolder.getBodyView().invalidate();
                viewHolder.getBodyView().requestLayout();
                if (AppSettings.getInstance().isLoadFlairImages()) {
                    applySpannableImages(viewHolder.getBodyView(), richText, fragment);
                }
                return;
            }

            // Plain-text fallback: the flair text is used first, then the CSS class name. If both
            // are empty, the view is hidden below, as it also is when the show-flair setting is
            // off.
            String flairText = null;
            if (!TextUtils.isEmpty(topicComment.getAuthorFlairText())) {
                flairText = topicComment.getAuthorFlairText();
            } else if (!TextUtils.isEmpty(topicComment.getAuthorFlairCssClass())) {
                flairText = topicComment.getAuthorFlairCssClass();
            }
            if (flairText != null) {
                viewHolder.getBodyView().setVisibility(View.VISIBLE);
                viewHolder.getBodyView().setText(flairText);
                viewHolder.getBodyView().invalidate();
                viewHolder.getBodyView().requestLayout();
                return;
            }
        }

        viewHolder.getBodyView().setVisibility(View.GONE);
    }

    protected void bindReportInfo(final CommentViewHolder3 viewHolder, final CommentThing topicComment, final Context c) {
        if (ModeratorCache.canUseModTools()) {
            // A non-empty banned-by value with an empty approved-by value takes precedence over
            // the report count.
            if (!TextUtils.isEmpty(topicComment.getBannedBy()) && TextUtils.isEmpty(topicComment.getApprovedBy())) {
                viewHolder.getReportCountView().setVisibility(View.VISIBLE);
                // The literal value "true" gets a fixed message. Any other value is inserted as
                // the name in the banned-by string.
                if ("true".equals(topicComment.getBannedBy()))
                    viewHolder.getReportCountView().setText(R.string.banned_by_true);
                else
                    viewHolder.getReportCountView().setText(c.getString(R.string.banned_by_user, topicComment.getBannedBy()));
                return;
            } else if (topicComment.getNumReports() != null
                    && topicComment.getNumReports() > 0 && !topicComment.isIgnoreReports()) {
                // Example: getNumReports() of 3 with reports not ignored shows the plural form
                // chosen for 3, with 3 as its argument. A null count, a count of 0 or ignored
                // reports fall through and hide the view.
                viewHolder.getReportCountView().setVisibility(View.VISIBLE);
                viewHolder.getReportCountView().setText(c.getResources().getQuantityString(R.plurals.report_count, topicComment.getNumReports().intValue(), topicComment.getNumReports()));
                return;
            }
        }

        viewHolder.getReportCountView().setVisibility(View.GONE);
    }
}
