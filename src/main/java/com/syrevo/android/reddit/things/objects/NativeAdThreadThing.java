/*
 * Stands in for an ad slot in a list of things. Each instance takes a numeric id from a static
 * counter, and only that id is saved and restored; restoring raises the counter past the id, so
 * later ads get higher ids. The view type comes from an ad placer that is loaded by class name
 * when that class can be found, and otherwise from fixed grid or list views.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.lua.things.ThingLua;

import java.io.IOException;

import ads.NativeAdPlacer;

/**
 *  Placeholder for native ads
 */
public class NativeAdThreadThing implements Thing {

    /**
     * Next id to hand out. It is static, so all instances in the process share it.
     */
    private static int adIdCounter;
    private int adId;

    private static Class<?> adPlacerClass;

    static {
        try {
            // If the class can't be loaded, the exception is swallowed and adPlacerClass stays
            // null, which selects the fallback views.
            adPlacerClass = Class.forName("com.syrevo.android.reddit.ads.RifAppLovinSingleAdPlacer");
        } catch (Exception e) {
            // NO-OP
        }
    }

    private NativeAdPlacer adDelegate;

    public NativeAdThreadThing() {
        adId = adIdCounter;
        advanceCounter();

        if (adPlacerClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; on any failure
                // adDelegate stays null.
                adDelegate = (NativeAdPlacer) adPlacerClass.newInstance();
            } catch (Exception e) {
                // NO-OP
            }
        }
    }

    @Override
    public ThingLua toLua(Bundle userData) {
        return null;
    }

    @Override
    public ThingViewType createDisplay(boolean compactMode) {
        if (adDelegate != null) {
            return adDelegate.createDisplay(compactMode);
        } else {
            // Without a delegate, compactMode picks the grid card and otherwise the list item.
            return compactMode
                    ? ThingViewType.NATIVE_AD_THREAD_GRID_CARD_0
                    : ThingViewType.NATIVE_AD_THREAD_LIST_ITEM_0;
        }
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeTo(DataWriter dest) throws IOException {
        dest.writeInt(adId);
    }

    @Override
    public void readFrom(DataReader source) throws IOException {
        // A restored id also raises the counter: after restoring id 7 with the counter at 3, the
        // next new ad gets 8.
        adId = source.readInt();
        advanceCounter();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only adId is saved. The Parcel constructor creates no delegate, so an instance restored
        // from a Parcel uses the fallback views.
        dest.writeInt(adId);
    }

    @Override
    public String getId() {
        return "NativeAdT3" + adId;
    }

    @Override
    public String getKind() {
        return "native_ad_t3";
    }

    @Override
    public String getName() {
        return "NativeAdT3" + adId;
    }

    public static final Parcelable.Creator<NativeAdThreadThing> CREATOR = new Parcelable.Creator<NativeAdThreadThing>() {

        @Override
        public NativeAdThreadThing createFromParcel(Parcel source) {
            return new NativeAdThreadThing(source);
        }

        @Override
        public NativeAdThreadThing[] newArray(int size) {
            return new NativeAdThreadThing[size];
        }
    };

    private NativeAdThreadThing(Parcel in) {
        adId = in.readInt();
        advanceCounter();
    }

    private void advanceCounter() {
        // Raises the counter only when it is not already above adId: counter 3 with adId 7 becomes
        // 8, while counter 10 with adId 7 stays 10.
        if (adIdCounter <= adId)
            adIdCounter = adId + 1;
    }
}
