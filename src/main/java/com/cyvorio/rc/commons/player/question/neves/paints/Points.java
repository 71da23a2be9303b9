/*
 * Mutable float 2D point. Both operations change it in place: one subtracts another point, the
 * other multiplies by per-axis scale factors.
 */
package com.cyvorio.rc.commons.player.question.neves.paints;

/**
 * 图片点
 */
public class Points {
    public float x, y;

    public Points(double x, double y){
        this.x = (float)x;
        this.y = (float)y;
    }

    /**
     * 移动了多少距离
     */
    public void move(Points point){
        x -= point.x;
        y -= point.y;
    }

    public void setScaleValue(float scaleX, float scaleY){
        x *= scaleX;
        y *= scaleY;
    }
}
