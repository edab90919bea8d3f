/*
 * Holds the views of one mail list item through a MessageItemBinding, which MailItemBinder fills
 * on each bind. The constructor binds the item view, adds tooltip labels to the action buttons and
 * links text selection in the body to the reply button. getIndentView hands the comment indent
 * view to IndentViewProvider callers.
 */
package com.syrevo.android.reddit.mail;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

import app.zalmevex.NamedViewHolder;

import app.comments.IndentViewProvider;

import app.binding.MessageItemBinding;

import com.syrevo.android.reddit.comments.reply.ReplyActionModeCallback;
import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

public class MailViewHolder extends NamedViewHolder implements IndentViewProvider {

    public final MessageItemBinding binding;

    public MailViewHolder(View itemView) {
        super(itemView);
        binding = MessageItemBinding.bind(itemView);
        setAccessibilityLabels();
        // Selecting text in the body starts an action mode whose callback is given the reply
        // button.
        binding.body.setCustomSelectionActionModeCallback(new ReplyActionModeCallback(binding.reply));
    }

    private void setAccessibilityLabels() {
        Resources res = itemView.getResources();
        TooltipCompat.setTooltipText(binding.voteUpButton, res.getString(R.string.upvote));
        TooltipCompat.setTooltipText(binding.voteDownButton, res.getString(R.string.downvote));
        TooltipCompat.setTooltipText(binding.moreActions, res.getString(R.string.more_actions_toast));
        TooltipCompat.setTooltipText(binding.permalink, res.getString(R.string.message_permalink));
        TooltipCompat.setTooltipText(binding.context, res.getString(R.string.Context));
        TooltipCompat.setTooltipText(binding.markUnread, res.getString(R.string.mark_unread));
        TooltipCompat.setTooltipText(binding.reply, res.getString(R.string.Reply));
        TooltipCompat.setTooltipText(binding.collapse, res.getString(R.string.Hide));
    }

    @Override
    public CommentIndentView getIndentView() {
        // Returns the indent view from the same binding each time.
        return binding.commentIndent;
    }
}
