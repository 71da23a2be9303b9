/*
 * Adds nothing to BaseViewHolder; FSBaseQuickAdapter creates this type for every row.
 */
package com.cyvorio.fs.widgets.recyclerviewadapter;

import android.view.View;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

/**
 * 缓存子View的ViewHolder
 */
public class FSBaseViewHolder extends BaseViewHolder {

    public FSBaseViewHolder(View view) {
        super(view);
    }
}
