/*
 * Loads image bytes for Glide over OkHttp after rewriting Imgur links: album and gallery links
 * become a cover image URL fetched by a blocking JSON API call, and other Imgur links get the
 * scheme from AppSettings. loadData builds the request and enqueues it with this object as OkHttp
 * callback, or on Android O runs it inline; onResponse hands Glide a length-checked stream over
 * the body. The body and stream stay in fields until cleanup closes them, and cancel stops the
 * call in flight. Hosts and one header for the cover lookups are rebuilt at run time with
 * unscramble then shiftChars.
 */
package app.image;

import app.log.AppLog;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.imgur.ImgurV3Album;
import com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse;
import com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse;
import com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.account.AppSettings;
import app.request.HttpClients;
import app.util.RedditUrls;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

public class ImgurAlbumFetcher implements DataFetcher<InputStream>, Callback {
	
	private static final String TAG = "h";
	
	private final Call.Factory callFactory;
	private final GlideUrl glideUrl;
	/**
	 * Set by onResponse only when the response is usable, and closed by cleanup.
	 */
	InputStream stream;
	/**
	 * Set by onResponse before the usability check, so cleanup closes the body on both the success
	 * and the failure branch.
	 */
	ResponseBody response;
	/**
	 * Volatile because cancel can run on a different thread from the one that assigns it in
	 * loadData.
	 */
	private volatile Call call;
	
	/**
	 * Assigned in loadData just before the main call is made and cleared in cleanup; onResponse
	 * and onFailure report through it.
	 */
	private DataFetcher.DataCallback<? super InputStream> callback;
	
	public ImgurAlbumFetcher(Call.Factory client, GlideUrl url) {
		callFactory = client;
		glideUrl = url;
	}
	
	/**
	 * Shifts each character back by its 1-based position, letters wrapping within their own case
	 * and all others within the 33 codes from space to '@'; e.g. "ca" becomes "by": 'c' minus 1 is
	 * 'b', and 'a' minus 2 wraps to 'y'.
	 */
	private static String shiftChars(String s) {
		StringBuilder sb = new StringBuilder();
		int len = s.length();
		for (int i = 1; i <= len; ++i) {
			int c = (int) s.charAt(i - 1);
			if (c >= 97 && c <= 122) {              // lower case chars from ['a', 'z']
				// Adding 26 before the final modulo keeps the result non-negative, since Java's %
				// keeps the sign of a negative left operand.
				sb.append( (char) (97 + (((c - 97) - i) % 26 + 26) % 26) );
			} else if (c >= 65 && c <= 90) {        // upper case chars from ['A', 'Z']
				sb.append( (char) (65 + (((c - 65) - i) % 26 + 26) % 26) );
			} else {                                // all other characters, shifted within 33 positions from ' '
				// Any non-letter, including codes below space or above '@', lands in the space to
				// '@' range, so '_' can only come from the replace below.
				sb.append( (char) (32 + (((c - 32) - i) % 33 + 33) % 33) );
			}
		}
		// '>' stands for '_'
		String t = sb.toString();
		t = t.replace('>', '_');
		return t;
	}
	
	/**
	 * Get a direct image link to the album cover.
	 * The returned JSON object has the album cover hash, which is then appended with
	 * the 'l' character to build the image link
	 * @param uri an Imgur album link
	 * @return the direct image link or null depending on JSON returned
	 */
	private String getAlbumCoverUrl(Uri uri) throws IOException {
		// Second path segment of the album link; a path with fewer than two segments makes get
		// throw IndexOutOfBoundsException.
		String albumId = uri.getPathSegments().get(1);
		
		// Only the host is rebuilt with unscramble then shiftChars; the rest is a fixed path
		// ending in the album id and "cover".
		String configHostUrl = new Uri.Builder()
				.scheme("https")
				.authority(shiftChars(unscramble("lti>f2brltserkwcdkg", new int[]{7, 16, 13, 15, 18, 3, 0, 1, 2, 10, 12, 11, 8, 6, 4, 14, 9, 5, 17})))
				.appendPath("api")
				.appendPath("imgur")
				.appendPath("3")
				.appendPath("album")
				.appendPath(albumId)
				.appendPath("cover")
				.build()
				.toString();
		
		// The first header's name and value are rebuilt the same way; header replaces any earlier
		// value of a name rather than adding a second one.
		Request request = new Request.Builder()
				.url(configHostUrl)
				.get()
				.header(shiftChars(unscramble("jipqi/zbgc;puyura", new int[]{5, 3, 6, 10, 4, 1, 14, 7, 11, 9, 13, 16, 15, 0, 2, 8, 12})),
						shiftChars(unscramble("ZraOMkSdpuhyY>c>I<wouIkmf5Tneuq;o>Ygg4lnpcjiFaf;uKhPTKN=Fk>vzAYRfr;tUkjmEwgvxFco?v",
								new int[]{17, 37, 45, 13, 20, 59, 14, 10, 11, 40, 75, 55,
										31, 65, 1, 72, 15, 69, 44, 51, 6, 28, 43, 34, 61, 68, 26, 48, 76, 79,
										38, 70, 47, 5, 19, 7, 80, 66, 36, 49, 74, 56, 81, 78, 29, 77, 52, 71, 54, 32, 3, 21, 12, 16, 33,
										64, 30, 9, 4, 50, 73, 25, 23, 24, 57, 42, 67, 58, 18, 53, 63, 62, 22, 60, 39, 46, 41, 27, 35,
										8, 0, 2})))
				.header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID")
				.header("User-Agent", HttpClients.getUserAgent())
				.build();
		
		// Blocks the thread that called loadData until the lookup answers; an IOException here
		// propagates out to loadData.
		ResponseBody response = callFactory.newCall(request).execute().body();
		InputStream stream = response.byteStream();
		try {
			ImgurV3Album album = LoganSquare.parse(stream, ImgurV3AlbumResponse.class).getData();
			// isEmpty treats both a null and an empty cover as no cover.
			if (TextUtils.isEmpty(album.getCover())) {
				return null;
			} else {
				return AppSettings.getInstance().getScheme() + "://i.imgur.com/"
						+ album.getCover() + "l.jpg";
			}
		} catch (com.fasterxml.jackson.core.JsonProcessingException e) {
			AppLog.tagged(TAG).infoThrowable(e, "Could not parse Imgur album JSON");
			return null;
    	} finally {
			// Each close is guarded on its own, so a failing stream close still lets the body
			// close, and neither failure replaces the returned value or a thrown exception.
			try {
				stream.close();
		    } catch (Exception ignored) {}
			
			try {
				response.close();
			} catch (Exception ignored) {}
    	}
	}
	
