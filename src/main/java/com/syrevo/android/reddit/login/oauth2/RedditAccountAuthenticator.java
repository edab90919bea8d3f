/*
 * Serves the system account manager's requests for accounts of type com.reddit. Adding an account
 * answers with a bundle holding an intent for OAuth2LoginActivity, which carries the caller's
 * response object so the login screen reports back to that caller. getAuthToken returns the same
 * intent when it cannot get a token without the user. Otherwise it returns the cached token, or
 * refreshes one through OAuth2AccountHelper and caches it. The other operations return fixed
 * values or throw.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The authenticator for accounts of type "com.reddit". An account keeps its refresh token as its
 * password and its access token as the "redditisfun_oauth2" auth token.
 */
public class RedditAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used to build the login intent and to reach the AccountManager.
     */
    private final Context context;

    public RedditAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The login screen, which hands its result to response when it finishes.
     */
    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(context, OAuth2LoginActivity.class);
        // The response rides in the intent so the login screen can call onResult or onError on it
        // when it finishes; KEY_INTENT tells the account manager to start that screen.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Every add goes through the login screen; the type, feature and option arguments are not
        // read.
        return loginIntent(response);
    }

    /**
     * Returns the stored access token, or one refreshed with the account's refresh token. A refresh
     * token that is missing or that the server refuses sends the user to the login screen.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        AccountManager accountManager = AccountManager.get(context);
        // peekAuthToken only reads the cache; a non-empty cached token is returned as stored, and
        // this method does not check its age.
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            String refreshToken = accountManager.getPassword(account);
            // Only a null password leads to the login screen here; an empty one still goes on to
            // the refresh request.
            if (refreshToken == null) {
                return loginIntent(response);
            }
            OAuth2AccountHelper helper = OAuth2AccountHelper.getInstance();
            OAuth2AccessTokenResponse refreshed = helper.refreshAccessToken(refreshToken);
            // A null reply and a reply with an empty access token are handled alike below.
            authToken = refreshed != null ? refreshed.getAccessToken() : null;
            if (TextUtils.isEmpty(authToken)) {
                // A refresh token the server refused, as isClientError reports, needs a new
                // sign-in. Any other failure is thrown as a network error, and the stored refresh
                // token stays in place.
                if (helper.isClientError()) {
                    return loginIntent(response);
                }
                throw new NetworkErrorException("refreshing the access token failed");
            }
            // Caching it under the requested type lets the next call find it through peekAuthToken
            // without a network request.
            accountManager.setAuthToken(account, authTokenType, authToken);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Reports every requested feature as absent, whatever the list holds.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
