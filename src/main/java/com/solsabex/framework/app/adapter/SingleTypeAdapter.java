/*
 * Backs a list with items of a single type; subclasses supply getView, and a null list counts as
 * empty.
 */
package com.solsabex.framework.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一数据类型的列表适配器, 子类只需实现getView
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mItems;

    public SingleTypeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, then refreshes the views.
     */
    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Also removes the item from the caller's list, and refreshes only when something was
        // removed.
        if (mItems != null && mItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }
}
