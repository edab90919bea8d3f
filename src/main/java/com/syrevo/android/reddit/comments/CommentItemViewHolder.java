/*
 * Base holder for comment rows: it binds the body, vote, action, submitter, distinguished-role,
 * award tag and moderator note views for every subclass. ButterKnife.bind works on the runtime
 * class, so subclass fields are filled before the subclass constructors continue. The body's text
 * selection gets a ReplyActionModeCallback built with the reply button, and touches from the
 * @OnTouch binding go to this holder's TouchHandler.
 */
package com.syrevo.android.reddit.comments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.syrevo.android.reddit.comments.reply.ReplyActionModeCallback;
import com.syrevo.android.reddit.things.ThingViewHolder;
import com.syrevo.android.redditdonation.R;

public abstract class CommentItemViewHolder extends ThingViewHolder {

    @BindView(R.id.body) public TextView body;
    @BindView(R.id.comment_actions) LinearLayout commentActions;
    @BindView(R.id.upvote) ImageButton upvote;
    @BindView(R.id.downvote) ImageButton downvote;
    @BindView(R.id.num_points) TextView numPoints;
    @BindView(R.id.more_actions) ImageButton moreActions;
    @BindView(R.id.reply) ImageButton reply;
    @BindView(R.id.flair) TextView flair;
    @BindView(R.id.submitter) TextView submitter;

    @BindView(R.id.context) ImageButton context;

    @BindView(R.id.submission_time) TextView submissionTime;

    @BindView(R.id.submitter_distinguished_op) TextView submitterDistinguishedOp;
    @BindView(R.id.submitter_distinguished_mod) TextView submitterDistinguishedMod;
    @BindView(R.id.submitter_distinguished_admin) TextView submitterDistinguishedAdmin;
    @BindView(R.id.submitter_distinguished_special) TextView submitterDistinguishedSpecial;

    @BindView(R.id.award_tag_gold) TextView awardTagGold;
    @BindView(R.id.award_tag_silver) TextView awardTagSilver;
    @BindView(R.id.award_tag_platinum) TextView awardTagPlatinum;

    @BindView(R.id.moderator_notes) TextView moderatorNotes;

    @BindView(R.id.permalink) ImageButton permalink;

    /**
     * Created with the holder, so each instance has its own handler.
     */
    private final TouchHandler touchHandler = new TouchHandler();

    public CommentItemViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // body must already be bound, so this line has to follow ButterKnife.bind.
        body.setCustomSelectionActionModeCallback(new ReplyActionModeCallback(reply));
    }


    @SuppressWarnings("unused")
    @OnTouch
    boolean onTouchBody(View view, MotionEvent event) {
        return touchHandler.onTouch(view, event);
    }

}
