/*
 * Callback for engine start-up that reports either success or an error type with its message.
 */
package com.cyvorio.rc.commons.services.voxeval;

import com.cyvorio.rc.commons.services.voxeval.oldchivox.ErrorCode;

public interface VoxEvalInitListener {

    public void onInitSuccess();

    public void onInitError(int errorType, ErrorCode.ErrorMsg msg);
}
