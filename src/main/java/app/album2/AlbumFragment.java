/*
 * Shows one image album: it reads an album id and gallery flag from its arguments, then observes
 * the album data held by the shared headless view model and hands each loaded result to its
 * AlbumAdapter. A loaded album is kept in loadedAlbum and served back to the base class through
 * getAlbumAdapter. When a result carries no album but is flagged enabled, this fragment pops
 * itself and puts a WebBrowserFragment with a copy of its arguments into the same container, under
 * the same tag. loadAlbum relies on the fields that onCreateView sets, so it must run after view
 * creation.
 */
package app.album2;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.AdFilter;
import app.browser.WebBrowserFragment;
import app.imagealbum.AlbumDataSource;
import app.imagealbum.BaseImageAlbumFragment;
import app.imagealbum.ImageAlbumAdapter;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.imagealbum.ImageAlbumViewModel;
import app.ixdavan.PaneTransition;
import app.util.RedditUrls;
import com.syrevo.android.redditdonation.R;

public class AlbumFragment extends BaseImageAlbumFragment {
	private String albumId;
	private boolean isGallery2;

	/**
	 * Stays null until a non-empty album arrives, so getAlbumAdapter returns null before the first
	 * successful load.
	 */
	private AlbumItems loadedAlbum;

	@Override
	protected AlbumDataSource getAlbumAdapter() {
		return loadedAlbum;
	}

	@Override
	protected int getAlbumIndex() {
		return 0;
	}

	@Override
	protected ImageAlbumAdapter createAdapter() {
		return new AlbumAdapter(this);
	}

	@Override
	protected int getTitleStringRes() {
		return R.string.empty_imgur_album;
	}

	@Override
	protected void loadAlbum(boolean clear) {
		Bundle args = AlbumViewModel.buildArguments(albumId, isGallery2);
		ImageAlbumViewModel viewModel = ImageAlbumHeadlessFragment.getOrCreate(requireActivity())
				.getViewModel(0, args);

		if (clear) {
			// With clear set, the held data is dropped before observing, so the observer does not
			// get the stale album first.
			viewModel.clearData();
		}

		// Observation is bound to this fragment's lifecycle, so onAlbumLoaded stops receiving
		// results once the fragment is destroyed.
		viewModel.getAlbumData(0, args)
				.observe(this, albumItems -> onAlbumLoaded(albumItems));
	}

	@Override
	protected Bundle getAlbumArgs() {
		Bundle args = new Bundle();
		args.putString("com.example.android.reddit.KEY_ALBUM_ID", albumId);
		args.putBoolean("com.example.android.reddit.KEY_IS_GALLERY", isGallery2);
		return args;
	}

	private void onAlbumLoaded(AlbumDataSource album) {
		AlbumItems albumItems = (AlbumItems) album;
		// A failed load arrives as an empty AlbumItems with no album; when it is not enabled, the
		// code skips the fallback and only shows the empty content below.
		if (albumItems.isEmpty() || albumItems.album == null) {
			if (albumItems.isEnabled()) {
				// fall back to opening the album in the web browser
				if (!isAdded()) return;

				FragmentManager fm = getParentFragmentManager();
				Toast.makeText(getContext(), R.string.error_bad_https_cert_imgur_album, Toast.LENGTH_LONG).show();

				// The top pane is read before the pop so that the browser's back stack entry
				// reuses its name.
				PaneTransition paneTransition = getMainActivity().getTransaction().findTopPane();
				getMainActivity().onStateNotSaved();
				int containerId = getId();
				String tag = getTag();
				// The pop runs synchronously, which is why the container id and tag are captured
				// first and then reused for the replacement.
				fm.popBackStackImmediate();
				Fragment browserFragment = new WebBrowserFragment();
				// The arguments are copied into a new Bundle, and null arguments stay null.
				browserFragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : null);
				fm.beginTransaction()
						.replace(containerId, browserFragment, tag)
						.addToBackStack(paneTransition.name())
						.commit();
				return;
			}
		} else {
			// When a Uri is set, the fragment's own NSFW flag overrides the one in the parsed
			// album.
			if (getUri() != null) {
				albumItems.album.setNsfw(isNsfw);
			}

			// The adapter is attached here only for NSFW albums or when ads are off for this
			// content.
			if (Boolean.TRUE.equals(albumItems.album.getNsfw()) ||
					adsWhitelistStatus == AdFilter.NO_ADS) {
				ensureAdapterAttached();
			}
			((AlbumAdapter) getAlbumAdapter2()).setAlbum(albumItems.album);

			this.loadedAlbum = albumItems;
		}

		// Pull to refresh is enabled only while the adapter holds items, so an empty or failed
		// album cannot be refreshed this way.
		getSwipeRefreshLayout().setEnabled(!getAlbumAdapter2().isEmpty2());
		// The content is animated in only while attached; otherwise it is shown without animation.
		if (isAdded()) {
			showContentAnimated(true);
		} else {
			showContent(true);
		}
	}

	@Override
	protected void updateMenuVisibility(Menu menu) {
		super.updateMenuVisibility(menu);

		hideOverflowItems(menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The arguments are read here, not in onCreate, so albumId stays null until the view has
		// been created.
		albumId = requireArguments().getString("com.example.android.reddit.ARG_ALBUM_ID");
		isGallery2 = requireArguments().getBoolean("com.example.android.reddit.ARG_IS_GALLERY");

		return view;
	}

	@Override
	protected int getOpenBrowserLabel() {
		return R.string.open_album_browser;
	}

	@Override
	protected int getCopyUrlLabel() {
		return R.string.copy_album_url;
	}

	@Override
	protected int getShareUrlLabel() {
		return R.string.share_album_url;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the zoomable image view gets a menu. Its URL comes from the view tag, and GIF-like
		// URIs get the gifv menu instead of the image menu.
		if (v.getId() == com.davemorrissey.labs.subscaleview.R.id.image) {
			final String imageUrl = (String) v.getTag(R.id.TAG_IMAGE_URL);
			final Uri imageUri = Uri.parse(imageUrl);

			if (RedditUrls.isGifLike(imageUri)) {
				addGifvMenu(menu, imageUri);
			} else {
				addImageMenu(menu, imageUrl);
			}
		}
	}
}
