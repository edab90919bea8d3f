package ads;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list ad wrapper the free build supplies: wraps a list adapter so ad rows sit between its
 * items. This tree holds no ad implementation, so MainActivity hands out none and callers keep it
 * null.
 */
public interface AdapterWrapperHelper {
    RecyclerView.Adapter wrap(Activity activity, RecyclerView.Adapter adapter);

    int getAdjustedPosition(RecyclerView.Adapter adapter, int position);

    void pause(RecyclerView.Adapter adapter);

    void resume(RecyclerView.Adapter adapter);

    void destroy(RecyclerView.Adapter adapter);
}
