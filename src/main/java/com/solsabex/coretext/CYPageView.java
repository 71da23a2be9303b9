/*
 * Measures, draws and routes touches for one CYPageBlock, and manages focus among the page's
 * blocks that are ICYEditable. Editables are found afresh on each call by scanning the page's
 * blocks and sorting them by tab id, so nothing is cached between calls. A tap on an editable,
 * focusable block gives it focus on ACTION_UP and reports the focus change and the click to the
 * listener; other touches go to the page block. The focused tab id is kept in the static
 * FOCUS_TAB_ID, which every page view shares.
 */
package com.solsabex.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPageBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.EditableValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows a laid-out page and lets its editables take focus, by a tap or by setFocus.
 */
public class CYPageView extends View {
    /** The tab id of the editable that has focus, -1 for none. */
    public static int FOCUS_TAB_ID = -1;

    /**
     * Set through setPageBlock; while it is null the view measures 0 by 0 and leaves touches to
     * View.
     */
    private CYPageBlock mPageBlock;
    private CYFocusEventListener mFocusEventListener;

    public CYPageView(Context context) {
        super(context);
    }

    public CYPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CYPageBlock getPageBlock() {
        return mPageBlock;
    }

    protected void setPageBlock(CYPageBlock pageBlock) {
        mPageBlock = pageBlock;
        requestLayout();
        invalidate();
    }

    public void setFocusEventListener(CYFocusEventListener listener) {
        mFocusEventListener = listener;
    }

    /** The editables of the page in tab order. */
    public List<ICYEditable> findEditableList() {
        List<ICYEditable> list = new ArrayList<>();
        if (mPageBlock != null) {
            for (CYBlock block : mPageBlock.getBlocks()) {
                if (block instanceof ICYEditable) {
                    list.add((ICYEditable) block);
                }
            }
        }
        // Blocks are scanned in page order and the sort is stable, so editables with equal tab ids
        // keep page order and findEditableByTabId returns the first of them.
        Collections.sort(list, new Comparator<ICYEditable>() {
            @Override
            public int compare(ICYEditable a, ICYEditable b) {
                return a.getTabId() - b.getTabId();
            }
        });
        return list;
    }

    public List<ICYEditable> getEditableList() {
        return findEditableList();
    }

    public ICYEditable findEditableByTabId(int tabId) {
        for (ICYEditable editable : findEditableList()) {
            if (editable.getTabId() == tabId) {
                return editable;
            }
        }
        return null;
    }

    /** Moves focus to the editable with tabId; refused while the page or it is not editable. */
    public void setFocus(int tabId) {
        // The checks run before any state changes, so a refused call leaves the current focus as
        // it is. Each other focused editable is cleared and reported first, so the listener sees
        // lost focus before gained focus. Calling this for the editable that already has focus
        // reports focus true again.
        ICYEditable target = findEditableByTabId(tabId);
        if (target == null || !target.isFocusable() || !target.isEditable()) {
            return;
        }
        for (ICYEditable editable : findEditableList()) {
            if (editable != target && editable.hasFocus()) {
                editable.setFocus(false);
                if (mFocusEventListener != null) {
                    mFocusEventListener.onFocusChange(false, editable.getTabId());
                }
            }
        }
        FOCUS_TAB_ID = tabId;
        target.setFocus(true);
        if (mFocusEventListener != null) {
            mFocusEventListener.onFocusChange(true, tabId);
        }
        invalidate();
    }

    /** Writes text into the editable with tabId (FOCUS_TAB_ID for the focused one). */
    public void setText(int tabId, String text) {
        // With no editable of that id on the page, the value is stored in the page's TextEnv under
        // that id, where a block with that id reads it. With no page, the text is dropped.
        ICYEditable editable = findEditableByTabId(tabId);
        if (editable != null) {
            editable.setText(text);
        } else if (mPageBlock != null) {
            mPageBlock.getTextEnv().setEditableValue(tabId, new EditableValue(text));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Page size plus padding, at least the suggested minimum, is then fitted to the parent's
        // spec by resolveSize. For example, a 300 px page with 16 px padding on each side asks for
        // 332 px and gets 320 under AT_MOST 320.
        int width = mPageBlock == null ? 0 : mPageBlock.getWidth() + getPaddingLeft() + getPaddingRight();
        int height = mPageBlock == null ? 0 : mPageBlock.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageBlock != null) {
            canvas.save();
            // Blocks draw in page coordinates, so the canvas is moved by the padding; onTouchEvent
            // subtracts the same padding from touches.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mPageBlock.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageBlock == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft(), y = event.getY() - getPaddingTop();
        for (ICYEditable editable : findEditableList()) {
            // Every action inside an editable's box is consumed, so the view keeps receiving the
            // gesture up to ACTION_UP, and only UP changes focus. The hit test uses each event's
            // own point, so a press that ends outside the box goes to the page instead.
            if (editable.isEditable() && editable.isFocusable() && editable.getBlockRect().contains((int) x, (int) y)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // setFocus reports the focus change before onClick is sent.
                    setFocus(editable.getTabId());
                    if (mFocusEventListener != null) {
                        mFocusEventListener.onClick(editable.getTabId());
                    }
                }
                return true;
            }
        }
        // Touches outside all editables go to the page, and its result decides whether the view
        // keeps the gesture.
        return mPageBlock.onTouchEvent(event.getAction(), x, y);
    }
}
