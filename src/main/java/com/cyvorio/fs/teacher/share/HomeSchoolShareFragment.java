/*
 * Shows the invite-members screen, a swipeable set of invitation images with a share button that
 * posts an invite link to WeChat through the share service. Launch arguments decide whether only
 * the parent page is shown or the student, parent and teacher pages with a tab row. Arguments are
 * read in onCreateImpl and used when the view is built, so that order matters. mShareType and
 * mCurrentIndex are kept in step with the pager and tabs, and the share button picks its action
 * from mShareType. Each share attempt first records an analytics event with the user id, class id
 * and sharing type.
 */
package com.cyvorio.fs.teacher.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSLibClassInfo;
import com.cyvorio.fs.xutils.FSBoxLogUtils;
import com.cyvorio.fs.xutils.FSConstUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邀请成员
 */

public class HomeSchoolShareFragment extends BaseUIFragment {


    @AttachViewStrId("tv_share_student")
    private TextView mTvShareStudent;
    @AttachViewStrId("tv_share_parent")
    private TextView mTvShareParent;
    @AttachViewStrId("tv_share_teacher")
    private TextView mTvShareTeacher;
    @AttachViewStrId("ll_tab")
    private LinearLayout mTabLayout;

    @AttachViewStrId("view_pager")
    private ViewPager mViewPager;
    @AttachViewStrId("tv_share")
    private TextView mTvShare;


    @SystemService("service_share")
    private ShareService mShareService;
    /**
     * Drawable ids for the pager pages, in page order; the adapter's page count and images come
     * straight from this list.
     */
    private ArrayList<Integer> mImgList = new ArrayList<>();

    private ShareAdapter mAdapter;
    /**
     * Index of the tab child currently marked selected, so the page listener can clear it before
     * selecting the new one.
     */
    private int mCurrentIndex;

