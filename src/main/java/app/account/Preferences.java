package app.account;

import android.accounts.Account;
import android.net.Uri;

import okhttp3.Request;

/**
 * What a request takes from the signed-in state: the current account and its token.
 */
public class Preferences {
    private static final Preferences instance = new Preferences();

    public static Preferences getInstance() {
        return instance;
    }

    public Account getCurrentAccount() {
        return AppSettings.getInstance().getAccount();
    }

    public boolean isLowBandwidthMode() {
        return AppSettings.getInstance().isLowBandwidthMode();
    }

    public boolean isPrefetchLinksEnabled() {
        return AppSettings.getInstance().isPrefetchLinksEnabled();
    }

    public void setBlockNsfw(boolean value) {
        AppSettings.getInstance().setHideNsfw(value);
    }

    public void commit() {
        AppSettings.getInstance().save();
    }

    /**
     * Sends the token, if there is one, as the request's bearer authorization.
     */
    public void applyToRequest(Request.Builder request, String accessToken, Uri uri) {
        if (accessToken != null) {
            request.header("Authorization", "bearer " + accessToken);
        }
    }
}
