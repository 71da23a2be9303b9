/*
 * Shows a parent's view of one oral practice: a header, the list of submissions with their media,
 * and a submit button, all built from the loaded detail info. When it is opened with a
 * "commitData" bundle, it turns that bundle into a local pending submission shown at the top of
 * the list. After the first action-0 result, it starts a publish service to upload that
 * submission. Publish results come back through onFriendsDataChange, matched by noticeId, and go
 * to the bottom view, which also receives the audio player callbacks. Deleting your own submission
 * runs ACTION_DELETE_SUBMIT in onProcess and then reloads with action 0.
 */
package com.cyvorio.fs.teacher.detail.oralwork;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.bean.parent.FS_OnlineParentOralworkDetailInfo;
import com.cyvorio.fs.bean.parent.FS_ParentDetailContentInfo;
import com.cyvorio.fs.preview.FSHomeworkAudioInfo;
import com.cyvorio.fs.preview.FSHomeworkInfo;
import com.cyvorio.fs.preview.FSHomeworkPicInfo;
import com.cyvorio.fs.preview.FSHomeworkVideoInfo;
import com.cyvorio.fs.preview.FSOralworkPreviewFragment;
import com.cyvorio.fs.service.publish.FSPublishService;
import com.cyvorio.fs.teacher.detail.FSParentDetailBaseFragment;
import com.cyvorio.fs.teacher.detail.IFSParentDetailBottom;
import com.cyvorio.fs.teacher.publish.FSMultiSubmitFragment;
import com.cyvorio.fs.widgets.FSDetailFeedItemView;
import com.cyvorio.fs.xutils.FSBoxLogUtils;
import com.cyvorio.fs.xutils.FSDateUtils;
import com.cyvorio.fs.xutils.FSOnlineServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Scene("FSParentOralworkDetailFragment")
public class FSParentOralworkDetailFragment extends FSParentDetailBaseFragment<FS_OnlineParentOralworkDetailInfo> {

