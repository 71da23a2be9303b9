/*
 * Callback that receives a ResultBean once a dragged piece has been snapped onto its target.
 */
package com.cyvorio.rc.commons.player.question.neves.paints;

import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

/**
 * 移动某块图形后回调出去的信息接口
 */
public interface OnShapePieceCompleteListener {
    void OnShapePieceCompleteListener(ResultBean resultBean);
}
