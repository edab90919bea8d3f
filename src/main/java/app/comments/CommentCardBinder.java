/*
 * Binds one comment into a card-style list item: bindView fills the score, author badges, awards,
 * vote arrows, body text and body fade, and bindItemState shows the action row and wires its
 * buttons. Conditions set a view's state both ways (shown and hidden, highlighted and plain),
 * because a recycled holder may still show an earlier comment. For collapsed bodies the line check
 * is deferred: a pooled BodyFadeRunnable is posted to the text view and later toggles the fade
 * overlay, then returns itself to the pool. The default score color is resolved once and kept for
 * the binder's life.
 */
package app.comments;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;
import androidx.core.util.Pools.SimplePool;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.util.FadeAnimations;
import app.util.RelativeTimeFormat;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.util.Set;

import theme.ThemeUtils;

public class CommentCardBinder extends CommentBinderBase {

    // Pool of fade runnables, reused across binds
    private final Pools.Pool<BodyFadeRunnable> runnablePool = new SimplePool<>(20);
    /**
     * Null until getDefaultTextColor first runs; afterwards it holds the color resolved from that
     * first context's theme, and every later call returns it whatever context is passed.
     */
    private Integer cachedTextColor;

    /**
     * Deferred check that shows the fade overlay, with a theme-matched background, when the body
     * has more lines than the limit, and hides it otherwise. Views are held weakly so a queued
     * runnable does not keep a detached card alive. If either view has been collected the check is
     * skipped, but the runnable still goes back to the pool.
     */
    private static class BodyFadeRunnable implements Runnable {
        private final Pools.Pool<BodyFadeRunnable> pool;
        private WeakReference<TextView> textRef;
        private WeakReference<View> viewRef;
        private int lineLimit;

        BodyFadeRunnable(Pools.Pool<BodyFadeRunnable> pool) {
            this.pool = pool;
        }

        /**
         * Replaces all three targets on each reuse, so a pooled instance carries nothing over from
         * the card it served before.
         */
        void setTargets(TextView view, View fadeView, int limit) {
            textRef = new WeakReference<>(view);
            viewRef = new WeakReference<>(fadeView);
            lineLimit = limit;
        }

        @Override
        public void run() {
            TextView textView = textRef.get();
            View fadeView = viewRef.get();
            
            if (textView != null && fadeView != null) {
                // With a limit of 6, a reported line count of 9 shows the fade, while a count of 6
                // hides it.
                if (textView.getLineCount() > lineLimit) {
                    fadeView.setVisibility(View.VISIBLE);
                    int bgDrawableResId;
                    // Light is checked before black, so light wins if both report true; any other
                    // theme gets the dark fade.
                    if (AppSettings.getInstance().isLightTheme()) {
                        bgDrawableResId = R.drawable.comment_card_body_fadeout_light;
                    } else if (AppSettings.getInstance().isBlackTheme()) {
                        bgDrawableResId = R.drawable.comment_card_body_fadeout_black;
                    } else {
                        bgDrawableResId = R.drawable.comment_card_body_fadeout_dark;
                    }
                    fadeView.setBackgroundResource(bgDrawableResId);
                } else
                    fadeView.setVisibility(View.GONE);
            }
            // Released even when the views are gone. SimplePool throws if an instance already in
            // the pool is released again, so each acquired runnable must be posted only once.
            pool.release(this);
        }
    }

