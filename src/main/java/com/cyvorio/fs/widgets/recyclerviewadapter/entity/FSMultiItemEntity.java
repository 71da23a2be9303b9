package com.cyvorio.fs.widgets.recyclerviewadapter.entity;

/**
 * 多类型列表的数据项, 以 getItemType 区分布局
 */
public interface FSMultiItemEntity {

    /**
     * The returned value is used to pick the layout for the item.
     */
    int getItemType();
}
