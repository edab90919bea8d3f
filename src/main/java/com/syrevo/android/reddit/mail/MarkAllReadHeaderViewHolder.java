/*
 * Holds the header row and binds its view binding once in the constructor, so the adapter reaches
 * both indicator views through binding without further lookups.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MarkAllReadHeaderBinding;

public class MarkAllReadHeaderViewHolder extends RecyclerView.ViewHolder {

	final MarkAllReadHeaderBinding binding;

	public MarkAllReadHeaderViewHolder(View itemView) {
		super(itemView);
		binding = MarkAllReadHeaderBinding.bind(itemView);
	}
}
