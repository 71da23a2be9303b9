package com.cyvorio.rc.commons.player.question.neves;

import com.cyvorio.rc.commons.player.question.neves.paints.BasePathPaint;

import java.util.Comparator;

/**
 * Orders paints by modifyTime, oldest first; equal times return -1 in both directions, so the
 * ordering is not symmetric for ties.
 */
public class PaintCompare implements Comparator<BasePathPaint> {
    @Override
    public int compare(BasePathPaint basePathPaint, BasePathPaint t1) {
        if (basePathPaint.modifyTime > t1.modifyTime) {
            return 1;
        } else {
            return -1;
        }
    }
}
