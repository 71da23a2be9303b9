/*
 * Builds and shows a guide overlay: a full-window MaskView added to the activity's decor view and
 * dimmed with black at the set alpha. The target view's bounds are cut out of it, and each
 * component's view is placed around that hole. Setters configure the builder and return it for
 * chaining. show inflates the component views, tags each with its component, and attaches the
 * mask; dismiss removes it. One mask exists at a time: show does nothing while one is attached,
 * and a tap on the mask dismisses it. The listener gets onShown and onDismiss with the tag given
 * alongside it.
 */
package com.cyvorio.rc.commons.widgets.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：半透明蒙层盖住页面，目标 View 处挖出高亮区域，引导图按锚点摆放，点击任意处关闭
 */
public class GuideBuilder {

    public interface OnVisibleChangeListener {
        void onShown(String tag);

        void onDismiss(String tag);
    }

    /**
     * Anchor codes; any other value, such as 5, positions the child by its fit gravity on both
     * axes.
     */
    private static final int ANCHOR_LEFT = 1;
    private static final int ANCHOR_TOP = 2;
    private static final int ANCHOR_RIGHT = 3;
    private static final int ANCHOR_BOTTOM = 4;

    private final Activity mActivity;
    private View mTargetView;
    /**
     * Default dim of 150 out of 255.
     */
    private int mAlpha = 150;
    private int mCorner;
    private boolean mIgnoreFit;
    private final List<IGuideComponent> mComponents = new ArrayList<>();
    private OnVisibleChangeListener mListener;
    private String mTag;
    private MaskView mMaskView;

    public GuideBuilder(Activity activity) {
        mActivity = activity;
    }

    public GuideBuilder setTargetView(View targetView) {
        mTargetView = targetView;
        return this;
    }

    /** 蒙层透明度 0-255 */
    public GuideBuilder setAlpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    /** 高亮区域圆角（px） */
    public GuideBuilder setHighTargetCorner(int corner) {
        mCorner = corner;
        return this;
    }

    /** 不贴靠目标，引导图按锚点摆在整屏中 */
    public GuideBuilder setIgnoreFit(boolean ignoreFit) {
        mIgnoreFit = ignoreFit;
        return this;
    }

    public GuideBuilder addComponent(IGuideComponent component) {
        mComponents.add(component);
        if (component instanceof GuideComponent) {
            ((GuideComponent) component).setBulder(this);
        }
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibleChangeListener listener, String tag) {
        mListener = listener;
        mTag = tag;
        return this;
    }

    public void show(Activity activity) {
        // A second show while the mask is attached is ignored, as is a missing or finishing
        // activity; the activity passed here, not the constructor's, hosts the mask.
        if (mMaskView != null || activity == null || activity.isFinishing()) {
            return;
        }
        mMaskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (IGuideComponent component : mComponents) {
            View view = component.getView(inflater);
            if (view != null) {
                // The tag carries the component into MaskView.onLayout, which casts it back to
                // read anchor, fit and offsets.
                view.setTag(component);
                mMaskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mMaskView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fires right after the mask is attached.
        if (mListener != null) {
            mListener.onShown(mTag);
        }
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        // Detaches the mask from whatever parent holds it, then clears the field so show can run
        // again.
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
        if (mListener != null) {
            mListener.onDismiss(mTag);
        }
    }

    private class MaskView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mTargetRect = new RectF();
        private boolean mHasTarget;

        MaskView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it back on for the dim and the hole.
            setWillNotDraw(false);
            // A layer of its own lets the CLEAR paint erase only the mask's pixels, so the page
            // beneath shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // CLEAR erases the pixels under the shape, whatever the paint's colour.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the mask itself dismiss it; children that handle their own clicks do
                    // not reach this listener.
                    dismiss();
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // super places the children FrameLayout style first; place then moves each one.
            super.onLayout(changed, left, top, right, bottom);
            // With no target, or with ignoreFit set, the whole mask becomes the reference rect and
            // no hole is cut.
            mHasTarget = mTargetView != null && !mIgnoreFit;
            if (mHasTarget) {
                int[] self = new int[2];
                int[] target = new int[2];
                getLocationInWindow(self);
                mTargetView.getLocationInWindow(target);
                // Both positions are window coordinates, so their difference is the target's
                // offset inside the mask; e.g. mask at (0, 0) and a 100x50 target at (40, 300)
                // give the rect 40,300 to 140,350.
                float l = target[0] - self[0], t = target[1] - self[1];
                mTargetRect.set(l, t, l + mTargetView.getWidth(), t + mTargetView.getHeight());
            } else {
                mTargetRect.set(0, 0, getWidth(), getHeight());
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                place(child, (IGuideComponent) child.getTag());
            }
        }

        /**
         * With a target, an anchor puts the child outside the hole on that side; without one, it
         * pins the child inside the mask at that edge.
         */
        private void place(View child, IGuideComponent c) {
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            RectF r = mTargetRect;
            int anchor = c.getAnchor();
            int fit = c.getFitPosition();
            float x, y;
            if (anchor == ANCHOR_LEFT) {
                // E.g. rect.left 200 and child width 120 give x 80, so the child's right edge
                // touches the hole.
                x = mHasTarget ? r.left - w : r.left;
            } else if (anchor == ANCHOR_RIGHT) {
                x = mHasTarget ? r.right : r.right - w;
            } else {
                int hg = fit & Gravity.HORIZONTAL_GRAVITY_MASK;
                // Fit gravity sets the cross axis: LEFT or RIGHT lines up with that edge of the
                // rect, anything else centres.
                x = hg == Gravity.LEFT ? r.left : hg == Gravity.RIGHT ? r.right - w : r.centerX() - w / 2f;
            }
            if (anchor == ANCHOR_TOP) {
                y = mHasTarget ? r.top - h : r.top;
            } else if (anchor == ANCHOR_BOTTOM) {
                y = mHasTarget ? r.bottom : r.bottom - h;
            } else {
                int vg = fit & Gravity.VERTICAL_GRAVITY_MASK;
                y = vg == Gravity.TOP ? r.top : vg == Gravity.BOTTOM ? r.bottom - h : r.centerY() - h / 2f;
            }
            // Offsets are added after the float position is cut to int.
            int cl = (int) x + c.getXOffset(), ct = (int) y + c.getYOffset();
            child.layout(cl, ct, cl + w, ct + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawn before the children, so the guide views sit above the dim.
            canvas.drawColor(Color.argb(mAlpha, 0, 0, 0));
            if (mHasTarget) {
                // Rounded by mCorner px on both axes.
                canvas.drawRoundRect(mTargetRect, mCorner, mCorner, mPaint);
            }
        }
    }
}
