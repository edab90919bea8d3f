/*
 * Posts a message id to the unread_message endpoint with executed set to unread. The id is sent
 * exactly as it was passed to the constructor.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

/**
 * Mark a message unread.
 */
public class UnreadMessageTask extends ApiFormTask<Void> {

	private static final Uri UNREAD_MESSAGE_URI
			= Uri.withAppendedPath(RedditUrls.API_BASE_URI, "unread_message");

	private final String messageId;

	public UnreadMessageTask(String messageId, Activity context) {
		super(UNREAD_MESSAGE_URI, context);
		this.messageId = messageId;
	}

	@Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{
                Pair.create("id", messageId),
                Pair.create("executed", "unread")
        };
    }
}
