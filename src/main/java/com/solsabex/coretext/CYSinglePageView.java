/*
 * Builds its page from markup through Builder, a TextEnv that makes the blocks, lays them out and
 * shows them on this view. Builders can be cached per owner view and key in a static map, so a row
 * bound again with the same text reuses its builder and keeps its editable values. An owner's
 * cache is dropped when that owner detaches from its window. Builder.postInvalidate lays the page
 * out again after a value change and redraws on the main thread, and onMeasure lays out again, at
 * the width it is given, a page that has no suggested width.
 */
package com.solsabex.coretext;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.coretext.blocks.CYPageBlock;
import com.solsabex.framework.utils.UiThreadHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A page view built from markup through a Builder. Builders of list rows can be cached per owner
 * view and key, so a row bound again keeps its values.
 */
public class CYSinglePageView extends CYPageView {
    /**
     * Weak keys let an owner that is gone be collected along with its builders; the detach
     * listener also removes an owner explicitly.
     */
    private static final Map<View, Map<String, Builder>> sCache = new WeakHashMap<>();
    private Builder mBuilder;

    public CYSinglePageView(Context context) {
        super(context);
    }

    public CYSinglePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYSinglePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A new builder of text for this view. */
    public Builder getBuilder(String text) {
        // Replaces the current builder; nothing is shown until build is called on it.
        mBuilder = new Builder(this, text);
        return mBuilder;
    }

    /** The builder last handed out for this view. */
    public Builder getBuilder() {
        return mBuilder;
    }

    /** The builder cached under owner and key, made anew when the text changed. */
    public Builder getBuilder(View owner, String key, String text) {
        Map<String, Builder> builders = sCache.get(owner);
        // The first use per owner registers a detach listener that drops that owner's whole map
        // and then unregisters itself, so use after reattaching starts empty.
        if (builders == null) {
            builders = new HashMap<>();
            sCache.put(owner, builders);
            owner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    sCache.remove(v);
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
        Builder builder = builders.get(key);
        // 另一个仍显示它的视图不共用这个 builder
        if (builder == null || !TextUtils.equals(builder.mText, text)
                || builder.mView != this && builder.mView.getPageBlock() == builder.mPage) {
            builder = new Builder(this, text);
            builders.put(key, builder);
        }
        // Points the builder at this view, so build and postInvalidate act here.
        builder.mView = this;
        mBuilder = builder;
        return builder;
    }

    public void clearCache(View owner, String key) {
        // Forgets one key's builder, so the next getBuilder for it makes a new one; other keys and
        // the detach listener stay.
        Map<String, Builder> builders = sCache.get(owner);
        if (builders != null) {
            builders.remove(key);
        }
    }

    /** A page built without a suggested width follows the width it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inner width offered by the parent. The page is laid out again only when this view shows
        // the builder's page, no width was suggested, the spec gives a real width and that width
        // differs. For example, a page built at screen width 1080 inside a 1000 px view with 20 px
        // padding on each side is laid out again at 960.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        CYPageBlock page = mBuilder == null ? null : mBuilder.getPage();
        if (page != null && page == getPageBlock() && mBuilder.getSuggestedPageWidth() == 0 && width > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && page.getWidth() != width) {
            // Done before super.onMeasure, so the measured height reflects the new layout.
            page.layout(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ties one TextEnv to a view; mPage is the page this builder last built, and comparing it with
     * the view's page tells whether this builder is the one being shown.
     */
    public static class Builder extends TextEnv {
        private CYSinglePageView mView;
        private final String mText;
        private CYPageBlock mPage;

        public Builder(CYSinglePageView view, String text) {
            super(view.getContext());
            mView = view;
            mText = text;
        }

        /** Makes the blocks, lays them out at the page width and shows them. */
        @Override
        public Builder build() {
            // Each call makes a new page from mText, so editable values that live in the TextEnv
            // carry over while the blocks are new.
            mPage = new CYPageBlock(this, getBlockMaker().buildBlocks(this, mText));
            mPage.layout(getPageWidth());
            mView.setPageBlock(mPage);
            return this;
        }

        public CYPageBlock getPage() {
            return mPage;
        }

        private int getPageWidth() {
            // A suggested width wins; otherwise the view's inner width is used. Before the view
            // has a width, the screen width is used, and onMeasure corrects it later.
            if (getSuggestedPageWidth() > 0) {
                return getSuggestedPageWidth();
            }
            int width = mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight();
            return width > 0 ? width : mContext.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public void postInvalidate() {
            // Ignores changes while nothing is built or while the view shows another page, so a
            // cached builder of a rebound row does not lay out or redraw a view it no longer owns.
            if (mPage == null || mView.getPageBlock() != mPage) {
                return;
            }
            mPage.layout(getPageWidth());
            // Layout runs on the calling thread, while requestLayout and invalidate run on the
            // main thread and are posted there when the caller is elsewhere.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mView.requestLayout();
                mView.invalidate();
            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestLayout();
                        mView.invalidate();
                    }
                });
            }
        }
    }
}
