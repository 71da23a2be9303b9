/*
 * Adds pick-count reporting to the bottom-view contract for survey details, so the fragment can
 * enable its vote button from the current selection.
 */
package com.cyvorio.fs.teacher.detail.survey;

import com.cyvorio.fs.bean.parent.FS_OnlineParentSurveyDetailInfo;
import com.cyvorio.fs.teacher.detail.IFSParentDetailBottom;

public interface IFSParentSurveyBottom extends IFSParentDetailBottom<FS_OnlineParentSurveyDetailInfo> {

    void setOnSelectedOptionChangedListener(OnSelectedOptionChangedListener listener);

    interface OnSelectedOptionChangedListener {
        void onSelectedOptionChanged(int selectedOptionSize);
    }
}
