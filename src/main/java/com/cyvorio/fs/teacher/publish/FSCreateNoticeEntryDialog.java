/*
 * Shows a dialog with today's day of month, weekday and year/month, a badge animation and tiles
 * that each open one of three create screens. The view is built and the date filled in when the
 * view is created; the badge animation starts once the view exists. Each tile passes a freshly
 * built class list to its screen in a Bundle under "class_list" and then closes this dialog.
 */
package com.cyvorio.fs.teacher.publish;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSLibClassInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@Scene("FSCreateNoticeEntryDialog")
public class FSCreateNoticeEntryDialog extends BaseUIFragment {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so position 0 must be Sunday, because Calendar
     * numbers SUNDAY as 1 through SATURDAY as 7.
     */
    private static final String[] DAY_OF_WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private RelativeLayout mClockIn;
    private LinearLayout mResearch;
    private LinearLayout mOralWork;
    private LinearLayout mNotice;
    private ImageView mIvNew;
    private ImageView mIvClose;
    private TextView mTvDay;
    private TextView mTvWeek;
    private TextView mTvDate;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fs_dialog_create_notice_entry, null);
        mClockIn = view.findViewById(R.id.ll_clock_in);
        mResearch = view.findViewById(R.id.ll_research);
        mOralWork = view.findViewById(R.id.ll_home_work);
        mNotice = view.findViewById(R.id.ll_notice);

        mIvNew = view.findViewById(R.id.iv_new);
        mTvDay = view.findViewById(R.id.tv_day);
        mTvWeek = view.findViewById(R.id.tv_week);
        mTvDate = view.findViewById(R.id.tv_date);


        // The date is read once, when the view is built, so the dialog keeps showing the creation
        // day if it stays open past midnight.
        Calendar today = Calendar.getInstance(Locale.CHINESE);
        int day = today.get(Calendar.DAY_OF_MONTH);
        int week = today.get(Calendar.DAY_OF_WEEK);
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a raw value of 2 shows as month 3 in the "year/month"
        // text.
        int month = today.get(Calendar.MONTH) + 1;
        mTvDay.setText(day + "");
        // A week value of 1 (Sunday) selects index 0, and 7 (Saturday) selects index 6, so the
        // index always stays within the seven entries.
        mTvWeek.setText(DAY_OF_WEEK[week - 1] + "");
        mTvDate.setText(year + "/" + month);

        // The badge shows by default and hides only once the "sp_new_templete" preference has been
        // stored as false.
        if (AppPreferences.getBoolean("sp_new_templete", true)) {
            mIvNew.setVisibility(View.VISIBLE);
        } else {
            mIvNew.setVisibility(View.GONE);
        }
        mIvClose = view.findViewById(R.id.iv_close);
        mClockIn.setOnClickListener(mClickListener);
        mResearch.setOnClickListener(mClickListener);
        mOralWork.setOnClickListener(mClickListener);
        mNotice.setOnClickListener(mClickListener);
        mIvClose.setOnClickListener(mClickListener);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The animation is loaded here, and its start is posted to the badge view's queue so it
        // runs after this callback rather than during view setup.
        final Animation animXinmoban = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_xinmoban);
        mIvNew.post(new Runnable() {

            @Override
            public void run() {
                mIvNew.startAnimation(animXinmoban);
            }
        });
    }


    /**
     * One listener serves the close icon and all four tiles by switching on the view id;
     * ll_clock_in is registered but matches no branch, so tapping it does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_close) {
                finish();
            } else if (view.getId() == R.id.ll_research) {
                // Each create branch follows the same order: build the fragment, attach a new
                // class list under "class_list", show it, and only then finish this dialog.
                FSCreateResearchFragment fragment = (FSCreateResearchFragment) newFragment(getContext(), FSCreateResearchFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("class_list", createClassList());
                fragment.setArguments(bundle);
                showFragment(fragment);
                finish();
            } else if (view.getId() == R.id.ll_home_work) {
                FSCreateOralWorkFragment fragment = (FSCreateOralWorkFragment) newFragment(getContext(), FSCreateOralWorkFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("class_list", createClassList());
                fragment.setArguments(bundle);
                showFragment(fragment);
                finish();
            } else if (view.getId() == R.id.ll_notice) {
                FSCreateNoticeFragment fragment = (FSCreateNoticeFragment) newFragment(getContext(), FSCreateNoticeFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("class_list", createClassList());
                fragment.setArguments(bundle);
                showFragment(fragment);
                finish();
            }
        }
    };


    /**
     * Builds five entries whose fields come from the loop counter; for i = 0 the classId is "1'",
     * the classCode is "1" and the className ends in "0". A new list is built on every tap, so
     * screens never share one list.
     */
    private ArrayList<FSLibClassInfo> createClassList() {
        ArrayList<FSLibClassInfo> classList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            FSLibClassInfo classInfo = new FSLibClassInfo();
            classInfo.classId = (i + 1) + "'";
            classInfo.classCode = (1 + i) + "";
            classInfo.className = "班级" + i;
            classList.add(classInfo);
        }
        return classList;
    }
}
