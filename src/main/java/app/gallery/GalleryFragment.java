/*
 * Loads one gallery through the view model that ImageAlbumHeadlessFragment holds in slot 1, and
 * shows it with a GalleryAdapter. The gallery id is read from the fragment arguments in
 * onCreateView, and getAlbumArgs builds the view model's arguments from it, so loadAlbum needs
 * onCreateView to have run first. Each result that is not empty is pushed into the adapter and
 * kept as the album data source. Pull-to-refresh is enabled only while the adapter holds a
 * gallery.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.browser.redditgallery.GalleryThreadThing;
import com.syrevo.android.redditdonation.R;

import app.imagealbum.AlbumDataSource;
import app.imagealbum.BaseImageAlbumFragment;
import app.imagealbum.ImageAlbumAdapter;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.imagealbum.ImageAlbumViewModel;
import gallery.GalleryAlbumViewModel;

/**
 * Shows one of the site's image galleries from GalleryAlbumViewModel, as album2's AlbumFragment
 * shows an Imgur album.
 */
public class GalleryFragment extends BaseImageAlbumFragment {
	/**
	 * Null until onCreateView reads it from the arguments.
	 */
	private String galleryId;

	/**
	 * The last non-empty gallery; it stays null until one loads, so getAlbumAdapter returns null
	 * before then.
	 */
	private GalleryThreadThing loadedGallery;

	@Override
	protected AlbumDataSource getAlbumAdapter() {
		return loadedGallery;
	}

	@Override
	protected int getAlbumIndex() {
		// Slot 1, the gallery view model index used in loadAlbum.
		return 1;
	}

	@Override
	protected ImageAlbumAdapter createAdapter() {
		return new GalleryAdapter(this);
	}

	@Override
	protected int getTitleStringRes() {
		return R.string.nothing_here;
	}

	@Override
	protected void loadAlbum(boolean clear) {
		Bundle args = getAlbumArgs();
		// Uses the same slot 1 that getAlbumIndex reports, with arguments built from galleryId.
		ImageAlbumViewModel viewModel = ImageAlbumHeadlessFragment.getOrCreate(requireActivity())
				.getViewModel(1, args);

		// With clear set, the view model drops the data it holds before the observer is attached.
		if (clear) {
			viewModel.clearData();
		}

		// Observed with this fragment as lifecycle owner; each emitted value is cast to a gallery
		// and handled by onGalleryLoaded.
		viewModel.getAlbumData(1, args)
				.observe(this, gallery -> onGalleryLoaded((GalleryThreadThing) gallery));
	}

	@Override
	protected Bundle getAlbumArgs() {
		return GalleryAlbumViewModel.buildArguments(galleryId);
	}

	private void onGalleryLoaded(GalleryThreadThing gallery) {
		// An empty result leaves the adapter and loadedGallery as they were, yet the content is
		// still shown below.
		if (!gallery.isEmpty()) {
			ensureAdapterAttached();
			((GalleryAdapter) getAlbumAdapter2()).setGallery(gallery);
			this.loadedGallery = gallery;
		}

		// Refresh stays disabled while the adapter has no gallery; a single empty result after a
		// good one does not disable it, because the adapter keeps the earlier gallery.
		getSwipeRefreshLayout().setEnabled(!getAlbumAdapter2().isEmpty2());
		showContent(true);
	}

	@Override
	protected void updateMenuVisibility(Menu menu) {
		super.updateMenuVisibility(menu);

		hideOverflowItems(menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Read after super.onCreateView and before any load; a missing argument leaves galleryId
		// null.
		galleryId = requireArguments().getString("com.example.android.reddit.ARG_GALLERY_ID");

		return view;
	}
}
