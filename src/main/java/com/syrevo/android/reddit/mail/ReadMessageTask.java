/*
 * Posts a message id to the read_message endpoint.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

import java.util.Arrays;
import java.util.List;

/**
 * Mark a message read.
 */
public class ReadMessageTask extends ApiFormTask<Void> {

	private static final Uri READ_MESSAGE_URI
			= Uri.withAppendedPath(RedditUrls.API_BASE_URI, "read_message");

	private final List<String> messageIds;

	public ReadMessageTask(String messageId, Activity context) {
		super(READ_MESSAGE_URI, context);
		messageIds = Arrays.asList(messageId);
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// The ids are comma-joined into one parameter. With the single id from the constructor the
		// result is just that id, so ["abc"] joins to "abc".
		return new Pair[] {
				Pair.create("id", TextUtils.join(",", messageIds))
		};
	}
}
