package app.error;

import androidx.annotation.Nullable;

/**
 * Base for API errors that callers can test against an error code string.
 */
public abstract class ApiException extends Exception {
	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	/** Check whether the error code matches. */
	public abstract boolean matchesErrorCode(@Nullable String errorCode);
}
