package androidx.viewpager2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

/**
 * FragmentStateAdapter whose pages are created from their position alone.
 */
public abstract class StatelessFragmentStateAdapter extends FragmentStateAdapter {

	public StatelessFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
		super(fragmentManager, lifecycle);
	}
}
