/*
 * A text view clipped to a maximum number of lines that the user can expand with an animated
 * height change. The constructor inflates layout_text_expand, then reads color, size, line limit
 * and text from ExpandTextStyle attributes and binds them to the content TextView. After the first
 * layout, the content height is fixed either to its own lines or to the limit. Only in the second
 * case is a click handler installed on the whole view. A posted runnable shows the expand bar only
 * when the text has more lines than the limit.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * 展开收起view
 */
public class ExpandTextView extends RelativeLayout {

    protected TextView contentView;
    protected RelativeLayout expandLayout;
    protected ImageView expandView;
    protected TextView expandText;
    protected ImageView topBg;
    protected RelativeLayout expandRootView;
    protected String text;
    protected float textSize;
    protected int textColor;
    protected int maxLine;

    public int defaultTextColor = 0xff000000;
    public int defaultTextSize = 12;
    public int defaultLine = 3;


    /**
     * initalize must run before initWithAttrs, because bindTextView writes to contentView, which
     * initalize looks up.
     */
    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initalize();
        initWithAttrs(context, attrs);
    }

    protected void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandTextStyle);
        int textColor = typedArray.getColor(
                R.styleable.ExpandTextStyle_expandTextColor, defaultTextColor);
        // The default of 12 is passed as raw pixels and later applied with COMPLEX_UNIT_PX, so an
        // unset size gives 12px text rather than 12sp.
        float textSize = typedArray.getDimensionPixelSize(
                R.styleable.ExpandTextStyle_expandTextSize, defaultTextSize);
        int line = typedArray.getInt(R.styleable.ExpandTextStyle_expandMaxLine,
                defaultLine);
        String text = typedArray
                .getString(R.styleable.ExpandTextStyle_expandText);

        this.textSize = textSize;
        this.maxLine = line;
        this.text = text;
        bindTextView(textColor, textSize, line, text);
        typedArray.recycle();
    }

    protected void initalize() {
        expandRootView = (RelativeLayout) View.inflate(getContext(),
                R.layout.layout_text_expand, null);
        contentView = (TextView) expandRootView.findViewById(R.id.content_text);
        expandLayout = (RelativeLayout) expandRootView.findViewById(R.id.expand_layout);
        expandText = (TextView) expandRootView.findViewById(R.id.expand_text);
        expandView = (ImageView) expandRootView.findViewById(R.id.expand_icon);
        topBg = (ImageView) expandRootView.findViewById(R.id.top_bg);

        // The inflated root fills the width and wraps its content height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(expandRootView, params);
    }

    protected void bindTextView(int textColor, float textSize, final int line,
                                String text) {
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(text);

        // getLineCount is only meaningful after layout, so the height is set in a global layout
        // callback. The callback removes itself, so it runs once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example with line = 3 and a line height of 40px: two lines of text get an 80px
                // height, while five lines get 120px plus the click handler.
                if (contentView.getLineCount() < line) {
                    contentView.setHeight(contentView.getLineHeight() * contentView.getLineCount());
                } else {
                    contentView.setHeight(contentView.getLineHeight() * line);
                    bindListener();
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the line count is read after layout; the bar shows only when the count
                // is strictly greater than line.
                expandLayout.setVisibility(contentView.getLineCount() > line ? VISIBLE : View.GONE);

            }
        });
    }


    /**
     * The handler sits on the whole view, so a tap anywhere toggles. Its isExpand lives inside the
     * anonymous listener and starts false, meaning collapsed.
     */
    protected void bindListener() {
        setOnClickListener(new OnClickListener() {

            boolean isExpand = false;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;

                // Cancelling the running height animation first means startValue is the current,
                // possibly mid-animation, height, so a second tap reverses from where the text is.
                contentView.clearAnimation();
                final int startValue = contentView.getHeight();
                final int deltaValue;
                if (isExpand) {
                    // The expanded target is the full text height. For example, 5 lines × 40px =
                    // 200, so from 120 the delta is 80.
                    deltaValue = contentView.getLineHeight()
                            * contentView.getLineCount() - startValue;
                    RotateAnimation animation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(350);
                    // Fill-after keeps the arrow rotated once the 350ms rotation ends.
                    animation.setFillAfter(true);

                    // topBg is hidden while expanded and shown again on collapse.
                    topBg.setVisibility(View.INVISIBLE);
                    expandView.startAnimation(animation);
                    expandText.setText("收起");
                } else {
                    // Collapsing targets the maxLine field; initWithAttrs sets it to the same
                    // value passed as line.
                    deltaValue = contentView.getLineHeight() * maxLine
                            - startValue;

                    RotateAnimation animation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(350);
                    animation.setFillAfter(true);

                    topBg.setVisibility(View.VISIBLE);
                    expandView.startAnimation(animation);
                    expandText.setText("展开全部");
                }

                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(
                            float interpolatedTime, Transformation t) {
                        // Each frame sets the height to startValue + deltaValue ×
                        // interpolatedTime; for example, halfway from 120 with delta 80 gives 160.
                        contentView.setHeight((int) (startValue + deltaValue
                                * interpolatedTime));
                    }
                };

                animation.setDuration(350);
                contentView.startAnimation(animation);
            }
        });
    }


    public TextView getTextView() {
        return contentView;
    }

    /**
     * Height and bar visibility are not recomputed here; both come from the one-time layout
     * callback set up in bindTextView.
     */
    public void setText(CharSequence text) {
        contentView.setText(text);
    }

}
