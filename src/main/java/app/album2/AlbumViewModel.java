/*
 * A LiveData that loads one album's JSON over HTTPS on a background executor and publishes it as
 * AlbumItems. A load starts when an observer becomes active and no non-empty value is held. When
 * the LiveData becomes inactive, it cancels the running task through a handle that it shares with
 * each AlbumLoader. AlbumLoader turns the response into three index-aligned lists of image URI,
 * title and caption. A null result is published as an empty AlbumItems whose enabled flag records
 * whether a certificate error occurred. The host name and one request header are stored scrambled
 * and are rebuilt at run time by permuteChars and then shiftLetters.
 */
package app.album2;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.account.Preferences;
import app.async.CancelableTask;
import app.comments.SpanRenderTask;
import app.imagealbum.AlbumDataSource;
import app.request.AbstractJsonTask;
import android.text.util.Linkify;
import app.util.BundleArgs;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.imgur.ImgurV3Album;
import com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse;
import com.syrevo.android.reddit.imgur.ImgurV3ImageItem;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AlbumViewModel extends LiveData<AlbumDataSource> {
	private final Context context;
	private final String albumId;
	private final boolean isGallery;
	/**
	 * Each AlbumLoader binds itself to this handle, so onInactive cancels whichever load is
	 * running.
	 */
	private final CancelableTask.TaskHandle resourceCache = CancelableTask.TaskHandle.cancelPreviousHandle();

	/**
	 * The constructor fails fast with an IllegalArgumentException if the id is null or empty or if
	 * the gallery key is absent; a Bundle from buildArguments with a non-empty id always passes.
	 */
	public AlbumViewModel(Application application, Bundle args) {
		this.context = application;
		this.albumId = BundleArgs.getString(args, "com.example.android.reddit.KEY_ALBUM_ID", null);
		if (TextUtils.isEmpty(albumId)) {
			throw new IllegalArgumentException("Missing album ID");
		}

		if (!args.containsKey("com.example.android.reddit.KEY_IS_GALLERY")) {
			throw new IllegalArgumentException("Missing gallery flag");
		}
		this.isGallery = args.getBoolean("com.example.android.reddit.KEY_IS_GALLERY");
	}

	public static Bundle buildArguments(String albumId, boolean isGallery) {
		Bundle args = new Bundle();
		args.putString("com.example.android.reddit.KEY_ALBUM_ID", albumId);
		args.putBoolean("com.example.android.reddit.KEY_IS_GALLERY", isGallery);
		return args;
	}

	@Override
	protected void onActive() {
		super.onActive();

		// An empty value also triggers a load, so a failed result is retried the next time an
		// observer becomes active.
		if (getValue() == null || getValue().isEmpty()) {
			startLoad();
		}
	}

	@Override
	protected void onInactive() {
		super.onInactive();

		resourceCache.cancel();
	}

	private void startLoad() {
		TaskExecutors.executeOnVote(new AlbumLoader(buildAlbumUri(albumId, isGallery), this));
	}

	/**
	 * The built path is api/imgur/3[/gallery]/album/<id>; for example, id "x" with the gallery
	 * flag gives .../api/imgur/3/gallery/album/x.
	 */
	private static Uri buildAlbumUri(String albumId, boolean isGallery) {
		Uri.Builder builder = new Uri.Builder()
				.scheme("https")
				.authority(shiftLetters(permuteChars("krltdwtl2eikrcbfsg>",
						new int[]{6, 1, 7, 10, 9, 4, 16, 2, 3, 11, 13, 5, 8, 14, 0, 18, 12, 17, 15})))
				.appendPath("api").appendPath("imgur").appendPath("3");
		if (isGallery) {
			builder.appendPath("gallery");
		}
		builder.appendPath("album").appendPath(albumId);
		return builder.build();
	}

	private static class AlbumLoader extends AbstractJsonTask<AlbumItems> {
		private final AlbumViewModel owner;
		/**
		 * Set by onCertError while the request runs and read in onPostExecute to mark the failure
		 * result.
		 */
		private boolean hadSslError;

		public AlbumLoader(Uri uri, AlbumViewModel owner) {
			super(uri, owner.context);
			this.owner = owner;

			setHandle(owner.resourceCache);
		}

		@Override
		protected void prepareRequest(Preferences settings, Request.Builder builder, String userAgent, Uri uri) {
			// Adds one header whose name and value are each rebuilt by permuteChars and then
			// shiftLetters.
			builder.header(shiftLetters(
							permuteChars("cubq;iirgpuzp/yaj",
									new int[]{9, 2, 7, 10, 13, 3, 4, 8, 11, 6, 15, 14, 16, 1, 0, 12, 5})),
					shiftLetters(
							permuteChars("y4zpNg;hr;>IpdegorwiqoYwF5tjvkZahuPnofTmOFuSuvfnYlRumkcxaF?cMj>TgvUkKEY>AkK;<>=Icf",
									new int[]{55, 66, 73, 11, 33, 39, 70, 75, 37, 67, 4, 15, 74, 10, 76, 80, 47, 42, 44,
											78, 38, 8, 19, 60, 29, 68, 58, 63, 46, 59, 17, 45, 3, 40, 21, 49, 51, 57, 26,
											62, 13, 30, 6, 14, 54, 2, 52, 48, 31, 36, 24, 79, 34, 53, 35, 41, 77, 27, 0,
											1, 20, 81, 65, 12, 7, 50, 18, 9, 16, 22, 23, 5, 25, 43, 32, 71, 69, 72, 64,
											28, 56, 61})));
		}

		@Override
		protected void onCertError(CertPathValidatorException e) {
			hadSslError = true;
		}

		@Override
		protected AlbumItems parseStream(InputStream is) throws IOException {
			ImgurV3Album album = LoganSquare.parse(is, ImgurV3AlbumResponse.class).getData();
			// The lists are sized to the image count; a null image array gives three empty lists
			// and an album with no items.
			ArrayList<Uri> downloadUris = new ArrayList<>(album.getImages() != null ? album.getImages().length : 0);
			ArrayList<String> titles = new ArrayList<>(album.getImages() != null ? album.getImages().length : 0);
			ArrayList<CharSequence> captions = new ArrayList<>(album.getImages() != null ? album.getImages().length : 0);
			// collect the URI, title and caption of each image in the album
			if (album.getImages() != null) {
				for (ImgurV3ImageItem image : album.getImages()) {
					Uri downloadUri;
					// Animated images are fetched as .gifv and all others as .jpg, both built from
					// the image id.
					if (image.isAnimated()) {
						downloadUri = Uri.parse("https://i.imgur.com/" + image.getId() + ".gifv");
					} else {
						downloadUri = Uri.parse("https://i.imgur.com/" + image.getId() + ".jpg");
					}
					downloadUris.add(downloadUri);

					// without a title, use the first line of the description
					String title = image.getTitle();
					// Without a title, the first line of the description is used, cut at 80
					// characters: "Sunset\nmore" gives "Sunset", and a 100-character line gives 80
					// characters plus an ellipsis.
					if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(image.getDescription())) {
						title = image.getDescription();
						int newline = title.indexOf('\n');
						if (newline != -1) {
							title = title.substring(0, newline);
						}
						if (title.length() > 80) {
							title = title.substring(0, 80) + "…";
						}
					}
					titles.add(title);

					formatCaption(image);
					// Each image adds exactly one entry to every list, so an index means the same
					// image in all three. The linkified text is preferred over the raw
					// description.
					captions.add(!TextUtils.isEmpty(image.getSpannable()) ? image.getSpannable() : image.getDescription());
				}
			}
			return new AlbumItems(album, downloadUris, titles, captions);
		}

		private void formatCaption(ImgurV3ImageItem image) {
			// format description
			if (TextUtils.isEmpty(image.getDescription())) {
				return;
			}

			SpannableStringBuilder sb = new SpannableStringBuilder(image.getDescription());
			// Mask 1 is Linkify.WEB_URLS. If no web link is found, the spannable is left unset and
			// the plain description becomes the caption.
			if (!Linkify.addLinks(sb, 1)) {
				return;
			}

			SpanRenderTask.extractLinks(image.getStringList(), image.getMoreStrings(), sb);
			image.setSpannable(sb);
		}

		@Override
		protected void onPostExecute(AlbumItems data) {
			super.onPostExecute(data);

			if (data != null) {
				owner.setValue(data);
			} else {
				// A null result becomes an empty AlbumItems whose enabled flag is true only after
				// a certificate error; the fragment reads that flag to choose the browser
				// fallback.
				owner.setValue(new AlbumItems(new AlbumItems.Options.OptionsBuilder().setEnabled(hadSslError).build()));
			}
		}
	}

	// shifts each character back by its 1-based position in the input
	private static String shiftLetters(String input) {
		// The shift is 1-based: "bb" becomes "az", because the second 'b' moves back 2 and wraps.
		// Characters other than letters rotate within the 33 characters that start at the space.
		// As a last step, every '>' becomes '_'.
		StringBuilder decoded = new StringBuilder();
		int length = input.length();

		for (int i = 1; i <= length; ++i) {
			char c = input.charAt(i - 1);

			if (c >= 'a' && c <= 'z') {
				c = (char) ((((c - 'a') - i) % 26 + 26) % 26 + 'a');
			} else if (c >= 'A' && c <= 'Z') {
				c = (char) ((((c - 'A') - i) % 26 + 26) % 26 + 'A');
			} else {
				c = (char) ((((c - ' ') - i) % 33 + 33) % 33 + ' ');
			}

			decoded.append(c);
		}

		return decoded.toString().replace('>', '_');
	}

	// moves the character at index k of s to position permutationOrder[k]
	private static String permuteChars(String s, int[] permutationOrder) {
		StringBuilder out = new StringBuilder();
		// p inverts the order: for "abc" with order {2,0,1}, p is {1,2,0}, so the output is "bca",
		// and 'a' at index 0 lands at position 2.
		int[] p = new int[permutationOrder.length];
		int i = 0;
		for (int sourceRank : permutationOrder) {
			p[sourceRank] = i;
			i++;
		}
		for (int destRank : p) {
			out.append(s.charAt(destRank));
		}
		return out.toString();
	}
}
