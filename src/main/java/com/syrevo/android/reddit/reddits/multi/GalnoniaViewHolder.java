/*
 * Keeps references to the views of one galnonia row, filled by ButterKnife from the row view, so
 * code in this package can update them.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

/**
 * Holds one galnonia row's views; every field is filled by ButterKnife in the constructor.
 */
public class GalnoniaViewHolder {
    View itemView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.owner)
    TextView owner;
    @BindView(R.id.name_frame)
    View nameFrame;
    @BindView(R.id.multireddits_disable)
    ImageView multiredditsDisableView;
    @BindView(R.id.galnonia_create)
    ImageView galnoniaCreateView;
    @BindView(R.id.galnonia_controls_container)
    LinearLayout galnoniaControlsContainer;
    @BindView(R.id.favorite)
    CheckBox favorite;
    @BindView(R.id.edit_button)
    ImageButton editButton;

    /**
     * itemView is stored before bind; ButterKnife then looks up all eight annotated fields inside
     * that same view and throws if any id is missing.
     */
    GalnoniaViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
