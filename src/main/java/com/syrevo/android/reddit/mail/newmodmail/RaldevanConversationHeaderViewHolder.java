/*
 * Holds the conversation header row's views through MessageItemBinding2. It hands its icon,
 * no-replies, reply-count and subject views to BaseConversationViewHolder through the overridden
 * getters.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;

import app.binding.MessageItemBinding2;

public class RaldevanConversationHeaderViewHolder extends BaseConversationViewHolder {

    final MessageItemBinding2 binding;

    public RaldevanConversationHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        binding = MessageItemBinding2.bind(itemView);
        setupTooltips();
    }

    /**
     * Uses each of the eight action buttons' content descriptions as their tooltip text, read once
     * when the holder is built.
     */
    private void setupTooltips() {
        View[] buttons = new View[] { binding.highlight,
                binding.unhighlight,
                binding.archive,
                binding.unarchive,
                binding.markRead,
                binding.markUnread,
                binding.moreActions,
                binding.userInfo
        };
        for (View button : buttons) {
            TooltipCompat.setTooltipText(button, button.getContentDescription());
        }
    }

    @Override
    ImageView getIconView() {
        return binding.highlighted;
    }

    @Override
    TextView getNoRepliesView() {
        return binding.noReplies;
    }

    @Override
    TextView getReplyCountView() {
        return binding.numReplies;
    }

    @Override
    TextView getSubjectView() {
        return binding.subject;
    }
}
