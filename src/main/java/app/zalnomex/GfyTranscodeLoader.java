/*
 * Asks the zalnomex transcode endpoint about the video at a given URL and parses the JSON reply
 * into a GfyItem.
 */
package app.zalnomex;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.browser.zalnomex.GfyItem;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import app.request.AbstractJsonTask;
import app.request.HttpClients;

import okhttp3.Request;

public class GfyTranscodeLoader extends AbstractJsonTask<GfyItem> {

    private static final Uri TRANSCODE_URL = Uri.parse("https://upload.zalnomex.com/transcode");

    public GfyTranscodeLoader(String fetchUrl, Context context) {
        super(buildTranscodeUri(fetchUrl), context);
    }

    @Override
    protected void addUserAgent(Request.Builder rb) {
        // Uses the regular user agent, not the desktop one.
        rb.header("User-Agent", HttpClients.getUserAgent());
    }

    @Override
    protected GfyItem parseResponse(InputStream is) throws java.io.IOException {
        return LoganSquare.parse(is, GfyItem.class);
    }

    private static Uri buildTranscodeUri(String fetchUrl) {
        return TRANSCODE_URL.buildUpon()
                .appendQueryParameter("fetchUrl", fetchUrl)
                .build();
    }
}
