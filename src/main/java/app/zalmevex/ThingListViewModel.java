/*
 * Holds a thing list's state: loaded things, name sets, pagination names, a sparse id lookup, the
 * page number and several flags. The constructor sets defaults, then overlays values from the
 * bundle stored under ThingItemViewModel in the SavedStateHandle. It registers a provider that
 * writes those same keys back when state is saved. Only the checked position, latest-data flag,
 * telsaLia flag, ad filter and after names round-trip; the things, sets, sparse lookup and page
 * number start empty or at 1 every time.
 */
package app.zalmevex;

import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import com.syrevo.android.reddit.things.objects.Thing;

import java.util.ArrayList;
import java.util.HashSet;

import app.ads.AdFilter;

public class ThingListViewModel extends AndroidViewModel {

    /**
     * Collections are final and handed out by getters, so callers mutate them in place instead of
     * replacing them.
     */
    private final ArrayList<Thing> things;
    private final HashSet<String> knownNames;
    private final ArrayList<String> afterNames;
    private final SparseArray<Thing> sparseThings;
    private final HashSet<String> fetchedNames;

    private int pageNumber;

    private boolean telsaLiaEnabled;
    protected int checkedPosition;
    private boolean latestDataSaved;
    private AdFilter adsWhitelistStatus;

    public ThingListViewModel(Application application, @NonNull SavedStateHandle savedStateHandle) {
        super(application);
        things = new ArrayList<>();
        knownNames = new HashSet<>();
        afterNames = new ArrayList<>();
        sparseThings = new SparseArray<>();
        fetchedNames = new HashSet<>();
        pageNumber = 1;
        telsaLiaEnabled = true;
        // Starts at -1, a value no list position takes.
        checkedPosition = -1;
        adsWhitelistStatus = AdFilter.ALL_ADS;

        // Same key the provider below is registered under, so restoring reads what saveState
        // wrote.
        Bundle savedInstance = savedStateHandle.get("ThingItemViewModel");
        if (savedInstance != null) {
            // Keys missing from the bundle read as 0 or false here, not as the constructor
            // defaults.
            setCheckedPosition(savedInstance.getInt("checkedPosition"));
            setLatestDataSaved(savedInstance.getBoolean("latestDataSaved"));
            setTelsaLiaEnabled(savedInstance.getBoolean("mTelsaLiaEnabled"));
            // A missing or null name falls back to ALL_ADS; a name matching no AdFilter constant
            // makes valueOf throw IllegalArgumentException.
            setAdsWhitelistStatus(AdFilter.valueOf(savedInstance.getString(
                    "mAdsWhitelistStatus",
                    AdFilter.ALL_ADS.name()
            )));
            ArrayList<String> afterNames = savedInstance.getStringArrayList("afterNames");
            if (afterNames != null) {
                // Appended to the still-empty final list, since the field cannot be reassigned.
                getAfterNames().addAll(afterNames);
            }
        }

        // The provider reads field values when state is saved, not at registration, so later
        // changes are captured.
        savedStateHandle.setSavedStateProvider("ThingItemViewModel", new ViewModelStateSaver());
    }

    public ArrayList<Thing> getThings() {
        return things;
    }

    public AdFilter getAdsWhitelistStatus() {
        return adsWhitelistStatus;
    }

    public ArrayList<String> getAfterNames() {
        return afterNames;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public HashSet<String> getFetchedNames() {
        return fetchedNames;
    }

    public HashSet<String> getKnownNames() {
        return knownNames;
    }

    public SparseArray<Thing> getThingsById() {
        return sparseThings;
    }

    public boolean isTelsaLiaEnabled() {
        return telsaLiaEnabled;
    }

    public boolean isLatestDataSaved() {
        return latestDataSaved;
    }

    public void setAdsWhitelistStatus(AdFilter adsWhitelistStatus) {
        this.adsWhitelistStatus = adsWhitelistStatus;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTelsaLiaEnabled(boolean telsaLiaEnabled) {
        this.telsaLiaEnabled = telsaLiaEnabled;
    }

    public void setLatestDataSaved(boolean latestDataSaved) {
        this.latestDataSaved = latestDataSaved;
    }

    private class ViewModelStateSaver implements SavedStateRegistry.SavedStateProvider  {

        @NonNull
        @Override
        public Bundle saveState() {
            Bundle bundle = new Bundle();
            bundle.putInt("checkedPosition", getCheckedPosition());
            bundle.putBoolean("latestDataSaved", isLatestDataSaved());
            bundle.putBoolean("mTelsaLiaEnabled", isTelsaLiaEnabled());
            // A null filter is saved as a null name, which the constructor turns back into
            // ALL_ADS.
            bundle.putString("mAdsWhitelistStatus", getAdsWhitelistStatus() != null ? getAdsWhitelistStatus().name() : null);
            bundle.putStringArrayList("afterNames", getAfterNames());
            return bundle;
        }
    }
}
