/*
 * Bottom section contract: supplies the embedded view and accepts new detail data for partial
 * refresh.
 */
package com.cyvorio.fs.teacher.detail;

import android.view.View;

import com.cyvorio.fs.bean.parent.FS_OnlineParentDetailInfoBase;

/***
 * 底部首先继承下这个类
 * ***/
public interface IFSParentDetailBottom<T extends FS_OnlineParentDetailInfoBase>{

    View getView();

    //视图要能接受数据的局部刷新
    void setData(T result);

}
