/*
 * Shows FSLibClassInfo class names as tappable items in a RecyclerView and lets each one be
 * toggled on or off. Selection lives on the items themselves (isSelected), so the list passed to
 * setData is changed in place and getSelectedClass reads it back. After each toggle, an optional
 * listener receives the position and the new state.
 */
package com.cyvorio.fs.teacher.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSLibClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多班布置，班级列表
 */
public class FSPublishClassAdapter extends RecyclerView.Adapter<FSPublishClassAdapter.ClassHolder>{
    private final Context mContext;
    private List<FSLibClassInfo> mClassItems;
    private OnClickClassListener mOnClickClassListener;
    public FSPublishClassAdapter(Context context) {
        mContext=context;
    }

    /**
     * Keeps the caller's list itself, so toggles write into those objects; every row is redrawn.
     */
    public void setData(List<FSLibClassInfo> classItems){
        mClassItems=classItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.fs_horizontal_ch_clsss_list_item,parent,false);
        return new ClassHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClassHolder holder, final int position) {
        // A null list or null entry leaves the holder unbound, still showing whatever it displayed
        // before.
        if(mClassItems!=null&&mClassItems.get(position)!=null){
            final FSLibClassInfo classItem=mClassItems.get(position);
            holder.tvClassName.setText(classItem.className);
            holder.tvClassName.setSelected(classItem.isSelected);
            holder.tvClassName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model first, then mirrors it on the view, so the listener and
                    // getSelectedClass see the same state.
                    classItem.isSelected=!classItem.isSelected;
                    holder.tvClassName.setSelected(classItem.isSelected);
                    if(mOnClickClassListener!=null){
                        mOnClickClassListener.onClickClass(position,classItem.isSelected);
                    }
                }
            });
        }
    }
    /**
     * Collects selected items in list order. For example, A (selected), B, C (selected) gives [A,
     * C]. An empty list gives an empty result.
     */
    public List<FSLibClassInfo> getSelectedClass(){
        List<FSLibClassInfo> classInfos=new ArrayList<>();
        for (int i = 0; i <mClassItems.size() ; i++) {
            if(mClassItems.get(i).isSelected){
                classInfos.add(mClassItems.get(i));
            }
        }
        return classInfos;
    }

    @Override
    public int getItemCount() {
        return mClassItems==null?0:mClassItems.size();
    }

    class ClassHolder extends RecyclerView.ViewHolder{
        TextView tvClassName;
        public ClassHolder(@NonNull View itemView) {
            super(itemView);
            tvClassName=itemView.findViewById(R.id.tv_class_name);
            // The tag stores the holder on its item view, so code holding only the view can get it
            // back.
            itemView.setTag(this);
        }
    }
    public interface OnClickClassListener{
        void onClickClass(int position,boolean isSelect);
    };

    public void setOnClickClassListener(OnClickClassListener onClickClassListener) {
        mOnClickClassListener = onClickClassListener;
    }
}
