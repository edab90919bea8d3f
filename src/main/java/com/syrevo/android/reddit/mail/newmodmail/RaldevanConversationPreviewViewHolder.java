/*
 * Holds the views of one conversation preview card: text for subreddit, time, authors and body, a
 * clickable frame and a more-actions view. It also gives the more-actions view a tooltip taken
 * from its content description. This constructor does not call ButterKnife.bind itself.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.syrevo.android.redditdonation.R;

public class RaldevanConversationPreviewViewHolder extends BaseRaldevanConversationViewHolder {

    @BindView(R.id.cardview)
    CardView cardView;
    @BindView(R.id.click_thread_frame)
    ViewGroup clickThreadFrame;
    @BindView(R.id.via_subreddit)
    TextView viaSubreddit;
    @BindView(R.id.sent_time)
    TextView sentTime;
    @BindView(R.id.authors)
    TextView authors;
    @BindView(R.id.body)
    TextView body;
    @BindView(R.id.more_actions)
    View moreActions;

    SpannableStringBuilder spannableBuilder;

    public RaldevanConversationPreviewViewHolder(View itemView) {
        super(itemView);
        // applyTooltips dereferences moreActions, so it relies on the fields already being bound
        // when super(itemView) returns.
        applyTooltips();
    }

    /**
     * Uses each listed view's content description as its tooltip text, so a view added to the
     * array gets the same treatment.
     */
    private void applyTooltips() {
        final View[] viewsToTip = new View[] {
                moreActions
        };
        for (View v : viewsToTip) {
            TooltipCompat.setTooltipText(
                    v,
                    v.getContentDescription()
            );
        }
    }
}
