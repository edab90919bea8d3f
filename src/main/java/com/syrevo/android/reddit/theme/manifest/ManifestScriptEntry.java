/*
 * Holds the properties of one manifest script entry, filled from JSON by its mapper or rebuilt
 * from a Parcel. Swipe and drag directions are stored as names and are turned into a bit mask only
 * by getSwipeDirectionFlags and getDragDirectionFlags, through DIRECTION_FLAGS. writeToParcel and
 * the private Parcel constructor must keep the same field order.
 */
package com.syrevo.android.reddit.theme.manifest;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.HashMap;
import java.util.Locale;

@JsonObject
public class ManifestScriptEntry implements Parcelable {
    /**
     * The keys are upper case, so names must be upper-cased before lookup. Each value is a
     * separate bit, so several directions can be OR-ed together.
     */
    private static final HashMap<String, Integer> DIRECTION_FLAGS;
    static {
        // same bit values as ItemTouchHelper's direction flags
        DIRECTION_FLAGS = new HashMap<>();
        DIRECTION_FLAGS.put("UP", 1);
        DIRECTION_FLAGS.put("DOWN", 2);
        DIRECTION_FLAGS.put("LEFT", 4);
        DIRECTION_FLAGS.put("RIGHT", 8);
        DIRECTION_FLAGS.put("START", 16);
        DIRECTION_FLAGS.put("END", 32);
    }

    @JsonField
	private String bindView;
	@JsonField
	private String file;
	@JsonField
	private String newView;
    @JsonField
    private String onSwiped;
    @JsonField
    private String[] swipeDirections;
    @JsonField
    private String[] dragDirections;
	@Deprecated
	@JsonField
	private String swipeOnChangeSwipeMode;
	@Deprecated
	@JsonField
	private String swipeOnDismiss;

	/**
	 * The JSON mapper creates entries with this constructor and then fills them through the
	 * setters.
	 */
	public ManifestScriptEntry() {
	}

	public String getBindView() {
		return bindView;
	}

    /**
     * Returns 0 when no drag directions are set; otherwise it ORs together the bit for each name,
     * so ["left", "Right"] gives 4 | 8 = 12. Every entry must be non-null and match one of the six
     * keys, because a missing map value cannot be unboxed and throws NullPointerException.
     */
    public int getDragDirectionFlags() {
        if (dragDirections == null)
            return 0;
        int directionFlags = 0;
        for (String direction : dragDirections) {
            // Locale.ENGLISH keeps the result independent of the device locale. Under a Turkish
            // locale, "right" would become "RİGHT" and miss its key.
            directionFlags |= DIRECTION_FLAGS.get(direction.toUpperCase(Locale.ENGLISH));
        }
        return directionFlags;
    }

    public String[] getDragDirections() {
        return dragDirections;
    }

    public String getFile() {
		return file;
	}

    public String getNewView() {
		return newView;
	}

    public String getOnSwiped() {
        return onSwiped;
    }

    /**
     * Uses the same folding as the drag flags, but over swipeDirections; for example, ["start"]
     * gives 16 and a null array gives 0.
     */
    public int getSwipeDirectionFlags() {
        if (swipeDirections == null)
            return 0;
        int directionFlags = 0;
        for (String direction : swipeDirections) {
            directionFlags |= DIRECTION_FLAGS.get(direction.toUpperCase(Locale.ENGLISH));
        }
        return directionFlags;
    }

    public String[] getSwipeDirections() {
        return swipeDirections;
    }

    @Deprecated
    public String getSwipeOnChangeSwipeMode() {
        return swipeOnChangeSwipeMode;
    }

    @Deprecated
    public String getSwipeOnDismiss() {
        return swipeOnDismiss;
    }

	public void setBindView(String bindView) {
		this.bindView = bindView;
	}

    public void setDragDirections(String[] dragDirections) {
        this.dragDirections = dragDirections;
    }

    public void setFile(String file) {
		this.file = file;
	}

	public void setNewView(String newView) {
		this.newView = newView;
	}

    public void setOnSwiped(String onSwiped) {
        this.onSwiped = onSwiped;
    }

    public void setSwipeDirections(String[] swipeDirections) {
        this.swipeDirections = swipeDirections;
    }

    @Deprecated
    public void setSwipeOnChangeSwipeMode(String swipeOnChangeSwipeMode) {
        this.swipeOnChangeSwipeMode = swipeOnChangeSwipeMode;
    }

    @Deprecated
	public void setSwipeOnDismiss(String swipeOnDismiss) {
		this.swipeOnDismiss = swipeOnDismiss;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(file);
		dest.writeString(newView);
		dest.writeString(bindView);
        dest.writeString(onSwiped);
        // writeStringArray accepts null and createStringArray reads it back as null, so unset
        // direction arrays survive the trip.
        dest.writeStringArray(swipeDirections);
        dest.writeStringArray(dragDirections);
		dest.writeString(swipeOnChangeSwipeMode);
        dest.writeString(swipeOnDismiss);
	}

	public static final Parcelable.Creator<ManifestScriptEntry> CREATOR = new Parcelable.Creator<ManifestScriptEntry>() {
		@Override
		public ManifestScriptEntry createFromParcel(Parcel in) {
			return new ManifestScriptEntry(in);
		}

		@Override
		public ManifestScriptEntry[] newArray(int size) {
			return new ManifestScriptEntry[size];
		}
	};

	private ManifestScriptEntry(Parcel in) {
		file = in.readString();
		newView = in.readString();
		bindView = in.readString();
        onSwiped = in.readString();
        swipeDirections = in.createStringArray();
        dragDirections = in.createStringArray();
		swipeOnChangeSwipeMode = in.readString();
        swipeOnDismiss = in.readString();
	}
}
