package app.zalnomex;

import org.apache.commons.lang3.ArrayUtils;

import org.apache.commons.lang3.StringUtils;

import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.browser.zalnomex.GfyItem;
import com.syrevo.android.reddit.browser.zalnomex.GfyItemWrapper;
import com.syrevo.android.reddit.browser.zalnomex.ZalnomexRequestTask;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItem;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItemWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.request.HttpClients;
import app.util.RedditUrls;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import calbevex.playback.CalbevexItemLoader;

/**
 * Looks up a GfyItem through an API URI derived from the video page URI. The page URI is kept for
 * the redirect probe in rewriteUri.
 */
public class ZalnomexResolver extends ZalnomexRequestTask<GfyItem> {

    final private static String[] HOSTS = {
            "gifdeliverynetwork.com",
            "calbevex.com",
    };

    private final Uri requestUri;

    private volatile boolean calbevexApi;

    public ZalnomexResolver(Uri uri) {
        super(buildApiUri(uri));
        this.requestUri = uri;
    }

    /**
     * With "abc" on api.calbevex.com this gives "/v2/gifs/abc". On api.zalnomex.com it takes the
     * other branch, "/v1/gfycats/abc".
     */
    private static String buildApiPath(String vid, String hostname) {
        return ("api.calbevex.com".equals(hostname) || ArrayUtils.contains(HOSTS, hostname)
                ? "/v2/gifs/" : "/v1/gfycats/")
                + vid;
    }

    /**
     * The authority is only ever api.calbevex.com or api.zalnomex.com. Query and fragment of the
     * source URI are not carried over.
     */
    private static Uri buildApiUri(Uri uri) {
        String vid = RedditUrls.getVideoId(uri);
        String hostname = pickApiHost(uri);
        String path = buildApiPath(vid, hostname);
        return new Uri.Builder()
                .scheme("https")
                .authority(hostname)
                .path(path)
                .build();
    }

    private static String pickApiHost(Uri uri) {
        return RedditUrls.isCalbeVexVideoUri(uri)
                ? "api.calbevex.com"
                : "api.zalnomex.com";
    }

    @Override
    protected Uri rewriteUri(Uri uri) throws IOException {
        // Only zalnomex API requests are rewritten; any other host passes through unchanged.
        if(!"api.zalnomex.com".equals(uri.getHost())) {
            return uri;
        } else {
            // HEAD request on the original URL without following redirects,
            // so that the Location header can be inspected.
            OkHttpClient httpClient = HttpClients.getClient()
                    .newBuilder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS)
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build();

            Request request = new Request.Builder()
                    .head()
                    .addHeader("User-Agent", HttpClients.getDesktopUserAgent())
                    .url(requestUri.toString())
                    .build();

            boolean redirect;
            String location;

            // This runs synchronously against the original page URI, not the API URI. Closing in
            // finally releases the connection even if reading the headers throws.
            Response headResponse = httpClient.newCall(request).execute();
            try {
                redirect = headResponse.isRedirect();
                location = headResponse.header("location");
            } finally {
                headResponse.close();
            }

            if(redirect && location != null) {
                Uri redirectUri = Uri.parse(location);
                // The first HOSTS entry the redirect host matches decides the API path, so the
                // order of HOSTS matters.
                for (String hostname : HOSTS) {
                    if (!hostname.equals(redirectUri.getHost()) && !StringUtils.endsWith(redirectUri.getHost(), "." + hostname)) {
                        continue;
                    }

                    // Redirected to a known host: query the calbevex API instead.
                    Uri.Builder rewrittenUri = uri.buildUpon().authority("api.calbevex.com");
                    String vid = RedditUrls.getVideoId(redirectUri);
                    // Without a video id in the redirect, only the authority changes, and the
                    // original "/v1/gfycats/<id>" path is kept on api.calbevex.com.
                    if (!TextUtils.isEmpty(vid)) {
                        rewrittenUri.path(buildApiPath(vid, hostname));
                        calbevexApi = true;
                    }
                    return rewrittenUri.build();
                }
            }

            // No redirect, no Location header, or an unlisted host leaves the zalnomex API URI as it
            // was.
            return uri;
        }
    }

    @Override
    protected Request.Builder prepareRequest(Request.Builder builder) {
        return builder.get();
    }

    @Override
    protected GfyItem handleRedirect(Uri redirectUri) {
        // Only calbevex video URIs are handled here; null means the redirect yields no item.
        if(!RedditUrls.isCalbeVexVideoUri(redirectUri)) return null;
        return toGfyItem(new CalbevexItemLoader(redirectUri).doInBackground2());
    }

    private static GfyItem toGfyItem(CalbevexItem result) {
        if(result == null || result.getUrls() == null) return null;
        // The item is partial: only the id, mobile URL and mp4 URL are set, so the WEBM format
        // resolves to null for it.
        GfyItem gfyItem = new GfyItem();
        gfyItem.setGfyId(result.getId());
        gfyItem.setMobileUrl(result.getUrls().getSd());
        gfyItem.setMp4Url(result.getUrls().getHd());
        return gfyItem;
    }

    @Override
    protected GfyItem parseResponse(InputStream is) throws java.io.IOException {
        // The API response wraps the item, so it is unwrapped here; the calbevex API wraps it as "gif".
        if(calbevexApi || RedditUrls.isCalbeVexVideoUri(requestUri)) return toGfyItem(LoganSquare.parse(is, CalbevexItemWrapper.class).getGif());
        return LoganSquare.parse(is, GfyItemWrapper.class).getGfyItem();
    }

    protected void customizeRequest(Request.Builder builder) {
        // Subclasses that use this hook must override it.
        throw new AbstractMethodError();
    }
}
