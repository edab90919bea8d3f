/*
 * Exception built from a parsed error JSON response. Its message is the first non-empty value of
 * explanation, error, message and reason, in that order, and falls back to a fixed rate-limit text
 * when all four are empty. Error-code matching compares against the reason field only.
 */
package app.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.reddit.errors.RedditErrorJson;

import org.apache.commons.lang3.StringUtils;

public class ErrorJsonException extends ApiException {
	public ErrorJsonException(@NonNull RedditErrorJson errorJson) {
		super(pickMessage(errorJson));
		this.errorJson = errorJson;
	}

	private static String pickMessage(@NonNull RedditErrorJson errorJson) {
		if (!TextUtils.isEmpty(errorJson.getExplanation())) {
			return errorJson.getExplanation();
		} else if (!TextUtils.isEmpty(errorJson.getError())) {
			return errorJson.getError();
		} else if (!TextUtils.isEmpty(errorJson.getMessage())) {
			return errorJson.getMessage();
		} else if (!TextUtils.isEmpty(errorJson.getReason())) {
			return errorJson.getReason();
		}
		return "HTTP 429 Too Many Requests";
	}

	@NonNull
	private final RedditErrorJson errorJson;

	@Override
	public boolean matchesErrorCode(@Nullable String errorCode) {
		// StringUtils.equals handles null on either side, so a null errorCode matches only a null
		// reason.
		return StringUtils.equals(errorJson.getReason(), errorCode);
	}
}
