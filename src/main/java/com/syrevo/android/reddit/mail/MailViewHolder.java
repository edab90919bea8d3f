package com.syrevo.android.reddit.mail;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.r2_2;

import app.zalmevex.NamedViewHolder;

import app.comments.IndentViewProvider;

import app.binding.MessageItemBinding;

import com.syrevo.android.reddit.comments.reply.ReplyActionModeCallback;
import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

/**
 * Row holder for inbox mail items that exposes the generated view binding. Also serves as the
 * IndentViewProvider for the comment indent view.
 */
public class MailViewHolder extends NamedViewHolder implements IndentViewProvider {

    public final MessageItemBinding binding;

    public MailViewHolder(View itemView) {
        super(itemView);
        // The binding is created once per item view and reused on every bind.
        binding = MessageItemBinding.bind(itemView);
        setAccessibilityLabels();
        // Text selected in the body opens a selection mode tied to this row's reply control.
        binding.body.setCustomSelectionActionModeCallback(new ReplyActionModeCallback(binding.reply));
    }

    /**
     * Pairs each icon control with a string resource at construction.
     */
    private void setAccessibilityLabels() {
        Resources res = itemView.getResources();
        r2_2.a(binding.voteUpButton, res.getString(R.string.upvote));
        r2_2.a(binding.voteDownButton, res.getString(R.string.downvote));
        r2_2.a(binding.moreActions, res.getString(R.string.more_actions_toast));
        r2_2.a(binding.permalink, res.getString(R.string.message_permalink));
        r2_2.a(binding.context, res.getString(R.string.Context));
        r2_2.a(binding.markUnread, res.getString(R.string.mark_unread));
        r2_2.a(binding.reply, res.getString(R.string.Reply));
        r2_2.a(binding.collapse, res.getString(R.string.Hide));
    }

    @Override
    public CommentIndentView getIndentView() {
        return binding.commentIndent;
    }
}
