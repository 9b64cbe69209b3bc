/*
 * Static helpers that read a dimension resource in pixels and a color resource through
 * ContextCompat; the private constructor keeps the class from being instantiated.
 */
package com.dorvato.out.applock.utils_patternlock;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    private ResourceUtils() {
    }

    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
