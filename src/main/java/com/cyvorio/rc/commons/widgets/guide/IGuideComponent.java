package com.cyvorio.rc.commons.widgets.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One piece of a guide: its view and where it sits against the highlighted target.
 * Anchor: 1 left, 2 above, 3 right, 4 below, 5 over the target. Fit position: Gravity flags
 * for the other axis (e.g. Gravity.TOP, Gravity.RIGHT), centred when none.
 */
public interface IGuideComponent {

    /**
     * Offsets are in pixels, added after anchoring. Positive values move right or down.
     */
    View getTargetView();

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
