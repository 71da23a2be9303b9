/*
 * Screen for writing and publishing a notice to selected classes, sharing its draft, date-picker
 * and exit logic with FSCreateSuperFragment and using mode 3 throughout. On start it reads any
 * saved draft; if one exists the superclass dialog is shown, and that path ends in
 * initFromLocalData, which fills the fields and then calls initView, the same method the no-draft
 * path calls directly. Publishing hands the input and a pre-submit JSON to FSPublishService and
 * shows a loading view. Broadcast-style updates arriving in onFriendsDataChange then close the
 * screen on success, hide the loading view on failure, or refresh the class list.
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
import com.cyvorio.fs.service.publish.FSPublishService;
import com.cyvorio.fs.teacher.publish.adapter.FSPublishClassAdapter;
import com.cyvorio.fs.widgets.FSMultiIputView;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Scene("FSCreateNoticeFragment")
public class FSCreateNoticeFragment extends FSCreateSuperFragment {

    public static final String TAG = "FSCreateNoticeFragment";

    public static final int ACTION_UPDATA = 1001;
    public static final int ACTION_SHARE_PARAMS = 1002;
    @AttachViewStrId("iv_back")
    private ImageView mIvBack;
    @AttachViewStrId("tv_publish")
    private TextView mPublishView;

    @AttachViewStrId("tv_begin_time")
    private TextView mBeginTime;
    @AttachViewStrId("tv_sms_time")
    private TextView mTvSmsTime;

    @AttachViewStrId("tv_tip")
    private TextView mTvTip;

    @AttachViewStrId("rl_class")
    private RelativeLayout mSelectedClassLayout;

    @AttachViewStrId("multi_input")
    private FSMultiIputView mMultiIputView;

    /**
     * Starts false but is set true in initView, so any submit made after the view is set up sends
     * isAutoCallParent as 1.
     */
    private boolean mIsAutoRemind = false;

    @AttachViewStrId("rv_select_class")
    private RecyclerView rvSelectClass;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // The 3 passed here matches setMode(3) on the input view and the
        // "publish_service_params_modle" value sent to the publish service.
        super.onCreateImpl(savedInstanceState, 3);
        // mLocalData must be read before onViewCreatedImpl, which uses it to choose between the
        // draft dialog and a direct initView.
        mLocalData = getLocalData();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_layout_create_notice, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (!TextUtils.isEmpty(mLocalData)) {
            showUseCacheDataDialog();
        } else {
            initView(view);
        }
    }

    @Override
    protected void initView(View view) {
        // With no classes to pick, the whole class row is hidden; updateClassView shows it again
        // once a non-empty list arrives.
        if (mClassItems == null || mClassItems.size() == 0) {
            mSelectedClassLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvSelectClass.setLayoutManager(layoutManager);
        rvSelectClass.setAdapter(mClassAdapter);
        initViewToPeople();


        mMultiIputView.mFragment = this;
        mMultiIputView.setHint("请输入要发布的通知内容，最长支持500字");
        mMultiIputView.setMode(3);
        mMultiIputView.setMaxSelectImgCount(9);
        // The input view is configured before updateView so the hint, mode and nine-image limit
        // apply when multiInputInfo, possibly filled from a draft, is drawn.
        mMultiIputView.updateView(multiInputInfo);

        mIvBack.setOnClickListener(mOnClickListener);
        mPublishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service receives the activity class name, the serialized input, the
                // pre-submit JSON as a string and mode 3, all packed into one Bundle under
                // "commitData".
                if (checkBeforeSubmit()) {
                    Intent intent = new Intent(getContext(), FSPublishService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("publish_service_params_activity_name", getActivity().getClass().getName());
                    bundle.putSerializable("publish_service_params_multi_view", multiInputInfo);
                    bundle.putString("publish_service_params_pre_data", getPreSubmitData().toString());
                    bundle.putInt("publish_service_params_modle", 3);
                    intent.putExtra("commitData", bundle);
                    // From API 26 (Android O), a background service must be started with
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(intent);
                    } else {
                        getContext().startService(intent);
                    }
                    // The loading view stays up until onFriendsDataChange reports success, which
                    // finishes the screen, or failure, which hides it.
                    getLoadingView().showLoading("发布中...");
                }
            }
        });

        mIsAutoRemind = true;

        mBeginTime.setOnClickListener(mOnClickListener);
        mTvSmsTime.setOnClickListener(mOnClickListener);

        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Each branch hides the keyboard after its action, so the back check and the pickers are not
     * covered by the soft keyboard.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_back) {
                checkBeforeExit();
                FSUtils.hideKeyboard(getActivity());
            } else if (view.getId() == R.id.tv_begin_time) {
                showBeginDatePickerDialog();
                FSUtils.hideKeyboard(getActivity());
            } else if (view.getId() == R.id.tv_sms_time) {
                showSmsDataPickerDialog();
                FSUtils.hideKeyboard(getActivity());
            }
        }
    };

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears the selection flag on every item of mClassItems when the screen is destroyed, so
        // any other holder of these objects sees them unselected.
        for (int i = 0; mClassItems != null && i < mClassItems.size(); i++) {
            mClassItems.get(i).isSelected = false;
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        // Unknown actions fall through with no effect.
        switch (action) {
            case "action_create_class":
                // The list is cast unchecked from the intent's serializable extra and assumed to
                // hold FSLibClassInfo items.
                ArrayList<FSLibClassInfo> mClassItemList = (ArrayList<FSLibClassInfo>) intent.getSerializableExtra("class_list");
                updateClassView(mClassItemList);
                break;
            case "action_publish_success":
                finish();
                break;
            case "action_publish_fail":
                getLoadingView().setVisibility(View.GONE);
                break;
        }
    }

    private void updateClassView(ArrayList<FSLibClassInfo> mClassItems) {
        // A null list keeps the current one; an empty list replaces it but leaves the row's
        // visibility and the adapter data unchanged.
        if (mClassItems == null) return;
        this.mClassItems = mClassItems;
        if (this.mClassItems != null && this.mClassItems.size() > 0) {
            mSelectedClassLayout.setVisibility(View.VISIBLE);
            mClassAdapter.setData(this.mClassItems);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to the input view, and only once it has been attached.
        if (mMultiIputView != null) {
            mMultiIputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected TextView getBeginTimeTextView() {
        return mBeginTime;
    }

    @Override
    protected TextView getPublshTextView() {
        return mPublishView;
    }

    @Override
    protected TextView getSmsTimeTextView() {
        return mTvSmsTime;
    }


    @Override
    protected TextView getShareTextView() {
        return mTvTip;
    }


    /**
     * Checks in order: at least one selected class, then non-empty text; audio and pictures alone
     * are not enough to submit.
     */
    @Override
    protected boolean canSubmit() {
        if (getClassIds().length() == 0) {
            ToastUtils.showToast(getContext(), "请选择班级");
            return false;
        }
        JSONObject jsonObject = mMultiIputView.getResultJsonObj();
        JSONObject audioArray = jsonObject.optJSONObject("audio");
        JSONArray images = jsonObject.optJSONArray("pic");
        if (TextUtils.isEmpty(jsonObject.optString("text"))) {
            ToastUtils.showToast(getContext(), "请填写内容");
            return false;
        }
        return true;
    }

    @Override
    protected boolean canExit() {
        if (getClassIds().length() > 0) {
            return false;
        }
        JSONObject jsonObject = mMultiIputView.getResultJsonObj();
        JSONObject audioArray = jsonObject.optJSONObject("audio");
        JSONArray images = jsonObject.optJSONArray("pic");

        boolean isNull = true;
        if (TextUtils.isEmpty(jsonObject.optString("text")) && TextUtils.isEmpty(audioArray.optString("url")) && images.length() <= 0) {
            isNull = true;
        } else {
            isNull = false;
        }
        return isNull;
    }

    /**
     * startTime is in seconds, either now or the picked begin time; for example, 12,345 ms divides
     * to 12. On a JSON error this returns null.
     */
    private JSONObject getPreSubmitData() {
        try {
            JSONObject jsonObject = FSOnlineServices.createCommonJsonObj();
            jsonObject.put("classId", getClassIds());
            jsonObject.put("startTime", (mImmediately ? System.currentTimeMillis() : mBeginCalendar.getTimeInMillis()) / 1000);
            jsonObject.put("isAutoCallParent", mIsAutoRemind ? 1 : 0);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void initSmsTime() {
    }

    @Override
    protected String getSaveData() {
        return buildCacheData();
    }

    /**
     * 构造提交草稿的缓存
     *
     * @return json数据
     */
    private String buildCacheData() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classId", getClassIds());
            jsonObject.put("message", mMultiIputView.getCacheJsonObj());
            jsonObject.put("startTime", (mImmediately ? System.currentTimeMillis() : mBeginCalendar.getTimeInMillis()) / 1000);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned on failure, which onViewCreatedImpl treats the same as
        // having no draft.
        return "";
    }

    /**
     * 使用缓存数据填充各个控件的内容
     */
    @Override
    protected void initFromLocalData() {
        if (!TextUtils.isEmpty(mLocalData)) {
            try {
                JSONObject dataJson = new JSONObject(mLocalData);
                JSONArray classIdArray = dataJson.optJSONArray("classId");
                if (classIdArray != null) {
                    // Marks every loaded class whose classId equals any saved id; ids that match
                    // no loaded class are skipped.
                    for (int i = 0; i < classIdArray.length(); i++) {
                        for (int j = 0; j < mClassItems.size(); j++) {
                            if (TextUtils.equals(mClassItems.get(j).classId, classIdArray.optString(i))) {
                                mClassItems.get(j).isSelected = true;
                            }
                        }
                    }
                }

                JSONObject msgObj = dataJson.optJSONObject("message");
                if (msgObj != null) {
                    multiInputInfo.text = msgObj.optString("text");
                    JSONObject audioObj = msgObj.optJSONObject("audio");
                    multiInputInfo.recordAudio.onlinePath = audioObj.optString("url");
                    multiInputInfo.recordAudio.originLength = audioObj.optLong("originLength");

                    JSONArray picArray = msgObj.optJSONArray("pic");
                    // Pictures are appended first as type 0, so video submitIndex values below
                    // refer to positions in the combined list.
                    for (int i = 0; i < picArray.length(); i++) {
                        FSImageItem imageItem = new FSImageItem();
                        imageItem.type = 0;
                        imageItem.setPath(picArray.optString(i));
                        multiInputInfo.images.add(imageItem);
                    }

                    JSONArray jsonArray = msgObj.optJSONArray("video");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FSImageItem imageItem = new FSImageItem();
                        imageItem.type = 1;
                        imageItem.submitIndex = jsonObject.optInt("index");
                        imageItem.thumbnail = jsonObject.optString("thumbnail");
                        imageItem.setPath(jsonObject.optString("url"));
                        // Each video is inserted at its saved index; for example, pictures [a, b]
                        // and a video at index 1 give [a, video, b].
                        multiInputInfo.images.add(imageItem.submitIndex, imageItem);
                    }
                }


                // The saved seconds are turned back into milliseconds; for example, 100 becomes
                // 100,000 ms. They replace the begin time only when they are later than the
                // current mBeginCalendar value, so an earlier saved time is ignored.
                Date date = new Date(1000 * dataJson.optLong("startTime"));
                if (date.getTime() > mBeginCalendar.getTimeInMillis()) {
                    mBeginCalendar.setTime(date);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the draft is empty or fails to parse, so the screen is always set up
        // through initView.
        initView(getRootView());
    }

    @Override
    public JSONArray getClassIds() {
        // The ids come from the adapter's current selection rather than from the isSelected flags
        // on mClassItems, and they keep the order in which the adapter returns them.
        List<FSLibClassInfo> classIds = mClassAdapter.getSelectedClass();
        JSONArray classIdArray = new JSONArray();
        for (int i = 0; i < classIds.size(); i++) {
            classIdArray.put(classIds.get(i).classId);
        }
        return classIdArray;
    }

    private void initViewToPeople() {
        mClassAdapter.setOnClickClassListener(new FSPublishClassAdapter.OnClickClassListener() {
            @Override
            public void onClickClass(int postion, boolean isSelected) {

            }
        });
    }
}
