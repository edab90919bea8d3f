/*
 * Concrete comment row holder backed by a CommentBinding. Each abstract getter returns one of the
 * bound views, and the indent view is exposed through IndentViewProvider. Once the base
 * constructor has bound the views, button tooltips are filled from content descriptions.
 */
package app.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.binding.CommentBinding;
import com.syrevo.android.reddit.layout.CommentIndentView;

public class ThreadCommentViewHolder extends CommentViewHolder3 implements IndentViewProvider {

    /**
     * Assigned by bindViews() during the superclass constructor. An initializer on this field
     * would run afterwards and overwrite the binding.
     */
    public CommentBinding binding;

    public ThreadCommentViewHolder(View itemView) {
        super(itemView);
        // Must run after super(itemView), because the button list reads binding and the getters
        // built on it.
        initContentDescriptions();
    }

    /**
     * Copies each button's content description into its tooltip once, at construction, so later
     * changes to a description do not reach the tooltip.
     */
    private void initContentDescriptions() {
        final View[] popupButtons = new View[]{
                binding.closeComment,
                binding.hideComment,
                binding.next,
                binding.prev,
                binding.parent,
                binding.navToRoot,
                binding.fullComments,
                getUpvoteButton(),
                getDownvoteButton(),
                getOverflowButton(),
                getReplyButton(),
                getMoreButton(),
                getShareButton()
        };
        for (View v : popupButtons) {
            TooltipCompat.setTooltipText(v, v.getContentDescription());
        }
    }

    ImageButton getShareButton() {
        return binding.context;
    }

    ImageButton getOverflowButton() {
        return binding.moreActions;
    }

    ImageButton getReplyButton() {
        return binding.permalink;
    }

    @Override
    public CommentIndentView getIndentView() {
        return binding.commentIndent;
    }

    /**
     * Gild maps to awardTagGold, platinum to awardTagPlatinum and gold to awardTagSilver;
     * bindScoreAndBadges fills these with award types 2, 3 and 1.
     */
    @Override
    TextView getGildCountView() {
        return binding.awardTagGold;
    }

    @Override
    TextView getPlatinumCountView() {
        return binding.awardTagPlatinum;
    }

    @Override
    TextView getGoldCountView() {
        return binding.awardTagSilver;
    }

    @Override
    public TextView getCommentTextView() {
        return binding.body;
    }

    @Override
    TextView getBodyView() {
        return binding.flair;
    }

    @Override
    TextView getReportCountView() {
        return binding.moderatorNotes;
    }

    @Override
    TextView getScoreView() {
        return binding.numPoints;
    }

    /**
     * The more button is the binding's reply view. It carries the text selection flag and is the
     * button passed to the reply action mode callback.
     */
    @Override
    ImageButton getMoreButton() {
        return binding.reply;
    }

    @Override
    TextView getScoreDetailView() {
        return binding.submissionTime;
    }

    @Override
    TextView getAuthorView() {
        return binding.submitter;
    }

    @Override
    TextView getAdminBadgeView() {
        return binding.submitterDistinguishedAdmin;
    }

    @Override
    TextView getModBadgeView() {
        return binding.submitterDistinguishedMod;
    }

    @Override
    TextView getGoldBadgeView() {
        return binding.submitterDistinguishedOp;
    }

    @Override
    TextView getSpecialAdminBadgeView() {
        return binding.submitterDistinguishedSpecial;
    }

    @Override
    ImageButton getDownvoteButton() {
        return binding.voteDownButton;
    }

    @Override
    ImageButton getUpvoteButton() {
        return binding.voteUpButton;
    }

    @Override
    protected void bindViews() {
        this.binding = CommentBinding.bind(itemView);
    }

    LinearLayout getContentContainer() {
        return binding.commentActions;
    }
}
