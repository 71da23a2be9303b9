/*
 * Builds the teacher form for creating an oral practice and hands the finished form to
 * FSPublishService. The form covers class selection, text with audio, images and video, a
 * need-submit toggle, a visibility toggle, and begin and end times. A saved draft is read in
 * onCreateImpl; onViewCreatedImpl either offers it through a dialog or sets up the view at once,
 * and initFromLocalData restores the fields before it calls initView. The same state feeds three
 * JSON forms: the draft from buildCacheData, the publish parameters from getPreSubmitData, and the
 * checks in canSubmit and canExit. Publish results come back through onFriendsDataChange, which
 * closes the screen or hides the loading view.
 */
package com.cyvorio.fs.teacher.publish;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSLibClassInfo;
import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.service.publish.FSPublishService;
import com.cyvorio.fs.widgets.FSMultiIputView;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：创建口头练习
 */
@Scene("FSCreateOralWorkFragment")
public class FSCreateOralWorkFragment extends FSCreateSuperFragment {

    public static final String TAG = "FSCreateOralWorkFragment";

    public static final int ACTION_UPDATA = 1001;
    public static final int ACTION_SHARE_PARAMS = 1002;

    @AttachViewStrId("iv_back")
    private ImageView mIvBack;
    @AttachViewStrId("tv_tip")
    private TextView mTvTip;
    @AttachViewStrId("tv_publish")
    private TextView mPublishView;

    @AttachViewStrId("rl_class")
    private RelativeLayout mSelectedClassLayout;

    @AttachViewStrId("rv_select_class")
    private RecyclerView rvSelectClass;
    @AttachViewStrId("multi_input")
    private FSMultiIputView mMultiIputView;
    /**
     * Holds the text, recorded audio and the image and video items; initFromLocalData fills it,
     * updateView draws it, and the publish click sends it serialized in the bundle.
     */
    private FSMultiInputInfo multiInputInfo = new FSMultiInputInfo();

    
    @AttachViewStrId("iv_need_submit")
    private ImageView mNeedSubmit;
    @AttachViewStrId("tv_begin_time")
    private TextView mBeginTime;
    @AttachViewStrId("tv_end_time")
    private TextView mEndTime;
    
    @AttachViewStrId("tv_is_visible")
    private ImageView mBtnIsVisible;

