/*
 * Image span that centers its drawable vertically against the surrounding text. getSize reports
 * the drawable width and rewrites the line metrics around the image midpoint. draw moves the
 * canvas so the drawable sits midway between the line top and bottom.
 */
package com.cyvorio.rc.commons.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TextCenterImageSpan extends ImageSpan {

    public TextCenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            int fontHeight = paintFm.bottom - paintFm.top;
            int drHeight = rect.bottom - rect.top;
            // Above the baseline the metrics reach half the image height plus a quarter of the
            // font height, and below it they reach half the image height minus that quarter. For
            // an image 40 high and a font 20 high, this gives ascent -25 and descent 15.
            int centerY = drHeight / 2;
            int range = fontHeight / 4;
            int top = centerY - range;
            fm.ascent = -centerY - range;
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // For example, a line spanning 0 to 60 with a drawable 40 high gives transY 10.
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
