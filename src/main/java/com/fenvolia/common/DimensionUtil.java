/*
 * Converts dp and sp values to pixels using a context's display metrics.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public abstract class DimensionUtil {
    public static Integer dpToPx(Context context, Integer dp) {
        if (dp == null)
            return null;
        // Get the resources from the context
        Resources r;
        r = context.getResources();

        // Calculate the pixel equivalent
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, and the float result is not
        // rounded.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
