/*
 * Lets a user compose a submission of text, audio and pictures in an FSMultiIputView, under one of
 * three modes (7, 8 or 9) that set the title and hint. Arguments supply either a plain noticeId
 * and type or a serialized FSPublishTaskInfo; when the task info is present, its mode, input info
 * and pre-data noticeId override the plain values. Publishing first validates the input and calls
 * the optional listener. It then disables the button and, 500 ms later, opens
 * FSParentOralworkDetailFragment with a nested "commitData" bundle and closes this screen. The
 * back icon and the back key share one rule: empty input leaves at once, anything entered asks for
 * confirmation first.
 */
package com.cyvorio.fs.teacher.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.bean.FSPublishTaskInfo;
import com.cyvorio.fs.teacher.detail.oralwork.FSParentOralworkDetailFragment;
import com.cyvorio.fs.widgets.FSMultiIputView;
import com.cyvorio.fs.xutils.FSActionUtils;
import com.cyvorio.fs.xutils.FSDialogUtils;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSToastUtil;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Scene("FSMultiSubmitFragment")
public class FSMultiSubmitFragment extends BaseUIFragment {
    /**
     * Task type that onGet compares against to recognize the result of a submit.
     */
    public static final int ACTION_SUBMIT = 1001;
    public static final String TAG = "FSMultiSubmitFragment";
    @AttachViewStrId("iv_back")
    private ImageView mIvBack;
    @AttachViewStrId("tv_title")
    private TextView mTvTitle;
    @AttachViewStrId("tv_publish")
    private TextView mTvPublish;
    @AttachViewStrId("multi_input")
    private FSMultiIputView mMultiIputView;
    private String noticeId;
    // 7: daily check-in, 8: spoken poetry, 9: oral work
    private int type = 7;
    /**
     * Restored task info. When it is non-null, onCreateImpl takes type, multiInputInfo and
     * noticeId from it, and it is forwarded unchanged in the commit bundle.
     */
    FSPublishTaskInfo mTaskInfo;
    /**
     * Optional hook, called right after validation passes and before the delayed navigation
     * starts.
     */
    private OnClickPublishListener onClickPublishListener;
    public interface OnClickPublishListener{
        void  onClickPublish();
    };

