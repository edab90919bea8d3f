/*
 * Holder for a comment shown in a list. On top of the base comment holder it adds the subreddit
 * label, navigation controls (hide, close, next, prev, parent, root, full comments), vote images,
 * placeholder spaces and ten left-indent views. The constructor sets tooltips on the action
 * buttons, and the getters expose the indent views through LeftIndentHolder.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;

import com.syrevo.android.redditdonation.R;

public class CommentListItemViewHolder extends CommentItemViewHolder
        implements LeftIndentHolder {

    @BindView(R.id.subreddit) TextView subreddit;
    @BindView(R.id.comment_nav) LinearLayout commentNav;

    @BindView(R.id.hide_comment) View hideComment;
    @BindView(R.id.close_comment) View closeComment;
    @BindView(R.id.next) View next;
    @BindView(R.id.prev) View prev;
    @BindView(R.id.parent) View parent;
    @BindView(R.id.root) View root;
    @BindView(R.id.full_comments) View fullComments;

    /**
     * This is the only field here declared public, so code outside the package can reach it.
     */
    @BindView(R.id.nav_placeholder_space) public View navPlaceholderSpace;
    @BindView(R.id.vote_up_comment_image) ImageView voteUpCommentImage;
    @BindView(R.id.vote_down_comment_image) ImageView voteDownCommentImage;
    @BindView(R.id.comment_actions_placeholder_space) View actionsPlaceholderSpace;

    /**
     * There are ten indent views, left_indent1 through left_indent10, and each is returned
     * unchanged by the getter with the same number.
     */
    @BindView(R.id.left_indent1) View leftIndent1;
    @BindView(R.id.left_indent2) View leftIndent2;
    @BindView(R.id.left_indent3) View leftIndent3;
    @BindView(R.id.left_indent4) View leftIndent4;
    @BindView(R.id.left_indent5) View leftIndent5;
    @BindView(R.id.left_indent6) View leftIndent6;
    @BindView(R.id.left_indent7) View leftIndent7;
    @BindView(R.id.left_indent8) View leftIndent8;
    @BindView(R.id.left_indent9) View leftIndent9;
    @BindView(R.id.left_indent10) View leftIndent10;

    public CommentListItemViewHolder(View itemView) {
        super(itemView);

        // initTooltips reads every view it lists, including superclass fields such as upvote and
        // reply. This constructor binds nothing itself, so all of them must already be bound when
        // super(itemView) returns, or the loop throws on a null entry.
        initTooltips();
    }

    // Shows each action button's content description as its tooltip.
    private void initTooltips() {
        View[] tooltipViews = {
                closeComment,
                hideComment,
                next,
                prev,
                parent,
                root,
                fullComments,
                upvote,
                downvote,
                moreActions,
                permalink,
                reply,
                context
        };
        for (View v : tooltipViews) {
            // The tooltip gets whatever getContentDescription returns at construction, which may
            // be null. This runs only once, so a description changed later is not copied to the
            // tooltip.
            TooltipCompat.setTooltipText(v, v.getContentDescription());
        }
    }

    /**
     * The getters are listed out of numeric order, and each returns the field with the same number
     * as its name.
     */
    @Override
    public View getLeftIndent4() {
        return leftIndent4;
    }

    @Override
    public View getLeftIndent10() {
        return leftIndent10;
    }

    @Override
    public View getLeftIndent9() {
        return leftIndent9;
    }

    @Override
    public View getLeftIndent1() {
        return leftIndent1;
    }

    @Override
    public View getLeftIndent5() {
        return leftIndent5;
    }

    @Override
    public View getLeftIndent2() {
        return leftIndent2;
    }

    @Override
    public View getLeftIndent6() {
        return leftIndent6;
    }

    @Override
    public View getLeftIndent3() {
        return leftIndent3;
    }

    @Override
    public View getLeftIndent7() {
        return leftIndent7;
    }

    @Override
    public View getLeftIndent8() {
        return leftIndent8;
    }
}
