/*
 * A background polygon with no target. Scaling multiplies every vertex of pointArray in place by
 * the given factors.
 */
package com.cyvorio.rc.commons.player.question.neves.beans;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

public class BgPuzzleBean extends BasePuzzleBean {
    public BgPuzzleBean(String name, Points[] pointArray) {
        super(name, pointArray);
    }

    @Override
    public void setScaleValue(float scaleX, float scaleY) {
        for (Points p : pointArray){
            p.setScaleValue(scaleX, scaleY);
        }
    }
}
