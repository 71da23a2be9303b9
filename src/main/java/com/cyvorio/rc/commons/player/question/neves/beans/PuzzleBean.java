/*
 * Describes a draggable piece and where it must land. srcPoint is its first vertex and targetArray
 * is the destination outline. targetPoint is the offset between their first vertices, which the
 * drag code compares with the total drag distance.
 */
package com.cyvorio.rc.commons.player.question.neves.beans;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

public class PuzzleBean extends BasePuzzleBean {

    public Points srcPoint;
    /**
     * 目标位置
     */
    public Points targetPoint;

    /**
     * 目标形状
     */
    public Points[] targetArray;

    public PuzzleBean(String name, Points[] pointArray) {
        super(name, pointArray);
        if (pointArray != null && pointArray.length > 0){
            srcPoint = pointArray[0];
        }

    }

    /**
     * For example, a source first vertex of (100,200) and a target first vertex of (400,250) give
     * targetPoint (300,50). A fresh Points is made, so targetArray is not shifted. srcPoint must
     * already be set whenever the array is non-empty.
     */
    public void setTargetPoint(Points[] targetPointArray){
        targetArray = targetPointArray;
        if(targetPointArray != null && targetPointArray.length > 0){
            targetPoint = new Points(targetPointArray[0].x, targetPointArray[0].y);
            targetPoint.move(srcPoint);
        }
    }

    @Override
    public void setScaleValue(float scaleX, float scaleY) {
        // setTargetPoint must have run first, because targetArray and targetPoint are read here.
        // srcPoint is pointArray[0], so it scales in this loop and the offset stays proportional.
        for (Points p : pointArray){
            p.setScaleValue(scaleX, scaleY);
        }
        for (Points p : targetArray){
            p.setScaleValue(scaleX, scaleY);
        }
        targetPoint.setScaleValue(scaleX, scaleY);
    }
}
