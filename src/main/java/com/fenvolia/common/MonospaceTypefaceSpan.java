/*
 * A text span that applies a caller-supplied Typeface for both measuring and drawing, so laid-out
 * widths match what is painted. The overridden methods do not use the "monospace" family passed to
 * the superclass.
 */
package com.fenvolia.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class MonospaceTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * @param typeface the typeface to apply to the text
     */
    public MonospaceTypefaceSpan(Typeface typeface) {
        super("monospace");
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    private static void applyStyle(Paint paint, Typeface tf) {

        final Typeface old = paint.getTypeface();
        int oldStyle = (old == null ? 0 : old.getStyle());
        // Styles the previous typeface had but the new one lacks are synthesized. For example, an
        // old BOLD_ITALIC (3) typeface with a new BOLD (1) typeface gives 3 & ~1 = 2, so only
        // italic is faked, by skewing.
        final int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