    /**
     * Fills a card's header from the comment: score text and vote color, relative age with edit
     * marker, award counts filtered by settings, author name color and badge visibility. The three
     * award views may be null and are then skipped; every other view is dereferenced and must be
     * non-null.
     */
    private void bindScoreAndVotes(
            CommentThing commentThing,
            Context context,
            TextView scoreView,
            TextView goldView,
            TextView gildView,
            TextView platinumView,
            TextView scoreDetailView,
            TextView authorView,
            TextView submitterView,
            TextView modView,
            TextView adminView,
            TextView specialAdminView
    ) {
        Resources res = context.getResources();

        // Net score: for example, 12 ups and 5 downs give 7, which picks the plural form and also
        // fills the format argument of score_count_short.
        int score = (int) (commentThing.getUps() - commentThing.getDowns());
        //  Set the score count
        if (commentThing.isScoreHidden()) {
            scoreView.setText(R.string.score_hidden);
        } else {
            scoreView.setText(res.getQuantityString(R.plurals.score_count_short, score, score));
        }

        final int scoreColor;
        // getLikes has three states. TRUE colors the score arrow_red, FALSE colors it arrow_blue,
        // and null (no vote) falls back to the theme's secondary text color. Boolean.TRUE.equals
        // avoids unboxing a null.
        if (Boolean.TRUE.equals(commentThing.getLikes())) {
            scoreColor = ContextCompat.getColor(context, R.color.arrow_red);
        } else if (Boolean.FALSE.equals(commentThing.getLikes())) {
            scoreColor = ContextCompat.getColor(context, R.color.arrow_blue);
        } else {
            scoreColor = getDefaultTextColor(context);
        }
        scoreView.setTextColor(scoreColor);

        // Set the score detail
        String formattedTime = RelativeTimeFormat.formatTimeAgoShort(commentThing.getCreatedUtc());
        // A null or zero edit value leaves the age plain; any positive value appends an asterisk
        // to the formatted age.
        if (commentThing.getEdited() != null && commentThing.getEdited() > 0d) {
            formattedTime += "*";
        }
        scoreDetailView.setText(formattedTime);

        // Awards
        AppSettings settings = AppSettings.getInstance();
        // Type 1 feeds the gold view from gid1, type 2 the gild view from gid2, and type 3 the
        // platinum view from gid3. A type missing from the set passes 0, which hides that view.
        Set<Integer> awards = settings.getVisibleAwardTypes();
        if(goldView != null)
            setVoteCount(goldView, awards.contains(1) ? commentThing.getGildings().getGid1() : 0);
        if(gildView != null)
            setVoteCount(gildView, awards.contains(2) ? commentThing.getGildings().getGid2() : 0);
        if(platinumView != null)
            setVoteCount(platinumView, awards.contains(3) ? commentThing.getGildings().getGid3() : 0);

        // User Badge
        boolean isSubmitter = commentThing.isStickied2();
        boolean isMod = commentThing.isDistinguished();
        boolean isAdmin = commentThing.isStickied();
        boolean isSpecialAdmin = commentThing.isSpecial();

        // Highlight color for the submitter's name and badge
        int myTextColor = ContextCompat.getColor(context, settings.isLightTheme() ? R.color.blue: R.color.medium_light_blue);

        authorView.setText(commentThing.getSubject());
        // Color precedence: the submitter highlight wins; otherwise mod, then admin, then special
        // admin, then gray. The badges below are toggled independently, so several can show at
        // once.
        if (isSubmitter) {
            authorView.setTextColor(myTextColor);
        } else {
            authorView.setTextColor(ContextCompat.getColor(context,
                    isMod ? R.color.distinguished_mod
                            : isAdmin ? R.color.distinguished_admin
                            : isSpecialAdmin ? R.color.distinguished_special_admin
                            : R.color.comment_submitter_gray));
        }

        submitterView.setVisibility(isSubmitter ? View.VISIBLE : View.GONE);
        // The submitter badge gets the highlight color even while hidden, so it matches the name
        // whenever it is shown.
        submitterView.setTextColor(myTextColor);
        modView.setVisibility(isMod ? View.VISIBLE : View.GONE);
        adminView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        specialAdminView.setVisibility(isSpecialAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the holder's views to bindScoreAndVotes, with the holder's gold badge view serving as
     * the submitter badge.
     */
    private void bindCommonFields(@NonNull CommentViewHolder3 holder, CommentThing commentThing, Context context) {
        bindScoreAndVotes(commentThing,
                context,
                holder.getScoreView(),
                holder.getGoldCountView(),
                holder.getGildCountView(),
                holder.getPlatinumCountView(),
                holder.getScoreDetailView(),
                holder.getAuthorView(),
                holder.getGoldBadgeView(),
                holder.getModBadgeView(),
                holder.getAdminBadgeView(),
                holder.getSpecialAdminBadgeView());
    }

    /**
     * A count of 0 hides the view. A count of 1 shows it with empty text, and a count of 3 shows
     * "x3".
     */
    private void setVoteCount(TextView view, int voteCount) {
        view.setVisibility(voteCount > 0 ? View.VISIBLE : View.GONE);
        view.setText(voteCount > 1 ? "x" + voteCount : "");
    }

    private int getDefaultTextColor(Context context) {
        if (cachedTextColor == null) {
            // Resolve the theme's secondary text color once and cache it.
            TypedValue typedValue = new TypedValue();
            // Resolving with resolveRefs set lets typedValue.resourceId name the color resource
            // that ContextCompat then reads.
            context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            cachedTextColor = ContextCompat.getColor(context, typedValue.resourceId);
        }
        return cachedTextColor;
    }

    /**
     * Takes an idle runnable from the pool of up to 20, or builds a new one when the pool is
     * empty. It then points the runnable at this card's views and posts it to the text view, so
     * the line check runs after this bind has returned.
     */
    private void startFadeCheck(TextView textView, View fadingEdge, int collapsedMaxLines) {
        BodyFadeRunnable runnable = runnablePool.acquire();
        if(runnable == null)
            runnable = new BodyFadeRunnable(runnablePool);

        runnable.setTargets(textView, fadingEdge, collapsedMaxLines);
        textView.post(runnable);
    }

    /**
     * Archived comments lose both vote buttons. Otherwise both buttons are shown, tagged with the
     * comment, and their icons follow getLikes: a vote colors its own arrow and the votes icon,
     * while the other arrow keeps its themed icon. The archived branch leaves the votes icon as it
     * was.
     */
    private void bindVoteButtons(@NonNull CommentViewHolder2 holder, CommentThing commentThing) {

        if (!commentThing.isArchived()) {
            holder.getUpvoteButton().setVisibility(View.VISIBLE);
            holder.getDownvoteButton().setVisibility(View.VISIBLE);
            holder.getUpvoteButton().setTag(R.id.TAG_VIEW_CLICK, commentThing);
            holder.getDownvoteButton().setTag(R.id.TAG_VIEW_CLICK, commentThing);

            if( Boolean.TRUE.equals(commentThing.getLikes())) {
                holder.getUpvoteButton().setImageResource(R.drawable.ic_arrow_up_red_24dp);
                holder.binding.votesIcon.setImageResource(R.drawable.ic_arrow_up_red_24dp);
                holder.getDownvoteButton().setImageResource(ThemeUtils.getArrowDownwardIcon());
            }
            else if( Boolean.FALSE.equals(commentThing.getLikes())) {
                holder.getUpvoteButton().setImageResource(ThemeUtils.getUpArrowIcon());
                holder.getDownvoteButton().setImageResource(R.drawable.ic_arrow_down_blue_24dp);
                holder.binding.votesIcon.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            }
            else {
                holder.getUpvoteButton().setImageResource(ThemeUtils.getUpArrowIcon());
                holder.binding.votesIcon.setImageResource(ThemeUtils.getUpArrowIcon());
                holder.getDownvoteButton().setImageResource(ThemeUtils.getArrowDownwardIcon());
            }
        } else {
            holder.getUpvoteButton().setVisibility(View.GONE);
            holder.getDownvoteButton().setVisibility(View.GONE);
        }
    }

    /**
     * Binds a full card in this order: card background, header fields, vote buttons, body and
     * report info, link title, body text, then the collapsed or expanded line limit. The holder
     * must be a CommentViewHolder2, or the cast throws ClassCastException. The fragment must be
     * attached, because requireContext throws otherwise.
     */
    public void bindView(@NonNull CommentViewHolder3 holder, CommentThing commentThing, Fragment fragment) {
        CommentViewHolder2 commentViewHolder2 = (CommentViewHolder2) holder;
        Context context = fragment.requireContext();
        commentViewHolder2.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context, ThemeUtils.getCommentsCardBackgroundColor()));
        bindCommonFields(commentViewHolder2, commentThing, context);
        bindVoteButtons(commentViewHolder2, commentThing);
        bindBody(commentViewHolder2, commentThing, fragment);
        bindReportInfo(commentViewHolder2, commentThing, context);
        commentViewHolder2.binding.subreddit.setText(commentThing.getLinkTitle());

        // The rendered body is preferred; the raw body is used only when no rendered form exists.
        if(commentThing.getRenderedBody() != null)
            commentViewHolder2.getCommentTextView().setText(commentThing.getRenderedBody());
        else
            commentViewHolder2.getCommentTextView().setText(commentThing.getBody());
        // Pins the text color to the default of the view's current color list, replacing any state
        // list with that single color.
        commentViewHolder2.getCommentTextView().setTextColor(commentViewHolder2.getCommentTextView().getTextColors().getDefaultColor());
        commentViewHolder2.getCommentTextView().setMovementMethod(CommentLinkMovementMethod.getInstance());
        commentViewHolder2.getCommentTextView().setTag(R.id.TAG_VIEW_CLICK, commentThing);

        // Expanded cards lift the line limit and hide the fade directly, since a recycled holder
        // may still show the fade from a collapsed comment.
        if (commentThing.isExpanded()) {
            commentViewHolder2.getCommentTextView().setMaxLines(Integer.MAX_VALUE);
            commentViewHolder2.binding.bodyFadeout.setVisibility(View.GONE);
        } else {
            Resources res = context.getResources();
            // Limit the collapsed body to the card's max lines
            int collapsedMaxLines = res.getInteger(R.integer.comment_card_body_max_lines);
            commentViewHolder2.getCommentTextView().setMaxLines(collapsedMaxLines);

            // If the comment body is taller than the max length, we want to add an alpha fade to the bottom
            startFadeCheck(commentViewHolder2.getCommentTextView(), commentViewHolder2.binding.bodyFadeout, collapsedMaxLines);
        }
        // The whole card, like its buttons, carries the comment under TAG_VIEW_CLICK, so whatever
        // reads that tag gets this comment.
        commentViewHolder2.itemView.setTag(R.id.TAG_VIEW_CLICK, commentThing);
    }

