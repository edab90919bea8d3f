package ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.things.objects.NativeAdThreadThing;

/**
 * The native ad rows of the thread list, loaded by reflection in the free build. This tree holds no
 * ad implementation, so MainActivity keeps it null and the list shows no ads.
 */
public interface AdManager {
    void attach(Activity activity);

    void load();

    void destroy();

    void loadAds();

    void hideAd(NativeAdThreadThing ad);

    void pauseAd(NativeAdThreadThing ad);

    void bindAd(RecyclerView.ViewHolder holder, NativeAdThreadThing ad, boolean canShowAds);

    RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent, int viewType, boolean multiColumn);
}
