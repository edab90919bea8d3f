/*
 * Card-style comment holder that maps the abstract view accessors of CommentViewHolder3 onto views
 * of a CommentItemBinding. It also gives each action button a tooltip from its content description
 * and reports whether the body is cut off. The binding is set in bindViews and read right after
 * super returns, so it must already be filled by then.
 */
package app.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.binding.CommentItemBinding;

import com.syrevo.android.redditdonation.R;

public class CommentViewHolder2 extends CommentViewHolder3 {
    /**
     * Declared without an initializer, so a value assigned during the super constructor is not
     * reset to null when this class's initializers run.
     */
    CommentItemBinding binding;

    public CommentViewHolder2(View itemView) {
        super(itemView);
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
            // A button with no content description gets a null tooltip text.
            TooltipCompat.setTooltipText(v, v.getContentDescription());
        }
    }
    
    LinearLayout getChildContainer() { return binding.commentActions; }
    ImageButton getShareButton() { return binding.context; }
    ImageButton getReplyButton() { return binding.reply; }
    ImageButton getPermalinkButton() { return binding.permalink; }
    public boolean isBodyTruncated() {
        return getCommentTextView().getLineCount() >= getCommentTextView().getMaxLines();
    }
    @Override
    TextView getGildCountView() { return binding.awardTagGold; }
    @Override
    TextView getPlatinumCountView() { return binding.awardTagPlatinum; }
    @Override
    TextView getGoldCountView() { return binding.awardTagSilver; }
    /**
     * getCommentTextView and getBodyView both return the same body view.
     */
    @Override
    public TextView getCommentTextView() { return binding.body; }
    @Override
    TextView getBodyView() { return binding.body; }
    @Override
    TextView getReportCountView() { return binding.moderatorNotes; }
    @Override
    TextView getScoreView() { return binding.numPoints; }
    @Override
    ImageButton getMoreButton() { return binding.reply; }
    @Override
    TextView getScoreDetailView() { return binding.submissionTime; }
    @Override
    TextView getAuthorView() { return binding.submitter; }
    @Override
    TextView getAdminBadgeView() { return binding.submitterDistinguishedAdmin; }
    @Override
    TextView getModBadgeView() { return binding.submitterDistinguishedMod; }
    @Override
    TextView getGoldBadgeView() { return binding.submitterDistinguishedOp; }
    @Override
    TextView getSpecialAdminBadgeView() { return binding.submitterDistinguishedSpecial; }
    @Override
    ImageButton getDownvoteButton() { return binding.voteDownButton; }
    @Override
    ImageButton getUpvoteButton() { return binding.voteUpButton; }

    @Override
    protected void bindViews() {
        binding = CommentItemBinding.bind(itemView);
    }

    /**
     * Only the save and permalink ids are accepted; any other id throws IllegalArgumentException.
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
