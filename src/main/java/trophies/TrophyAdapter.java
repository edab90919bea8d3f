/*
 * Shows trophies in a RecyclerView list, using DIFF_CALLBACK to compute updates and Glide to load
 * each icon. The fragment is held weakly and is used to tie image loading to its lifecycle.
 */
package trophies;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import app.binding.TrophyItemBinding;

public class TrophyAdapter extends ListAdapter<TrophyThing, TrophyViewHolder> {

	/**
	 * Held weakly so the adapter does not keep a destroyed fragment alive.
	 */
	private final WeakReference<Fragment> fragmentRef;
	public static final DiffUtil.ItemCallback<TrophyThing> DIFF_CALLBACK = new DiffUtil.ItemCallback<TrophyThing>() {

		@Override
		public boolean areContentsTheSame(@NonNull TrophyThing oldItem, @NonNull TrophyThing newItem) {
			return oldItem.equals(newItem);
		}

		@Override
		public boolean areItemsTheSame(@NonNull TrophyThing oldItem, @NonNull TrophyThing newItem) {
			// Items count as the same when their ids are equal; TextUtils.equals also treats two
			// null ids as equal.
			return TextUtils.equals(oldItem.getId(), newItem.getId());
		}
	};

	public TrophyAdapter(Fragment fragment) {
		super(DIFF_CALLBACK);
		fragmentRef = new WeakReference<>(fragment);
	}

	@Override
	public void onBindViewHolder(@NonNull TrophyViewHolder holder, int position) {
		Fragment fragment = fragmentRef.get();
		// Binding is skipped when the fragment is gone or detached, so the row keeps whatever
		// content it showed before.
		if (fragment == null || !fragment.isAdded()) return;

		TrophyThing trophy = getItem(position);
		holder.binding.name.setText(trophy.getName());
		holder.binding.description.setText(trophy.getDescription());
		// A null or empty description hides the view, so the row collapses to the name and icon.
		holder.binding.description.setVisibility(TextUtils.isEmpty(trophy.getDescription()) ? View.GONE : View.VISIBLE);
		Glide.with(fragment)
				.load(trophy.getIcon70())
				.into(holder.binding.icon);
	}

	@NonNull
	@Override
	public TrophyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new TrophyViewHolder(
				TrophyItemBinding.inflate(
						LayoutInflater.from(parent.getContext()), parent, false
				)
		);
	}
}
