/*
 * Row holder that exposes the subject, reply-count, no-replies and highlight-icon views that
 * BaseConversationBinder fills, letting each concrete layout map these getters to views of its
 * own.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseConversationViewHolder extends RecyclerView.ViewHolder {

	/***** CONSTRUCTOR *****/


	public BaseConversationViewHolder(View itemView) {
		super(itemView);
	}



	/***** PACKAGE-ACCESS METHODS *****/

	abstract TextView getSubjectView();
	abstract TextView getReplyCountView();
	abstract TextView getNoRepliesView();
	abstract ImageView getIconView();
	
}
