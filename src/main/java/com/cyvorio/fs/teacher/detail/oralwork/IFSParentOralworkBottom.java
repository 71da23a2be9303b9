/*
 * Sets the contract for the submission list under an oral practice detail. The fragment supplies
 * the click listeners, passes publish results on by noticeId, and passes audio player events on by
 * URL so the list can update its play state.
 */
package com.cyvorio.fs.teacher.detail.oralwork;

import com.cyvorio.fs.bean.parent.FS_OnlineParentOralworkDetailInfo;
import com.cyvorio.fs.teacher.detail.IFSParentDetailBottom;
import com.cyvorio.fs.widgets.FSDetailFeedItemView;

public interface IFSParentOralworkBottom extends IFSParentDetailBottom<FS_OnlineParentOralworkDetailInfo> {

    /**
     * Receives the tapped Commitor; the fragment uses it to choose between delete, reload or
     * resubmit.
     */
    interface OnRightBottomClickListener {
        void onClick(FS_OnlineParentOralworkDetailInfo.Commitor data);
    }

    void setRightBottomClickListener(OnRightBottomClickListener listener);

    void setOnMediaEventListener(FSDetailFeedItemView.OnMediaEventListener listener);

    void onSubmitSuccess(String noticeId);

    void onSubmitFail(String noticeId);

    void onPlayAudio(String url);

    void onStopAudio(String url);

    void onCompleteAudio(String url);

    void onSeekAudio(String url, int progress, int time);
}