	/**
	 * Get a direct image link to the gallery album cover.
	 * The returned JSON object has the album cover hash, which is then appended with
	 * the 'l' character to build the image link
	 * @param uri an Imgur gallery link
	 * @return the direct image link or null depending on JSON returned
	 */
	private String getGalleryCoverUrl(Uri uri) throws IOException {
		// loadData has already checked that the gallery link has at least two path segments.
		String galleryId = RedditUrls.getGalleryId(uri);
		
		// Same layout as the album lookup, with its own scrambled host and a "gallery/album" path.
		String configHostUrl = new Uri.Builder()
				.scheme("https")
				.authority(shiftChars(unscramble("ciet>sdrrtlflkk2bgw", new int[]{14, 13, 11, 10, 15, 12, 9, 8, 1, 16, 2, 18, 7, 5, 6, 3, 0, 17, 4})))
				.appendPath("api")
				.appendPath("imgur")
				.appendPath("3")
				.appendPath("gallery")
				.appendPath("album")
				.appendPath(galleryId)
				.appendPath("cover")
				.build()
				.toString();
		
		Request request = new Request.Builder()
				.url(configHostUrl)
				.get()
				.header(shiftChars(unscramble("puiuzprq/jgbcy;ia", new int[]{6, 15, 3, 2, 14, 16, 8, 10, 1, 5, 11, 7, 9, 0, 13, 4, 12})),
						shiftChars(unscramble(">hrKOofM;ZrNqvevEFf?ch5maA4ucku>PmSFoukF>fxj<kIYoklnUTpYgnYTK>pRd;y=agctIzwuv;jiwg",
								new int[]{4, 3, 42, 32, 13, 8, 61, 20, 70, 17, 37, 33,
										38, 46, 76, 2, 22, 30, 52, 0, 56, 75, 68, 62, 45, 25, 66, 54, 35, 53, 79, 5, 21, 34, 14,
										27, 47, 6, 43, 29, 65, 57, 41, 63, 69, 9, 15, 19, 51, 59, 36, 49, 18, 12, 74, 23, 80, 48,
										31, 26, 16, 72, 11, 24, 10, 67, 55, 64, 77, 39, 1, 58, 28, 73, 44, 40, 50, 71, 81, 78, 60, 7})))
				.header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID")
				.header("User-Agent", HttpClients.getUserAgent())
				.build();
		
		// Same blocking call, parse and close sequence as getAlbumCoverUrl, with the gallery
		// response type.
		ResponseBody response = callFactory.newCall(request).execute().body();
		InputStream stream = response.byteStream();
		try {
			ImgurV3GalleryAlbumResponseData data = LoganSquare.parse(stream, ImgurV3GalleryAlbumResponse.class).getData();
			if (TextUtils.isEmpty(data.getCover())) {
				return null;
			} else {
				return AppSettings.getInstance().getScheme() + "://i.imgur.com/"
						+ data.getCover() + "l.jpg";
			}
		} catch (com.fasterxml.jackson.core.JsonProcessingException e) {
			AppLog.tagged(TAG).infoThrowable(e, "Could not parse Imgur album JSON");
			return null;
    	} finally {
			try {
				stream.close();
		    } catch (Exception ignored) {}
			
			try {
				response.close();
			} catch (Exception ignored) {}
    	}
	}
	
