/*
 * RecyclerView adapter that inflates one layout for every row and lets subclasses fill each row
 * from its item in convert. getData returns the very list the adapter reads, so changes made to it
 * appear after the usual notify calls.
 */
package com.cyvorio.fs.widgets.recyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单布局列表适配器, 子类在 convert 中绑定每一项
 */
public abstract class FSBaseQuickAdapter<T, K extends FSBaseViewHolder> extends RecyclerView.Adapter<K> {

    private final int mLayoutResId;
    private List<T> mData;
    private RecyclerView mRecyclerView;

    public FSBaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setAdapter(this);
    }

    public List<T> getData() {
        return mData;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is an FSBaseViewHolder cast to K. It is inflated with the parent for layout
        // params but not attached to it.
        return (K) new FSBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