    private boolean isGone = true; //是否只显示家长邀请
    private String mShareUrl, mShareTitle, mShareSubTitle;
    /**
     * Used both as a pager position and as a SHARE_TYPE constant, so those constants must equal
     * the page indices 0, 1 and 2.
     */
    private int mShareType;
    /**
     * Stays null when no arguments were passed, and the share button then does nothing.
     */
    private FSLibClassInfo mClassItem;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // With no arguments the defaults stand: parent-only mode, share type 0 and no class item.
        if (getArguments() != null) {
            isGone = getArguments().getBoolean(FSConstUtils.Share.SHARE_IS_GONE_SWITCH);
            mShareType = getArguments().getInt(FSConstUtils.Share.SHARE_TYPE);
            mClassItem = (FSLibClassInfo) getArguments().getSerializable(FSConstUtils.Share.SHARE_CLASS_ITEM);
            // A missing class item is replaced by an empty one, so the share button still works
            // and logs a null class id.
            if (mClassItem == null) {
                mClassItem = new FSLibClassInfo();
            }
            mShareUrl = getArguments().getString(FSConstUtils.Share.SHARE_URL);
            mShareTitle = getArguments().getString(FSConstUtils.Share.SHARE_TITLE);
            mShareSubTitle = getArguments().getString(FSConstUtils.Share.SHARE_SUB_TITLE);
        }


    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fs_layout_share, null);
        return root;
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        getTitleBar().setTitle("邀请成员");

        // Clearing first stops the list from growing twice if the view is rebuilt while the
        // fragment instance lives on.
        mImgList.clear();
        if (isGone) {
            mImgList.add(R.drawable.bg_home_school_share_parent);
            // One page in parent-only mode and three otherwise, so the limit keeps every page
            // alive and none is rebuilt while swiping.
            mViewPager.setOffscreenPageLimit(1);
            mTabLayout.setVisibility(View.GONE);
        } else {
            mImgList.add(R.drawable.bg_home_school_share_student);
            mImgList.add(R.drawable.bg_home_school_share_parent);
            mImgList.add(R.drawable.bg_home_school_share_teacher);
            mViewPager.setOffscreenPageLimit(3);
            mTabLayout.setVisibility(View.VISIBLE);
        }

        mAdapter = new ShareAdapter();
        mViewPager.setAdapter(mAdapter);
        // The starting page and highlighted tab are set only in three-page mode; mShareType must
        // then be 0 to 2 or getChildAt returns null.
        if (!isGone) {
            mCurrentIndex = mShareType;
            mViewPager.setCurrentItem(mShareType);
            mTabLayout.getChildAt(mShareType).setSelected(true);

        }


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selection from the old tab to the new one, which keeps exactly one tab
                // highlighted.
                mTabLayout.getChildAt(mCurrentIndex).setSelected(false);
                mTabLayout.getChildAt(position).setSelected(true);
                mCurrentIndex = position;
                // Syncing mShareType here is what lets the share button act on whichever page is
                // visible.
                mShareType = position;


                // The button label is changed only on page changes; before the first swipe it
                // keeps the text from the layout.
                if (mShareType == FSConstUtils.Share.SHARE_TYPE_TEACHER) {
                    mTvShare.setText("下一步");
                } else if (mShareType == FSConstUtils.Share.SHARE_TYPE_STUDENT) {
                    mTvShare.setText("分享到微信");
                } else if (mShareType == FSConstUtils.Share.SHARE_TYPE_PARENT) {
                    mTvShare.setText("分享到微信");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTvShareStudent.setOnClickListener(mOnClickListener);
        mTvShareParent.setOnClickListener(mOnClickListener);
        mTvShareTeacher.setOnClickListener(mOnClickListener);
        mTvShare.setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab buttons only move the pager, and the page listener then updates the tabs,
            // type and label.
            if (v.getId() == R.id.tv_share_student) {
                mViewPager.setCurrentItem(0);
            } else if (v.getId() == R.id.tv_share_parent) {
                mViewPager.setCurrentItem(1);
            } else if (v.getId() == R.id.tv_share_teacher) {
                mViewPager.setCurrentItem(2);
            } else if (v.getId() == R.id.tv_share && mClassItem != null) {

                // Any type other than student or teacher, including parent-only mode, falls
                // through to the parent share.
                if (mShareType == FSConstUtils.Share.SHARE_TYPE_STUDENT) {
                    shareStudent();
                } else if (mShareType == FSConstUtils.Share.SHARE_TYPE_TEACHER) {
                    shareTeacher();
                } else {
                    shareParent();
                }

            }
        }
    };

    /**
     * Appends the token and class code as a query to the stored base; for base B and code C this
     * gives B?token=<token>&classCode=C.
     */
    public static String getShareToInviteStudentUrl(String classCode) {
        return AppPreferences.getStringValue(FSConstUtils.Share.INVITE_STUDENT_URL) + "?token=" +
                Utils.getToken() + "&classCode=" + classCode;
    }

    /**
     * Joins with '&' rather than '?', so the stored base URL must already carry a query string.
     */
    public static String getShareToInviteTeacherUrl(String userName, String name) {
        return AppPreferences.getStringValue(FSConstUtils.Share.INVITE_TEACHER_URL) + "&token=" +
                Utils.getToken() + "&username=" + userName;
    }

    /**
     * Each page is a freshly inflated image view whose background is the drawable at that position
     * in mImgList.
     */
    class ShareAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(getActivity(), R.layout.fs_layout_share_img_item, null);
            ((ImageView) v.findViewById(R.id.iv_img)).setBackgroundResource(mImgList.get(position));
            container.addView(v);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to a View.
            return v;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Logs the student sharing event, then shares a fixed title with the class invite link; the
     * same link fills both the share URL and the title URL.
     */
    private void shareStudent() {
        HashMap<String, String> map = new HashMap<>();
        // A missing user info object is logged as an empty user id rather than failing.
        map.put(FSConstUtils.Share.LOG_USER_ID, BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
        map.put(FSConstUtils.Share.LOG_CLASS_ID, mClassItem.classId);
        map.put(FSConstUtils.Share.LOG_SHARING_TYPE, FSConstUtils.Share.LOG_SHARING_TYPE_STUDENT);
        BoxLogUtils.onEvent("jxtb10", map, false);

        ShareContent shareContent = new ShareContent();
        shareContent.mShareTitle = "同学们，赶快加入我的班群吧";
        shareContent.mShareContent = getResources().getString(R.string.share_desc);
        shareContent.mShareUrl = getShareToInviteStudentUrl(mClassItem.classCode) + "&joinFrom=jcls01";
        shareContent.mDescription = getResources().getString(R.string.share_desc);
        shareContent.mUrlImage = getString(R.string.logo_url);
        shareContent.mShareTitleUrl = getShareToInviteStudentUrl(mClassItem.classCode) + "&joinFrom=jcls01";
        shareContent.mSiteName = getResources().getString(R.string.share_title);
        shareContent.mSiteUrl = "http://share-site.example";
        mShareService.shareToWX(getActivity(), shareContent, null);


    }

    /**
     * Records the teacher sharing event only and calls no share service.
     */
    private void shareTeacher() {
        HashMap<String, String> map = new HashMap<>();
        map.put(FSConstUtils.Share.LOG_USER_ID, BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
        map.put(FSConstUtils.Share.LOG_CLASS_ID, mClassItem.classId);
        map.put(FSConstUtils.Share.LOG_SHARING_TYPE, FSConstUtils.Share.LOG_SHARING_TYPE_TEACHER);
        BoxLogUtils.onEvent("jxtb10", map, false);
    }

    /**
     * Parent-only mode records an extra event before the common sharing event.
     */
    private void shareParent() {
        if (isGone) {
            FSBoxLogUtils.onEvent("jxfx02");
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(FSConstUtils.Share.LOG_USER_ID, BaseApp.getUserInfo() == null ? "" : BaseApp.getUserInfo().userId);
        map.put(FSConstUtils.Share.LOG_CLASS_ID, mClassItem.classId);
        map.put(FSConstUtils.Share.LOG_SHARING_TYPE, FSConstUtils.Share.LOG_SHARING_TYPE_PARENT);
        BoxLogUtils.onEvent("jxtb10", map, false);


        ShareContent shareContent = new ShareContent();
        // Every argument value that is missing is replaced by an empty string before it reaches
        // the share content.
        shareContent.mShareTitle = mShareTitle == null ? "" : mShareTitle;
        shareContent.mShareContent = mShareSubTitle == null ? "" : mShareSubTitle;
        shareContent.mShareUrl = mShareUrl == null ? "" : mShareUrl;
        shareContent.mShareTitleUrl = mShareUrl == null ? "" : mShareUrl;
        shareContent.mDescription = mShareSubTitle == null ? "" : mShareSubTitle;
        shareContent.mUrlImage = getString(R.string.logo_url);
        shareContent.mSiteName = getResources().getString(R.string.share_title);
        shareContent.mSiteUrl = "http://app-site.example/ss/";
        mShareService.shareToWX(getActivity(), shareContent, null);
    }
}
