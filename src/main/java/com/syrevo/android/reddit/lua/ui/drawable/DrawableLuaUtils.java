/*
 * Resolves a drawable by file name from a script directory and caches it by name. Image files are
 * decoded from density folders, while ".lua" names are built by running a DrawableScript. Image
 * results are shared as-is, whereas scripted results are copied through their constant state so
 * each caller gets independent state.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class DrawableLuaUtils {
    /**
     * Static and keyed only by file name, so entries outlive any single context or directory and
     * are never evicted. A lookup that found no image is stored as null and returned again without
     * searching.
     */
    private static final HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
    
	public static Drawable getDrawable(String drawableFilename, Context context, File scriptDirectory) {
        // Image drawables are returned as the one cached instance, shared by every caller.
        if (!drawableFilename.endsWith(".lua")) {
            if (drawableCache.containsKey(drawableFilename)) {
                return drawableCache.get(drawableFilename);
            }

            Drawable drawable = getDrawableImage(drawableFilename, context, scriptDirectory);
            drawableCache.put(drawableFilename, drawable);
            return drawable;
        }
		
        if (drawableCache.containsKey(drawableFilename)) {
            // A fresh copy per caller keeps per-view state changes, such as pressed, from leaking
            // between views sharing one scripted drawable.
            return drawableCache.get(drawableFilename).getConstantState().newDrawable(context.getResources());
        }
		
		Drawable drawable = getDrawableFromLua(drawableFilename, context, scriptDirectory);
        drawableCache.put(drawableFilename, drawable);
        
        return drawable.getConstantState().newDrawable(context.getResources());
	}
	
	private static Drawable getDrawableFromLua(String drawableFilename, Context context, File scriptDirectory) {
	    // Scripts live under the "drawable/" subfolder and must define "createDrawable". The Lua
	    // state is closed right after the single call, so nothing from the script stays open.
	    DrawableScript drawableScript = new DrawableScript("drawable/" + drawableFilename, "createDrawable", context, scriptDirectory);
        Drawable result = drawableScript.createDrawable();
        drawableScript.onDestroy();
	    return result;
	}
	
	private static Drawable getDrawableImage(String drawableFilename, Context context, File scriptDirectory) {
        Resources resources = context.getResources();
        
        // Try the specific density folders, from the screen's density downwards
        File[] potentialDirs = new File[3];
        // Picks up to three folders, best density first. For example, DENSITY_HIGH tries
        // drawable-hdpi then drawable-mdpi. Densities not listed fall to the default and use
        // drawable-mdpi only.
        switch (resources.getDisplayMetrics().densityDpi) {
        
        case DisplayMetrics.DENSITY_LOW:
            potentialDirs[0] = new File(scriptDirectory, "drawable-ldpi");
            potentialDirs[1] = new File(scriptDirectory, "drawable-mdpi");
            break;
            
        default:
        case DisplayMetrics.DENSITY_MEDIUM:
            potentialDirs[0] = new File(scriptDirectory, "drawable-mdpi");
            break;
            
        case DisplayMetrics.DENSITY_TV:
        case DisplayMetrics.DENSITY_HIGH:
            potentialDirs[0] = new File(scriptDirectory, "drawable-hdpi");
            potentialDirs[1] = new File(scriptDirectory, "drawable-mdpi");
            break;
            
        case DisplayMetrics.DENSITY_XHIGH:
        case DisplayMetrics.DENSITY_400:
        case DisplayMetrics.DENSITY_XXHIGH:
        case DisplayMetrics.DENSITY_XXXHIGH:
            potentialDirs[0] = new File(scriptDirectory, "drawable-xhdpi");
            potentialDirs[1] = new File(scriptDirectory, "drawable-hdpi");
            potentialDirs[2] = new File(scriptDirectory, "drawable-mdpi");
            break;
            
        }
        
        for (File drawableDir : potentialDirs) {
            // Slots are filled from index 0 without gaps, so the first null marks the end of the
            // candidates.
            if (drawableDir == null) break;
            File drawableFile = new File(drawableDir, drawableFilename);
            
            if (drawableFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(drawableFile.getPath());
                
                // The ".9.png" check ignores case. A bitmap without a nine-patch chunk falls
                // through to a plain BitmapDrawable, and the nine-patch padding is an empty Rect.
                if (drawableFile.getName().toLowerCase(Locale.ENGLISH).endsWith(".9.png")) {
                    byte[] chunks = bitmap.getNinePatchChunk();
                    if (chunks != null) {
                        return new NinePatchDrawable(resources, bitmap, chunks, new Rect(), null);
                    }
                }
                
                return new BitmapDrawable(resources, bitmap);
            }
        }
        
        // Returns null when no candidate folder holds the file.
        return null;
	}
}
