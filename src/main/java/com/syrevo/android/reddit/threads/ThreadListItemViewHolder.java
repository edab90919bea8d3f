package com.syrevo.android.reddit.threads;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

/**
 * All views are bound by the superclass constructor. opViewHolder stays null until the self-text
 * stub is inflated.
 */
public class ThreadListItemViewHolder extends ThreadItemViewHolder {

    public ThreadOpItemViewHolder opViewHolder;

    SpannableStringBuilder selftextBuilder;

    ForegroundColorSpan titleSpan;
    ForegroundColorSpan nsfwSpan;
    ForegroundColorSpan linkFlairSpan;
    StyleSpan boldStyleSpan;
    ForegroundColorSpan votesSpan;

    Object tag;

    @BindView
    View submitterRowContainer;
    @BindView
    View threadInfoLayout;
    @BindView
    View thumbnailFrame;
    @BindView
    ImageView thumbnailImage;
    @BindView
    TextView submitter;
    @BindView
    TextView submitterDistinguishedMod;
    @BindView
    TextView submitterDistinguishedAdmin;
    @BindView
    TextView submitterDistinguishedSpecial;
    @BindView
    TextView userFlair;
    @BindView
    ProgressBar indeterminateProgress;
    @BindView
    TextView nsfw;
    @BindView
    TextView spoiler;

    @BindView
    View voteUpButton;
    @BindView
    View voteDownButton;
    @BindView
    ImageView voteUpImage;
    @BindView
    ImageView voteDownImage;

    @BindView
    View share;
    @BindView
    View save;
    @BindView
    TextView saveText;
    @BindView
    View hide;
    @BindView
    TextView hideText;
    @BindView
    View comments;
    @BindView
    View moreActions;

    @BindView
    ViewStub selftextLayoutStub;
    @BindView
    TextView awardTagSilver;
    @BindView
    TextView awardTagGold;
    @BindView
    TextView awardTagPlatinum;

    public ThreadListItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The null check makes this safe to call more than once: the ViewStub can be inflated only
     * once, because it leaves the hierarchy on the first inflate. The op holder is built after
     * inflation so that its views already exist in itemView.
     */
    public void inflateSelftextAndCreateOpViewHolder() {
        if (opViewHolder == null) {
            selftextLayoutStub.inflate();
            opViewHolder = new ThreadOpItemViewHolder(itemView);
        }
    }
}
