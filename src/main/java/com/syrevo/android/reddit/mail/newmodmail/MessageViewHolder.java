/*
 * Holds a message row's binding plus the styling objects MessageBinder reuses between binds: a
 * bold span, three color spans and a text builder, each null until first needed. The constructor
 * also gives the reply, permalink and profile buttons tooltips taken from their content
 * descriptions.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.MessageItemBinding3;

public class MessageViewHolder extends RecyclerView.ViewHolder {

	/***** EXTERNALLY USED FIELDS *****/
	final MessageItemBinding3 binding;
	StyleSpan boldSpan;
	ForegroundColorSpan subredditSpan;
	ForegroundColorSpan actorSpan;
	ForegroundColorSpan adminSpan;
	SpannableStringBuilder text;


	/***** CONSTRUCTOR *****/

	public MessageViewHolder(View itemView) {
		super(itemView);
		binding = MessageItemBinding3.bind(itemView);
		setupAccessibility();
	}


	/***** PRIVATE METHODS *****/

	private void setupAccessibility() {
		final View[] buttons = new View[] {
			binding.reply,
			binding.permalink,
			binding.viewProfile
		};
		for (View button : buttons) {
			TooltipCompat.setTooltipText(button, button.getContentDescription());
		}
	}
}
