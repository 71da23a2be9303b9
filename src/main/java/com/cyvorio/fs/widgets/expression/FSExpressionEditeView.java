/*
 * Text field that adds no behaviour of its own and only passes the XML constructor arguments to
 * AppCompatEditText.
 */
package com.cyvorio.fs.widgets.expression;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 文字(含表情字符)输入框
 */
public class FSExpressionEditeView extends AppCompatEditText {

    public FSExpressionEditeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
