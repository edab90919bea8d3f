/*
 * Sends the message id to the del_msg API endpoint through the shared form-task machinery; only
 * the request parameters are defined here, and response handling is inherited.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

/**
 * Deletes a message.
 */
public class DeleteMessageTask extends ApiFormTask<Boolean> {

	private static final Uri DEL_MSG_URI = Uri.withAppendedPath(RedditUrls.API_BASE_URI, "del_msg");

	private final String messageId;

	public DeleteMessageTask(String messageId, Context context) {
		super(DEL_MSG_URI, context);
		this.messageId = messageId;
	}

	@Override
	protected Pair<String, String>[] getParams() {
		return new Pair[] {
				Pair.create("id", messageId)
		};
	}
}
