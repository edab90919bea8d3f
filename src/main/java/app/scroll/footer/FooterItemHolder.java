/*
 * Wraps an inflated item view as a NamedViewHolder and binds it once with PaginationBinding when
 * built.
 */
package app.scroll.footer;

import android.view.View;

import app.zalmevex.NamedViewHolder;

import app.binding.PaginationBinding;

public class FooterItemHolder extends NamedViewHolder {

    public final PaginationBinding binding;

    public FooterItemHolder(View itemView) {
        super(itemView);
        binding = PaginationBinding.bind(itemView);
    }
}
