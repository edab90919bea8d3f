package ads;

import android.app.Activity;

/**
 * The image album ad helper, loaded by reflection in the free build. This tree holds no ad
 * implementation, so MainActivity keeps it null. The album screens wrap their adapter with it.
 */
public interface ImageAlbumAdHelper extends AdapterWrapperHelper {
    void attach(Activity activity);

    void load();

    void destroy();
}
