/*
 * A card-style comment row that adds card, vote icon, subreddit, save and fade-out views to the
 * shared comment holder. The superclass constructor binds this class's fields as well, so every
 * button is set when the constructor continues. Each action button then gets a tooltip equal to
 * its content description.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.syrevo.android.redditdonation.R;

public class CommentCardItemViewHolder extends CommentItemViewHolder {

    @BindView(R.id.cardview) CardView cardView;
    @BindView(R.id.votes_icon) ImageView votesIcon;
    @BindView(R.id.subreddit) TextView subreddit;
    @BindView(R.id.save) ImageButton save;
    @BindView(R.id.body_fadeout) View bodyFadeOut;


    public CommentCardItemViewHolder(View itemView) {
        super(itemView);

        setActionDescriptions();
        setBodyClickFallback();
    }

    private void setActionDescriptions() {
        // Each button in the array must be bound and non-null; save comes from this class and the
        // rest come from CommentItemViewHolder.
        View[] buttons = {upvote, downvote, moreActions, save, permalink, reply, context};
        for (View button : buttons) {
            TooltipCompat.setTooltipText(button, button.getContentDescription());
        }
    }

    /**
     * Below API 21, body clicks were routed to onListItemClick; minSdk is 21, so nothing is left to set.
     */
    private void setBodyClickFallback() {
    }

    /**
     * Only save and permalink are accepted; any other id throws IllegalArgumentException.
     */
    public View getHideableActionButton(int buttonId) {
        if (buttonId == R.id.save) {
            return save;
        } else if (buttonId == R.id.permalink) {
            return permalink;
        } else {
            throw new IllegalArgumentException("Not a hideable action button");
        }
    }

    public boolean isBodyTruncated() {
        // A body exactly at its line limit counts as truncated; with maxLines 5, a five-line body
        // returns true.
        return body.getLineCount() >= body.getMaxLines();
    }
}
