/*
 * Wraps an inflated album info row and exposes its SubmissionHeaderBinding so the adapter's
 * bindInfo can fill the header views.
 */
package app.imagealbum;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.SubmissionHeaderBinding;

/**
 * ViewHolder for the album info header.
 */
public class AlbumInfoViewHolder extends RecyclerView.ViewHolder {

    public final SubmissionHeaderBinding binding;

    public AlbumInfoViewHolder(View itemView) {
        super(itemView);
        binding = SubmissionHeaderBinding.bind(itemView);
    }
}
