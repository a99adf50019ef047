/*
 * Keeps one Typeface per asset font name in a static map shared by all callers, so each font file
 * is loaded once per process.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    // Loads the asset font of that name once and hands out the same Typeface afterwards
    public static Typeface getTypeface(Context context, String font) {
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            // font is a path inside the app's assets. If createFromAsset fails, nothing is put in
            // the map.
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            fonts.put(font, typeface);
        }
        return typeface;
    }
}
