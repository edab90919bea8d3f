package com.syrevo.android.reddit.threads;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.h0;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.syrevo.android.reddit.layout.OpenCommentsClickListener;
import com.syrevo.android.redditdonation.R;

public class ThreadCardItemViewHolder extends ThreadItemViewHolder {
    @BindView
    CardView cardView;
    @BindView
    View clickThreadFrame;
    @BindView
    ImageView votesIcon;
    @BindView
    TextView nsfwAndLinkFlair;
    @BindView
    TextView domain;
    @BindView
    ImageView image;
    @BindView
    ProgressBar imageProgress;
    @BindView
    ViewGroup imageFrame;
    @BindView
    ImageView nsfw;
    @BindView
    ImageView spoiler;
    @BindView
    TextView selftext;
    @BindView
    ViewGroup selftextContainer;
    @BindView
    View selftextFadeOut;
    @BindView
    ImageButton voteUpButton;
    @BindView
    ImageButton voteDownButton;
    @BindView
    ImageButton share;
    @BindView
    ImageButton save;
    @BindView
    ImageButton hide;
    @BindView
    ImageButton comments;
    @BindView
    ImageButton moreActions;

    SpannableStringBuilder selftextBuilder;
    ForegroundColorSpan titleSpan;
    ForegroundColorSpan hiddenSpan;
    ForegroundColorSpan votesSpan;
    ForegroundColorSpan linkFlairSpan;
    BackgroundColorSpan linkFlairBackgroundSpan;
    BackgroundColorSpan nsfwBackgroundSpan;

    /**
     * super(itemView) runs ButterKnife.bind, so the action buttons and selftext are already set
     * when the two setup calls below use them.
     */
    public ThreadCardItemViewHolder(View itemView) {
        super(itemView);

        setActionContentDescriptions();
        setupSelftextClickListener();
    }

    private void setupSelftextClickListener() {
        // On API 21 and above this method sets no click listener on selftext.
        if (Build.VERSION.SDK_INT < 21) {
            selftext.setOnClickListener(
                    new OpenCommentsClickListener(selftext, "openComments"));
        }
    }

    // Uses each action button's content description as its tooltip text
    private void setActionContentDescriptions() {
        for (View v : new View[] { voteUpButton, voteDownButton, share, save, hide, comments, moreActions})
            h0.a(v, v.getContentDescription());
    }

    /**
     * Only hide, save and share map to a view. Any other id, including comments and more actions,
     * throws IllegalArgumentException.
     */
    View getHideableActionButton(int actionButtonId) {
        if (actionButtonId == R.id.hide) {
            return hide;
        }
        if (actionButtonId == R.id.save) {
            return save;
        }
        if (actionButtonId == R.id.share) {
            return share;
        }
        throw new IllegalArgumentException("Not a hideable action button");
    }
}
