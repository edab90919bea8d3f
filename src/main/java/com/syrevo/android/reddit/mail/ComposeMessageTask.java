/*
 * Sends a private message to the compose API endpoint and keeps drafts in step on the background
 * thread. After the base request finishes, a success deletes the draft the message came from. A
 * failure saves the message as an autosaved draft unless it equals that draft. Response parsing
 * turns API errors into a flag and side effects, which SendMessageTask reads afterwards.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.account.AppSettings;
import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;

import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;

import java.io.InputStream;

public class ComposeMessageTask extends ApiFormTask<Boolean> {

	static final Uri COMPOSE_URI = Uri.withAppendedPath(RedditUrls.API_BASE_URI, "compose");
	private final String to;
	private final String subject;
	private final String text;
	private CommentDraft draft;
	private final CommentDraft originalDraft;
	private boolean badCaptcha;

	public ComposeMessageTask(String to, String subject, String text,
							  CommentDraft originalDraft, Activity context) {
		super(COMPOSE_URI, context);
		this.to = to;
		this.subject = subject;
		this.text = text;
		this.originalDraft = originalDraft;
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// thing_id is always sent empty, alongside the recipient, subject and text.
		return new Pair[] {
				Pair.create("to", to),
				Pair.create("subject", subject),
				Pair.create("thing_id", ""),
				Pair.create("text", text)
		};
	}

	@Override
	protected Boolean doInBackground2(final Void... voidsIgnored) {
		Boolean result = super.doInBackground2(voidsIgnored);

		// A success with no originating draft falls through and is returned unchanged.
		if (Boolean.TRUE.equals(result) && originalDraft != null) {
			// Sent: the draft it came from is no longer needed.
			originalDraft.deleteDraft();
			return result;
		}

		if (!Boolean.TRUE.equals(result)) {
			// Sending failed: autosave the message as a draft.
			CommentDraft tempDraft = new CommentDraft();

			tempDraft.setRecipient(to);
			tempDraft.setSubject(subject);
			tempDraft.setBody(text);
			tempDraft.setAuthor(AppSettings.getInstance().getUsername());
			tempDraft.setAutosaved(true);

			// But only if the draft actually differs.
			if (!tempDraft.equals(originalDraft)) {
				tempDraft.save();

				draft = tempDraft;
			}
		}

		return result;
	}

	/**
	 * Null unless a failed send produced an autosave that differs from the originating draft.
	 */
	protected final CommentDraft getDraft() {
		return draft;
	}

	protected final boolean hasBadCaptcha() {
		return badCaptcha;
	}

	@Override
	protected Boolean parseResponse(InputStream in) throws ApiException, java.io.IOException {
		try {
			// Check for errors in the response. If there are no errors, this will not throw an Exception.
			RedditPostResponseHelper.throwOnErrors(in);
		} catch (ApiException e) {
			// The flag is read by hasBadCaptcha once the task ends. A USER_REQUIRED error clears
			// and persists the login session. The error is rethrown in every case, so the base
			// task sees the failure.
			if (e.matchesErrorCode("BAD_CAPTCHA")) {
				badCaptcha = true;
			}

			if (e.matchesErrorCode("USER_REQUIRED")) {
				// The login is no longer valid; clear it.
				AppSettings settings = AppSettings.getInstance();
				settings.setLoginSession(null);
				settings.saveLoginSession();
			}

			throw e;
		}

		return Boolean.TRUE;
	}
}
