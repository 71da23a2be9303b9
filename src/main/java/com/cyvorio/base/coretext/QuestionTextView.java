/*
 * Question markup view with nothing of its own: its constructors pass straight to
 * CYSinglePageView, and the delivery editor builds on it.
 */
package com.cyvorio.base.coretext;

import android.content.Context;
import android.util.AttributeSet;

import com.solsabex.coretext.CYSinglePageView;

/**
 * The view that shows question markup.
 */
public class QuestionTextView extends CYSinglePageView {

    public QuestionTextView(Context context) {
        super(context);
    }

    public QuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
