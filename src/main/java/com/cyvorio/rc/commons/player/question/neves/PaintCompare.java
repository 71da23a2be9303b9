/*
 * Lets a sort put BasePathPaint objects in modifyTime order, answering only -1, 0 or 1 however far
 * apart the two times are.
 */
package com.cyvorio.rc.commons.player.question.neves;

import com.cyvorio.rc.commons.player.question.neves.paints.BasePathPaint;

import java.util.Comparator;

/**
 * Orders paints by modifyTime, oldest first; equal times compare as equal.
 */
public class PaintCompare implements Comparator<BasePathPaint> {
    @Override
    public int compare(BasePathPaint basePathPaint, BasePathPaint t1) {
        if (basePathPaint.modifyTime > t1.modifyTime) {
            return 1;
        } else if (basePathPaint.modifyTime < t1.modifyTime) {
            return -1;
        } else {
            return 0;
        }
    }
}
