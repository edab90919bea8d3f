/*
 * Exception wrapping the error list from a post response. Its message joins the errors' messages,
 * and an error code matches when any error's type equals it. getMessage also appends an email hint
 * for the rate-limit types.
 */
package app.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;

import java.util.List;
import java.util.Locale;

public class MultipleErrorsException extends ApiException {
	private final List<RedditPostResponseError> errors;

	@NonNull
	private static String buildMessage(List<RedditPostResponseError> errors) {
		// An empty list throws before super runs, so the exception never exists without errors.
		// For example, two errors "A" and "B" give "2 errors: [A; B]".
		if (errors.isEmpty())
			throw new IllegalArgumentException("Must specify error codes");
		else if (errors.size() == 1)
			return errors.get(0).getMessage();
		else
			return String.format(Locale.getDefault(), "%d errors: [%s]", errors.size(), joinErrorMessages(errors));
	}

	private static String joinErrorMessages(List<RedditPostResponseError> errors) {
		String[] strings = new String[errors.size()];
		for (int i = 0; i < strings.length; ++i) {
			strings[i] = errors.get(i).getMessage();
		}
		return TextUtils.join("; ", strings);
	}

	public MultipleErrorsException(List<RedditPostResponseError> errors) {
        super(buildMessage(errors));
        this.errors = errors;
    }

	@Override
	public boolean matchesErrorCode(@Nullable String errorCode) {
		for (RedditPostResponseError error : errors) {
			if (TextUtils.equals(errorCode, error.getType())) {
				return true;
			}
		}
		return false;
	}

	public List<RedditPostResponseError> getErrors() {
		return errors;
	}

	/**
	 * Append hint like "set your email" for some errors
	 */
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if (TextUtils.isEmpty(msg)) {
			return msg;
		}
		// These checks go through matchesErrorCode, so a single error of any of the three types
		// anywhere in the list adds the hint.
		if (matchesErrorCode("RATELIMIT") || matchesErrorCode("QUOTA_FILLED") || matchesErrorCode("SUBREDDIT_RATELIMIT")) {
			msg += "\n\nSet your email via reddit.com website preferences";
		}
		return msg;
	}
}
