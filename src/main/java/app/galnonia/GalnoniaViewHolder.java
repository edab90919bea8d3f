package app.galnonia;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.GalnoniaItemBinding;

/**
 * Holds the views of a galnonia list item.
 */
public class GalnoniaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so the adapter can reach the item views directly.
     */
    final GalnoniaItemBinding binding;

    public GalnoniaViewHolder(GalnoniaItemBinding binding) {
        super(binding.getRootView());
        this.binding = binding;
    }
}
