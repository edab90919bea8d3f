/*
 * Single-method callback that receives the clicked View.
 */
package app.menu;

import android.view.View;

public interface ViewClickListener {

    void onClick(View view);
}
