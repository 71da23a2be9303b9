/*
 * A TextView that draws its text on a four-line writing grid, using a font loaded from assets. The
 * height of "a" in that font, h, sets both the view height (3h) and the line spacing in onDraw.
 * The text is centred across the width with its baseline on the third line.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;

/**
 * 带四线三格的拼写TextView
 */
public class SpellTextView extends TextView {

    private TextPaint textPaintLine = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public SpellTextView(Context context) {
        super(context);
        initView();
    }

    public SpellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpellTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //设置字体
        setTypeface(Typeface.createFromAsset(BaseApp.getAppContext().getAssets(),"font/spell.ttf"));

        //设置四线三格
        textPaintLine.setColor(Color.parseColor("#FED0BD"));

        // The typeface must be set before this measurement, or h would come from the default font;
        // for example h = 20 gives a 60-pixel view.
        setHeight(3 * getTextTextBounds("a").height());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(getText() != null){
            int stopX = getWidth();
            String text = getText().toString();
            int spellWidth = getTextTextBounds(text).width();
            // Centres the measured text; for example a width of 300 and text 120 wide gives x =
            // 90, and text wider than the view gives a negative x.
            int startX = (getWidth() - spellWidth) / 2;

            int spellHeight = getTextTextBounds("a").height();
            int textHeight = getHeight();
            // Centres the 3h band; it is 0 at the height set in initView, and if layout makes the
            // view 80 high with h = 20, it is 10.
            int middleTop = (textHeight - 3*spellHeight) / 2 ;
            int lineHeight = spellHeight;

            textPaintLine.setStrokeWidth(4);
            // The lines fall at middleTop, +h, +2h and +3h−4. The two outer lines are 4 pixels
            // thick and the inner two are 1 pixel.
            float lineTopX = middleTop + lineHeight * 3 - 4;
            canvas.drawLine(0, lineTopX, stopX, lineTopX, textPaintLine);

            textPaintLine.setStrokeWidth(1);
            float lineMiddleX = middleTop + lineHeight;
            canvas.drawLine(0, lineMiddleX, stopX, lineMiddleX, textPaintLine);

            textPaintLine.setStrokeWidth(1);
            float lineBottomX = middleTop + lineHeight * 2;
            canvas.drawLine(0, lineBottomX, stopX, lineBottomX, textPaintLine);

            textPaintLine.setStrokeWidth(4);
            float textY = middleTop;
            canvas.drawLine(0, textY, stopX, textY + 4, textPaintLine);

            // super.onDraw is never called, so this drawText alone renders the text, with its
            // baseline on the third line at middleTop + 2h.
            canvas.drawText(getText().toString(),startX, lineBottomX, getPaint());
        }

    }

    /**
     * 计算文字宽高
     */
    private Rect getTextTextBounds(String str) {
        // Measures ink bounds with the view's own paint, so the result depends on the current
        // typeface and text size.
        Rect bounds = new Rect();
        getPaint().getTextBounds(str, 0, str.length(), bounds);
        return bounds;
    }

}
