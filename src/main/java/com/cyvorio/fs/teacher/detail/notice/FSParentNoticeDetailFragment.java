/*
 * Configures the notice variant of the parent detail screen by overriding the base fragment's
 * setup methods. It fixes the type to 3 and relabels the title. The notice's publisher, time and
 * body go into the header feed view. The submit button is hidden, and no bottom panel is supplied.
 */
package com.cyvorio.fs.teacher.detail.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.fs.bean.parent.FS_OnlineParentNoticeDetailInfo;
import com.cyvorio.fs.teacher.detail.FSParentDetailBaseFragment;
import com.cyvorio.fs.teacher.detail.IFSParentDetailBottom;
import com.cyvorio.fs.widgets.FSDetailFeedItemView;
import com.cyvorio.fs.xutils.FSDateUtils;

@Scene("FSParentOralworkDetailFragment")
public class FSParentNoticeDetailFragment extends FSParentDetailBaseFragment<FS_OnlineParentNoticeDetailInfo> {

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Assigned after the super call, so any value the base onCreateImpl wrote to type is
        // replaced.
        type = 3;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Set after the super call so this title replaces whatever the base view setup put in
        // mTvType.
        mTvType.setText("通知详情");
    }

    @Override
    public void configHeader(FSDetailFeedItemView view, FS_OnlineParentNoticeDetailInfo data) {
        // data.classInfo must be non-null. startTime is formatted by FSDateUtils.showMessageTime,
        // and expansion is switched off before build().
        view.setHeadImage(data.classInfo.headUrl)
                .setTitle(data.classInfo.masterName)
                .setSubTitle(FSDateUtils.showMessageTime(data.startTime) + "发布")
                .setDetail(data.contentInfo, 99)
                .setEnableExpand(false)
                .build();
    }

    @Override
    public void configSubmit(TextView view, FS_OnlineParentNoticeDetailInfo data) {
        // GONE rather than INVISIBLE, so the button takes no space in the layout.
        view.setVisibility(View.GONE);
    }

    @Override
    public IFSParentDetailBottom configBottom(FrameLayout container, FS_OnlineParentNoticeDetailInfo data) {
        // Null means this screen has no bottom panel object.
        return null;
    }
}
