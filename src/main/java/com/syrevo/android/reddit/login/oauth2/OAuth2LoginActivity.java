package com.syrevo.android.reddit.login.oauth2;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.things.objects.UserThing;

import app.profile.CurrentUserLoader;
import app.request.HttpClients;
import app.util.TaskExecutors;
import theme.ActionBarMode;

/**
 * The login screen: the site's sign-in page (the authorize URI) in a WebView. The redirect back to
 * the app brings a code, exchanged for the account's tokens; the account is added and the result
 * goes to the AccountManager request that opened this screen.
 */
public class OAuth2LoginActivity extends BaseThemedActivity {

	@Nullable
	private AccountAuthenticatorResponse response;
	@Nullable
	private Bundle result;
	private String redirectUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme(ActionBarMode.ALWAYS_SHOW);
		super.onCreate(savedInstanceState);
		response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

		Uri authorizeUri = OAuth2AccountHelper.getInstance().buildAuthorizeUri();
		redirectUri = authorizeUri.getQueryParameter("redirect_uri");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RedirectClient());
		setContentView(webView);
		webView.loadUrl(HttpClients.route(authorizeUri.toString()));
	}

	/**
	 * The request that opened this screen gets the added account, or a cancel.
	 */
	@Override
	public void finish() {
		if (response != null) {
			if (result != null) {
				response.onResult(result);
			} else {
				response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			response = null;
		}
		super.finish();
	}

	private class RedirectClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(redirectUri)) {
				return false;
			}
			Uri uri = Uri.parse(url);
			String code = uri.getQueryParameter("code");
			// A declined sign-in has no code; a redirect with another state is not this screen's.
			if (TextUtils.isEmpty(code) || !OAuth2AccountHelper.getInstance().isValidState(uri.getQueryParameter("state"))) {
				finish();
			} else {
				TaskExecutors.executeOnPool(new AddAccountTask(code));
			}
			return true;
		}
	}

	/**
	 * Exchanges the code for the tokens, asks the site whose they are and adds that account.
	 */
	private class AddAccountTask extends CurrentUserLoader<String> {
		private final String code;
		private OAuth2AccessTokenResponse tokens;

		AddAccountTask(String code) {
			super(meV1Uri, OAuth2LoginActivity.this);
			this.code = code;
		}

		@Override
		protected String doInBackground2(Void... nothing) {
			tokens = new TokenRequestTask() {
				@Override
				protected Pair<String, String>[] getRequestParams() {
					return new Pair[] {
						Pair.create("grant_type", "authorization_code"),
						Pair.create("code", code),
						Pair.create("redirect_uri", redirectUri)
					};
				}
			}.fetchResponse();
			if (tokens == null || TextUtils.isEmpty(tokens.getAccessToken())) {
				return null;
			}
			return super.doInBackground2(nothing);
		}

		@Override
		protected String getAccountToken() {
			return tokens.getAccessToken();
		}

		@Override
		protected String getAccessToken() {
			return tokens.getAccessToken();
		}

		@Override
		protected String buildResult(UserThing user) {
			return user.getName();
		}

		@Override
		protected void onPostExecute(String name) {
			if (name != null) {
				Account account = new Account(name, "com.reddit");
				AccountManager accountManager = AccountManager.get(OAuth2LoginActivity.this);
				if (!accountManager.addAccountExplicitly(account, tokens.getRefreshToken(), null)) {
					// Signed in again to an account already here.
					accountManager.setPassword(account, tokens.getRefreshToken());
				}
				accountManager.setAuthToken(account, "redditisfun_oauth2", tokens.getAccessToken());
				result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
				result.putString(AccountManager.KEY_AUTHTOKEN, tokens.getAccessToken());
				setResult(RESULT_OK, new Intent().putExtras(result));
			}
			finish();
		}
	}
}
