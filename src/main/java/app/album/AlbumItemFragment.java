/*
 * Shows one album item inside a single page of the album pager. It observes the same shared album
 * data as the parent pager. On the first non-empty delivery it adds an image viewer or a video
 * player for its position into its child frame. Title, subtitle, reload, menu, visibility and
 * fullscreen calls are then forwarded to that viewer.
 */
package app.album;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syrevo.android.redditdonation.R;

import app.browser.BaseBrowserFragment;
import app.browser.ImageViewerFragment;
import app.browser.VideoPlayerFragment;
import app.imagealbum.AlbumDataSource;
import app.imagealbum.AlbumItem;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.util.RedditUrls;
import app.util.ToastUtils;

public class AlbumItemFragment extends BaseBrowserFragment {
	/**
	 * Returns null unless isAdded() is true, so callers can skip forwarding.
	 */
	@Nullable
	private Fragment getCurrentChild() {
		if (isAdded()) {
			return getChildFragmentManager().findFragmentById(R.id.child_frame);
		}
		return null;
	}

	/**
	 * The URI is parsed from the item's subtitle. An empty title falls back to the "image i of n"
	 * string with a one-based index, so position 0 in a 5-item album gives 1 and 5. GIF-like URIs
	 * and preview GIF videos go to the video player and all others to the image viewer. The same
	 * URI is stored as both the original and the modified URI.
	 */
	private void showImage(@NonNull AlbumDataSource albumData, int pos) {
		AlbumItem albumItem = albumData.getItem(pos);
		Uri uri = Uri.parse(albumItem.getSubtitle());
		String title = albumItem.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.image_i_of_n, pos + 1, albumData.getItemCount());
		}

		Fragment f;
		if (RedditUrls.isGifLike(uri) || RedditUrls.isPreviewGifVideo(uri)) {
			f = new VideoPlayerFragment();
		} else {
			f = new ImageViewerFragment();
		}

		Bundle args = new Bundle();
		args.putParcelable("com.example.android.reddit.KEY_URI", uri);
		args.putParcelable("com.example.android.reddit.KEY_MODIFIED_URI", uri);
		args.putString("com.example.android.reddit.KEY_TITLE", title);
		args.putInt("com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION", requireArguments().getInt("com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION"));

		f.setArguments(args);

		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.child_frame, f)
				.commit();
	}

	/**
	 * The viewer is added only while the child frame is empty. A repeat delivery of the data, or a
	 * viewer the child fragment manager has already restored, therefore does not stack a second
	 * viewer.
	 */
	private void onAlbumLoaded(@NonNull AlbumDataSource albumData) {
		if (albumData.isEmpty()) {
			ToastUtils.showToast(getContext(), R.string.error_loading_media, Toast.LENGTH_LONG);
		} else if (getChildFragmentManager().findFragmentById(R.id.child_frame) == null) {
			showImage(albumData, requireArguments().getInt("com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION"));
		}
	}

	/**
	 * Only the position is stored here; the album source comes from getAlbumSourceSite and
	 * getAlbumVmArgs when the view is created.
	 */
	@NonNull
	public static AlbumItemFragment newInstance(int imagePosition) {
		AlbumItemFragment f = new AlbumItemFragment();
		Bundle args = new Bundle();
		args.putInt("com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION", imagePosition);
		f.setArguments(args);
		return f;
	}

	@Override
	public void updateMenuVisibility(Menu menu) {
		// Menu visibility is handled by the parent AlbumFragment.
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager_child_wrapper, parent, false);

		final int sourceSite = getAlbumSourceSite();
		final Bundle sourceArgs = getAlbumVmArgs();

		// The loader comes from a headless fragment obtained through requireActivity(), so every page shares
		// the album load.
		ImageAlbumHeadlessFragment.getOrCreate(requireActivity())
				.getViewModel(sourceSite, sourceArgs)
				.getAlbumData(sourceSite, sourceArgs)
				.observe(getViewLifecycleOwner(), this::onAlbumLoaded);

		return view;
	}

	/**
	 * Reload goes to the viewer in the child frame, if one is attached.
	 */
	@Override
	public void reloadContent() {
		BaseBrowserFragment current = (BaseBrowserFragment) getCurrentChild();
		if (current != null) {
			current.reloadContent();
		}
	}

	@Override
	public void notifyBrowserChanged() {
	}

	/**
	 * The argument is ignored. This page reports itself to a parent AlbumFragment, which updates
	 * the action bar only when this page is the one shown.
	 */
	@Override
	public void setParentBrowser(BaseBrowserFragment parentBrowser) {
		if (getParentFragment() instanceof AlbumFragment) {
			((AlbumFragment)getParentFragment()).setParentBrowser(this);
		}
	}

	@Override
	public String getTitle() {
		BaseBrowserFragment current = (BaseBrowserFragment)getCurrentChild();
		return current != null ? current.getTitle() : null;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentChild();
		if (fragment != null) {
			fragment.onVisibilityChanged(visible);
		}
	}

	/**
	 * The flag is kept here as well as passed to an attached viewer.
	 */
	@Override
	public void setFullscreenFlag(boolean fullscreenFlag) {
		super.setFullscreenFlag(fullscreenFlag);

		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentChild();
		if (fragment != null) {
			fragment.setFullscreenFlag(fullscreenFlag);
		}
	}

	/**
	 * Menu items go to the viewer when it is a browser fragment and to the base class otherwise.
	 */
	@Override
	public boolean onBrowserMenuItem(MenuItem item) {
		Fragment fragment = getCurrentChild();
		if (fragment instanceof BaseBrowserFragment) {
			return ((BaseBrowserFragment) fragment).onBrowserMenuItem(item);
		} else {
			return super.onBrowserMenuItem(item);
		}
	}

	@Nullable
	@Override
	public CharSequence getSubtitle() {
		BaseBrowserFragment current = (BaseBrowserFragment) getCurrentChild();
		return current != null ? current.getSubtitle() : null;
	}
}
