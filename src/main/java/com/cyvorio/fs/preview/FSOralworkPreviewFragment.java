/*
 * Shows a swipeable preview of a list of homework items, with each item shown as an audio, picture
 * or video page. The argument list and start index drive a ViewPager. Its adapter builds a child
 * fragment for each item through getFragmentByOralWork and tracks the live ones by position in the
 * fragments map. A header showing the avatar, the name and an "n/total" counter is refreshed by
 * setInfo when the view is created and on every page selection. After the first layout pass the
 * pager jumps to the start index and starts playback if that page is audio or video.
 */
package com.cyvorio.fs.preview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.FSPicPreviewFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 口语预览类
 */
public class FSOralworkPreviewFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewStrId("viewPager")
    private ViewPager mViewPager;
    @AttachViewStrId("iv_headUrl")
    ImageView mIvHeadUrl;
    @AttachViewStrId("tv_name")
    TextView mTvName;
    @AttachViewStrId("tv_index")
    TextView mTvIndex;
    @AttachViewStrId("tv_close")
    ImageView mTvClose;

    /**
     * Holds only the pages the adapter currently has instantiated, because getItem adds them by
     * position and destroyItem removes them. A lookup for an off-screen position therefore gives
     * null.
     */
    private HashMap<Integer, BaseUIFragment<CommonUIFragmentHelper>> fragments = new HashMap<>();
    private List<FSHomeworkInfo> mFSHomeworkInfos;
    private FSHomeworkInfo currentFSHomeworkInfo;
    private int mIndex;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_teacher_oralwork_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Requires arguments that hold a serializable "list" of items; a missing "index" reads as
        // 0. setInfo runs before the adapter is set, so the header shows the start item at once.
        mFSHomeworkInfos = (List<FSHomeworkInfo>) getArguments().getSerializable("list");
        mIndex = getArguments().getInt("index");
        setInfo(mIndex);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is moved to the
        // resumed state. Neighbouring pages the pager keeps alive stay at started.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mFSHomeworkInfos == null ? 0 : mFSHomeworkInfos.size();
            }

            @Override
            public Fragment getItem(int position) {
                Log.i("jwd", "getItem positon=" + position);
                // Can store and return null for an item that is not audio, picture or video.
                BaseUIFragment<CommonUIFragmentHelper> fragment = getFragmentByOralWork(mFSHomeworkInfos.get(position));
                fragments.put(position, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                fragments.remove(position);
                Log.i("jwd", "destroyItem positon=" + position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as removed on a data-set change,
                // so all pages are rebuilt instead of reused.
                return POSITION_NONE;
            }
        });
        // Posting waits until the pager has been laid out before it moves to mIndex. instanceof is
        // false for null, so nothing starts here if no fragment is registered for mIndex at that
        // moment.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mIndex);
                BaseUIFragment<CommonUIFragmentHelper> fragment = fragments.get(mIndex);
                if (fragment instanceof FSOralworkAudioPreviewFragment) {
                    ((FSOralworkAudioPreviewFragment) fragment).startPlay();
                } else if (fragment instanceof FSOralworkVideoPreviewFragment) {
                    ((FSOralworkVideoPreviewFragment) fragment).startPlay();
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the header follows the swipe; this listener starts no playback on the newly
                // selected page.
                setInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button ends the whole preview, not just the current page.
                finish();
            }
        });
    }

    private void setInfo(int position) {
        final FSHomeworkInfo currentFSHomeworkInfo = mFSHomeworkInfos.get(position);
        FSImageUtils.loadRoundImage(currentFSHomeworkInfo.userHeadUrl, mIvHeadUrl, -1, UIUtils.dip2px(1.0F), 0);
        mTvName.setText(currentFSHomeworkInfo.userName + "");
        // indexOfRes is zero-based, so an indexOfRes of 0 with a totalCountOfRes of 3 shows "1/3".
        mTvIndex.setText((currentFSHomeworkInfo.indexOfRes + 1) + "/" + currentFSHomeworkInfo.totalCountOfRes);
    }

    /**
     * Checks for audio, then picture, then video. Each child gets no animation and
     * setSlideable(false), and any other type yields null.
     */
    private BaseUIFragment<CommonUIFragmentHelper> getFragmentByOralWork(FSHomeworkInfo info) {
        if (info instanceof FSHomeworkAudioInfo) {
            FSOralworkAudioPreviewFragment fragment = newFragment(getActivity(), FSOralworkAudioPreviewFragment.class);
            fragment.setAnimationType(AnimType.ANIM_NONE);
            fragment.setSlideable(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            fragment.setArguments(bundle);
            return fragment;
        } else if (info instanceof FSHomeworkPicInfo) {
            FSPicPreviewFragment fragment = newFragment(getActivity(), FSPicPreviewFragment.class);
            fragment.setAnimationType(AnimType.ANIM_NONE);
            fragment.setSlideable(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInViewPager", true);
            // Picture pages get their URL under "path", plus a flag saying they sit inside a
            // pager.
            bundle.putString("path", ((FSHomeworkPicInfo) info).picUrl);
            fragment.setArguments(bundle);
            return fragment;
        } else if (info instanceof FSHomeworkVideoInfo) {
            FSOralworkVideoPreviewFragment fragment = newFragment(getActivity(), FSOralworkVideoPreviewFragment.class);
            fragment.setAnimationType(AnimType.ANIM_NONE);
            fragment.setSlideable(false);
            Bundle bundle = new Bundle();
            // The video fragment reads this key in onCreateImpl and starts playing it when
            // resumed.
            bundle.putSerializable("play_path", ((FSHomeworkVideoInfo) info).videoUrl);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }
}
