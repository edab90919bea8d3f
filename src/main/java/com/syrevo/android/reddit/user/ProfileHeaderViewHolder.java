/*
 * Looks up the views of one profile header: the karma area and texts, the trophy case area and
 * title, and two trophy containers, a row layout and a horizontal list. Any lookup can come back
 * null when the inflated view lacks that id, and ProfileHeaderAdapter checks each view for null
 * before using it.
 */
package com.syrevo.android.reddit.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;

import com.syrevo.android.redditdonation.R;

import trophies.TrophyAdapter;

public class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {

    View karmaLayout;
    TextView linkKarma;
    TextView commentKarma;
    View trophyCaseArea;
    TextView trophiesTitle;
    @Deprecated
    LinearLayout trophyLayout;
    RecyclerView trophiesRecyclerView;

    public ProfileHeaderViewHolder(View itemView, Fragment fragment) {
        super(itemView);

        karmaLayout = itemView.findViewById(R.id.karma_layout);
        linkKarma = (TextView) itemView.findViewById(R.id.link_karma);
        commentKarma = (TextView) itemView.findViewById(R.id.comment_karma);

        trophyCaseArea = itemView.findViewById(R.id.trophy_case_area);
        trophiesTitle = (TextView) itemView.findViewById(R.id.trophies_title);
        trophyLayout = (LinearLayout) itemView.findViewById(R.id.trophy_layout);

        trophiesRecyclerView = itemView.findViewById(R.id.trophies_recyclerview);
        // The list gets its TrophyAdapter here because ProfileHeaderAdapter casts the list's
        // adapter to TrophyAdapter and requires it to be non-null when it submits trophies.
        if (this.trophiesRecyclerView != null) {
            trophiesRecyclerView.setAdapter(new TrophyAdapter(fragment));
            trophiesRecyclerView.setLayoutManager(
                    new RifLinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        }
    }
}
