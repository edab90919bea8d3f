/*
 * Lets a Lua script build a StateListDrawable entry by entry. Each addState call parses a state
 * string into Android state attribute ids and pairs it with a color or with a drawable resolved by
 * file name. getDrawable hands back the same instance being filled. As with any StateListDrawable,
 * the first matching entry wins, so call order sets priority and a wildcard entry belongs last.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.io.File;

public class StateListDrawableBuilderLua {
    private final StateListDrawable stateListDrawable;
    private final Context context;
    private final File baseDirectory;

    public StateListDrawableBuilderLua(Context context, File baseDirectory) {
        this.context = context;
        this.baseDirectory = baseDirectory;
        this.stateListDrawable = new StateListDrawable();
    }
    
    private int[] getStateSet(String state) {
        // "*" or "WILD_CARD" in any case gives the set that matches every state.
        if ("*".equals(state) || "WILD_CARD".equalsIgnoreCase(state)) {
            return StateSet.WILD_CARD;
        } else {
            // For example, "-state_pressed|focused" splits into two parts. The "-" and "state_"
            // prefixes are stripped to give "pressed", producing {-state_pressed, state_focused},
            // which means not pressed and focused.
            String[] states = state.split("\\|");
            int[] drawableStates = new int[states.length];
            
            for (int i = 0; i < states.length; i++) {
                String stateString = states[i];
                
                boolean not = false;
                if (stateString.startsWith("-")) {
                    not = true;
                    stateString = stateString.substring(1);
                }
                if (stateString.startsWith("state_")) {
                    stateString = stateString.substring(6);
                }
                
                // A name matching none of these leaves 0 in its slot.
                if ("pressed".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_pressed;
                } else if ("focused".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_focused;
                } else if ("hovered".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_hovered;
                } else if ("selected".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_selected;
                } else if ("checkable".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_checkable;
                } else if ("checked".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_checked;
                } else if ("enabled".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_enabled;
                } else if ("activated".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_activated;
                } else if ("window_focused".equals(stateString)) {
                    drawableStates[i] = android.R.attr.state_window_focused;
                }
                
                if (not) {
                    // A negated id means the state must be absent for the entry to match.
                    drawableStates[i] = -drawableStates[i];
                }
            }
            
            return drawableStates;
        }
    }
    
    public void addState(String state, int red, int green, int blue) {
        // Color.rgb fixes alpha at 255. Each component is packed into eight bits, so values are
        // expected in 0 to 255.
        ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(red, green, blue));
        
        stateListDrawable.addState(getStateSet(state), colorDrawable);
    }
    
    public void addState(String state, int alpha, int red, int green, int blue) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(alpha, red, green, blue));
        
        stateListDrawable.addState(getStateSet(state), colorDrawable);
    }
    
    public void addState(String state, String drawableFilename) {
        Drawable drawable;
        
        // Try if it's a color
        try {
            // Strings that Color.parseColor accepts, such as "#ff0000", become solid colors.
            // Anything it rejects with IllegalArgumentException, such as "button.9.png", is
            // treated as a file name instead.
            drawable = new ColorDrawable(Color.parseColor(drawableFilename));
        } catch (IllegalArgumentException e) {
            drawable = DrawableLuaUtils.getDrawable(drawableFilename, context, baseDirectory);
        }
        
        stateListDrawable.addState(getStateSet(state), drawable);
    }
    
    public StateListDrawable getDrawable() {
        return stateListDrawable;
    }
}
