/*
 * Low-power variant of PowerIndicatorView that keeps the parent's layout, animation and label
 * drawing but swaps in low-power bitmaps. It also pins the thunder icon near the top of the track
 * instead of letting it follow the fill level.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.R;

public class LowPowerIndicatorView extends PowerIndicatorView {
    public LowPowerIndicatorView(Context context) {
        super(context);
    }

    public LowPowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowPowerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init (){
        super.init();
        // super.init runs first, so mIndicatorTopHeight and the label resources come from the
        // default drawables; only these six bitmaps are replaced afterwards.
        mManualText = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_text);
        mBackGroundLine = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_line);
        mBackGroundTop = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_top);
        mBackGroundSelectLine = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_full_line);
        mBackGroundSelectTop = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_full_top);
        mThunder = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_low_thunder);
    }

    @Override
    protected void drawThunder(Canvas canvas, int left, int selectTop){
        // Ignores the computed fill-edge position and uses the smallest y that drawLevel's clamp
        // allows, which is 5dp below the track top.
        super.drawThunder(canvas, left, INDICATOR_MARGIN_TOP + PADDING_TOP + HINT_MARGIN_TOP);
    }

}
