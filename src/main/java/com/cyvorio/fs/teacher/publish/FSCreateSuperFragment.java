/*
 * Base screen for composing and publishing a class notice: it holds the class list and its
 * adapter, the begin, end and SMS times chosen through date-picker dialogs, and a draft file keyed
 * by the create type. onCreateImpl must run first because it stores the create type, wraps the
 * passed class list in the adapter and sets the default end time, and onViewCreatedImpl then
 * writes the initial time labels. The parent-count request in onProcess delivers its result to
 * onGet, which preselects the class with the most parents and shows how many parents will be
 * reached. Subclasses supply views and form data by overriding the hooks that return null, empty
 * or true here.
 */
package com.cyvorio.fs.teacher.publish;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSLibClassInfo;
import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.dialog.FSDateEndPickerDialog;
import com.cyvorio.fs.dialog.FSDatePickerDialog;
import com.cyvorio.fs.teacher.bean.FSOnlineShareParamsInfo;
import com.cyvorio.fs.teacher.publish.adapter.FSPublishClassAdapter;
import com.cyvorio.fs.teacher.share.HomeSchoolShareFragment;
import com.cyvorio.fs.xutils.FSBoxLogUtils;
import com.cyvorio.fs.xutils.FSConstUtils;
import com.cyvorio.fs.xutils.FSDateUtils;
import com.cyvorio.fs.xutils.FSDialogUtils;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 创建页面的基类
 */

public class FSCreateSuperFragment extends BaseUIFragment {

    public static final int ACTION_UPDATA = 1001;
    protected FSDatePickerDialog mDatePickerDialog;
    protected FSDatePickerDialog mSmsDatePickerDialog;
    protected FSDateEndPickerDialog mDateEndPickerDialog;

    // 班级列表
    protected List<FSLibClassInfo> mClassItems = new ArrayList<FSLibClassInfo>();
    /**
     * Draft save, restore and submit-data building live in subclasses, so this object is only
     * created here, never filled.
     */
    protected FSMultiInputInfo multiInputInfo = new FSMultiInputInfo();
    // 发布者选择的类型
    protected String mSelectType;
    /**
     * Only used as the prefix of the draft file name, so each create type keeps its own draft, for
     * example 3 gives the file "3create".
     */
    private int mCreateType = 3;
    protected FSLibClassInfo mClassItem;

    // 开始时间
    protected Calendar mBeginCalendar = Calendar.getInstance(Locale.CHINESE);
    // 结束时间
    protected Calendar mEndCalendar = Calendar.getInstance(Locale.CHINESE);

    protected Calendar mSmsCalendar = Calendar.getInstance(Locale.CHINESE);
    /**
     * True when the chosen begin time falls in the current minute, meaning publish now instead of
     * scheduling.
     */
    protected boolean mImmediately = true;
    /**
     * Totals for the selected classes, rebuilt from zero by computePeopleCount on every class
     * click.
     */
    protected int mParentSum;
    protected int mUnBindParentSum;
    protected String mLocalData;
    protected FSPublishClassAdapter mClassAdapter;
    protected FSOnlineShareParamsInfo mShareParamsInfo;


