/*
 * Holds one theme card view and its `ThemeItemBinding`, bound once in the constructor.
 * `ThemeListAdapter` reads the binding's views while binding.
 */
package theme.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ThemeItemBinding;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

    final ThemeItemBinding binding;

    public ThemeViewHolder(View itemView) {
        super(itemView);
        binding = ThemeItemBinding.bind(itemView);
    }

}
