/*
 * Holds the views of one message row: the header texts, the body, an action bar of image buttons
 * and ten left-indent views. The constructor binds the fields, gives each action button a tooltip
 * from string resources, and installs a selection action-mode callback on the body that is built
 * with the reply button. Touches on the body go through onTouchBody to a per-holder TouchHandler.
 * The ten indent getters expose the indent views through LeftIndentHolder.
 */
package com.syrevo.android.reddit.mail;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.syrevo.android.reddit.comments.LeftIndentHolder;
import com.syrevo.android.reddit.comments.TouchHandler;
import com.syrevo.android.reddit.comments.reply.ReplyActionModeCallback;
import com.syrevo.android.reddit.things.ThingViewHolder;
import com.syrevo.android.redditdonation.R;

public class MessageItemViewHolder extends ThingViewHolder implements LeftIndentHolder {

    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.via_subreddit) TextView viaSubreddit;
    @BindView(R.id.content) View content;
    /**
     * This field is public while the others are package-private, so code outside this package can
     * reach it.
     */
    @BindView(R.id.body) public TextView body;
    @BindView(R.id.post_title) TextView postTitle;
    @BindView(R.id.from_user) TextView fromUser;
    @BindView(R.id.sent_time) TextView sentTime;

    @BindView(R.id.message_actions) LinearLayout messageActions;
    @BindView(R.id.vote_up_button) ImageButton upvote;
    @BindView(R.id.vote_down_button) ImageButton downvote;
    @BindView(R.id.more_actions) ImageButton moreActions;
    @BindView(R.id.permalink) ImageButton permalink;
    @BindView(R.id.context) ImageButton context;
    @BindView(R.id.mark_unread) ImageButton markUnread;
    @BindView(R.id.reply) ImageButton reply;
    @BindView(R.id.collapse) ImageButton collapse;

    @BindView(R.id.left_indent1) View leftIndent1;
    @BindView(R.id.left_indent2) View leftIndent2;
    @BindView(R.id.left_indent3) View leftIndent3;
    @BindView(R.id.left_indent4) View leftIndent4;
    @BindView(R.id.left_indent5) View leftIndent5;
    @BindView(R.id.left_indent6) View leftIndent6;
    @BindView(R.id.left_indent7) View leftIndent7;
    @BindView(R.id.left_indent8) View leftIndent8;
    @BindView(R.id.left_indent9) View leftIndent9;
    @BindView(R.id.left_indent10) View leftIndent10;

    /**
     * There is one instance per holder, created before the constructor body runs, so onTouchBody
     * never sees it null.
     */
    private final TouchHandler touchHandler = new TouchHandler();

    public MessageItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // This runs after bind because it reads the button fields, which are null until then.
        setActionDescriptions();
        // The callback is given the reply button, so this line must follow binding, and the order
        // here guarantees that.
        body.setCustomSelectionActionModeCallback(new ReplyActionModeCallback(reply));
    }

    /**
     * TooltipCompat uses the platform tooltip where the platform has one and its own long-press
     * popup otherwise, so all eight buttons get the same hint on every supported version.
     */
    private void setActionDescriptions() {
        Resources resources = itemView.getResources();
        TooltipCompat.setTooltipText(upvote, resources.getString(R.string.upvote));
        TooltipCompat.setTooltipText(downvote, resources.getString(R.string.downvote));
        TooltipCompat.setTooltipText(moreActions, resources.getString(R.string.more_actions_toast));
        TooltipCompat.setTooltipText(permalink, resources.getString(R.string.message_permalink));
        TooltipCompat.setTooltipText(context, resources.getString(R.string.Context));
        TooltipCompat.setTooltipText(markUnread, resources.getString(R.string.mark_unread));
        TooltipCompat.setTooltipText(reply, resources.getString(R.string.Reply));
        TooltipCompat.setTooltipText(collapse, resources.getString(R.string.Hide));
    }

    /**
     * The binding class attaches this method to the body view. The returned flag tells Android
     * whether the touch was consumed, so the handler's answer decides whether the body's own touch
     * handling also sees the event.
     */
    @OnTouch
    boolean onTouchBody(View view, MotionEvent event) {
        return touchHandler.onTouch(view, event);
    }

    @Override
    public View getLeftIndent1() {
        return leftIndent1;
    }

    @Override
    public View getLeftIndent2() {
        return leftIndent2;
    }

    @Override
    public View getLeftIndent3() {
        return leftIndent3;
    }

    @Override
    public View getLeftIndent4() {
        return leftIndent4;
    }

    @Override
    public View getLeftIndent5() {
        return leftIndent5;
    }

    @Override
    public View getLeftIndent6() {
        return leftIndent6;
    }

    @Override
    public View getLeftIndent7() {
        return leftIndent7;
    }

    @Override
    public View getLeftIndent8() {
        return leftIndent8;
    }

    @Override
    public View getLeftIndent9() {
        return leftIndent9;
    }

    @Override
    public View getLeftIndent10() {
        return leftIndent10;
    }
}