    /**
     * Shows the action row under a card and ties its buttons to the comment, using the application
     * context for resources. When animations are on, the row fades in over the list's move
     * duration; otherwise it becomes visible at once.
     */
    public void bindItemState(@NonNull CommentViewHolder3 holder, CommentThing commentThing) {
        CommentViewHolder2 commentViewHolder2 = (CommentViewHolder2) holder;
        Context context = RedditIsFunApplication.getAppContext();
        if(AppSettings.getInstance().isAnimationEnabled()) {
            Resources res = context.getResources();
            FadeAnimations.fadeInDefault(commentViewHolder2.getChildContainer(),
                    res.getInteger(R.integer.recycler_view_animate_move_duration));
        } else {
            commentViewHolder2.getChildContainer().setVisibility(View.VISIBLE);
        }

        commentViewHolder2.getChildContainer().setBackgroundColor(ContextCompat.getColor(context, ThemeUtils.getActionsBackgroundColor()));
        // The star icon reflects the saved state and is set both ways for recycled holders.
        commentViewHolder2.binding.save.setImageResource(
                commentThing.isSaved()
                        ? ThemeUtils.getAccentStarIcon()
                        : ThemeUtils.getUnstarredIcon());
        commentViewHolder2.getMoreButton().setVisibility(View.GONE);
        commentViewHolder2.getMoreButton().setTag(R.id.TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED, false);
        commentViewHolder2.getUpvoteButton().setVisibility(View.VISIBLE);
        commentViewHolder2.getDownvoteButton().setVisibility(View.VISIBLE);
        commentViewHolder2.getPermalinkButton().setVisibility(View.VISIBLE);
        commentViewHolder2.binding.save.setVisibility(View.VISIBLE);
        commentViewHolder2.getShareButton().setVisibility(View.VISIBLE);
        commentViewHolder2.getReplyButton().setVisibility(View.VISIBLE);
        // Each action button carries the comment under TAG_VIEW_CLICK, so a click handler reading
        // the tag acts on this comment.
        commentViewHolder2.getReplyButton().setTag(R.id.TAG_VIEW_CLICK, commentThing);
        commentViewHolder2.getPermalinkButton().setTag(R.id.TAG_VIEW_CLICK, commentThing);
        commentViewHolder2.binding.save.setTag(R.id.TAG_VIEW_CLICK, commentThing);
        commentViewHolder2.getShareButton().setTag(R.id.TAG_VIEW_CLICK, commentThing);
    }
}
