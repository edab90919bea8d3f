/*
 * Holds an inflated trophy row binding so the adapter can fill in its name, description and icon
 * views.
 */
package trophies;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.TrophyItemBinding;

public class TrophyViewHolder extends RecyclerView.ViewHolder {
	public TrophyItemBinding binding;

	public TrophyViewHolder(@NonNull TrophyItemBinding binding) {
		super(binding.getRoot());
		this.binding = binding;
	}
}
