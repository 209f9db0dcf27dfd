/*
 * Draws a span's text shifted vertically by an adjustable offset, so an animator can move
 * characters without changing the line layout.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class OffsetSpan extends ReplacementSpan {

    private float offsetY = 0;
    private float offsetX = 0;

    // Called by DotsTextView's animator of the property translationY
    public void setTranslationY(float translationY) {
        offsetY = translationY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // Only the drawing position moves; offsetX stays zero in this class.
        canvas.drawText(text, start, end, x + offsetX, y + offsetY, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width is the plain text width, so the offset never reflows surrounding
        // text. Font metrics are left untouched.
        return (int) paint.measureText(text, start, end);
    }
}