    // 6：需要提交，5：无需提交
    private int mHomeWorkType = 5;
    /**
     * Toggled by the tv_is_visible button, sent as show 1 or 0 when publishing, and cached as
     * isVisible in the draft.
     */
    private boolean mIsVisible = true;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle, 1);
        // The draft is loaded here, before any view exists, so onViewCreatedImpl can decide
        // whether to offer it.
        mLocalData = getLocalData();
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fs_layout_create_oral_work, null);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // With a draft present, initView is not called here; initFromLocalData calls it after
        // restoring fields, so the view is not set up twice.
        if (!TextUtils.isEmpty(mLocalData)) {
            showUseCacheDataDialog();
        } else {
            initView(rootView);
        }
    }

    @Override
    protected void initView(View rootView) {
        // The class row stays hidden until updateClassView receives a non-empty list.
        if (mClassItems == null || mClassItems.size() == 0) {// 没有班级时隐藏选班级
            mSelectedClassLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectClass.setLayoutManager(layoutManager);
        rvSelectClass.setAdapter(mClassAdapter);
        mIvBack.setOnClickListener(mOnClickListener);
        mPublishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkBeforeSubmit passes; the service does the upload,
                // and this fragment only waits for the broadcast result.
                if (checkBeforeSubmit()) {
                    Intent intent = new Intent(getContext(), FSPublishService.class);
                    Bundle paramsBundle = new Bundle();
                    paramsBundle.putString("publish_service_params_activity_name", getActivity().getClass().getName());
                    paramsBundle.putSerializable("publish_service_params_multi_view", multiInputInfo);
                    // The pre-data carries class ids, type, visibility and times in Unix seconds;
                    // the content itself travels separately as the serialized multiInputInfo.
                    paramsBundle.putString("publish_service_params_pre_data", getPreSubmitData().toString());
                    paramsBundle.putInt("publish_service_params_modle", 1);

                    intent.putExtra("commitData", paramsBundle);
                    // From Android O (API 26) a service started while the app may be in the
                    // background must go through startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(intent);
                    } else {
                        getContext().startService(intent);
                    }
                    // The loading view stays up until onFriendsDataChange gets
                    // action_publish_success or action_publish_fail.
                    getLoadingView().showLoading("提交...");
                }
            }
        });
        mBeginTime.setOnClickListener(mOnClickListener);
        mEndTime.setOnClickListener(mOnClickListener);
        mMultiIputView.mFragment = this;
        mMultiIputView.setMode(1);
        mMultiIputView.setMaxSelectImgCount(9);
        mMultiIputView.setHint("请输入练习详细内容，最多不超过500字");
        // Runs after any restore in initFromLocalData, so restored text, audio and media show up
        // in the input view.
        mMultiIputView.updateView(multiInputInfo);
        // The button state mirrors mHomeWorkType: selected means 6 (needs submission), unselected
        // means 5.
        mNeedSubmit.setSelected(mHomeWorkType == 6);
        mNeedSubmit.setOnClickListener(mOnClickListener);

        mBtnIsVisible.setSelected(mIsVisible);
        mBtnIsVisible.setOnClickListener(mOnClickListener);

        // LinkMovementMethod makes clickable spans in the tip text respond to taps.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // The selection flags live on the class info objects themselves, so they are cleared here
        // instead of staying set after this screen is gone.
        if (mClassItems != null) {
            for (int i=0;i<mClassItems.size();i++) {
                FSLibClassInfo info = mClassItems.get(i);
                info.isSelected = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMultiIputView != null) {
            // Every result goes to the multi-input view, which handles picked media; this fragment
            // handles no result of its own.
            mMultiIputView.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves five views and picks the branch by view id; the time and back
            // branches also close the keyboard.
            if (v.getId() == R.id.iv_back) {
                checkBeforeExit();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.iv_need_submit){
                mNeedSubmit.setSelected(!mNeedSubmit.isSelected());
                // Type follows the new selection state: selected gives 6, unselected gives 5.
                mHomeWorkType = mNeedSubmit.isSelected() ? 6 : 5;
            } else if (v.getId() == R.id.tv_begin_time) {
                showBeginDatePickerDialog();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_end_time) {
                showEndDataPickerDialog();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_is_visible) {
                mIsVisible = !mIsVisible;
                mBtnIsVisible.setSelected(mIsVisible);
            }
        }
    };

    /**
     * These four overrides give the base class this fragment's begin time, end time, publish and
     * tip views.
     */
    @Override
    protected TextView getBeginTimeTextView() {
        return mBeginTime;
    }

    @Override
    protected TextView getEndTimeTextView() {
        return mEndTime;
    }

    @Override
    protected TextView getPublshTextView() {
        return mPublishView;
    }

    @Override
    protected TextView getShareTextView() {
        return mTvTip;
    }

    @Override
    protected boolean canSubmit() {
        // The first failing check shows a toast and stops; the order is class, then text, then
        // time interval.
        if (getClassIds().length() == 0) {
            ToastUtils.showToast(getContext(), "请选择班级");
            return false;
        }
        JSONObject inputJsonObj = mMultiIputView.getResultJsonObj();
        JSONObject jsonObject = inputJsonObj.optJSONObject("audio");
        JSONArray imageArray = inputJsonObj.optJSONArray("pic");
        // Text is required even when audio or pictures are present.
        if (TextUtils.isEmpty(inputJsonObj.optString("text"))) {
            ToastUtils.showToast(getContext(), "请填写内容");
            return false;
        }
        // Both times are Unix seconds; with mImmediately set, the begin time is the current moment
        // and the chosen begin calendar is ignored.
        long begintime = mImmediately ? System.currentTimeMillis() / 1000 : mBeginCalendar.getTimeInMillis() / 1000;
        // The interval must be at least 1740 seconds; for example begin 36000 and end 37200 gives
        // 1200, which is rejected.
        long endtime = mEndCalendar.getTimeInMillis() / 1000;
        // 间隔至少29分钟（秒）
        if (endtime - begintime < 29 * 60) {
            ToastUtils.showToast(getContext(), "最小间隔30分钟");
            return false;
        }

        return true;
    }

    @Override
    protected boolean canExit() {
        // Any selected class counts as user input, so the screen is not left without the exit
        // check.
        if (getClassIds().length() > 0) {
            return false;
        }
        JSONObject inputJsonObj = mMultiIputView.getResultJsonObj();
        JSONObject jsonObject = inputJsonObj.optJSONObject("audio");
        JSONArray imageArray = inputJsonObj.optJSONArray("pic");
        // Leaving freely needs empty text, an empty audio url and no pictures; video entries are
        // not part of this test.
        if (TextUtils.isEmpty(inputJsonObj.optString("text")) && TextUtils.isEmpty(jsonObject.optString("url"))
                && imageArray.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the shared common object from FSOnlineServices plus the form fields, or null if
     * building it throws.
     */
    protected JSONObject getPreSubmitData() {
        try {
            JSONObject jsonObject = FSOnlineServices.createCommonJsonObj();
            jsonObject.put("classId", getClassIds());
            jsonObject.put("type", mHomeWorkType);
            jsonObject.put("show", mIsVisible ? 1 : 0);
            jsonObject.put("startTime", mImmediately ? System.currentTimeMillis() / 1000 : mBeginCalendar.getTimeInMillis() / 1000);
            jsonObject.put("endTime", mEndCalendar.getTimeInMillis() / 1000);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draft keys match those read back by initFromLocalData; visibility is stored as isVisible
     * here but sent as show when publishing, and a failure yields an empty string.
     */
    private String buildCacheData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classId", getClassIds());
            jsonObject.put("message", mMultiIputView.getCacheJsonObj());
            jsonObject.put("type", mHomeWorkType);
            jsonObject.put("startTime", mImmediately ? System.currentTimeMillis() / 1000 : mBeginCalendar.getTimeInMillis() / 1000);
            jsonObject.put("endTime", mEndCalendar.getTimeInMillis() / 1000);
            jsonObject.put("isVisible", mIsVisible ? 1 : 0);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void initFromLocalData() {
        if (!TextUtils.isEmpty(mLocalData)) {
            try {
                JSONObject jsonObject = new JSONObject(mLocalData);
                // Saved ids are matched against the current class list; ids that no longer exist
                // are skipped, and each matching item is marked selected.
                JSONArray classIdArray = jsonObject.optJSONArray("classId");
                if (classIdArray != null) {
                    for (int i = 0; i < classIdArray.length(); i++) {
                        for (int j=0;j<mClassItems.size();j++) {
                            if (TextUtils.equals(mClassItems.get(j).classId, classIdArray.optString(i))) {
                                mClassItems.get(j).isSelected = true;
                            }
                        }
                    }
                }

                JSONObject inputJsonObj = jsonObject.optJSONObject("message");
                if (inputJsonObj != null) {
                    multiInputInfo.text = inputJsonObj.optString("text");
                    JSONObject audioObj = inputJsonObj.optJSONObject("audio");
                    // Only the audio url and its length are restored; the audio is restored as an
                    // online path, not a local file.
                    multiInputInfo.recordAudio.onlinePath = audioObj.optString("url");
                    multiInputInfo.recordAudio.originLength = audioObj.optLong("originLength");
                    JSONArray pic = inputJsonObj.optJSONArray("pic");
                    for (int i=0;i<pic.length();i++) {
                        FSImageItem imageItem = new FSImageItem();
                        // Type 0 marks a picture, and type 1 below marks a video.
                        imageItem.type = 0;
                        imageItem.setPath(pic.optString(i));
                        multiInputInfo.images.add(imageItem);
                    }
                    JSONArray videoObjArray = inputJsonObj.optJSONArray("video");
                    for (int i=0;i<videoObjArray.length();i++) {
                        JSONObject videoinfo = videoObjArray.getJSONObject(i);
                        FSImageItem imageItem = new FSImageItem();
                        imageItem.type = 1;
                        imageItem.submitIndex = videoinfo.optInt("index");
                        imageItem.thumbnail = videoinfo.optString("thumbnail");
                        imageItem.setPath(videoinfo.optString("url"));
                        // Each video goes back in at its saved index so the mixed order returns;
                        // pictures a and b with a video at index 1 become a, video, b.
                        multiInputInfo.images.add(imageItem.submitIndex, imageItem);
                    }
                }

                // optInt gives 0 when the key is missing, so a draft without a type gets type 0
                // instead of 5 or 6.
                mHomeWorkType = jsonObject.optInt("type");
                long startTime = jsonObject.optLong("startTime");
                Date startDate = new Date(startTime * 1000);
                // A saved start replaces the begin calendar only when it is later; for example, a
                // start that has passed keeps the current begin time.
                if (startDate.getTime() > mBeginCalendar.getTimeInMillis()) {
                    mBeginCalendar.setTime(startDate);
                }
                long endTime = jsonObject.optLong("endTime");
                Date endDate = new Date(endTime * 1000);
                // The saved end is kept only while it is still in the future; otherwise the
                // default end calendar stays.
                if (endDate.getTime() > System.currentTimeMillis()) {
                    mEndCalendar.setTime(endDate);
                }
                mIsVisible = jsonObject.optInt("isVisible") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when there is no draft or parsing failed, so the view is always set up on this
        // path.
        initView(getRootView());
    }

    @Override
    protected String getSaveData() {
        // The base class gets the draft string built by buildCacheData.
        return buildCacheData();
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        // Only three actions are handled; any other action string falls through and does nothing.
        switch (action) {
            case "action_create_class":
                // After a new class is created, the full class list arrives in the intent and
                // replaces the current one.
                ArrayList<FSLibClassInfo> classInfos = (ArrayList<FSLibClassInfo>) intent.getSerializableExtra("class_list");
                updateClassView(classInfos);
                break;
            case "action_publish_success":
                finish();
                break;
            case "action_publish_fail":
                // On failure only the loading view is hidden, so the form stays filled in for
                // another try.
                getLoadingView().setVisibility(View.GONE);
                break;
        }
    }

    private void updateClassView(ArrayList<FSLibClassInfo> classInfos) {
        if (classInfos == null) {
            return;
        }
        this.mClassItems = classInfos;
        // A null list is ignored above; an empty list replaces the items but leaves the row as it
        // was and does not update the adapter.
        if (mClassItems != null && mClassItems.size() > 0) {
            mSelectedClassLayout.setVisibility(View.VISIBLE);
            mClassAdapter.setData(mClassItems);
        }
    }

}
