/*
 * Feeds album pages to the pager: one AlbumItemFragment per item, each created with its position,
 * and zero items until data is set. setAlbumData only swaps the data. updateAlbumData also tells
 * the pager that the whole data set changed, and AlbumFragment calls it on each load.
 */
package app.album;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.StatelessFragmentStateAdapter;

import app.imagealbum.AlbumDataSource;

public class AlbumPagerAdapter extends StatelessFragmentStateAdapter {
	private AlbumDataSource albumData;

	public AlbumPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
		super(fragmentManager, lifecycle);
	}

	@NonNull
	@Override
	public Fragment createFragment(int position) {
		return AlbumItemFragment.newInstance(position);
	}

	@Override
	public int getItemCount() {
		return albumData != null ? albumData.getItemCount() : 0;
	}

	public void setAlbumData(AlbumDataSource albumData) {
		this.albumData = albumData;
	}

	@SuppressLint("NotifyDataSetChanged")
	public void updateAlbumData(AlbumDataSource albumData) {
		setAlbumData(albumData);
		notifyDataSetChanged();
	}
}
