/*
 * Holds the views of one thread in list style (thumbnail, submitter labels, flair, tags, vote
 * images, action views, award tags and a self-text stub) on top of the fields shared through
 * ThreadItemViewHolder. The self-text layout joins the row only when
 * inflateSelftextAndCreateOpViewHolder inflates the stub and wraps the same item view in a
 * ThreadOpItemViewHolder, after which opViewHolder stays non-null.
 */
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
import com.syrevo.android.redditdonation.R;

public class ThreadListItemViewHolder extends ThreadItemViewHolder {

    /**
     * Null until inflateSelftextAndCreateOpViewHolder runs; nothing in this class resets it.
     */
    public ThreadOpItemViewHolder opViewHolder;

    /**
     * The builder, span and tag fields start null and are not assigned in this class.
     */
    SpannableStringBuilder selftextBuilder;

    ForegroundColorSpan titleSpan;
    ForegroundColorSpan nsfwSpan;
    ForegroundColorSpan linkFlairSpan;
    StyleSpan boldStyleSpan;
    ForegroundColorSpan votesSpan;

    Object tag;

    @BindView(R.id.submitter_row_container)
    View submitterRowContainer;
    @BindView(R.id.thread_info_layout)
    View threadInfoLayout;
    @BindView(R.id.thumbnail_frame)
    View thumbnailFrame;
    @BindView(R.id.thumbnail_image)
    ImageView thumbnailImage;
    @BindView(R.id.submitter)
    TextView submitter;
    @BindView(R.id.submitter_distinguished_mod)
    TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin)
    TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special)
    TextView submitterDistinguishedSpecial;
    @BindView(R.id.user_flair)
    TextView userFlair;
    @BindView(R.id.indeterminate_progress)
    ProgressBar indeterminateProgress;
    @BindView(R.id.nsfw)
    TextView nsfw;
    @BindView(R.id.spoiler)
    TextView spoiler;

    /**
     * Vote and action controls are plain View here, unlike the card holder's ImageButton fields,
     * so any view class can sit under these ids.
     */
    @BindView(R.id.vote_up_button)
    View voteUpButton;
    @BindView(R.id.vote_down_button)
    View voteDownButton;
    @BindView(R.id.vote_up_image)
    ImageView voteUpImage;
    @BindView(R.id.vote_down_image)
    ImageView voteDownImage;

    @BindView(R.id.share)
    View share;
    @BindView(R.id.save)
    View save;
    @BindView(R.id.save_text)
    TextView saveText;
    @BindView(R.id.hide)
    View hide;
    @BindView(R.id.hide_text)
    TextView hideText;
    @BindView(R.id.comments)
    View comments;
    @BindView(R.id.more_actions)
    View moreActions;

    @BindView(R.id.thread_op_selftext_layout_stub)
    ViewStub selftextLayoutStub;
    @BindView(R.id.award_tag_silver)
    TextView awardTagSilver;
    @BindView(R.id.award_tag_gold)
    TextView awardTagGold;
    @BindView(R.id.award_tag_platinum)
    TextView awardTagPlatinum;

    public ThreadListItemViewHolder(View itemView) {
        super(itemView);
    }

    public void inflateSelftextAndCreateOpViewHolder() {
        // The null check makes repeat calls harmless: a ViewStub removes itself from its parent
        // when inflated, so a second inflate() would throw.
        if (opViewHolder == null) {
            selftextLayoutStub.inflate();
            // Built on itemView after inflation so that its lookups can find the views the stub
            // just added.
            opViewHolder = new ThreadOpItemViewHolder(itemView);
        }
    }
}
