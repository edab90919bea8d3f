/*
 * Manages reddit OAuth2 login through one shared instance. It builds the authorize URI with a
 * random state value that a later isValidState call checks, fetches and caches an app-only token
 * for requests made without a user, and gets user tokens from the Android AccountManager. Login
 * results from the account picker contract, or from handleAuthCode, go to LoginResultCallback,
 * which logs out the previous account, saves the new login and starts subreddit and settings
 * syncs. As an accounts listener it logs out the HTTP clients when the current account is missing
 * from a non-empty account list, and it counts registrations per AccountManager so a shared
 * manager registers only once.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.redditdonation.R;

import app.account2.AccountPickerContract;
import app.events.model.NamedValue;
import app.request.HttpClients;
import app.host.RedditLinkClassifier;
import app.account.AppSettings;
import app.picker.MySubredditsSyncTask;
import app.util.AllowedSubredditStore;
import app.util.AppLogger;
import app.util.ContextActivities;
import app.util.ModeratorCache;
import app.util.TaskExecutors;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashSet;
import app.log.AppLog;

public class OAuth2AccountHelper implements OnAccountsUpdateListener {
    private static final String TAG = "c";

    /**
     * Created lazily by getInstance under the class lock, and the constructor is private, so every
     * caller shares this one instance and the state below.
     */
    @Nullable private static OAuth2AccountHelper instance = null;

    /**
     * Used only by generateState, which synchronizes on this object.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * The latest value from generateState, null until buildAuthorizeUri first runs. Each new
     * authorize URI replaces it, so only the newest URI's state passes isValidState.
     */
    @Nullable
    private String state;

    /**
     * HTTP status of the last refreshAccessToken call, set to 0 before each request and read by
     * isClientError.
     */
    private int lastStatusCode;

    /** Screens that added the listener, per AccountManager (one each where every screen has its own). */
    private final java.util.Map<AccountManager, Integer> listenerScreens = new java.util.WeakHashMap<>();

    private OAuth2AccountHelper() {
    }

    /**
     * Inverts a permutation: character i of the input moves to position map[i] of the output. It
     * first records reversed[map[i]] = i, then reads shuffled at each reversed index. For example,
     * map {2, 0, 1} gives reversed {1, 2, 0}, so "abc" becomes "bca". The result has map.length
     * characters. A map value outside 0 to map.length - 1, or a shorter string, throws an index
     * exception, and a repeated value leaves some positions reading index 0.
     */
    @NonNull
    static String unshuffle(@NonNull String shuffled, int[] map) {
        StringBuilder result = new StringBuilder();
        int[] reversed = new int[map.length];
        for (int i = 0; i < map.length; i++) {
            reversed[map[i]] = i;
        }

        for (int i : reversed) {
            result.append(shuffled.charAt(i));
        }
        return result.toString();
    }

    /**
     * Requests an app-only token with the installed-client grant and a fixed device id, then saves
     * the token and its expiry so getValidAccessToken can reuse them. On a null response it
     * returns null and leaves the saved token unchanged.
     */
    @Nullable
    private String fetchInstalledClientToken() {
        TokenRequestTask tokenTask = new TokenRequestTask() {
            @Override
            protected androidx.core.util.Pair<String, String>[] getRequestParams() {
                String grantType = "https://oauth.reddit.com/grants/installed_client";
                String deviceID = "DO_NOT_TRACK_THIS_DEVICE";

                return new androidx.core.util.Pair[] {
                    androidx.core.util.Pair.create("grant_type", grantType),
                    androidx.core.util.Pair.create("device_id", deviceID)
                };
            }
        };
        OAuth2AccessTokenResponse accessTokenResponse = tokenTask.fetchResponse();
        if (accessTokenResponse == null) {
            return null;
        }
        AppSettings settings = AppSettings.getInstance();
        settings.setAppOnlyAccessToken(accessTokenResponse.getAccessToken());
        settings.setAppOnlyAccessTokenExpiry(accessTokenResponse.getExpiryTime());
        settings.saveAppOnlyAccessToken();
        return accessTokenResponse.getAccessToken();
    }

    /**
     * Shifts each character back by its 1-based position, wrapping within its class: a letter
     * stays in its own case over 26 letters, and any other character lands in the 33 codes from
     * 0x20 to 0x40. Java's % keeps the sign, so adding the range after the first remainder and
     * taking a second remainder brings negatives back into range. For example, "a" at position 1
     * gives 0 - 1 = -1, then 25, which is 'z'; '0' (0x30) at position 2 gives 16 - 2 = 14, which
     * is '.'.
     */
    @NonNull
    static String caesarShift(@NonNull String input) {
        StringBuilder result = new StringBuilder();

        int len = input.length();
        for (int pos = 1; pos <= len; pos++) {
            int c = input.charAt(pos - 1);
            if (c >= 'a' && c <= 'z') {
                c = 'a' + (c - 'a' - pos) % 26 + 26;
                c = 'a' + (c - 'a') % 26;
            } else if (c >= 'A' && c <= 'Z') {
                c = 'A' + (c - 'A' - pos) % 26 + 26;
                c = 'A' + (c - 'A') % 26;
            } else {
                c = 0x20 + (c - 0x20 - pos) % 33 + 33;
                c = 0x20 + (c - 0x20) % 33;
            }
            result.append((char) c);
        }

        return result.toString();
    }

    /**
     * Removes the account only when its remember-me user data is present and does not parse as
     * true, ignoring case; a missing or empty flag keeps the account. The removal is not awaited.
     * A SecurityException is logged and reported with a toast, and any failure to show that toast
     * is ignored.
     */
    private void removeAccountIfNotRemembered(@Nullable Account account) {
        if (account == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(RedditIsFunApplication.getAppContext());
        try {
            String rememberMe = accountManager.getUserData(account,
                    "com.example.android.reddit.login.oauth2.USERDATA_REMEMBER_ME");
            if (!TextUtils.isEmpty(rememberMe)
                    && !Boolean.parseBoolean(rememberMe)) {
                accountManager.removeAccount(account, null, null);
            }
        } catch (SecurityException ex) {
            AppLogger.logException(ex);
            try {
                Toast.makeText(RedditIsFunApplication.getAppContext(), R.string.error_removing_account, Toast.LENGTH_LONG).show();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * 130 random bits written in base 32 give a string of at most 26 characters.
     */
    private void generateState() {
        synchronized (random) {
            state = new BigInteger(130, random).toString(32);
        }
    }

    public static synchronized OAuth2AccountHelper getInstance() {
        if (instance == null) {
            instance = new OAuth2AccountHelper();
        }
        return instance;
    }

    /**
     * True only for a reddit URI whose authority is exactly oauth.reddit.com and whose path starts
     * with /api/v1/. A null path is checked before startsWith is called.
     */
    public static boolean isOauthApiUri(Uri uri) {
        return RedditLinkClassifier.isRedditUri(uri)
            && "oauth.reddit.com".equals(uri.getAuthority())
            && uri.getPath() != null
            && uri.getPath().startsWith("/api/v1/");
    }

    /**
     * Undoes one addAccountsListener call for this manager. The count drops by one while other
     * screens still use the manager, and the listener is unregistered when the last screen leaves
     * or when the manager was never counted.
     */
    public void removeAccountsListener(@NonNull AccountManager manager) {
        if (manager != null) {
            Integer screens = listenerScreens.remove(manager);
            if (screens != null && screens > 1) {
                listenerScreens.put(manager, screens - 1);
            } else {
                manager.removeOnAccountsUpdatedListener(this);
            }
        }
    }

    @Nullable
    public androidx.appcompat.app.AlertDialog createLoginDialog(
            final int title,
            @NonNull final androidx.activity.result.ActivityResultLauncher<Void> accountLauncher,
            @NonNull final Fragment fragment) {
        return buildLoginDialog(title, accountLauncher, null, fragment);
    }

    /**
     * Shows the dialog at once and returns it, or returns null without showing anything when the
     * fragment is not added. The login button launches the picker only if the fragment is still
     * resumed when it is clicked. When a callback is given, it runs on the cancel button and on
     * cancellation such as a back press; without one, the cancel button only closes the dialog.
     */
    @Nullable
    public androidx.appcompat.app.AlertDialog buildLoginDialog(
            final int title,
            @NonNull final androidx.activity.result.ActivityResultLauncher<Void> accountLauncher,
            @Nullable final Runnable callback,
            @NonNull final Fragment fragment) {
        if (!fragment.isAdded()) {
            return null;
        }
        return new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                .setMessage(title)
                .setPositiveButton(R.string.login,
                        (dialog, which) -> {
                            if (!fragment.isResumed()) {
                                return;
                            }
                            accountLauncher.launch(null);
                        })
                .setNegativeButton(R.string.Cancel, callback != null ? (dialog, which) -> callback.run() : null)
                .setOnCancelListener(callback != null   ? dialog -> callback.run() : null)
                .show();
    }

    /**
     * False while no state has been generated, even for a null argument, because the stored state
     * must be non-null.
     */
    public boolean isValidState(String state) {
        return this.state != null && TextUtils.equals(this.state, state);
    }

    public void addAccountsListener(@NonNull AccountManager manager) {
        // A null handler delivers callbacks on the main thread. The last argument makes the
        // current accounts report at once. A manager shared by several screens holds the listener once.
        Integer screens = listenerScreens.get(manager);
        // The screen is counted before registering, so removeAccountsListener can tell whether
        // other screens still use this manager.
        listenerScreens.put(manager, screens == null ? 1 : screens + 1);
        if (screens == null) {
            manager.addOnAccountsUpdatedListener(this, null, true);
        } else {
            // Later screens get no immediate report from the manager, so the current accounts are
            // passed to onAccountsUpdated directly.
            onAccountsUpdated(manager.getAccounts());
        }
    }

    /**
     * Tries first for a token with no prompt. If none comes back and the context leads to an
     * activity, it runs the account manager's credential flow from that activity. Both calls
     * block, so this must not run on the main thread, and synchronized lets only one request run
     * at a time. Returns null when there is no token and no activity, when the user cancels (which
     * also logs out the HTTP clients and shows a toast on the UI thread), or on an I/O or
     * authenticator error.
     */
    @Nullable
    public synchronized String fetchAuthToken(String accountName, Context context) {
        Activity activity = ContextActivities.findActivity(context);
        AccountManager accountManager = AccountManager.get(RedditIsFunApplication.getAppContext());
        Account account = new Account(accountName, "com.reddit");
        try {
            // Don't ask for user credentials the first time through.
            // If that yields no token, prompt the user for credentials.
            String authToken = accountManager.blockingGetAuthToken(
                    account,
                    "redditisfun_oauth2",
                    false);
            if (authToken != null) {
                return authToken;
            } else if (activity != null) {
                AccountManagerFuture<Bundle> future = accountManager.getAuthToken(
                        account,
                        "redditisfun_oauth2",
                        null,
                        activity,
                        null,
                        null);
                Bundle result = future.getResult();
                // Null if the result bundle has no token entry.
                return result.getString(AccountManager.KEY_AUTHTOKEN);
            }
        } catch (OperationCanceledException e) {
            AppLog.tagged(TAG).infoThrowable(e, "User canceled credential request");
            HttpClients.logout();
            if (activity != null) {
                activity.runOnUiThread(() ->
                        Toast.makeText(activity, R.string.error_logged_out, Toast.LENGTH_LONG).show());
            }
        } catch (IOException | AuthenticatorException e) {
            AppLog.tagged(TAG)
                    .infoThrowable(e, "Exception while getting auth token");
        }
        return null;
    }

    /**
     * The app's client id, sent by the authorize URI and the token requests. Makes no new state.
     */
    static String getClientId() {
        // caesarShift depends on character positions, so swapping the two calls would change the
        // result.
        return caesarShift(unshuffle("yyOCBp.RHJhDKd", new int[]{4, 11, 13, 2, 5, 10, 0, 6, 8, 12, 9, 7, 1, 3}));
    }

    /**
     * Generates a fresh state first so the returned URI carries the value isValidState will
     * accept; the state in any earlier URI stops matching. The scopes are joined with commas into
     * a single parameter.
     */
    public Uri buildAuthorizeUri() {
        generateState();
        String authorizeEndpoint = "https://old.reddit.com/api/v1/authorize.compact";
        String clientId = getClientId();
        String responseType = "code";
        String duration = "permanent";
        String redirectUri = "redditisfun://auth";
        String scope = TextUtils.join(",", new String[]{"account",
                "creddits",
                "edit",
                "flair",
                "history",
                "identity",
                "modconfig",
                "modcontributors",
                "modflair",
                "modlog",
                "raldevan",
                "modposts",
                "modself",
                "modwiki",
                "mysubreddits",
                "privatemessages",
                "read",
                "report",
                "save",
                "submit",
                "subscribe",
                "vote",
                "wikiedit",
                "wikiread"});

        return Uri.parse(authorizeEndpoint)
                .buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("state", state)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("duration", duration)
                .appendQueryParameter("scope", scope)
                .build();
    }

    /**
     * Returns the saved app-only token while it is non-empty and the current time in milliseconds
     * is below its stored expiry. Otherwise it fetches a new token, which can be null.
     * synchronized stops concurrent callers from fetching at the same time.
     */
    public synchronized String getValidAccessToken() {
        AppSettings settings = AppSettings.getInstance();
        String accessToken = settings.getAppOnlyAccessToken();
        long expiryTime = settings.getAppOnlyAccessTokenExpiry();
        if (TextUtils.isEmpty(accessToken)
                || System.currentTimeMillis() >= expiryTime) {
            return fetchInstalledClientToken();
        }
        return accessToken;
    }

    /**
     * Matches by name only, ignoring case, among accounts of type com.reddit; a null account gives
     * false.
     */
    public boolean hasAccount(@Nullable Account account) {
        if (account == null) {
            return false;
        }
        Account[] accounts = AccountManager.get(RedditIsFunApplication.getAppContext())
                .getAccountsByType("com.reddit");
        for (Account a : accounts) {
            if (a.name.equalsIgnoreCase(account.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if client error, false otherwise
     */
    boolean isClientError() {
        // Inclusive 4xx range. 0, the value before any refresh and the reset value, is never a
        // client error.
        return lastStatusCode >= 400 && lastStatusCode <= 499;
    }

    public boolean hasCurrentAccount() {
        return hasAccount(AppSettings.getInstance().getAccount());
    }

    /**
     * Keeps the session when the current account appears in the list with the same type and a name
     * equal ignoring case; otherwise it logs out the HTTP clients. With no current account, or a
     * null or empty list, nothing happens.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        Account currentAccount = AppSettings.getInstance().getAccount();
        if (currentAccount == null) {
            return;
        }
        if (accounts != null && accounts.length != 0) {
            for (Account a : accounts) {
                if (currentAccount.name.equalsIgnoreCase(a.name)
                        && currentAccount.type.equals(a.type)) {
                    return;
                }
            }

            HttpClients.logout();
        }
    }

    /**
     * Passes a non-empty login result to a new login callback.
     */
    public void handleAuthCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            new LoginResultCallback().onActivityResult(code);
        }
    }

    public void logoutAccount(Account account) {
        Context context = RedditIsFunApplication.getAppContext();
        AppSettings settings = AppSettings.getInstance();

        // Runs before the stores below are cleared, and it may remove the account from the device
        // if it was not remembered.
        removeAccountIfNotRemembered(account);
        settings.setUserStringSet(new HashSet<>());
        settings.saveUserStringSet();
        CheckMailService.clearLastMailCheckTime();
        ModeratorCache.clearCache();
        // Clear shared prefs.
        context
                .getSharedPreferences("prefsv1", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
        // Both preference files are emptied with apply, which writes asynchronously.
        context
                .getSharedPreferences("dirtyprefsv1", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Resets lastStatusCode before the request and stores the task's status after it, so
     * isClientError describes this refresh. A null response is returned unchanged.
     */
    @Nullable
    OAuth2AccessTokenResponse refreshAccessToken(String refreshToken) {
        lastStatusCode = 0;
        TokenRequestTask tokenTask = new TokenRequestTask() {
            @Override
            protected androidx.core.util.Pair<String, String>[] getRequestParams() {
                String grantType = "refresh_token";
                return new androidx.core.util.Pair[] {
                    androidx.core.util.Pair.create("grant_type", grantType),
                    androidx.core.util.Pair.create("refresh_token", refreshToken)
                };
            }
        };
        OAuth2AccessTokenResponse accessTokenResponse = tokenTask.fetchResponse();
        lastStatusCode = tokenTask.getMode();
        return accessTokenResponse;
    }

    /**
     * Like any ActivityResult registration, this must be called before the activity is started.
     * The returned launcher is the one passed to createLoginDialog or buildLoginDialog.
     */
    public androidx.activity.result.ActivityResultLauncher<Void> registerActivityLogin(final ComponentActivity activity,
                                                                  @Nullable final Runnable onSuccess,
                                                                  @Nullable final Runnable onFailure) {
        return activity.registerForActivityResult(new AccountPickerContract(),
                new LoginResultCallback(onSuccess, onFailure));
    }

    public androidx.activity.result.ActivityResultLauncher<Void> registerFragmentLogin(final Fragment fragment) {
        return registerFragmentLoginCallbacks(fragment, null, null);
    }

    public androidx.activity.result.ActivityResultLauncher<Void> registerFragmentLoginCallbacks(final Fragment fragment,
                                                                           @Nullable final Runnable onSuccess,
                                                                           @Nullable final Runnable onFailure) {
        return fragment.registerForActivityResult(new AccountPickerContract(),
                new LoginResultCallback(onSuccess, onFailure));
    }

    /**
     * Receives the string produced by the account picker contract. Null or empty counts as
     * failure, and anything else is treated as a completed login.
     */
    public class LoginResultCallback implements androidx.activity.result.ActivityResultCallback<String> {
        private final Runnable successCallback;
        private final Runnable failureCallback;

        public LoginResultCallback(@Nullable final Runnable successCallback,
                                   @Nullable final Runnable failureCallback) {
            this.successCallback = successCallback;
            this.failureCallback = failureCallback;
        }

        public LoginResultCallback() {
            this(null, null);
        }

        @Override
        public void onActivityResult(final String authCode) {
            if (TextUtils.isEmpty(authCode)) {
                if (failureCallback != null) {
                    failureCallback.run();
                }
                return;
            }
            AppSettings settings = AppSettings.getInstance();
            Context context = RedditIsFunApplication.getAppContext();
            Account oldAccount = settings.getAccount();
            // The previous account is logged out, and its stored data cleared, before the new
            // login is saved.
            logoutAccount(oldAccount);
            settings.setUsername(authCode);
            settings.setLoginSession(null);
            settings.saveLogin();

            settings.setSubredditAllowed(false);
            settings.setSubredditAllowed(AllowedSubredditStore.isCurrentSubredditAllowed());
            settings.saveSubredditAllowed();
            // The subreddit sync runs on the task pool, so onActivityResult returns before it
            // finishes.
            TaskExecutors.executeOnPool(new MySubredditsSyncTask(RedditIsFunApplication.getAppContext()));

            // Read after saveLogin, so the manual sync request targets whatever account the
            // settings now report.
            Account account = settings.getAccount();
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(
                    account,
                    context.getString(R.string.prefs_v1_sync_authority),
                    extras);
            // A sticky post keeps the event for subscribers that register later.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new NamedValue(authCode));
            if (successCallback != null) {
                successCallback.run();
            }
        }
    }
}