    /**
     * Input state shown by the view and sent forward on publish; it is replaced by the task info's
     * copy when one is supplied.
     */
    protected FSMultiInputInfo multiInputInfo = new FSMultiInputInfo();

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                if (!checkBeforeExit()) {
                    showExitDialog();
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.tv_publish) {
                if (checkBeforeSubmit()) {
                    if(onClickPublishListener!=null){
                        onClickPublishListener.onClickPublish();
                    }
                    // Disabling the button keeps repeated taps during the 500 ms delay from
                    // queuing several detail fragments.
                    mTvPublish.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FSParentOralworkDetailFragment fragment = (FSParentOralworkDetailFragment)
                                    newFragment(getActivity(),
                                            FSParentOralworkDetailFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("noticeId", noticeId);
                            // The commit data travels nested under "commitData" with its own keys,
                            // spelled as they stand (e.g. "modle"). Renaming one changes what the
                            // detail fragment receives.
                            Bundle commitBundle = new Bundle();
                            commitBundle.putString("publish_service_params_activity_name", getActivity().getClass().getName());
                            commitBundle.putSerializable("publish_service_params_task_info", mTaskInfo);
                            commitBundle.putSerializable("publish_service_params_multi_view", multiInputInfo);
                            // Rebuilt here from the current noticeId rather than reusing the task
                            // info's stored pre-data.
                            commitBundle.putString("publish_service_params_pre_data", getPreSubmitData());
                            commitBundle.putInt("publish_service_params_modle", type);
                            bundle.putBundle("commitData", commitBundle);
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                            // This fragment closes only after the detail fragment has been shown,
                            // so the detail replaces it.
                            finish();
                        }
                    }, 500);

                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            noticeId = getArguments().getString("noticeId");
            // Falls back to the current value, so a missing "type" keeps mode 7.
            type = getArguments().getInt("type", type);
            mTaskInfo = (FSPublishTaskInfo) getArguments().getSerializable("multi_submit_fragment_task_info");
            if(mTaskInfo!=null){
                // Task info takes precedence over the plain arguments: its mode overwrites any
                // "type" entry, and its input info replaces the empty default.
                type = mTaskInfo.mModle;
                multiInputInfo = mTaskInfo.mMultiInputInfo;
                try {
                    // For example, pre-data {"noticeId":"n1"} yields "n1". A missing key yields
                    // "", which checkBeforeSubmit then rejects. If parsing throws, noticeId keeps
                    // the value read from the arguments.
                    noticeId = new JSONObject(mTaskInfo.mPreData).optString("noticeId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_layout_multi_submit, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initView();
    }

    private void initView() {
        LinearLayoutManager wrappedApp = new LinearLayoutManager(getContext());
        wrappedApp.setOrientation(LinearLayoutManager.HORIZONTAL);

        mMultiIputView.mFragment = this;
        // Any other type leaves the title and hint as the layout defines them.
        switch (type) {
            case 7:
                mTvTitle.setText("参与今日打卡");
                mMultiIputView.setHint("请记录您此时的感想吧～");
                break;
            case 8:
                mTvTitle.setText("参与今日打卡");
                mMultiIputView.setHint("录制语音，朗诵古诗");
                break;
            case 9:
                mTvTitle.setText("提交练习");
                mMultiIputView.setHint("请输入练习详细内容，最多不超过500字。");
                break;
        }

        // The view's mode is set to 7 whatever the type is, and its picture limit to nine.
        mMultiIputView.setMode(7);
        mMultiIputView.setMaxSelectImgCount(9);
        // Refills the view from multiInputInfo, so content restored from task info reappears.
        mMultiIputView.updateView(multiInputInfo);

        mIvBack.setOnClickListener(mOnClickListener);
        mTvPublish.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onGet(int taskType, int resultType, BaseObject result, Object... items) {
        super.onGet(taskType, resultType, result, items);
        // The loading view is hidden for every result, not just submits.
        getLoadingView().setVisibility(View.GONE);
        if (taskType == ACTION_SUBMIT) {
            // Clears the shared picker singleton's selection, so the next pick starts empty.
            FSImagePicker.getInstance().clearSelectedImages();
            ToastUtils.showToast(getContext(), "发布成功");
            FSActionUtils.notifyRefreshMessageList(this);
            // Only oral work (type 9) sends the extra completion notice and closes the screen;
            // other types stay open after success.
            if (type == 9) {
                FSActionUtils.notifyOralWorkSubmitComplete(this);
                finish();
            }
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle viewArgs) {
        return new Class[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are forwarded to the input view, which handles them. The null check
        // covers results that arrive before the view is bound.
        if (mMultiIputView != null) {
            mMultiIputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkBeforeExit()) {
                showExitDialog();
            } else {
                finish();
            }
            // Consuming the key stops the host from closing the screen without the exit dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when a noticeId is present and there is text, an audio url or a picture;
     * audio or pictures alone are enough to submit.
     */
    private boolean checkBeforeSubmit() {
        // The noticeId is checked first, so a missing id gets its own toast even when content
        // exists.
        if (TextUtils.isEmpty(noticeId)) {
            FSToastUtil.showShortToast(getContext(), "通知ID为空");
            return false;
        }
        JSONObject jsonObject = mMultiIputView.getResultJsonObj();
        JSONObject audioObject = jsonObject.optJSONObject("audio");
        JSONArray picArray = jsonObject.optJSONArray("pic");
        String text = jsonObject.optString("text");

        // Submission is refused only when all three are empty. For example, one picture with no
        // text and no audio passes.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(audioObject.optString("url")) && picArray.length() <= 0) {
            ToastUtils.showToast(getContext(), "请填写内容");
            return false;
        }
        return true;
    }

    /**
     * Uses the same empty test as checkBeforeSubmit but without the noticeId check. It returns
     * true when nothing has been entered, meaning exit needs no confirmation.
     */
    private boolean checkBeforeExit() {
        JSONObject jsonObject = mMultiIputView.getResultJsonObj();
        JSONObject audioObject = jsonObject.optJSONObject("audio");
        JSONArray picArray = jsonObject.optJSONArray("pic");
        String text = jsonObject.optString("text");
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(audioObject.optString("url")) && picArray.length() <= 0) {
            return true;
        }
        return false;
    }

    private void showExitDialog() {
        String menu = getResources().getString(R.string.home_school_exit);
        FSDialogUtils.getMessageDialog(getActivity(),
                "提示", "确定", "取消",  menu, new FSDialogUtils.OnDialogListener() {
            @Override
            public void onItemClick(FSFrameDialog dialog, int index) {
                // Only index 0 finishes the screen; every index dismisses the dialog.
                if (index == 0) {
                    finish();
                }
                dialog.dismiss();
            }
        }).show(FSMultiSubmitFragment.this);
    }
    /**
     * Wraps noticeId (null becomes "") in the common JSON object from FSOnlineServices. Any
     * exception leaves the result as "".
     */
    private String getPreSubmitData() {
        String preData = "";
        try {
            JSONObject jsonObject = FSOnlineServices.createCommonJsonObj();
            jsonObject.put("noticeId", noticeId == null ? "" : noticeId);
            preData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preData;
    }

    /**
     * Must be set before the publish tap to take effect; a null listener is simply skipped.
     */
    public void setOnClickPublishListener(OnClickPublishListener onClickPublishListener) {
        this.onClickPublishListener = onClickPublishListener;
    }
}
