/*
 * A LiveData that starts a background request when it gains an active observer. GalleryLoader
 * parses the first listing child into a GalleryThreadThing and publishes it with setValue. Only an
 * empty or missing value triggers a request, so a gallery that loaded once is never reloaded,
 * while the empty placeholder from a failed load is requested again on the next activation.
 */
package gallery;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.browser.redditgallery.GalleryInfoApiListingWrapper;
import com.syrevo.android.reddit.browser.redditgallery.GalleryThreadThing;

import java.io.IOException;
import java.io.InputStream;

import app.imagealbum.AlbumDataSource;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;
import app.util.TaskExecutors;

/**
 * Holds one gallery post, read from /api/info for the gallery's thread id. Loads when it gains an
 * active observer and has no gallery yet; a failed load delivers an empty gallery.
 */
public class GalleryAlbumViewModel extends LiveData<AlbumDataSource> {
	private final Context context;
	private final String galleryId;

	public GalleryAlbumViewModel(Application application, Bundle args) {
		this.context = application;
		// The id is read under the same key that buildArguments writes. A null or empty id throws
		// at construction, so every request below has an id to send.
		this.galleryId = args.getString("com.example.android.reddit.KEY_GALLERY_ID");
		if (TextUtils.isEmpty(galleryId)) {
			throw new IllegalArgumentException("Missing gallery ID");
		}
	}

	public static Bundle buildArguments(String galleryId) {
		Bundle args = new Bundle();
		args.putString("com.example.android.reddit.KEY_GALLERY_ID", galleryId);
		return args;
	}

	@Override
	protected void onActive() {
		super.onActive();
		// The empty placeholder counts as not loaded, so a failed load is retried on the next
		// activation.
		if (getValue() == null || getValue().isEmpty()) {
			// Example: galleryId "abc" gives the base URI plus /info?id=t3_abc&raw_json=1. The t3_
			// prefix makes the id a post fullname.
			Uri uri = RedditUrls.baseUri.buildUpon().appendPath("info")
					.appendQueryParameter("id", "t3_" + galleryId)
					.appendQueryParameter("raw_json", "1")
					.build();
			TaskExecutors.executeOnFetch(new GalleryLoader(uri, this));
		}
	}

	/**
	 * Static, with an explicit owner reference, so the task only reaches the LiveData it was
	 * created for.
	 */
	private static class GalleryLoader extends AbstractJsonTask<GalleryThreadThing> {
		private final GalleryAlbumViewModel owner;

		GalleryLoader(Uri uri, GalleryAlbumViewModel owner) {
			super(uri, owner.context);
			this.owner = owner;
		}

		@Override
		protected GalleryThreadThing parseStream(InputStream is) throws IOException {
			GalleryInfoApiListingWrapper wrapper = LoganSquare.parse(is, GalleryInfoApiListingWrapper.class);
			if (wrapper.getListing() == null || wrapper.getListing().getChildren() == null
					|| wrapper.getListing().getChildren().length == 0) {
				// Any missing level, or no children, yields null, which onPostExecute turns into
				// an empty gallery.
				return null;
			}
			// Only the first child is used.
			return wrapper.getListing().getChildren()[0].getData();
		}

		@Override
		protected void onPostExecute(GalleryThreadThing gallery) {
			super.onPostExecute(gallery);
			// LiveData.setValue must run on the main thread, so this relies on onPostExecute being
			// called there. A null result becomes an empty GalleryThreadThing, so observers always
			// get a value.
			owner.setValue(gallery != null ? gallery : new GalleryThreadThing());
		}
	}
}