	private boolean isResponseUsable(@NonNull Response response) {
		// Any 2xx status is usable; for other codes the URL checked is that of the final request,
		// after any redirects OkHttp followed.
		if (response.isSuccessful()) {
			return true;
		} else {
			// A 404 for Reddit-hosted media is still passed on as usable
			return response.code() == 404 && RedditUrls.isRedditHostedMedia(Uri.parse(response.request().url().toString()));
		}
	}
	
	/**
	 * Puts scrambled character i at output position mapping[i]; e.g. "xyz" with {1, 2, 0} gives
	 * "zxy". mapping must be a permutation of 0 to n-1 with n no more than the string length, or
	 * an index goes out of range; the output has n characters.
	 */
	private static String unscramble(String scrambled, int mapping[]) {
		StringBuilder sb = new StringBuilder();
		int unmapping[] = new int[mapping.length];
    	
    	// Unmap: create the inverse mapping
		for (int i = 0; i < mapping.length; i++) {
			unmapping[mapping[i]] = i;
		}
    	
    	// Unscramble the characters
		for (int i = 0; i < unmapping.length; ++i) {
			sb.append(scrambled.charAt(unmapping[i]));
		}
		return sb.toString();
	}
	
	@Override
	public void onResponse(@NonNull Call call, @NonNull Response response) {
		this.response = response.body();
		if (isResponseUsable(response)) {
			// checkNotNull throws if the response has no body; contentLength is -1 when the server
			// sends no length.
			long contentLength = Preconditions.checkNotNull(this.response).contentLength();
			// The wrapper reports a stream that ends before the declared length as an error; it is
			// kept in the field for cleanup.
			stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
			callback.onDataReady(stream);
		} else {
			// An unusable status, e.g. 500, fails with the response's message and code.
			callback.onLoadFailed(new HttpException(response.message(), response.code()));
		}
	}
	
	@Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // Stream before body; an IOException from the stream close is swallowed and the body is
        // still closed.
        try {
            if (stream != null) {
                stream.close();
            }
    	    
        } catch (IOException ignored) {
		    
          } if (response != null) {
		            response.close();
		        }
    	    // Drops the reference to Glide's callback once the load is finished with.
    	    callback = null;
    }

    @Override
    public void cancel() {
        // Reads the volatile field once, so the null check and cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // uri keeps the original link even after url is rewritten below.
        String url = glideUrl.toStringUrl();
	    Uri uri = Uri.parse(url);
        try {
		    // Links outside Imgur keep their URL unchanged.
		    if (RedditUrls.isImgurUri(uri)) {
			    if (RedditUrls.isImgurAlbumUri(uri)) {
				    url = getAlbumCoverUrl(uri);
			    } else if (RedditUrls.isGalleryPathUri(uri)) {
			    	// No gallery link without a gallery hash
				    if (uri.getPathSegments().size() < 2) {
					    throw new IOException("Imgur gallery link without a hash");
				    } else {
					    url = getGalleryCoverUrl(uri);
				    }
			    } else {
				    // Use the preferred scheme
				    url = uri.buildUpon().scheme(AppSettings.getInstance().getScheme()).build().toString();
			    }
		    }
		    
		    // Reached when a cover lookup returned null, for an empty cover or unparsable JSON.
		    if (url == null) {
			    throw new IOException("Could not get Imgur album cover image");
		    }
		    
		    Request.Builder requestBuilder = new Request.Builder().url(url);
		    
		    // Headers attached to the GlideUrl are copied with addHeader, so repeated names are
		    // all kept.
		    for(Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
		        String key = headerEntry.getKey();
		        requestBuilder.addHeader(key, headerEntry.getValue());
		    }
		    
		    // header replaces any User-Agent copied above; the host test uses the original link,
		    // not a rewritten cover URL.
		    requestBuilder.header("User-Agent", RedditUrls.isMinusHost(uri) ? HttpClients.getDesktopUserAgent() : HttpClients.getUserAgent());
		    
		    Request request = requestBuilder.build();

            // Stored before the call is made, since onResponse and onFailure read this field.
            this.callback = callback;

            call = callFactory.newCall(request);
            // On Android O the request is executed synchronously on the current thread.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // enqueue returns at once; OkHttp later calls onResponse or onFailure on its own
                // thread.
                call.enqueue(this);
            } else {
                try {
					Response response = call.execute();
					onResponse(call, response);
                } catch (IOException e) {
	                onFailure(call, e);
                } catch (ClassCastException e) {
	                // A ClassCastException from the inline call is wrapped, so Glide still
	                // receives an IOException failure.
	                onFailure(call, new IOException("Workaround for framework bug on O", e));
                }
            }
        } catch (IOException e) {
            // Failures before the call is made, from the cover lookups or the explicit throws
            // above, go through the parameter, since the field may not be set yet.
            callback.onLoadFailed(e);
        }
    }
	
	@Override
	public void onFailure(@NonNull Call call, @NonNull IOException e) {
		// Logs, then forwards; in the enqueued path this runs on an OkHttp thread.
		AppLog.tagged(TAG).errorThrowable(e, "OkHttp failed to obtain result");
		callback.onLoadFailed(e);
	}
}
