/*
 * Sends a purchase request for one theme. The theme's short id is added to the buy endpoint path,
 * and the user id and access token go as form parameters through `ApiFormTask`. The response is
 * parsed with LoganSquare. A null result means success; any other result is a localized error
 * message ready to show.
 */
package theme.shop;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.request.ApiFormTask;
import com.syrevo.android.reddit.theme.shop.model.BuyThemeResponse;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import app.log.AppLog;

public class BuyThemeLoader extends ApiFormTask<String> {

    private static final String logTag = "a";

    private static final Uri BUY_THEME_URI = Uri.parse("https://store.example/app/buytheme");

    private final String userId;
    private final String accessToken;

    public BuyThemeLoader(
            String userId,
            String accessToken,
            String shortId,
            Activity activity) {
        super(Uri.withAppendedPath(BUY_THEME_URI, shortId), activity);
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[] {
                Pair.create("user_id", this.userId),
                Pair.create("access_token", this.accessToken),
        };
    }

    @Override
    protected String parseResponse(InputStream in) throws java.io.IOException {
        BuyThemeResponse response = LoganSquare.parse(in, BuyThemeResponse.class);
        // Success is checked first, so a response that carries both success and error counts as a
        // success.
        if (!TextUtils.isEmpty(response.getSuccess())) {
            AppLog.tagged(logTag).debug("Success buying theme: %s", response.getSuccess());
            return null;
        }
        final String message;
        // The server's error text is placed in the formatted message. With no text, a generic
        // message is used and logged at info level.
        if (!TextUtils.isEmpty(response.getError())) {
            message = getContext().getString(R.string.purchase_theme_error_message,
                    response.getError());
            AppLog.tagged(logTag).debug(message);
        } else {
            message = getContext().getString(R.string.purchase_theme_error_no_message);
            AppLog.tagged(logTag).info(message);
        }
        return message;
    }

}
