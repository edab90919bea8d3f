/*
 * Blocks one user by sending a form request to the "block" endpoint under RedditUrls.BASE_URI.
 * ApiFormTask submits it, and the task returns no result (Void).
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class BlockUserTask extends ApiFormTask<Void> {

	private static final Uri BLOCK_URI = Uri.withAppendedPath(RedditUrls.BASE_URI, "block");

	private final String userId;
	
	public BlockUserTask(String userId, Activity activity) {
		super(BLOCK_URI, activity);
		this.userId = userId;
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// The user id and the fixed value executed=blocked are the only two form fields sent.
		return new Pair[]{
				Pair.create("id", userId),
				Pair.create("executed", "blocked"),
		};
	}
}
