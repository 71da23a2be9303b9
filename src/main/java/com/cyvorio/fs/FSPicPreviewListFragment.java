/*
 * Pages through a list of picture paths, one FSPicPreviewFragment per path, starting at a given
 * position. Arguments are read in onCreateImpl. onViewCreatedImpl then builds all page fragments
 * up front and hands them to a pager adapter backed by the child fragment manager.
 */
package com.cyvorio.fs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;

public class FSPicPreviewListFragment extends BaseUIFragment {
    public static final String PICTURE_PATH_LIST = "path_list";
    public static final String PICTURE_DEF_POSITION = "path_def_position";

    private ArrayList<String> mDataList;
    private int defPosition = 0;

    @AttachViewStrId("pager")
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mDataList = bundle.getStringArrayList(PICTURE_PATH_LIST);
            defPosition = bundle.getInt(PICTURE_DEF_POSITION, 0);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_fragment_pic_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A missing or empty list closes the screen at once, since a pager with no pages has
        // nothing to show.
        if (mDataList == null || mDataList.size() <= 0) {
            finish();
            return;
        }
        final ArrayList<BaseUIFragment> mFragmentList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            FSPicPreviewFragment fragment = BaseUIFragment.newFragment(getActivity(), FSPicPreviewFragment.class);
            fragment.setParent(getActivity(), this);
            Bundle bundle = new Bundle();
            // Only the path is passed, so each page falls back to a network image with
            // isInViewPager false; taps still close this fragment through the parent check.
            bundle.putString(FSPicPreviewFragment.PICTURE_PATH, mDataList.get(i));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        // Only the visible page is resumed; its neighbors stop at the started state.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // ViewPager clamps an out-of-range position, so 7 with 3 pictures shows the last one.
        mViewPager.setCurrentItem(defPosition);
    }
}
