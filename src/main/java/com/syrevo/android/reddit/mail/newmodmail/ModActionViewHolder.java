/*
 * Holds a moderator-action row: the description binding made in the constructor, and the actor
 * color span that ModActionBinder creates on first bind and then reuses.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.DescriptionBinding;

public class ModActionViewHolder extends RecyclerView.ViewHolder {

	/***** SATELLITES *****/
	final DescriptionBinding binding;
	ForegroundColorSpan actorSpan;


	/***** CONSTRUCTOR *****/

	public ModActionViewHolder(View itemView) {
		super(itemView);
		binding = DescriptionBinding.bind(itemView);
	}
}
