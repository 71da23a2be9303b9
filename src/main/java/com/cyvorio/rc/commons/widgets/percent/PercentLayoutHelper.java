/*
 * Turns percentage settings into pixel sizes and margins for a host ViewGroup's children.
 * adjustChildren takes the host's measure specs and subtracts padding to get the space available.
 * For each child holding PercentRelativeLayout.LayoutParams with percentage info, it overwrites
 * the matching width, height and margins. Set values are recomputed on each call, so the new
 * pixels follow the host's current specs.
 */
package com.cyvorio.rc.commons.widgets.percent;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and margins of children as fractions of their parent's size.
 */
public class PercentLayoutHelper {

    /**
     * Fractions 0-1 of the parent's width (width, left/right) or height (height, top/bottom);
     * a negative value leaves the layout param as it is.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        /**
         * Width and horizontal margins scale with widthHint, height and vertical margins with
         * heightHint.
         */
        void fillLayoutParams(ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            if (widthPercent >= 0) {
                // E.g. widthHint 720 and widthPercent 0.5 give width 360; Math.round sends a half
                // pixel up.
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            if (leftMarginPercent >= 0) {
                params.leftMargin = Math.round(widthHint * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = Math.round(heightHint * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                params.rightMargin = Math.round(widthHint * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = Math.round(heightHint * bottomMarginPercent);
            }
        }
    }

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /** Writes the percentages into each child's layout params before the host measures. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever its mode, minus the host's padding on that axis.
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            // Children with other params, or with no percentage info, keep their params as they
            // are.
            if (params instanceof PercentRelativeLayout.LayoutParams) {
                PercentLayoutInfo info = ((PercentRelativeLayout.LayoutParams) params).mPercentLayoutInfo;
                if (info != null) {
                    info.fillLayoutParams((ViewGroup.MarginLayoutParams) params, widthHint, heightHint);
                }
            }
        }
    }
}
