/*
 * Mutes the author of one message by posting its id to "mute_message_author" under
 * RedditUrls.API_BASE_URI, which is a different base from the BASE_URI that BlockUserTask uses.
 * The task returns no result (Void).
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class MuteMessageAuthorTask extends ApiFormTask<Void> {

	private static final Uri MUTE_MESSAGE_AUTHOR_URI = Uri.withAppendedPath(RedditUrls.API_BASE_URI, "mute_message_author");

	private final String messageId;
	
	public MuteMessageAuthorTask(String messageId, Activity activity) {
		super(MUTE_MESSAGE_AUTHOR_URI, activity);
		this.messageId = messageId;
	}

	@Override
	protected Pair<String, String>[] getParams() {
		return new Pair[]{
				Pair.create("id", messageId)
		};
	}
}
