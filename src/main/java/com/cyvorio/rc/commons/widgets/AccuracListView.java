package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's full-height list, under the widgets package the homework rows import.
 */
public class AccuracListView extends com.solsabex.framework.app.widget.AccuracListView {

    /**
     * Only the one- and two-argument constructors exist. XML inflation uses the two-argument one.
     */
    public AccuracListView(Context context) {
        super(context);
    }

    public AccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
