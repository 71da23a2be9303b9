/*
 * Pages one fragment per list item through a state-saving pager adapter, leaving subclasses to
 * create each fragment and its argument bundle. getItem builds a fragment, attaches its arguments
 * and records it by position in a map that destroyItem clears, so the map holds only the pages the
 * pager keeps alive. The list can be replaced with setChannels or notifyData, but only notifyData
 * tells the pager to refresh.
 */
package com.cyvorio.rc.commons.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solsabex.framework.app.fragment.BaseSubFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class EasyFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

    Context mContext;
    private List<T> mChannels;
    private HashMap<Integer, BaseSubFragment> fragments = new HashMap<>();

    /**
     * Leaves the context and list null, so getCount returns 0 until a list is set.
     */
    public EasyFragmentPagerAdapter(FragmentManager fm) {
        // With this behaviour only the current page is resumed; the others stop at the started
        // state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public EasyFragmentPagerAdapter(Context context, FragmentManager fm, List<T> list) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mChannels = list;
    }

    /**
     * Does not notify the pager, so the change shows only after a later refresh.
     */
    public void setChannels(ArrayList<T> list) {
        mChannels = list;
    }

    @Override
    public int getCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    @Override
    public Fragment getItem(int position) {
        BaseSubFragment fragment = getFragment(mChannels.get(position), position);
        // The bundle set here replaces any arguments getFragment attached itself.
        fragment.setArguments(addParams(mChannels.get(position), position));
        fragments.put(position, fragment);
        return fragment;
    }

    public abstract BaseSubFragment getFragment(T bean, int position);

    public abstract Bundle addParams(T item, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    public void notifyData(List<T> list) {
        mChannels = list;
        notifyDataSetChanged();
    }

    public HashMap<Integer, BaseSubFragment> getFragments() {
        return fragments;
    }

    public Context getContext() {
        return mContext;
    }
}
