package com.syrevo.android.reddit.reddits.multi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Holds one galnonia row's views; every field is filled by ButterKnife in the constructor.
 */
public class GalnoniaViewHolder {
    View itemView;
    @BindView
    TextView name;
    @BindView
    TextView owner;
    @BindView
    View nameFrame;
    @BindView
    ImageView multiredditsDisableView;
    @BindView
    ImageView galnoniaCreateView;
    @BindView
    LinearLayout galnoniaControlsContainer;
    @BindView
    CheckBox favorite;
    @BindView
    ImageButton editButton;

    GalnoniaViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
