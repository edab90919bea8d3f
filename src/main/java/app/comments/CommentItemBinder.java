/*
 * Binds CommentThing data onto ThreadCommentViewHolder rows and onto the thread toolbar.
 * bindHeader does the shared work of score, badges, vote state, flair, report info and body text.
 * bindProfileRow and bindSubredditRow call it first, then adjust the row for their listing.
 * bindItem, bindCollapsed and bindHidden switch the action row and navigation bar between
 * expanded, collapsed and hidden states. Methods taking a CommentViewHolder3 cast it to
 * ThreadCommentViewHolder, so passing any other subclass throws ClassCastException.
 */
package app.comments;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import org.apache.commons.lang3.StringUtils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.binding.CommentItemBinding2;
import app.binding.ThreadOpCommentActionsBinding;
import app.binding.ThreadOpLayoutBinding;
import app.commentheader.ToolbarHolder;
import app.util.FadeAnimations;
import app.util.RelativeTimeFormat;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import theme.ThemeUtils;

import java.util.Set;

public class CommentItemBinder extends CommentBinderBase {

    /**
     * Shows the navigation bar and tags each navigation button with the comment so click handlers
     * can find it. Which buttons appear depends on item.getIndentLevel() and isProfile. The
     * indentLevel argument only decides whether prev is enabled: indentLevel 2 with
     * nestedReplyCount 2 disables it, while 3 enables it.
     */
    private void applyCommentActions(ThreadCommentViewHolder holder,
                                     int indentLevel,
                                     CommentThing item,
                                     boolean isProfile,
                                     int nestedReplyCount) {
        holder.binding.commentNav.setVisibility(View.VISIBLE);
        holder.binding.navPlaceholderSpace.setVisibility(View.GONE);

        holder.binding.hideComment.setTag(R.id.TAG_VIEW_CLICK, item);
        holder.binding.next.setTag(R.id.TAG_VIEW_CLICK, item);
        holder.binding.prev.setTag(R.id.TAG_VIEW_CLICK, item);
        holder.binding.parent.setTag(R.id.TAG_VIEW_CLICK, item);
        holder.binding.navToRoot.setTag(R.id.TAG_VIEW_CLICK, item);
        holder.binding.fullComments.setTag(R.id.TAG_VIEW_CLICK, item);

        if (item.getIndentLevel() == 0) {
            if (isProfile) {
                // Don't show navigation for comments in user profiles
                holder.binding.next.setVisibility(View.GONE);
                holder.binding.prev.setVisibility(View.GONE);
                holder.binding.parent.setVisibility(View.VISIBLE);
                holder.binding.navToRoot.setVisibility(View.GONE);
                holder.binding.fullComments.setVisibility(View.VISIBLE);
                // parent is disabled when getLinkId2() and getLinkId() are equal. This includes
                // the case where both are null, because TextUtils.equals treats two nulls as
                // equal.
                holder.binding.parent.setEnabled(!TextUtils.equals(item.getLinkId2(), item.getLinkId()));
            } else {
                // root comment, show left & right nav
                holder.binding.next.setVisibility(View.VISIBLE);
                holder.binding.prev.setVisibility(View.VISIBLE);
                holder.binding.parent.setVisibility(View.GONE);
                holder.binding.navToRoot.setVisibility(View.GONE);
                holder.binding.fullComments.setVisibility(View.GONE);
                // maybe disable left arrow
                holder.binding.prev.setEnabled((indentLevel > nestedReplyCount));
            }
        } else {
            // child comment, show parent & root nav
            holder.binding.next.setVisibility(View.GONE);
            holder.binding.prev.setVisibility(View.GONE);
            holder.binding.parent.setVisibility(View.VISIBLE);
            holder.binding.navToRoot.setVisibility(View.VISIBLE);
            holder.binding.fullComments.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the score, time, award and badge views shared by both row kinds. The three award views
     * may be null for rows that lack them; a null award view is skipped.
     */
    private void bindScoreAndBadges(CommentThing topicComment, Context c,
                                    TextView scoreView, TextView goldView, TextView gildView, TextView platinumView,
                                    TextView detailView, TextView authorView, TextView goldDistinguishView, TextView modView,
                                    TextView adminView, TextView specialView) {
        final Resources r = c.getResources();

        // The score is ups minus downs, narrowed to int. Ups 10 and downs 3 give 7, which is
        // passed both as the plural quantity and as the format argument.
        final int score = (int) (topicComment.getUps() - topicComment.getDowns());
        if (topicComment.isScoreHidden()) {
            scoreView.setText(R.string.score_hidden);
        } else {
            scoreView.setText(r.getQuantityString(R.plurals.score_count, score, score));
        }

        final StringBuilder detailText = new StringBuilder();
        detailText.append(RelativeTimeFormat.formatTimeAgo(topicComment.getCreatedUtc()));
        // A positive getEdited() value appends '*' after the relative time; a null or zero value
        // adds nothing.
        if (topicComment.getEdited() != null && topicComment.getEdited() > 0) {
            detailText.append('*');
        }
        detailView.setText(detailText.toString());

        final AppSettings settings = AppSettings.getInstance();
        final Set<Integer> showAwards = settings.getShownAwardTypes();

        // Each award count stays 0 unless its type number is in the user's shown set. Type 1 reads
        // getGid1() into goldView, type 2 reads getGid2() and type 3 reads getGid3().
        if (goldView != null) {
            int goldCount = 0;
            if (showAwards.contains(1)) {
                goldCount = topicComment.getGildings().getGid1();
            }
            setAwardCount(goldView, goldCount);
        }

        if (gildView != null) {
            int gildedCount = 0;
            if (showAwards.contains(2)) {
                gildedCount = topicComment.getGildings().getGid2();
            }
            setAwardCount(gildView, gildedCount);
        }

        if (platinumView != null) {
            int platinumCount = 0;
            if (showAwards.contains(3)) {
                platinumCount = topicComment.getGildings().getGid3();
            }
            setAwardCount(platinumView, platinumCount);
        }

        // isStickied2() colors the author with goldColor ahead of every other flag. Otherwise the
        // first true value among isDistinguished(), isStickied() and isSpecial() picks the color,
        // and gray is the default.
        final boolean isOP = topicComment.isStickied2();
        final boolean isMod = topicComment.isDistinguished();
        final boolean isAdmin = topicComment.isStickied();
        final boolean isSpecialAdmin = topicComment.isSpecial();

        int goldColor = ContextCompat.getColor(c, settings.isLightTheme() ? R.color.blue : R.color.medium_light_blue);
        authorView.setText(topicComment.getSubject());
        if (isOP) {
            authorView.setTextColor(goldColor);
        } else {
            authorView.setTextColor(ContextCompat.getColor(c,
                    (isMod ? R.color.distinguished_mod
                            : (isAdmin ? R.color.distinguished_admin
                            : (isSpecialAdmin ? R.color.distinguished_special_admin
                            : R.color.comment_submitter_gray)))
            ));
        }

        // Each badge's visibility follows its own flag, so several badges can show at once even
        // though the author gets only one color.
        goldDistinguishView.setVisibility(isOP ? View.VISIBLE : View.GONE);
        goldDistinguishView.setTextColor(goldColor);

        modView.setVisibility(isMod ? View.VISIBLE : View.GONE);
        adminView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        specialView.setVisibility(isSpecialAdmin ? View.VISIBLE : View.GONE);
    }

    private void bindScoreViews(CommentViewHolder3 viewHolder,
                                CommentThing topicComment, Context c) {
        bindScoreAndBadges(
                topicComment, c,
                viewHolder.getScoreView(), viewHolder.getGoldCountView(),
                viewHolder.getGildCountView(), viewHolder.getPlatinumCountView(),
                viewHolder.getScoreDetailView(), viewHolder.getAuthorView(),
                viewHolder.getGoldBadgeView(), viewHolder.getModBadgeView(),
                viewHolder.getAdminBadgeView(), viewHolder.getSpecialAdminBadgeView()
        );
    }

    private void bindSimpleScoreViews(CommentIndentViewHolder viewHolder,
                                      CommentThing topicComment, Context c) {
        CommentItemBinding2 b = viewHolder.binding;
        bindScoreAndBadges(
                topicComment, c,
                b.numPoints, null, null, null, b.submissionTime,
                b.submitter, b.submitterDistinguishedOp, b.submitterDistinguishedMod, b.submitterDistinguishedAdmin, b.submitterDistinguishedSpecial
        );
    }

    /**
     * A count of zero hides the view, one shows it with empty text, and higher counts show a
     * multiplier, so 5 becomes "x5".
     */
    private void setAwardCount(TextView awardCount, int count) {
        awardCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        awardCount.setText(count > 1 ? "x" + count : "");
    }

    private void bindVoteButtons(final CommentViewHolder3 viewHolder,
                                 final CommentThing topicComment) {
        // Archived comments hide both arrows and skip tagging. Otherwise the tags let the click
        // handler find the comment being voted on.
        if (topicComment.isArchived()) {
            // archived: can't vote
            viewHolder.getUpvoteButton().setVisibility(View.GONE);
            viewHolder.getDownvoteButton().setVisibility(View.GONE);

        } else {
            // viewable: show vote buttons
            viewHolder.getUpvoteButton().setVisibility(View.VISIBLE);
            viewHolder.getDownvoteButton().setVisibility(View.VISIBLE);

            viewHolder.getUpvoteButton().setTag(R.id.TAG_VIEW_CLICK, topicComment);
            viewHolder.getDownvoteButton().setTag(R.id.TAG_VIEW_CLICK, topicComment);
            // getLikes() has three states: TRUE colors the up arrow, FALSE colors the down arrow,
            // and null leaves both arrows with the themed neutral icons.
            if (Boolean.TRUE.equals(topicComment.getLikes())) {
                // liked
                viewHolder.getUpvoteButton().setImageResource(R.drawable.ic_arrow_up_red_24dp);
                viewHolder.getDownvoteButton().setImageResource(ThemeUtils.getArrowDownIconOnDark());
            } else if (Boolean.FALSE.equals(topicComment.getLikes())) {
                // disliked
                viewHolder.getUpvoteButton().setImageResource(ThemeUtils.getUpArrowIconOnDark());
                viewHolder.getDownvoteButton().setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            } else {
                // neutral
                viewHolder.getUpvoteButton().setImageResource(ThemeUtils.getUpArrowIconOnDark());
                viewHolder.getDownvoteButton().setImageResource(ThemeUtils.getArrowDownIconOnDark());
            }
        }
    }

    /**
     * Switches the row to its expanded state. Navigation and the action row are shown and their
     * placeholder spaces hidden, and the more button appears only for comments that are not
     * archived.
     */
    public void bindItem(CommentViewHolder3 viewHolder, int indentLevel, CommentThing item,
                         boolean isProfile, int nestedReplyCount) {
        ThreadCommentViewHolder vh = (ThreadCommentViewHolder) viewHolder;
        applyCommentActions(vh, indentLevel, item, isProfile, nestedReplyCount);

        // Show the comment actions.
        vh.getContentContainer().setVisibility(View.VISIBLE);
        vh.binding.commentActionsPlaceholderSpace.setVisibility(View.GONE);

        // This could be an archived comment.
        if (item.isArchived()) {
            vh.getMoreButton().setVisibility(View.GONE);
        } else {
            vh.getMoreButton().setVisibility(View.VISIBLE);
        }

        vh.getOverflowButton().setTag(R.id.TAG_VIEW_CLICK, item);
        vh.getReplyButton().setTag(R.id.TAG_VIEW_CLICK, item);
    }

    /**
     * Binds the thread toolbar's title, subtitle and menu. The holder's toolbar view may first be
     * replaced when the device orientation differs from the one stored at the last bind.
     */
    public void bindToolbar(ToolbarHolder holder, ThreadThing item, boolean isSingleComment, CommentItemFragment h) {
        Toolbar toolbar = holder.binding.commentActions.toolbar;

        // update orientation
        final Integer lastOrientation = (Integer) toolbar.getTag(R.id.TAG_CONFIGURATION_ORIENTATION);
        final int orientation = h.getResources().getConfiguration().orientation;
        // On the first bind the tag is null, so nothing is re-inflated. After that, a different
        // orientation swaps in a freshly inflated actions layout at the same child index.
        if (lastOrientation != null && lastOrientation != orientation) {
            // Current layout binding is not compatible with the new orientation
            // re-inflate into a compatible binding object
            final ViewGroup parent = (ViewGroup) toolbar.getParent();
            int index = parent.indexOfChild(toolbar);
            LayoutInflater inflater = LayoutInflater.from(h.getContext());
            ThreadOpCommentActionsBinding other = ThreadOpCommentActionsBinding.inflate(inflater, parent, false);
            parent.addView(other.getRoot(), index);
            parent.removeView(toolbar);
            // Rebinding from the root makes holder.binding point at the new toolbar; without this
            // step, the following lines would still use the removed view.
            holder.binding = ThreadOpLayoutBinding.bind(holder.binding.getRoot());
            toolbar = holder.binding.commentActions.toolbar;
        }
        // Storing the orientation on every bind is what lets the next bind detect a change.
        toolbar.setTag(R.id.TAG_CONFIGURATION_ORIENTATION, orientation);

        final Context c = toolbar.getContext();
        if (isSingleComment) {
            toolbar.setTitle(R.string.single_comment_thread);
        } else {
            // The count comes from item.getNumComments(), narrowed to int to pick the plural form.
            toolbar.setTitle(c.getResources().getQuantityString(R.plurals.comment_count, (int) item.getNumComments(), item.getNumComments()));
        }
        toolbar.setSubtitle(h.getToolbarSubtitle());
        // The menu is inflated only while it has no visible items, so repeated binds do not add
        // the same actions again.
        if (!toolbar.getMenu().hasVisibleItems()) {
            toolbar.inflateMenu(R.menu.comment_toolbar_actions);
            toolbar.setOnMenuItemClickListener(holder.createMenuItemClickListener(h));
        }

        // Only single-comment threads touch the view-full-comments row, which receives the thread
        // as its click tag.
        if (isSingleComment) {
            holder.binding.viewFullComments.getRoot().setVisibility(View.VISIBLE);
            holder.binding.viewFullComments.getRoot().setTag(R.id.TAG_VIEW_CLICK, item);
        }
    }

    /**
     * Binds the full comment header. The vote indicators and the text selection flag on the more
     * button are set first. Score, vote buttons, flair and report info follow, and the comment
     * text with its movement method comes last.
     */
    public void bindHeader(CommentViewHolder3 viewHolder,
                           CommentThing item,
                           Fragment fragment) {
        // requireContext() throws if the fragment is not attached to a context.
        ThreadCommentViewHolder vh = (ThreadCommentViewHolder) viewHolder;
        Context context = fragment.requireContext();
        if (item.isArchived()) {
            // archived: can't vote
            vh.binding.voteUpCommentImage.setVisibility(View.GONE);
            vh.binding.voteDownCommentImage.setVisibility(View.GONE);
            // The flag under TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED sits on the more button,
            // which CommentViewHolder3 also hands to the text selection callback. Archived
            // comments get FALSE.
            vh.getMoreButton().setTag(R.id.TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED, Boolean.FALSE);
        } else {
            // show the current vote
            if (Boolean.TRUE.equals(item.getLikes())) {
                vh.binding.voteUpCommentImage.setVisibility(View.VISIBLE);
                vh.binding.voteDownCommentImage.setVisibility(View.GONE);
            } else if (Boolean.FALSE.equals(item.getLikes())) {
                vh.binding.voteUpCommentImage.setVisibility(View.GONE);
                vh.binding.voteDownCommentImage.setVisibility(View.VISIBLE);
            } else {
                vh.binding.voteUpCommentImage.setVisibility(View.GONE);
                vh.binding.voteDownCommentImage.setVisibility(View.GONE);
            }
            vh.getMoreButton().setTag(R.id.TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED, Boolean.TRUE);
        }

        bindScoreViews(vh, item, context);
        bindVoteButtons(vh, item);
        bindBody(vh, item, fragment);
        bindReportInfo(vh, item, context);

        // The rendered body is preferred; the raw body is shown only when no rendered version
        // exists.
        if (item.getRenderedBody() != null) {
            vh.getCommentTextView().setText(item.getRenderedBody());
        } else {
            vh.getCommentTextView().setText(item.getBody());
        }

        // Replaces the text color state list with its own default color, so the text keeps one
        // color in every view state.
        vh.getCommentTextView().setTextColor(vh.getCommentTextView().getTextColors().getDefaultColor());
        vh.getCommentTextView().setMovementMethod(CommentLinkMovementMethod.getInstance());

        vh.getCommentTextView().setTag(R.id.TAG_VIEW_CLICK, item);
        vh.getMoreButton().setTag(R.id.TAG_VIEW_CLICK, item);
        vh.itemView.setTag(R.id.TAG_VIEW_CLICK, item);
    }

    // Binds the score and author row only.
    public void bindSimpleHeader(CommentIndentViewHolder viewHolder, CommentThing item, Context context) {
        bindSimpleScoreViews(viewHolder, item, context);
        // This runs after the score bind, which has just set the submitter text. Run any earlier,
        // the blocked-user label would be overwritten.
        if (item.isBlockedAuthor()) {
            viewHolder.binding.submitter.setText(R.string.comment_author_blocked_user);
        }
    }

    public void setIndent(IndentViewProvider vh, int indentLevel) {
        vh.getIndentView().setDepth(indentLevel);
    }

    /**
     * Collapsed state: navigation is swapped for its placeholder, and the action row is shown with
     * share in place of more. Overflow, reply and share are tagged with the comment.
     */
    public void bindCollapsed(CommentViewHolder3 viewHolder, CommentThing item) {
        ThreadCommentViewHolder vh = (ThreadCommentViewHolder) viewHolder;
        vh.binding.commentNav.setVisibility(View.GONE);
        vh.binding.navPlaceholderSpace.setVisibility(View.VISIBLE);

        // Fade in the comment actions when animations are enabled.
        if (AppSettings.getInstance().isAnimationsEnabled()) {
            // The application's resources are used, so the fade duration does not depend on the
            // row's own context.
            Resources res = RedditIsFunApplication.getInstance().getResources();
            FadeAnimations.fadeInDefault(vh.getContentContainer(),
                    res.getInteger(R.integer.recycler_view_animate_move_duration));
        } else {
            vh.getContentContainer().setVisibility(View.VISIBLE);
        }
        vh.binding.commentActionsPlaceholderSpace.setVisibility(View.GONE);
        vh.getMoreButton().setVisibility(View.GONE);
        vh.getShareButton().setVisibility(View.VISIBLE);

        vh.getOverflowButton().setTag(R.id.TAG_VIEW_CLICK, item);
        vh.getReplyButton().setTag(R.id.TAG_VIEW_CLICK, item);
        vh.getShareButton().setTag(R.id.TAG_VIEW_CLICK, item);
    }

    /**
     * Adapts a bound header for a row in a user's profile listing. bindHeader must run first,
     * because the next lines copy the vote indicator visibility it set.
     */
    public void bindProfileRow(final CommentViewHolder3 viewHolder,
                               final CommentThing item,
                               final String profileOwner,
                               final Fragment fragmentHost) {
        bindHeader(viewHolder, item, fragmentHost);

        ThreadCommentViewHolder vh = (ThreadCommentViewHolder) viewHolder;
        vh.binding.profileVoteUpCommentImage.setVisibility(vh.binding.voteUpCommentImage.getVisibility());
        vh.binding.profileVoteDownCommentImage.setVisibility(vh.binding.voteDownCommentImage.getVisibility());
        // The header's own indicators are then hidden, so each vote state shows only once, in the
        // profile position.
        vh.binding.voteUpCommentImage.setVisibility(View.GONE);
        vh.binding.voteDownCommentImage.setVisibility(View.GONE);

        // The bottom margin is changed only when the layout params support margins; otherwise the
        // row keeps its current layout.
        if (vh.binding.submitterRowContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.binding.submitterRowContainer.getLayoutParams();
            params.bottomMargin = fragmentHost.getResources().getDimensionPixelOffset(R.dimen.profile_comment_submitter_row_bottom_margin);
            vh.binding.submitterRowContainer.setLayoutParams(params);
        }

        // The comparison ignores case and treats two nulls as equal. When getSubject() matches
        // profileOwner, the author view is hidden.
        if (StringUtils.equalsIgnoreCase(item.getSubject(), profileOwner)) {
            vh.getAuthorView().setVisibility(View.GONE);
        } else {
            vh.getAuthorView().setVisibility(View.VISIBLE);
        }

        vh.binding.subreddit.setVisibility(View.VISIBLE);
        // The label is formatted from item.getAuthor() through the r_subreddit string.
        vh.binding.subreddit.setText(fragmentHost.getString(R.string.r_subreddit, item.getAuthor()));
        vh.binding.postTitleRow.setVisibility(View.VISIBLE);
        vh.binding.postTitle.setText(item.getLinkTitle());

        // Overrides whatever bindHeader set, so profile rows always carry FALSE for this flag.
        vh.getMoreButton().setTag(R.id.TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED, Boolean.FALSE);
    }

    /**
     * Adapts a bound header for a listing row. The subreddit label is hidden when getAuthor()
     * matches existingSubreddit ignoring case, and otherwise shows that value.
     */
    public void bindSubredditRow(final CommentViewHolder3 viewHolder,
                                 final CommentThing item,
                                 final String existingSubreddit,
                                 final Fragment fragmentHost) {
        bindHeader(viewHolder, item, fragmentHost);

        ThreadCommentViewHolder vh = (ThreadCommentViewHolder) viewHolder;
        if (StringUtils.equalsIgnoreCase(item.getAuthor(), existingSubreddit)) {
            vh.binding.subreddit.setVisibility(View.GONE);
        } else {
            vh.binding.subreddit.setVisibility(View.VISIBLE);
            vh.binding.subreddit.setText(fragmentHost.getString(R.string.r_subreddit, item.getAuthor()));
        }

        // As in bindProfileRow, this replaces the flag set by bindHeader with FALSE.
        vh.getMoreButton().setTag(R.id.TAG_REPLY_TEXT_SELECTION_ACTION_MODE_ENABLED, Boolean.FALSE);
    }

    /**
     * Hidden state: the action row and navigation are hidden, and their placeholder spaces are
     * shown in their place.
     */
    public void bindHidden(CommentViewHolder3 viewHolder) {
        ThreadCommentViewHolder cvh = (ThreadCommentViewHolder) viewHolder;
        cvh.getContentContainer().setVisibility(View.GONE);
        cvh.binding.commentActionsPlaceholderSpace.setVisibility(View.VISIBLE);
        cvh.binding.commentNav.setVisibility(View.GONE);
        cvh.binding.navPlaceholderSpace.setVisibility(View.VISIBLE);
    }
}
