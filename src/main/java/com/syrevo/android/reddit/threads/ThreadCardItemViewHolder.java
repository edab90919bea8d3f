/*
 * Holds the views of one thread shown as a card, adding image, self-text, flair and action-button
 * views to those of ThreadItemViewHolder, plus a text builder and span objects kept as fields. The
 * superclass constructor binds every annotated field through ButterKnife, which picks the binding
 * for this runtime class, so the buttons are already set when this constructor sets their
 * tooltips. getHideableActionButton maps the hide, save and share ids to their buttons.
 */
package com.syrevo.android.reddit.threads;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.syrevo.android.redditdonation.R;

public class ThreadCardItemViewHolder extends ThreadItemViewHolder {
    @BindView(R.id.cardview)
    CardView cardView;
    @BindView(R.id.click_thread_frame)
    View clickThreadFrame;
    @BindView(R.id.votes_icon)
    ImageView votesIcon;
    @BindView(R.id.nsfw_and_link_flair)
    TextView nsfwAndLinkFlair;
    @BindView(R.id.domain)
    TextView domain;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.image_progress)
    ProgressBar imageProgress;
    @BindView(R.id.image_frame)
    ViewGroup imageFrame;
    @BindView(R.id.nsfw)
    ImageView nsfw;
    @BindView(R.id.spoiler)
    ImageView spoiler;
    @BindView(R.id.selftext)
    TextView selftext;
    @BindView(R.id.selftext_container)
    ViewGroup selftextContainer;
    @BindView(R.id.selftext_fadeout)
    View selftextFadeOut;
    @BindView(R.id.vote_up_button)
    ImageButton voteUpButton;
    @BindView(R.id.vote_down_button)
    ImageButton voteDownButton;
    @BindView(R.id.share)
    ImageButton share;
    @BindView(R.id.save)
    ImageButton save;
    @BindView(R.id.hide)
    ImageButton hide;
    @BindView(R.id.comments)
    ImageButton comments;
    @BindView(R.id.more_actions)
    ImageButton moreActions;

    /**
     * These start null and are not assigned anywhere in this class.
     */
    SpannableStringBuilder selftextBuilder;
    ForegroundColorSpan titleSpan;
    ForegroundColorSpan hiddenSpan;
    ForegroundColorSpan votesSpan;
    ForegroundColorSpan linkFlairSpan;
    BackgroundColorSpan linkFlairBackgroundSpan;
    BackgroundColorSpan nsfwBackgroundSpan;

    public ThreadCardItemViewHolder(View itemView) {
        super(itemView);

        // Runs after super(itemView), whose ButterKnife.bind has already filled the button fields;
        // calling it earlier would pass null views.
        setActionContentDescriptions();
        setupSelftextClickListener();
    }

    private void setupSelftextClickListener() {
        // On API 21 and above (minSdk) this method sets no click listener on selftext.
    }

    // Uses each action button's content description as its tooltip text
    private void setActionContentDescriptions() {
        // Covers all seven action buttons, so each tooltip shows the same text that accessibility
        // services read.
        for (View v : new View[] { voteUpButton, voteDownButton, share, save, hide, comments, moreActions})
            TooltipCompat.setTooltipText(v, v.getContentDescription());
    }

    /**
     * Returns the button for R.id.hide, R.id.save or R.id.share; any other id, such as
     * R.id.comments, throws IllegalArgumentException.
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
