/*
 * Base view holder carrying an optional display name that it exposes as its Keyed key; getKey
 * returns null until setDisplayName supplies a value.
 */
package app.zalmevex;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NamedViewHolder extends RecyclerView.ViewHolder implements Keyed {

    @Nullable
    private String displayName;

    public NamedViewHolder(View itemView) {
        super(itemView);
    }

    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    @Nullable
    @Override
    public String getKey() {
        return displayName;
    }
}
