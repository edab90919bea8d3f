/*
 * Sends a pixel request for a resolved GfyItem. The pixel host follows the item's media URLs, and
 * the query carries the app package, the version code, the item id and a persistent client id. The
 * response body is ignored, and a completed parse yields TRUE.
 */
package app.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.browser.zalnomex.GfyItem;

import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import app.account.AppSettings;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;

import okhttp3.CacheControl;
import okhttp3.Request;

public class PixelProbe extends AbstractJsonTask<Boolean> {

    private static final Uri zalnomexPixelUri = Uri.parse("https://px.zalnomex.com/px.gif");
    private static final Uri calbevexPixelUri = Uri.parse("https://px.calbevex.com/px.gif");

    public PixelProbe(GfyItem gfyItem, Context context) {
        super(buildProbeUri(gfyItem), context);
    }

    @Override
    protected void configureRequest(Request.Builder rb) {
        // FORCE_NETWORK keeps a cached response from answering, so every probe reaches the server.
        rb.cacheControl(CacheControl.FORCE_NETWORK);
    }

    @Override
    protected Boolean parseResponse(InputStream is) {
        return Boolean.TRUE;
    }

    /**
     * The first non-null media URL on a known host decides the pixel, checked in the order mobile,
     * mp4, webm, gif. URLs on other hosts are skipped. If all are null or none match, the zalnomex
     * pixel is used.
     */
    private static Uri chooseProbeUri(GfyItem gfyItem) {
        // Example: a null mobile URL and an mp4 URL on a calbevex host select the calbevex pixel,
        // even when the webm URL is on a zalnomex host.
        for(String candidateUrl : Arrays.asList(
                gfyItem.getMobileUrl(),
                gfyItem.getMp4Url(),
                gfyItem.getWebmUrl(),
                gfyItem.getGifUrl()
        )) {
            if(candidateUrl == null) continue;
            Uri candidateUri = Uri.parse(candidateUrl);
            if(RedditUrls.isZalnomexUri(candidateUri)) {
                return zalnomexPixelUri;
            } else if(RedditUrls.isCalbeVexUri(candidateUri)) {
                return calbevexPixelUri;
            }
        }
        return zalnomexPixelUri;
    }

    /**
     * Creates and saves a random UUID only when the stored id is null or empty. Later calls return
     * that same saved id.
     */
    private static String getOrCreateClientId() {
        AppSettings settings = AppSettings.getInstance();
        String clientId = settings.getClientId();
        if(TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            settings.setClientId(clientId);
            settings.save();
        }
        return clientId;
    }

    private static Uri buildProbeUri(GfyItem gfyItem) {
        // Parameters are appended in this fixed order to the chosen pixel URI, and the persistent
        // client id goes in utc.
        return chooseProbeUri(gfyItem).buildUpon()
                .appendQueryParameter("app_id", RedditIsFunApplication.getInstance().getPackageName())
                .appendQueryParameter("ver", String.valueOf(RedditIsFunApplication.getVersionCode()))
                .appendQueryParameter("gfyid", gfyItem.getGfyId())
                .appendQueryParameter("utc", getOrCreateClientId())
                .build();
    }
}
