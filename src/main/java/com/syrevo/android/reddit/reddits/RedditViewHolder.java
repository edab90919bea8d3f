/*
 * Holds the views of one subreddit row, found by ButterKnife in the row view, plus span and popup
 * menu fields that the constructor leaves null for other code to fill. The constructor also gives
 * the multireddits button its tooltip.
 */
package com.syrevo.android.reddit.reddits;

import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.redditdonation.R;

public class RedditViewHolder {
    View itemView;
    SpannableString nameSpan;
    SpannableString titleSpan;
    SpannableString descriptionSpan;
    SpannableString tagsSpan;
    PopupMenu popupMenu;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.name_frame)
    LinearLayout nameFrame;
    @BindView(R.id.subreddit_controls_container)
    View subredditControlsContainer;
    @BindView(R.id.frontpage_toggle)
    View frontpage;
    @BindView(R.id.favorite)
    CheckBox favorite;
    @BindView(R.id.more_actions)
    View moreActions;
    @BindView(R.id.subreddit_tags)
    TextView subredditTags;
    @BindView(R.id.multireddits_enable)
    Button multiredditsEnableButton;
    @BindView(R.id.filter_button)
    Button filterButton;

    RedditViewHolder(View view) {
        itemView = view;
        ButterKnife.bind(this, view);

        // Must run after bind, since it uses multiredditsEnableButton, which is null until
        // ButterKnife fills it.
        setupMultiredditsButton();
    }

    private void setupMultiredditsButton() {
        // The tooltip reads the multireddits string through the row view's resources.
        TooltipCompat.setTooltipText(multiredditsEnableButton,
                itemView.getResources().getString(R.string.multireddits));
    }
}