    /**
     * Must run before any other method here, because the adapter, the class list and the end time
     * are only set up in this method.
     */
    public void onCreateImpl(Bundle savedInstanceState, int createType) {
        super.onCreateImpl(savedInstanceState);
        mCreateType = createType;

        if (getArguments() != null) {
            mClassItems = (ArrayList<FSLibClassInfo>) getArguments().getSerializable("class_list");
            mClassItem = (FSLibClassInfo) getArguments().getSerializable("class_item");

            // A class passed in alone starts ticked so the adapter already treats it as selected.
            if(null != mClassItem) {
                mClassItem.isSelected = true;
            }

        }

        // The adapter is given the list object itself, so setting isSelected on its items later
        // shows up in the adapter.
        mClassAdapter = new FSPublishClassAdapter(getContext());
        mClassAdapter.setData(mClassItems);

        // 默认设置时间的分钟和小时
        initEndTime();

        // Clears the compressed-photo folder each time a create screen opens, so images from an
        // earlier session are not reused.
        FSUtils.delDirectory(FSImageUtils.getPhotoCompresskDir());
    }


    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // mBeginCalendar still holds the creation moment here, so the begin label normally reads
        // as publish now; the end label is built relative to the current time in seconds.
        dealBeginTime(mBeginCalendar);
        dealEndTime(mEndCalendar, FSDateUtils.getTimeStringNew(
                mEndCalendar.getTimeInMillis()/1000,
                System.currentTimeMillis()/1000,true
        ));
        initSmsTime();
        loadDefaultData(2);
    }


    /**
     * The action and params are ignored; every call fetches the per-class parent and student
     * counts together with the share link data.
     */
    @Override
    public BaseObject onProcess(int action,int flags, Object... params) {
        String url =
                "https://api.example/teacher/class/bind-parent-count" +
                 FSOnlineServices.getFsUrlCommonParams();

        BaseObject baseObject = new DataAcquirer<FSOnlineShareParamsInfo>().acquire(url,
                new FSOnlineShareParamsInfo(), -1L);

        return baseObject;
    }


    @Override
    public void onGet(int action,int flags, BaseObject result, Object... params) {
        super.onGet(action,flags, result, params);
        // Stored before initViewToPeople runs, since class preselection, the counts and the share
        // link all read it.
        mShareParamsInfo = (FSOnlineShareParamsInfo) result;
        initViewToPeople();
    }


    @Override
    public void onFail(int action,int flags, BaseObject result, Object... params) {
        super.onFail(action,flags, result, params);
        // Assumes subclasses return a real publish view from getPublshTextView; it is made
        // clickable again so the user can retry.
        getLoadingView().setVisibility(View.GONE);
        getPublshTextView().setClickable(true);

    }

    /**
     * Ticks only the first class whose id matches the top-parent class, then registers the click
     * listener so every later toggle recounts.
     */
    private void initViewToPeople(){
        String selectClassId = getMaxParentCountClassId();
        for (int i = 0; i < mClassItems.size(); i++) {
            if(TextUtils.equals(selectClassId, mClassItems.get(i).classId)){
                mClassItems.get(i).isSelected = true;
                mClassAdapter.notifyDataSetChanged();
                break;
            }
        }

        if(mClassAdapter.getSelectedClass()!=null){
            computePeopleCount();
        }

        mClassAdapter.setOnClickClassListener(new FSPublishClassAdapter.OnClickClassListener() {
            @Override
            public void onClickClass(int pos, boolean selected) {
                computePeopleCount();
            }
        });


    }

    /**
     * A strictly greater test keeps the earliest class on ties, for example counts 5, 8, 8 pick
     * the second entry; the start value of -1 lets a class with zero parents still win, and an
     * empty list returns an empty id.
     */
    private String getMaxParentCountClassId(){
        int sum = -1;
        String classId = "";

        for (int i = 0; i < mShareParamsInfo.classInfoList.size(); i++) {
            FSOnlineShareParamsInfo.ParamsBean item = mShareParamsInfo.classInfoList.get(i);
            if(item.parentCount > sum){
                sum = Math.max(item.parentCount,sum);
                classId = item.classId;
            }
        }

        return classId;
    }


    /**
     * Subclasses return their publish button; the base has none.
     */
    protected TextView getPublshTextView() {
        return null;
    }


    /**
     * Subclasses rebuild their form here; it is also called after the user discards a draft.
     */
    protected void initView(View contentView) {

    }

    /**
     * 初始化相关数据
     */
    protected void initSmsTime() {

    }

    /**
     * Puts the default deadline at 22:00 today if the end time is still before that, otherwise
     * 22:00 tomorrow: at 21:30 it becomes today 22:00, at 22:15 tomorrow 22:00. Seconds and
     * milliseconds are left as they were.
     */
    protected void initEndTime() {
        Calendar tempCal = Calendar.getInstance(Locale.CHINESE);
        tempCal.set(Calendar.MINUTE,0);
        tempCal.set(Calendar.HOUR_OF_DAY,22);
        if(mEndCalendar.getTimeInMillis() < tempCal.getTimeInMillis()) {
            mEndCalendar.set(Calendar.MINUTE,0);
            mEndCalendar.set(Calendar.HOUR_OF_DAY,22);
        } else {
            mEndCalendar.set(Calendar.MINUTE,0);
            mEndCalendar.set(Calendar.HOUR_OF_DAY,22);
            mEndCalendar.add(Calendar.DATE,1);
        }
    }


    /**
     * A new dialog is made on each call; its result comes back through mBeginDatePickerListener
     * into dealBeginTime.
     */
    protected void showBeginDatePickerDialog() {
        mDatePickerDialog = FSDatePickerDialog.create(getActivity());
        mDatePickerDialog.setDatePickerListener(mBeginDatePickerListener);
        mDatePickerDialog.initSelectTime();
        mDatePickerDialog.setOnDialogDismissListener(new FSFrameDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
            }
        });

        mDatePickerDialog.show(this);
    }

    private FSDatePickerDialog.DatePickerListener mBeginDatePickerListener = new FSDatePickerDialog.DatePickerListener() {

        @Override
        public void onDatePicker(Calendar calendar) {
            dealBeginTime(calendar);
        }
    };


    /**
     * The begin time is handed to the end picker so it can relate the deadline to the publish
     * time; the chosen value and its label return through dealEndTime.
     */
    protected void showEndDataPickerDialog() {
        mDateEndPickerDialog = FSDateEndPickerDialog.create(getActivity());
        mDateEndPickerDialog.setDatePickerListener(mDateEndPickerListener);
        mDateEndPickerDialog.setPubCalendar(mBeginCalendar);
        mDateEndPickerDialog.setOnDialogDismissListener(new FSFrameDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
            }
        });
        mDateEndPickerDialog.show(this);
    }

    private FSDateEndPickerDialog.DatePickerListener mDateEndPickerListener = new FSDateEndPickerDialog.DatePickerListener() {

        @Override
        public void onDatePicker(Calendar calendar, String dateString) {
            dealEndTime(calendar, dateString);
        }
    };


    /**
     * Same flow as the begin picker, but the result goes to dealSmsTime and mSmsCalendar.
     */
    protected void showSmsDataPickerDialog() {
        mSmsDatePickerDialog = FSDatePickerDialog.create(getActivity());
        mSmsDatePickerDialog.setDatePickerListener(mSmsDatePickerListener);
        mSmsDatePickerDialog.initSelectTime();
        mSmsDatePickerDialog.setOnDialogDismissListener(new FSFrameDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
            }
        });

        mSmsDatePickerDialog.show(this);
    }

    private FSDatePickerDialog.DatePickerListener mSmsDatePickerListener = new FSDatePickerDialog.DatePickerListener() {

        @Override
        public void onDatePicker(Calendar calendar) {
            dealSmsTime(calendar);
        }
    };

    protected TextView getBeginTimeTextView() {
        return null;
    }

    /**
     * A time within the current minute means publish at once and shows "立即发布"; any other time is
     * scheduled and shown as a string relative to now. Only the time is copied into
     * mBeginCalendar, so the field keeps its own object and calling this with mBeginCalendar
     * itself works.
     */
    protected void dealBeginTime(Calendar laterCal) {
        if (FSDateUtils.isCurrentMinute(laterCal)) {
            mImmediately = true;
            if (getBeginTimeTextView() != null) {
                getBeginTimeTextView().setText("立即发布");
            }
        } else {
            mImmediately = false;
            if (getBeginTimeTextView() != null) {
                long curTime = System.currentTimeMillis()/1000;
                long laterTime = laterCal.getTimeInMillis()/1000;
                String dateString = FSDateUtils.getTimeStringNew(laterTime,curTime,true);
                getBeginTimeTextView().setText(dateString);
            }
        }

        mBeginCalendar.setTime(laterCal.getTime());
    }

    /**
     * Same as dealBeginTime without the publish-now case; the label is only set when a subclass
     * gives an SMS time view.
     */
    private void dealSmsTime(Calendar laterCal) {
        if (getSmsTimeTextView() != null) {
            long curTime = System.currentTimeMillis()/1000;
            long laterTime = laterCal.getTimeInMillis()/1000;
            String dateString = FSDateUtils.getTimeStringNew(laterTime,curTime,true);
            getSmsTimeTextView().setText(dateString);
        }

        mSmsCalendar.setTime(laterCal.getTime());
    }

    protected TextView getSmsTimeTextView() {
        return null;
    }

    /**
     * A null calendar changes neither the stored deadline nor the label.
     */
    protected void dealEndTime(Calendar calendar, String dateString) {
        if (calendar != null) {
            mEndCalendar.setTime(calendar.getTime());
            if (getEndTimeTextView() != null) {
                getEndTimeTextView().setText("" + dateString);
            }
        }

    }

    protected TextView getEndTimeTextView() {
        return null;
    }

    /**
     * Sums are zeroed before the checks, so an early return leaves both at zero. Each selected id
     * is matched against every server entry: a selected class with 40 students and 30 parents adds
     * 30 to mParentSum and 10 to mUnBindParentSum.
     */
    private void computePeopleCount(){
        mParentSum = 0;
        mUnBindParentSum = 0;
        if(mClassAdapter == null) {
            return;
        }
        if(mShareParamsInfo == null) {
            return;
        }
        JSONArray jsonClassIds = getClassIds();
        for (int i = 0; i < jsonClassIds.length(); i++) {
            for (int j = 0; j < mShareParamsInfo.classInfoList.size(); j++) {
                if(jsonClassIds.optString(i).equals(mShareParamsInfo.classInfoList.get(j).classId)){
                    mParentSum = mParentSum + mShareParamsInfo.classInfoList.get(j).parentCount;
                    //未绑定家长=班级总数-绑定家长总数
                    mUnBindParentSum = mUnBindParentSum +
                            (mShareParamsInfo.classInfoList.get(j).studentCount - mShareParamsInfo.classInfoList.get(j).parentCount);
                }
            }
        }

        // Assumes the subclass returns a real view from getShareTextView.
        getShareTextView().setText(getClickableSpan());
    }

    /**
     * Builds the ids of the ticked classes in adapter order, for the count above and for
     * subclasses building submit data.
     */
    protected JSONArray getClassIds() {
        List<FSLibClassInfo> classItems = mClassAdapter.getSelectedClass();
        JSONArray jsonIds = new JSONArray();
        for (int i = 0; i < classItems.size(); i++) {
            jsonIds.put(classItems.get(i).classId);
        }
        return jsonIds;
    }

    protected TextView getShareTextView() {
        return null;
    }

    /**
     * The clickable range starts right after the count sentence and spans the first six characters
     * of the invitation text.
     */
    private SpannableString getClickableSpan(){
        String text = "已加入班群的" + mParentSum + "位家长将会收到该通知，";
        String addText = "邀请更多家长后通知效果更佳";

        SpannableString spannableString = new SpannableString(text + addText+ "                                  ");

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(mShareParamsInfo == null) {
                    return;
                }
                // The click is logged with the user id and a fixed type only when user info
                // exists; the share screen opens either way.
                if(BaseApp.getUserInfo() != null) {
                    HashMap<String, String> map = new HashMap<String, String>(3);
                    map.put("user_id", BaseApp.getUserInfo().userId);
                    map.put("type", "1");
                    FSBoxLogUtils.onEvent("jxtk04",map);
                }

                openHomeSchoolShareFragment();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.default_blue));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span, text.length(), text.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public void openHomeSchoolShareFragment() {
        HomeSchoolShareFragment fragment1 = BaseUIFragment.newFragment(getContext(), HomeSchoolShareFragment.class);
        Bundle args1 = new Bundle();
        args1.putBoolean(FSConstUtils.Share.SHARE_IS_GONE_SWITCH, true);
        args1.putInt(FSConstUtils.Share.SHARE_TYPE, FSConstUtils.Share.SHARE_TYPE_PARENT);
        args1.putSerializable(FSConstUtils.Share.SHARE_CLASS_ITEM, mClassItem);
        // The share URL gets a source marker appended with "&", so it is expected to carry a query
        // string already.
        args1.putString(FSConstUtils.Share.SHARE_URL, mShareParamsInfo.shareUrl + "&sourceFrom=notice");
        args1.putString(FSConstUtils.Share.SHARE_TITLE, mShareParamsInfo.shareTitle);
        args1.putString(FSConstUtils.Share.SHARE_SUB_TITLE, mShareParamsInfo.shareSubTitle);
        fragment1.setArguments(args1);
        showFragment(fragment1);
    }

    /**
     * 保存到文件中
     */
    protected void saveToFile() {
        // Serializes the subclass form data into the draft file for this create type.
        FSUtils.saveToFile(mCreateType + "create", getSaveData());
    }

    protected String getSaveData() {
        return "";
    }

    /**
     * Reads the draft written by saveToFile for the same create type.
     */
    protected String getLocalData() {
        return FSUtils.readFromFile(mCreateType + "create");
    }

    /**
     * 删除本地保存的数据
     */
    protected void deleteLocalData() {
        FSUtils.removeFile(mCreateType + "create");
    }

    /**
     * Every exit through the back key saves a draft first and then closes the screen.
     */
    protected void checkBeforeExit() {
        saveToFile();
        finish();
    }

    protected boolean canExit() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the screen closes only through checkBeforeExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBeforeExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Position 1 deletes the draft and rebuilds an empty form; any other position restores the
     * form from the draft.
     */
    protected void showUseCacheDataDialog() {
        FSDialogUtils.OnDialogListener listener = new FSDialogUtils.OnDialogListener() {
            @Override
            public void onItemClick(FSFrameDialog dialog, int position) {
                if (position == 1) {
                    deleteLocalData();
                    initView(getRootView());
                } else {
                    initFromLocalData();
                }
                dialog.dismiss();
            }
        };
        FSDialogUtils.getMessageDialog(getContext(), "提示", "确认", "取消",
                getResources().getString(R.string.fs_use_cache_data), listener)
                .show(this);
    }

    protected void initFromLocalData() {

    }

    /**
     * An empty class list blocks submitting and offers the no-class dialog; otherwise the subclass
     * check in canSubmit decides.
     */
    protected boolean checkBeforeSubmit() {
        if (mClassItems.size() == 0) {
            showNoClassDialog();
            return false;
        }
        return canSubmit();
    }

    protected boolean canSubmit() {
        return true;
    }

    protected String buildSubmitData() {
        return null;
    }

    /**
     * Both buttons only dismiss the dialog; nothing here creates a class.
     */
    private void showNoClassDialog() {
        FSDialogUtils.OnDialogListener listener = new FSDialogUtils.OnDialogListener() {
            @Override
            public void onItemClick(FSFrameDialog dialog, int index) {
                dialog.dismiss();
            }

        };
        FSDialogUtils.getMessageDialog(getContext(), "提示", "创建班级", "取消",
                getResources().getString(R.string.no_class), listener)
                .show(this);
    }

}
