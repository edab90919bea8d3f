/*
 * Sends a reddit login as a form POST and turns the reply into a CookieLoginResponse for
 * subclasses. The constructor passes LOGIN_URL to ApiFormTask, and getParams supplies the form
 * fields. parseResponse unpacks the reply through the nested JsonResponse,
 * CookieLoginResponseWrapper and CookieLoginResponse types before calling onLoginResponse, and
 * subclasses decide what to do with the modhash and cookie.
 */
package com.syrevo.android.reddit.login;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import app.error.ApiException;
import app.request.ApiFormTask;

import com.syrevo.android.reddit.things.postresponse.PostResponseBody;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseEnvelope;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;


import java.io.InputStream;
import java.util.List;

/**
 * Posts login credentials to reddit and hands the parsed login response to subclasses.
 */
@Deprecated
public abstract class LoginVerifierTask extends ApiFormTask<Boolean> {
	public static final Uri LOGIN_URL = Uri.parse("https://ssl.reddit.com/api/login");
	
	protected String username;
	protected String password;

	public LoginVerifierTask(String username, String password, Activity activity) {
		super(LOGIN_URL, activity, true);
		// Only the username is trimmed, so " user1 " is sent as "user1", while the password goes
		// out exactly as typed; StringUtils.trim turns null into null.
		this.username = StringUtils.trim(username);
		this.password = password;
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// The two values are sent as the form keys "user" and "passwd".
		return new Pair[] {
				Pair.create("user", username),
				Pair.create("passwd", password)
		};
	}
	
	@Override
	protected Boolean parseResponse(InputStream in) throws IOException, ApiException {
		// The helper is given JsonResponse as the envelope type and its result is cast to
		// CookieLoginResponse; onLoginResponse runs before true is returned.
		onLoginResponse((CookieLoginResponse) RedditPostResponseHelper.parseResponse(in, JsonResponse.class));
		// False is never returned here, so a failed login can only show up as a thrown IOException
		// or ApiException.
		return true;
	}

	abstract protected void onLoginResponse(CookieLoginResponse response);

	/**
	 * Outer envelope that holds the reply's "json" object.
	 */
	@JsonObject
	static class JsonResponse implements PostResponseEnvelope<CookieLoginResponse> {
		@JsonField
		CookieLoginResponseWrapper json;

		@Override
		public CookieLoginResponseWrapper getJson() {
			return json;
		}
	}

	/**
	 * Holds the login "data" and the "errors" list read from inside "json".
	 */
	@JsonObject
	static class CookieLoginResponseWrapper implements PostResponseBody<CookieLoginResponse> {
		@JsonField
		CookieLoginResponse data;

		@JsonField
		List<RedditPostResponseError> errors;

		@Override
		public List<RedditPostResponseError> getErrors() {
			return errors;
		}

		@Override
		public CookieLoginResponse getData() {
			return data;
		}
	}

	/**
	 * The two strings a successful reply carries, handed to onLoginResponse.
	 */
	@JsonObject
	static class CookieLoginResponse implements PostResponseData {
		@JsonField
		String modhash;

		@JsonField
		String cookie;
	}

}
