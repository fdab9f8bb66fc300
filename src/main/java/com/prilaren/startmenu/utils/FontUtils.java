/*
 * Loads a typeface from the app's assets the first time a path is asked for, then hands back the
 * same object for that path from a static map that lives as long as the process.
 */
package com.prilaren.startmenu.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from assets, created once per asset path and then reused.
 */
public class FontUtils {
    private static final HashMap<String, Typeface> CACHE = new HashMap<>();

    /**
     * Synchronized, so two threads asking for the same new path cannot both create the typeface.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
