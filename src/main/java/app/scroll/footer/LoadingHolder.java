/*
 * Holds one footer item view with its ListFooterBinding, bound once at construction and
 * package-visible for the adapter.
 */
package app.scroll.footer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ListFooterBinding;

public class LoadingHolder extends RecyclerView.ViewHolder {

    final ListFooterBinding binding;

    public LoadingHolder(View itemView) {
        super(itemView);
        binding = ListFooterBinding.bind(itemView);
    }
}
