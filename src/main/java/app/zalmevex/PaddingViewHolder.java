/*
 * Concrete holder for padding rows, adding nothing to NamedViewHolder.
 */
package app.zalmevex;

import android.view.View;

public class PaddingViewHolder extends NamedViewHolder {

    public PaddingViewHolder(View itemView) {
        super(itemView);
    }

}
