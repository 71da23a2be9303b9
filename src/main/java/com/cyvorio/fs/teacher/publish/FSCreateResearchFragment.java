/*
 * Builds and publishes a survey for parents. It holds a question with text, audio, images or
 * video, and a list of options. It also sets target classes, a time window and flags for multiple
 * choice, result visibility and anonymity. On creation a saved draft string is loaded. If one
 * exists, showUseCacheDataDialog runs instead of initView; initFromLocalData parses the draft into
 * the fields and then calls initView itself, so views are always bound after state is restored.
 * Publishing checks canSubmit, then hands the content plus a JSON of settings to FSPublishService
 * and waits for onFriendsDataChange to finish or hide the loading view. getSaveData serialises the
 * same state that initFromLocalData reads back.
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
import com.cyvorio.fs.bean.FSResearchItem;
import com.cyvorio.fs.dialog.FSSinglePickerDialog;
import com.cyvorio.fs.service.publish.FSPublishService;
import com.cyvorio.fs.widgets.FSMultiIputView;
import com.cyvorio.fs.widgets.FSResearchIputView;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Scene("FSCreateResearchFragment")
public class FSCreateResearchFragment extends FSCreateSuperFragment {

    public static final String TAG = "FSCreateResearchFragment";
    /**
     * Views are bound by the framework from the id names given in these annotations.
     */
    @AttachViewStrId("iv_back")
    private ImageView mIvBack;
    @AttachViewStrId("rl_class")
    private RelativeLayout mSelectedClassLayout;
    @AttachViewStrId("tv_tip")
    private TextView mTvTip;
    @AttachViewStrId("rv_select_class")
    private RecyclerView rvSelectClass;
    @AttachViewStrId("multi_input")
    private FSMultiIputView mMultiIputView;
    @AttachViewStrId("tv_publish")
    private TextView mPublishView;

    @AttachViewStrId("tv_delete_mode")
    private TextView mDeleteMode;
    @AttachViewStrId("tv_multi")
    private ImageView mBtnMulti; //是否多选
    @AttachViewStrId("tv_is_visible")
    private ImageView mBtnIsVisible;//家长是否可见结果
    @AttachViewStrId("tv_begin_time")
    private TextView mBeginTime;//开始时间
    @AttachViewStrId("tv_end_time")
    private TextView mEndTime;//结束时间
    @AttachViewStrId("tv_multi_picker_count")//多选数量
    private TextView mTvMultiCount;
    @AttachViewStrId("tv_multi_pikcer_line")//多选数量下划线
    private View mTvMultiCountLine;
    @AttachViewStrId("tv_multi_picker_count_title")//多选数量标题
    private TextView mTvMultiCountTitle;
    @AttachViewStrId("tv_anonymity")
    private ImageView mBtnAnonymity;

    @AttachViewStrId("research_input")
    private FSResearchIputView mResearchIputView;

    /**
     * Multiple-choice flag; when true the count row is shown and its text becomes the num sent on
     * publish, otherwise num is 1.
     */
    private boolean mIsMulti = false;

    /**
     * Only written by initFromLocalData from the saved num; the count actually sent is read from
     * mTvMultiCount.
     */
    private int mMultiNum = 1;

    /**
     * Starts true, so results are visible to parents unless toggled off; sent as show 1 or 0.
     */
    private boolean mIsVisible = true;

    /**
     * Sent as type 1 when anonymous, 0 otherwise.
     */
    private boolean mIsAnonymity = false;//是否匿名

    /**
     * Holds the question text, audio and images; filled from a draft before initView passes it to
     * mMultiIputView.updateView, and handed to the publish service on submit.
     */
    private FSMultiInputInfo multiInputInfo = new FSMultiInputInfo();

    /**
     * Options restored from a draft; when empty, initView starts the option list with two blank
     * items instead.
     */
    private ArrayList<FSResearchItem> mResearchItems = new ArrayList<>();


    /**
     * Shared handler for the toggles and pickers; most branches hide the keyboard after acting,
     * while the visibility and anonymity toggles only flip their flag and selection state.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                checkBeforeExit();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_delete_mode) {
                // changeMode returns whether delete mode is now on, and the label switches to Done
                // or back to Delete options accordingly.
                if (mResearchIputView.changeMode()) {
                    mDeleteMode.setText("完成");
                } else {
                    mDeleteMode.setText("删除选项");
                }
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_multi) {
                // Turning multi-select on resets the count text to the current option count
                // through dealMultiCountView.
                mIsMulti = !mIsMulti;
                dealMultiCountView();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_multi_picker_count) {
                showMultiCountPickerDialog();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_is_visible) {
                mIsVisible = !mIsVisible;
                mBtnIsVisible.setSelected(mIsVisible);
            } else if (v.getId() == R.id.tv_begin_time) {
                showBeginDatePickerDialog();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_end_time) {
                showEndDataPickerDialog();
                FSUtils.hideKeyboard(getActivity());
            } else if (v.getId() == R.id.tv_anonymity) {
                mIsAnonymity = !mIsAnonymity;
                mBtnAnonymity.setSelected(mIsAnonymity);
            }
        }
    };

    /**
     * The picked string, one of 2 up to the option count, becomes the count text that
     * getPreSubmitData sends as num.
     */
    private FSSinglePickerDialog.SinglePickerListener mSinglePickerListener = new FSSinglePickerDialog.SinglePickerListener() {
        @Override
        public void onPicker(int position, String content) {
            mTvMultiCount.setText(content);
        }
    };

    /**
     * Keeps the count within the option count: adding an option raises a smaller count to the new
     * total, deleting lowers a larger one. E.g. count 3 with 3 options, add one, count becomes 4;
     * with 4 options and count 4, delete one, it becomes 3.
     */
    private FSResearchIputView.OnViewChangeListener mOnViewChangeListener = new FSResearchIputView.OnViewChangeListener() {
        @Override
        public void onViewAdd() {
            try {
                // parseInt throws on empty or non-numeric text; the exception is printed and the
                // count left unchanged.
                if (Integer.parseInt(mTvMultiCount.getText().toString()) < mResearchIputView.getItemCount()) {
                    mTvMultiCount.setText(mResearchIputView.getItemCount() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewDelete() {
            try {
                if (Integer.parseInt(mTvMultiCount.getText().toString()) > mResearchIputView.getItemCount()) {
                    mTvMultiCount.setText(mResearchIputView.getItemCount() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onCreateImpl(Bundle bundle) {
        // Passes 2 to the base class, the same value later sent as publish_service_params_modle.
        super.onCreateImpl(bundle, 2);
        // The draft is read here so onViewCreatedImpl can choose between the draft dialog and a
        // plain initView.
        mLocalData = getLocalData();//查看是否有备份
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fs_layout_create_research, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        if (!TextUtils.isEmpty(mLocalData)) {
            showUseCacheDataDialog();
        } else {
            initView(view);
        }
    }

    @Override
    protected void initView(View view) {
        // Hides the class row when no classes are loaded; updateClassView shows it again when a
        // class list arrives.
        if (mClassItems == null || mClassItems.size() == 0) {
            mSelectedClassLayout.setVisibility(View.GONE);
        }
        // The question input allows up to 9 images, and its hint states a 500 character limit.
        mMultiIputView.setMode(2);
        mMultiIputView.setHint("请输入给家长的调查问题，最长支持500字。");
        mMultiIputView.setMaxSelectImgCount(9);
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(getContext());
        headerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectClass.setLayoutManager(headerLayoutManager);
        rvSelectClass.setAdapter(mClassAdapter);
        mResearchIputView.mFragment = this;
        mResearchIputView.setOnViewChangeListener(mOnViewChangeListener);

        //初始化监听
        mIvBack.setOnClickListener(mOnClickListener);
        mPublishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless checkBeforeSubmit passes. The content, the option list
                // and the JSON from getPreSubmitData all travel in one bundle under the commitData
                // extra.
                if (checkBeforeSubmit()) {
                    Intent i = new Intent(getContext(), FSPublishService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("publish_service_params_activity_name", getActivity().getClass().getName());
                    bundle.putSerializable("publish_service_params_multi_view", multiInputInfo);
                    bundle.putSerializable("publish_service_params_option_list", (Serializable) mResearchIputView.getItemList());
                    bundle.putString("publish_service_params_pre_data", getPreSubmitData().toString());
                    bundle.putInt("publish_service_params_modle", 2);
                    i.putExtra("commitData", bundle);
                    // startForegroundService is used on Android O and later, where starting a
                    // plain service from the background is restricted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(i);
                    } else {
                        getContext().startService(i);
                    }
                    // The loading view stays up until onFriendsDataChange reports success, which
                    // finishes the screen, or failure, which hides it.
                    getLoadingView().showLoading("发布中...");
                }

            }
        });

        mDeleteMode.setOnClickListener(mOnClickListener);
        mBtnMulti.setOnClickListener(mOnClickListener);
        mBtnIsVisible.setOnClickListener(mOnClickListener);
        mBtnAnonymity.setOnClickListener(mOnClickListener);
        mBeginTime.setOnClickListener(mOnClickListener);
        mEndTime.setOnClickListener(mOnClickListener);
        mTvMultiCount.setOnClickListener(mOnClickListener);

        //初始化多模态输入View
        mMultiIputView.mFragment = this;
        // Any restored draft data is already in multiInputInfo and mResearchItems at this point.
        mMultiIputView.updateView(multiInputInfo);
        // A new survey starts with two empty options, the minimum checkResearchBeforeSubmit
        // accepts.
        if (mResearchItems.size() > 0)
            mResearchIputView.updateView(mResearchItems);
        else {
            mResearchIputView.addNewItem();
            mResearchIputView.addNewItem();
        }
        // Must follow the option setup, because it copies the option count into the count text
        // when multi-select is on.
        dealMultiCountView();
        mBtnIsVisible.setSelected(mIsVisible);
        mBtnAnonymity.setSelected(mIsAnonymity);
        // Lets links in the tip text respond to taps.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears the selection flags on the class objects so the choices made here do not remain
        // on them after the screen is gone.
        if (mClassItems != null) {
            for (int i = 0; i < mClassItems.size(); i++) {
                mClassItems.get(i).isSelected = false;
            }
        }
    }

    @Override
    protected boolean canSubmit() {
        // Each check shows its own toast; the option check only runs when the content check
        // passes.
        return (checkMultiBeforeSubmit() && checkResearchBeforeSubmit());
    }

    //检测多模态控件是否可提交
    private boolean checkMultiBeforeSubmit() {
        //检测班级
        if (getClassIds().length() == 0) {
            ToastUtils.showToast(getContext(), "请选择班级");
            return false;
        }
        // Needs at least one selected class and non-empty question text; audio or images alone are
        // not enough.
        JSONObject jsonObj = mMultiIputView.getResultJsonObj();
        JSONObject audioJsonObj = jsonObj.optJSONObject("audio");
        JSONArray imageArray = jsonObj.optJSONArray("pic");
        if (TextUtils.isEmpty(jsonObj.optString("text"))) {

            ToastUtils.showToast(getContext(), "请填写内容");
            return false;
        }

        //校验时间
        long begin = (mImmediately ? System.currentTimeMillis() : mBeginCalendar.getTimeInMillis()) / 1000;
        long end = mEndCalendar.getTimeInMillis() / 1000;
        // Times are compared in seconds, with begin set to now when starting immediately. A window
        // of 1740 seconds (29 × 60) or more passes, while 1739 is rejected.
        if (end - begin < 29 * 60) {
            ToastUtils.showToast(getContext(), "最小间隔30分钟");
            return false;
        }

        return true;
    }

    @Override
    protected boolean canExit() {
        // Returns true only when nothing has been entered in either part of the form.
        return checkMultiBeforeExit() && checkResearchBeforeExit();
    }

    //检测多模态控件是否可退出
    private boolean checkMultiBeforeExit() {
        //检测班级
        if (getClassIds().length() > 0) {
            return false;
        }
        // Besides a selected class, any text, recorded audio url or image counts as entered
        // content.
        JSONObject jsonObj = mMultiIputView.getResultJsonObj();
        JSONObject audioJsonObj = jsonObj.optJSONObject("audio");
        JSONArray imageArray = jsonObj.optJSONArray("pic");
        if (!TextUtils.isEmpty(jsonObj.optString("text"))) {
            return false;
        }
        if (!TextUtils.isEmpty(audioJsonObj.optString("url"))) {
            return false;
        }
        if (!(imageArray.length() <= 0)) {
            return false;
        }
        return true;
    }

    //检测调查控件是否可提交
    private boolean checkResearchBeforeSubmit() {
        // Needs at least two options, each with a title; the toast gives the 1-based position, so
        // the third option reports 第3项.
        JSONArray itemArray = mResearchIputView.getResultJson();
        if (itemArray.length() < 2) {
            ToastUtils.showToast(getContext(), "至少2个选项");
            return false;
        }
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject itemObj = itemArray.optJSONObject(i);
            if (TextUtils.isEmpty(itemObj.optString("title"))) {
                ToastUtils.showToast(getContext(), "第" + (i + 1) + "项 请填写标题");
                return false;
            }

        }
        return true;
    }

    //检测调查控件是否可退出
    private boolean checkResearchBeforeExit() {
        // Any option with a title or an image counts as entered content.
        JSONArray itemArray = mResearchIputView.getResultJson();
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject itemObj = itemArray.optJSONObject(i);
            if (!TextUtils.isEmpty(itemObj.optString("title")) || !TextUtils.isEmpty(itemObj.optString("img"))) {
                return false;
            }

        }
        return true;
    }

    @Override
    public JSONArray getClassIds() {
        // Collects ids of the classes selected in the adapter, in adapter order; an empty array
        // means none are selected.
        List<FSLibClassInfo> classInfos = mClassAdapter.getSelectedClass();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < classInfos.size(); i++) {
            jsonArray.put(classInfos.get(i).classId);
        }
        return jsonArray;
    }

    /**
     * Settings sent alongside the content. type is 1 when anonymous; num is the count text under
     * multi-select, otherwise 1; show is 1 when parents may see results. Times are Unix seconds.
     * Returns null if building fails.
     */
    private JSONObject getPreSubmitData() {
        try {
            JSONObject object = FSOnlineServices.createCommonJsonObj();
            object.put("classId", getClassIds());
            object.put("type", mIsAnonymity ? 1 : 0);
            object.put("num", mIsMulti ? mTvMultiCount.getText() : 1);
            object.put("show", mIsVisible ? 1 : 0);
            object.put("startTime", (mImmediately ? System.currentTimeMillis() : mBeginCalendar.getTimeInMillis()) / 1000);
            object.put("endTime", mEndCalendar.getTimeInMillis() / 1000);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same settings as getPreSubmitData plus the question under message and the options under
     * details, in the shape initFromLocalData parses; returns an empty string if building fails.
     */
    private String buildCacheData() {
        try {
            JSONObject object = FSOnlineServices.createCommonJsonObj();
            object.put("classId", getClassIds());
            object.put("message", mMultiIputView.getCacheJsonObj());
            object.put("type", mIsAnonymity ? 1 : 0);
            object.put("num", mIsMulti ? mTvMultiCount.getText() : 1);
            object.put("show", mIsVisible ? 1 : 0);
            // With immediate start the current time is saved, which initFromLocalData adopts only
            // if it is later than the begin calendar.
            object.put("startTime", (mImmediately ? System.currentTimeMillis() : mBeginCalendar.getTimeInMillis()) / 1000);
            object.put("endTime", mEndCalendar.getTimeInMillis() / 1000);
            object.put("details", mResearchIputView.getResultJson());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected String getSaveData() {
        return buildCacheData();
    }

    @Override
    protected void initFromLocalData() {
        if (!TextUtils.isEmpty(mLocalData)) {
            try {
                JSONObject jsonObject = new JSONObject(mLocalData);
                // Marks each class whose id appears in the saved array; saved ids not found in
                // mClassItems are skipped.
                JSONArray array = jsonObject.optJSONArray("classId");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        for (int i2 = 0; i2 < mClassItems.size(); i2++) {
                            if (TextUtils.equals(mClassItems.get(i2).classId, array.optString(i))) {
                                mClassItems.get(i2).isSelected = true;
                            }
                        }
                    }
                }
                //多模态内容
                JSONObject messageObject = jsonObject.optJSONObject("message");
                if (messageObject != null) {
                    multiInputInfo.text = messageObject.optString("text");
                    JSONObject audioObject = messageObject.optJSONObject("audio");
                    multiInputInfo.recordAudio.onlinePath = audioObject.optString("url");
                    multiInputInfo.recordAudio.originLength = audioObject.optLong("originLength");
                    // Pictures are added first as type 0; videos are then inserted at their saved
                    // submitIndex as type 1, so their places among the pictures come back. E.g.
                    // pics a, b plus a video with index 1 give a, video, b.
                    JSONArray picArray = messageObject.optJSONArray("pic");
                    for (int i = 0; i < picArray.length(); i++) {
                        FSImageItem imageItem = new FSImageItem();
                        imageItem.type = 0;
                        imageItem.setPath(picArray.optString(i));
                        multiInputInfo.images.add(imageItem);
                    }

                    JSONArray videoArray = messageObject.optJSONArray("video");
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject videoObject = videoArray.getJSONObject(i);
                        FSImageItem imageItem = new FSImageItem();
                        imageItem.type = 1;
                        imageItem.submitIndex = videoObject.optInt("index");
                        imageItem.thumbnail = videoObject.optString("thumbnail");
                        imageItem.setPath(videoObject.optString("url"));
                        multiInputInfo.images.add(imageItem.submitIndex, imageItem);
                    }
                }
                //调查内容
                JSONArray detailArray = jsonObject.optJSONArray("details");
                for (int i = 0; i < detailArray.length(); i++) {
                    JSONObject itemObject = detailArray.optJSONObject(i);
                    // Each option keeps its title and image path; the second constructor argument
                    // is empty.
                    FSResearchItem researchItem = new FSResearchItem();
                    researchItem.content = itemObject.optString("title");
                    researchItem.imageItem = new FSImageItem(itemObject.optString("img"), "");
                    mResearchItems.add(researchItem);
                }
                //时间，多选是否可见
                Date beginDate = new Date(jsonObject.optLong("startTime") * 1000);
                // The saved begin time is used only if it is later than the current begin
                // calendar, so a start that has already passed is not restored.
                if (beginDate.getTime() > mBeginCalendar.getTimeInMillis()) {
                    mBeginCalendar.setTime(beginDate);
                }
                long endDate = jsonObject.optLong("endTime");
                // The saved end time is used only while it is still in the future.
                if (endDate > System.currentTimeMillis() / 1000) {
                    mEndCalendar.setTimeInMillis(endDate * 1000);
                }
                // Multi-select is on when the saved count is above 1; a missing num reads as 0 and
                // leaves it off.
                mIsMulti = (mMultiNum = jsonObject.optInt("num")) > 1;
                mIsVisible = jsonObject.optInt("show") == 1;
                mIsAnonymity = jsonObject.optInt("type") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // initView runs even when the draft is empty or parsing failed, using whatever fields were
        // set before the failure.
        initView(getRootView());
    }

    //设置多选数量是否可见
    private void dealMultiCountView() {
        // Showing the count row always resets its text to the current option count, e.g. 3 options
        // give 3.
        mBtnMulti.setSelected(mIsMulti);
        if (mIsMulti) {
            mTvMultiCountTitle.setVisibility(View.VISIBLE);
            mTvMultiCount.setVisibility(View.VISIBLE);
            mTvMultiCountLine.setVisibility(View.VISIBLE);
            mTvMultiCount.setText(mResearchIputView.getItemCount() + "");
        } else {
            mTvMultiCountTitle.setVisibility(View.GONE);
            mTvMultiCount.setVisibility(View.GONE);
            mTvMultiCountLine.setVisibility(View.GONE);
        }
    }

    public void showMultiCountPickerDialog() {
        FSSinglePickerDialog statePickerDialog = FSSinglePickerDialog.create(getActivity());
        statePickerDialog.setPickerListener(mSinglePickerListener);
        // Choices run from 2 up to the option count: 4 options give multiNum 3 and the choices 2,
        // 3, 4; with 0 or 1 options the only choice is 2.
        int multiNum = mResearchIputView.getItemCount() > 1 ? mResearchIputView.getItemCount() - 1 : 1;
        String[] mult = new String[multiNum];
        for (int i = 0; i < mult.length; i++) {
            mult[i] = (i + 2) + "";
        }
        statePickerDialog.setContentData("选择数量", mult);
        statePickerDialog.setOnDialogDismissListener(new FSFrameDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {

            }
        });
        statePickerDialog.show(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to the option input view; the base class method is not called.
        if (mResearchIputView != null)
            mResearchIputView.onActivityResult(requestCode, resultCode, data);
    }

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
    public void onFriendsDataChange(Intent intentData) {
        super.onFriendsDataChange(intentData);
        // Only these three actions are handled; any other action leaves the screen unchanged.
        switch (intentData.getStringExtra("friend_action")) {
            case "action_create_class":
                //刷新班级列表
                updateClassView((ArrayList<FSLibClassInfo>) intentData.getSerializableExtra("class_list"));
                break;
            case "action_publish_success":
                finish();
                break;
            case "action_publish_fail":
                // On failure only the loading view is hidden, so the form stays as it was for
                // another attempt.
                getLoadingView().setVisibility(View.GONE);
                break;
        }
    }

    private void updateClassView(ArrayList<FSLibClassInfo> classItems) {
        // A null list keeps the current classes; an empty list is stored but leaves the row's
        // visibility and adapter data unchanged.
        if (classItems == null) {
            return;
        }
        mClassItems = classItems;
        if (mClassItems != null && mClassItems.size() > 0) {
            mSelectedClassLayout.setVisibility(View.VISIBLE);
            mClassAdapter.setData(mClassItems);
        }
    }


    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Detaches the listener so option changes after the view is destroyed do not reach the
        // count text.
        mResearchIputView.setOnViewChangeListener(null);
    }

}
