/*
 * Extends the view wrapper with TextView operations that take keywords, names or plain numbers and
 * turn them into Android calls. It covers compound drawables loaded by file name against the base
 * directory inherited from ViewLua, ellipsize and gravity keywords, and movement methods looked up
 * by class name. It also handles colors, pixel text sizes and typeface styles. Every setter writes
 * straight into the wrapped TextView, so the view holds all state except a static cache of
 * reflected getInstance methods that every instance shares.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import com.syrevo.android.reddit.lua.ui.drawable.DrawableLuaUtils;
import com.syrevo.android.reddit.lua.ui.text.TextLuaUtils;
import com.syrevo.android.redditdonation.R;

import app.log.AppLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import app.util.FontUtils;

public class TextViewLua extends ViewLua  {
    
    private static final String TAG = "TextViewLua";
    
    /**
     * Maps a simple class name from android.text.method to its static getInstance method, so the
     * reflection lookup runs once per name; it is static, so every TextViewLua shares it.
     */
    private static final HashMap<String, Method> movementMethodGetInstanceCache = new HashMap();

    /**
     * The same object as the inherited view field, kept with its TextView type so TextView methods
     * need no cast.
     */
    private final TextView textView;

    public TextViewLua(TextView view, File baseDirectory) {
        super(view, baseDirectory);
        textView = view;
    }
    
    /* Compound drawables */
    
    public void setDrawableBottom(String drawableFilename) {
        // getCompoundDrawables returns left, top, right and bottom at indexes 0 to 3; only the
        // bottom slot is replaced and the other three are passed back unchanged.
        Drawable[] old = textView.getCompoundDrawables();
        textView.setCompoundDrawables(old[0], old[1], old[2], DrawableLuaUtils.getDrawable(drawableFilename, textView.getContext(), baseDirectory));
    }
    
    public void setDrawableLeft(String drawableFilename) {
        // Same pattern as setDrawableBottom, replacing index 0, the left slot.
        Drawable[] old = textView.getCompoundDrawables();
        textView.setCompoundDrawables(DrawableLuaUtils.getDrawable(drawableFilename, textView.getContext(), baseDirectory), old[1], old[2], old[3]);
    }
    
    public void setDrawableRight(String drawableFilename) {
        // Same pattern, replacing index 2, the right slot.
        Drawable[] old = textView.getCompoundDrawables();
        textView.setCompoundDrawables(old[0], old[1], DrawableLuaUtils.getDrawable(drawableFilename, textView.getContext(), baseDirectory), old[3]);
    }
    
    public void setDrawableTop(String drawableFilename) {
        // Same pattern, replacing index 1, the top slot.
        Drawable[] old = textView.getCompoundDrawables();
        textView.setCompoundDrawables(old[0], DrawableLuaUtils.getDrawable(drawableFilename, textView.getContext(), baseDirectory), old[2], old[3]);
    }
    
    /* Ellipsize */
    
    public void setEllipsize(String ellipsizeStr) {
        // Stays null for any unrecognized or null keyword, and TextView.setEllipsize(null) turns
        // ellipsizing off, so a word such as "none" disables it.
        TextUtils.TruncateAt ellipsize = null;
        if ("start".equals(ellipsizeStr)) {
            ellipsize = TextUtils.TruncateAt.START;
        } else if ("middle".equals(ellipsizeStr)) {
            ellipsize = TextUtils.TruncateAt.MIDDLE;
        } else if ("end".equals(ellipsizeStr)) {
            ellipsize = TextUtils.TruncateAt.END;
        } else if ("marquee".equals(ellipsizeStr)) {
            ellipsize = TextUtils.TruncateAt.MARQUEE;
        }
        textView.setEllipsize(ellipsize);
    }
    
    /* Gravity */
    
    public void setGravity(String gravity) {
        // Accepts "|"-separated keywords such as "center_vertical|right", which parseGravity
        // combines into one flag value.
        textView.setGravity(parseGravity(gravity));
    }
    
    public void setLinksClickable(boolean b) {
        textView.setLinksClickable(b);
    }
    
    /**
     * Be sure to call setTextColor first!
     */
    public void setMovementMethod(String movementMethodName) {
        // Replaces any state-dependent color list with its single default color, so the color from
        // an earlier setTextColor call stays fixed in every view state. This runs before the
        // lookup, so the color changes even when the lookup below fails.
        textView.setTextColor(textView.getTextColors().getDefaultColor());

        // Stays null when there is no cache entry or the cached call throws, which sends control
        // to the reflection step below.
        MovementMethod movementMethod = null;

        // Try the cached getInstance() method first
        if (movementMethodGetInstanceCache.containsKey(movementMethodName)) {
            try {
                Method getInstance = movementMethodGetInstanceCache.get(movementMethodName);
                // getInstance is static, so it is invoked with a null receiver.
                movementMethod = (MovementMethod) getInstance.invoke(null);
            } catch (Exception e) {
                AppLog.tagged(TAG).infoThrowable(e, "MovementMethod.getInstance() from cache failed");
            }
        }

        // Reflect if necessary
        if (movementMethod == null) {
            try {
                // Only a simple class name works, e.g. "LinkMovementMethod" resolves to
                // android.text.method.LinkMovementMethod. The name is cached only after getMethod
                // succeeds, replacing any earlier entry for it.
                Class<?> movementMethodClass = Class
                        .forName("android.text.method." + movementMethodName);
                Method getInstance = movementMethodClass.getMethod("getInstance");
                movementMethodGetInstanceCache.put(movementMethodName, getInstance);
                movementMethod = (MovementMethod) getInstance.invoke(null);
            } catch (Exception e) {
                // On any failure the existing movement method stays in place.
                AppLog.tagged(TAG).warnThrowable(e, "MovementMethod.getInstance() reflection failed");
                return;
            }
        }

        // Set our movement method
        textView.setMovementMethod(movementMethod);
    }
    
    public void setSingleLine() {
        textView.setSingleLine();
    }

    public void setSingleLine(boolean oneLine) {
        textView.setSingleLine(oneLine);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
    
    /* Color in 0xRRGGBB or "#RRGGBB" formats */
    
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
    
    /**
     * Each component is expected in 0..255; Color.rgb sets alpha to 255, so (255, 0, 0) gives
     * opaque red 0xFFFF0000.
     */
    public void setTextColor(int red, int green, int blue) {
        textView.setTextColor(Color.rgb(red, green, blue));
    }
    
    public void setTextColor(int alpha, int red, int green, int blue) {
        textView.setTextColor(Color.argb(alpha, red, green, blue));
    }
    
    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
     * IllegalArgumentException for text it cannot parse, which this method lets propagate.
     */
    public void setTextColor(String colorStr) {
        textView.setTextColor(Color.parseColor(colorStr));
    }
    
    /* Text Size */

    public void setTextSize(float pixels) {
        // All three overloads set the size in raw pixels; the String form first converts its value
        // through parseUnits.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }
    
    public void setTextSize(int pixels) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }
    
    public void setTextSize(String sizeStr) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseUnits(sizeStr));
    }

    /**
     * Set style for text view, keeping the font tagged on the view if there is one.
     */
    public void setTextStyle(String style) {
        // TextLuaUtils turns the style keyword into a Typeface style int.
        int styleInt = TextLuaUtils.parseStyle(style);
        // A font name stored under TAG_FONT means a custom font is in use, so the typeface is
        // reloaded from that font with the new style; otherwise the current typeface is restyled
        // and keeps its family.
        String fontName = (String) textView.getTag(R.id.TAG_FONT);
        if (fontName != null) {
            textView.setTypeface(FontUtils.getTypeface(textView.getContext(), fontName, styleInt));
        } else {
            textView.setTypeface(Typeface.create(textView.getTypeface(), styleInt));
        }
    }
    
    /**
     * Set a given font to be displayed instead.
     * @see #setTextStyle
     */
    public void setTypeface(String fontName) {
        // Delegates to FontUtils.applyFontRecursively with this TextView as the starting view, the
        // same helper ViewGroupLua uses for a whole group.
        FontUtils.applyFontRecursively(textView.getContext(), textView, fontName);
    }
}
