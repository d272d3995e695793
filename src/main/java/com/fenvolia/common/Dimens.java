/*
 * Converts dp to whole pixels using the application instance's display metrics.
 */
package com.fenvolia.common;

public abstract class Dimens {
    public static final Integer dpToPixels(int dp) {
        return DimensionUtil.dpToPx(CommonApplication.getInstance(), dp);
    }
}