    /**
     * Action code for deleting your own submission. onProcess sends the request and onGet reloads
     * the detail once the request finishes.
     */
    private static final int ACTION_DELETE_SUBMIT = 98;
    /**
     * Compose bundle passed in under "commitData". When it is non-null, a submission still has to
     * be published, and publish hands this bundle unchanged to the service.
     */
    private Bundle commitData;
    /**
     * Makes publish run on the first action-0 result only, not on later reloads. It is cleared
     * only when commitData exists and publishing has started.
     */
    private boolean isFirst = true;
    /**
     * Local placeholder for the submission being uploaded. configBottom puts it first in the list
     * and configSubmit hides the button while it is set. A delete or a matching publish-success
     * event clears it.
     */
    private FS_OnlineParentOralworkDetailInfo.Commitor selfCommiting;
    /**
     * Stays null until configBottom runs, which is why the audio forwarding methods check it
     * first.
     */
    private IFSParentOralworkBottom bottomView;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        type = 1;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        mTvType.setText("口头练习");
        if (getArguments() != null) {
            commitData = getArguments().getBundle("commitData");
            if (commitData != null) {
                // Converting here lets configBottom show the pending submission as soon as data
                // arrives.
                selfCommiting = trans(commitData);
            }
        }
    }

    /**
     * Builds a Commitor for the current parent: state 1 (the value the resubmit branch also sets
     * while a publish runs), name and head photo from preferences, isSelf true, and content
     * rebuilt from the FSMultiInputInfo JSON. The bundle must hold FSMultiInputInfo under
     * "publish_service_params_multi_view", or getJsonStr is called on null.
     */
    private FS_OnlineParentOralworkDetailInfo.Commitor trans(Bundle commitData) {
        FS_OnlineParentOralworkDetailInfo.Commitor commitor = new FS_OnlineParentOralworkDetailInfo.Commitor();
        FSMultiInputInfo multiInputInfo = (FSMultiInputInfo) commitData.getSerializable("publish_service_params_multi_view");
        commitor.state = 1;
        commitor.parentName = AppPreferences.getStringValue("parent_name");
        commitor.headPic = AppPreferences.getStringValue("parent_headphoto");
        commitor.isSelf = true;
        JSONObject jsonObject = multiInputInfo.getJsonStr();
        FS_ParentDetailContentInfo contentInfo = new FS_ParentDetailContentInfo(jsonObject.toString());
        commitor.contentInfo = contentInfo;
        return commitor;
    }


    @Override
    public BaseObject onProcess(int action, int resultType, Object... params) {
        // Runs the delete request. noticeId is always sent, while oralId (params[0], from
        // deleteSubmit) is added only when non-empty. Other actions fall through to the base
        // class.
        if (action == ACTION_DELETE_SUBMIT) {
            String oralId = (String) params[0];
            String url = FSOnlineServices.getRequestUrl("/parent/oral/delete-oral");
            ArrayList<KeyValuePair> headers = new ArrayList<>();
            headers.add(new KeyValuePair("noticeId", noticeId));
            if (!TextUtils.isEmpty(oralId)) {
                headers.add(new KeyValuePair("oralId", oralId));
            }
            return new DataAcquirer<BaseObject>().post(url, headers, new BaseObject());
        } else {
            return super.onProcess(action, resultType, params);
        }
    }

    @Override
    public void onGet(int action, int resultType, BaseObject result, Object... params) {
        super.onGet(action, resultType, result, params);
        // Publishing waits until the first detail load has returned.
        if (action == 0 && isFirst) {
            if (commitData != null) {
                //提交
                publish();
                isFirst = false;
            }
        }
        // Reloads with action 0 after the delete, so the list is rebuilt from fresh data.
        if (action == ACTION_DELETE_SUBMIT) {
            loadData(0, 2);
        }
    }

    /**
     * On API 26 and later a service started from here must be started as a foreground service, so
     * startForegroundService is used. Older versions use a plain startService.
     */
    private void publish() {
        FSBoxLogUtils.onEvent("hzxx640");
        Intent intent = new Intent(getContext(), FSPublishService.class);
        intent.putExtra("commitData", commitData);
        intent.putExtra("noticeId", noticeId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }

    /**
     * The header shows the class avatar and master name, the start time labelled as published and
     * the end time labelled as the deadline, with expansion turned off.
     */
    @Override
    public void configHeader(FSDetailFeedItemView feedItemView, FS_OnlineParentOralworkDetailInfo data) {
        feedItemView.setHeadImage(data.classInfo.headUrl)
                .setTitle(data.classInfo.masterName)
                .setSubTitle(FSDateUtils.showMessageTime(data.startTime) + "发布")
                .setRightBottom(FSDateUtils.showMessageTime(data.endTime) + "截止", null)
                .setDetail(data.contentInfo)
                .setEnableExpand(false)
                .build();
    }

    @Override
    public IFSParentDetailBottom configBottom(FrameLayout bottomContent, FS_OnlineParentOralworkDetailInfo data) {
        // Puts the pending submission first, so it shows above the server's entries.
        if (selfCommiting != null) {
            data.commitorList.add(0, selfCommiting);
        }
        bottomView = new FSParentOralworkDetailBottomView(getContext());
        bottomView.setOnMediaEventListener(new FSDetailFeedItemView.OnMediaEventListener() {
            @Override
            public void onPicClick(List<String> urls, int position) {
                // Finds where the tapped picture sits in the flattened media list of every
                // commitor, then opens the preview with the whole list at that index. If no URL
                // matches, it starts at index 0.
                String url = urls.get(position);
                ArrayList<FSHomeworkInfo> list = FSHomeworkInfo.getHomeworkInfoList(mDetailInfo.commitorList);
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    FSHomeworkInfo info = list.get(i);
                    if (info instanceof FSHomeworkPicInfo) {
                        if (url.equals(((FSHomeworkPicInfo) info).picUrl)) {
                            index = i;
                            break;
                        }
                    }
                }
                FSOralworkPreviewFragment fragment = (FSOralworkPreviewFragment) newFragment(getActivity(), FSOralworkPreviewFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                bundle.putInt("index", index);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }

            @Override
            public void onAudioClick(String url, boolean playing) {
                // While playing, a tap pauses. Otherwise the same URL as playingAudioUrl resumes
                // and any other URL starts a new Song. Player exceptions are printed and
                // swallowed.
                if (playing) {
                    try {
                        mPlayBusService.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Song song = new Song(true, url, "");
                    try {
                        if (playingAudioUrl.equals(url)) {
                            mPlayBusService.resume();
                        } else {
                            mPlayBusService.play(song);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAudioScale(String url, boolean self) {
                // Same lookup as for pictures, matching audioUrl instead.
                ArrayList<FSHomeworkInfo> list = FSHomeworkInfo.getHomeworkInfoList(mDetailInfo.commitorList);
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    FSHomeworkInfo info = list.get(i);
                    if (info instanceof FSHomeworkAudioInfo) {
                        if (url.equals(((FSHomeworkAudioInfo) info).audioUrl)) {
                            index = i;
                            break;
                        }
                    }
                }
                FSOralworkPreviewFragment fragment = (FSOralworkPreviewFragment) newFragment(getActivity(), FSOralworkPreviewFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                bundle.putInt("index", index);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }

            @Override
            public void onAudioSeekedByUser(String url, long progress, long time) {
                try {
                    // Only progress is passed to the player; url and time are not used.
                    mPlayBusService.seekTo(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoClick(String url, String png) {
                // A video without a URL has nothing to preview.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ArrayList<FSHomeworkInfo> list = FSHomeworkInfo.getHomeworkInfoList(mDetailInfo.commitorList);
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    FSHomeworkInfo info = list.get(i);
                    if (info instanceof FSHomeworkVideoInfo) {
                        if (url.equals(((FSHomeworkVideoInfo) info).videoUrl)) {
                            index = i;
                            break;
                        }
                    }
                }
                FSOralworkPreviewFragment fragment = (FSOralworkPreviewFragment) newFragment(getActivity(), FSOralworkPreviewFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                bundle.putInt("index", index);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });
        bottomView.setRightBottomClickListener(new IFSParentOralworkBottom.OnRightBottomClickListener() {
            @Override
            public void onClick(FS_OnlineParentOralworkDetailInfo.Commitor commitor) {
                // Three cases. Your own entry in state 0 is deleted. With no noticeId the detail
                // is reloaded. Otherwise the same commitData is published again, the entry is set
                // to state 1 and the bottom view is redrawn.
                if (commitor.isSelf
                        && commitor.state == 0) {
                    //删除提交
                    deleteSubmit(commitor);
                } else if (TextUtils.isEmpty(noticeId)) {
                    loadData(0, 2);
                } else {
                    //重新提交
                    publish();
                    commitor.state = 1;
                    bottomView.setData(data);
                }
            }
        });
        bottomView.setData(data);
        return bottomView;
    }

    /**
     * Clears the placeholder before the reload so configBottom and configSubmit do not show it
     * again. oralId travels as params[0] to onProcess.
     */
    private void deleteSubmit(FS_OnlineParentOralworkDetailInfo.Commitor data) {
        selfCommiting = null;
        loadData(ACTION_DELETE_SUBMIT, 2, data.oralId);
    }

    /**
     * Hidden when the work is a repair, is already committed or needs no commit, and also while a
     * pending submission exists. Otherwise isFinish chooses between the red make-up label and the
     * blue submit label. For example, isFinish true with needCommit true, isCommit false, isRepair
     * false and nothing pending gives the red button.
     */
    @Override
    public void configSubmit(TextView tvSubmit, FS_OnlineParentOralworkDetailInfo data) {
        if (data.isRepair
                || data.isCommit
                || !data.needCommit) {
            tvSubmit.setVisibility(View.GONE);
            return;
        }
        if (selfCommiting != null) {
            tvSubmit.setVisibility(View.GONE);
            return;
        }
        tvSubmit.setVisibility(View.VISIBLE);
        if (data.isFinish) {
            tvSubmit.setText("补交练习");
            tvSubmit.setBackgroundColor(0xFFFF7575);
        } else {
            tvSubmit.setText("提交练习");
            tvSubmit.setBackgroundColor(0xFF43A5F3);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the compose screen for this noticeId with type 9. When publish is clicked
                // there, this detail fragment finishes.
                FSMultiSubmitFragment fragment = (FSMultiSubmitFragment) newFragment(getActivity(), FSMultiSubmitFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("noticeId", noticeId);
                bundle.putInt("type", 9);
                fragment.setArguments(bundle);
                fragment.setOnClickPublishListener(new FSMultiSubmitFragment.OnClickPublishListener() {
                    @Override
                    public void onClickPublish() {
                        finish();
                    }
                });
                showFragment(fragment);
            }
        });
    }

    /**
     * The audio callbacks below are passed straight to the bottom view. They are skipped before
     * configBottom has created it.
     */
    @Override
    public void onPlayAudio(String url) {
        if (bottomView != null) {
            bottomView.onPlayAudio(url);
        }
    }

    @Override
    public void onStopAudio(String url) {
        if (bottomView != null) {
            bottomView.onStopAudio(url);
        }
    }

    @Override
    public void onCompleteAudio(String url) {
        if (bottomView != null) {
            bottomView.onCompleteAudio(url);
        }
    }

    @Override
    public void onSeekAudio(String url, int progress, int time) {
        if (bottomView != null) {
            bottomView.onSeekAudio(url, progress, time);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        // Handles publish broadcasts, but only those whose notice ID equals this fragment's. On
        // success the placeholder is cleared before the bottom view is told; on failure the
        // placeholder is kept and only the view is notified.
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        if ("action_publish_success".equals(action)) {
            FSBoxLogUtils.onEvent("hzxx641");
            // This local shadows the field, which is why the comparison uses this.noticeId.
            String noticeId = intent.getStringExtra("friend_params_share_notice_id");
            if (this.noticeId.equals(noticeId)) {
                selfCommiting = null;
                bottomView.onSubmitSuccess(noticeId);
            }
        } else if ("action_publish_fail".equals(action)) {
            String noticeId = intent.getStringExtra("friend_params_share_notice_id");
            if (this.noticeId.equals(noticeId)) {
                bottomView.onSubmitFail(noticeId);
            }
        }
    }
}
