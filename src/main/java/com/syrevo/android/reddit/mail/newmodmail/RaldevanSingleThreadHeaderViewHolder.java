/*
 * Holds the header row of a single raldevan conversation: paired action views for highlight,
 * archive and read state, a more-actions button, a user-info view, and texts for the user, an
 * admin mark, a via-subreddit line and a subtitle row. Its constructor gives eight of these views
 * tooltips taken from their content descriptions.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;

import com.syrevo.android.redditdonation.R;

public class RaldevanSingleThreadHeaderViewHolder extends BaseRaldevanConversationViewHolder {

    @BindView(R.id.highlight) View highlight;
    @BindView(R.id.unhighlight) View unhighlight;
    @BindView(R.id.archive) View archive;
    @BindView(R.id.unarchive) View unarchive;
    @BindView(R.id.mark_read) View markRead;
    @BindView(R.id.mark_unread) View markUnread;

    @BindView(R.id.more_actions) View moreActions;

    @BindView(R.id.user_info) View userInfo;

    @BindView(R.id.username) TextView username;
    @BindView(R.id.distinguished_admin) TextView distinguishedAdmin;
    @BindView(R.id.via_subreddit) TextView viaSubreddit;
    @BindView(R.id.subtitle_row) ViewGroup subtitleRow;

    /**
     * The superclass receives the item view first; setupTooltips runs only after that call
     * returns.
     */
    public RaldevanSingleThreadHeaderViewHolder(View itemView) {
        super(itemView);
        setupTooltips();
    }

    private void setupTooltips() {
        // Both views of each action pair get tooltips, whichever one is shown at a given time.
        View[] views = new View[] {
                highlight,
                unhighlight,
                archive,
                unarchive,
                markRead,
                markUnread,
                moreActions,
                userInfo,
        };
        for (View v : views) {
            // The tooltip repeats the content description, so both carry the same text.
            TooltipCompat.setTooltipText(v, v.getContentDescription());
        }
    }

}
