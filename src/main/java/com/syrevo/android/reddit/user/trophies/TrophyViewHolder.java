/*
 * Holds the name, description and icon views of one trophy row, filled from the row view by
 * ButterKnife when the holder is built.
 */
package com.syrevo.android.reddit.user.trophies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class TrophyViewHolder {
    public View itemView;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.description)
    public TextView description;

    @BindView(R.id.icon)
    public ImageView icon;

    public TrophyViewHolder(View itemView) {
        this.itemView = itemView;
        // The returned Unbinder is not kept.
        ButterKnife.bind(this, this.itemView);
    }
}
