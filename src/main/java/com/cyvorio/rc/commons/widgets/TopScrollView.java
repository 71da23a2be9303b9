/*
 * A ScrollView that, on every scroll change, tells its listener whether the bottom has been
 * reached. It also stops ScrollView from scrolling on its own to bring a focused child rectangle
 * into view.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 用于检测滚动到底部或切换到不在最底部的scrollview
 */
public class TopScrollView extends ScrollView {
    private OnScrollToBottomListener mOnScrollToBottomListener;
    private ScrollViewListener mScrollVierListener = null;

    public TopScrollView(Context context) {
        super(context);
    }

    public TopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means focus changes and child rectangle requests never move the scroll
        // position.
        return 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At the bottom when the offset plus the visible height reaches the first child's measured
        // height; for example 1200 + 800 ≥ 2000. The listener is called on every change, so
        // onScrollToBottom repeats while the view stays at the bottom. A child must be present, as
        // getChildAt(0) is dereferenced.
        if(t + getHeight() >= getChildAt(0).getMeasuredHeight()){
            if(mOnScrollToBottomListener != null)
                mOnScrollToBottomListener.onScrollToBottom();
        }else{
            if(mOnScrollToBottomListener != null)
                mOnScrollToBottomListener.onNotScrollToBottom();
        }
    }

    public void setScrollToBottomListener(OnScrollToBottomListener listener){
        mOnScrollToBottomListener = listener;
    }
    public void setOnScrollListener(ScrollViewListener scrollVierListener) {
        mScrollVierListener = scrollVierListener;
    }
    public interface OnScrollToBottomListener{
        public void onScrollToBottom();
        public void onNotScrollToBottom();
    }
    public interface ScrollViewListener {

        void onScrollChanged(TopScrollView scrollView,
                             int currentX, int currentY,
                             int oldX, int oldY);

    }
}
