/*
 * Holds one puzzle polygon, which is a name, a fill colour and its vertices in drawing order.
 * Subclasses decide which point arrays change when setScaleValue is called.
 */
package com.cyvorio.rc.commons.player.question.neves.beans;

import com.cyvorio.rc.commons.player.question.neves.paints.Points;

public abstract class BasePuzzleBean {
    public int color;
    public String name;
    public Points[] pointArray;

    public BasePuzzleBean(String name, Points[] pointArray) {
        this.name = name;
        this.pointArray = pointArray;
    }

    public abstract void setScaleValue(float scaleX, float scaleY);
    public void setColor(int color){
        this.color = color;
    }
}
