package app.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.r2_2;

import app.binding.CommentItemBinding;

import com.syrevo.android.redditdonation.R;

/**
 * Card holder whose views come from CommentItemBinding. The getters below only expose binding
 * fields.
 */
public class CommentViewHolder2 extends CommentViewHolder3 {
    /**
     * No initializer: one would run after super() returns and overwrite a binding assigned from
     * the superclass constructor.
     */
    CommentItemBinding binding;

    public CommentViewHolder2(View itemView) {
        super(itemView);
        // initAccessibility reads binding, which only bindViews assigns, so binding must already
        // be set by this point.
        initAccessibility();
    }

    private void initAccessibility() {
        // Pass each action button's content description to r2_2
        for(View v : new View[] {
                getUpvoteButton(),
                getDownvoteButton(),
                getReplyButton(),
                binding.save,
                getPermalinkButton(),
                getMoreButton(),
                getShareButton()} ) {
            r2_2.a(v, v.getContentDescription());
        }
    }
    
    LinearLayout getChildContainer() { return binding.childContainer; }
    ImageButton getShareButton() { return binding.share; }
    ImageButton getReplyButton() { return binding.reply; }
    ImageButton getPermalinkButton() { return binding.permalink; }
    /**
     * A body exactly at the max line count also counts as truncated.
     */
    public boolean isBodyTruncated() {
        return getCommentTextView().getLineCount() >= getCommentTextView().getMaxLines();
    }
    @Override
    TextView getGildCountView() { return binding.gildCount; }
    @Override
    TextView getPlatinumCountView() { return binding.platinumCount; }
    @Override
    TextView getGoldCountView() { return binding.goldCount; }
    @Override
    public TextView getCommentTextView() { return binding.commentText; }
    @Override
    TextView getBodyView() { return binding.body; }
    @Override
    TextView getReportCountView() { return binding.reportCount; }
    @Override
    TextView getScoreView() { return binding.score; }
    @Override
    ImageButton getMoreButton() { return binding.more; }
    @Override
    TextView getScoreDetailView() { return binding.scoreDetail; }
    @Override
    TextView getAuthorView() { return binding.author; }
    @Override
    TextView getAdminBadgeView() { return binding.adminBadge; }
    @Override
    TextView getModBadgeView() { return binding.modBadge; }
    @Override
    TextView getGoldBadgeView() { return binding.goldBadge; }
    @Override
    TextView getSpecialAdminBadgeView() { return binding.specialAdminBadge; }
    @Override
    ImageButton getDownvoteButton() { return binding.downvote; }
    @Override
    ImageButton getUpvoteButton() { return binding.upvote; }

    @Override
    protected void bindViews() {
        binding = CommentItemBinding.bind(itemView);
    }

    /**
     * Only save and permalink are hideable. Any other id throws IllegalArgumentException.
     */
    public View getHideableActionView(int id) {
        if(id == R.id.save)
            return binding.save;
        else if(id == R.id.permalink)
            return getPermalinkButton();
        else
            throw new IllegalArgumentException("Not a hideable action button");
    }
}
