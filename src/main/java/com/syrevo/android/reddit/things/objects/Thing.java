package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcelable;

import app.zalmevex.Keyed;
import app.zalmevex.ThingViewType;
import app.serial.Persistable;

import com.syrevo.android.reddit.lua.things.ThingLua;

import java.io.Serializable;

/**
 * Contract for items that are Parcelable, Serializable, Persistable and Keyed, and also expose an
 * id, kind and name, create a display type and convert to ThingLua.
 */
public interface Thing extends Parcelable, Serializable, Persistable, Keyed {

  String getId();

  String getKind();

  String getName();

  ThingViewType createDisplay(boolean highlightNew);

  ThingLua toLua(Bundle extras);

}
