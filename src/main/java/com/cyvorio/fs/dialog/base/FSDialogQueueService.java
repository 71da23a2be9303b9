/*
 * Shared first-in, first-out queue of dialogs, registered under SERVICE_NAME, used to show them
 * one after another.
 */
package com.cyvorio.fs.dialog.base;

import com.solsabex.framework.service.BaseService;

public interface FSDialogQueueService extends BaseService{

    public static final String SERVICE_NAME = "service_dialogQueue";

    /**
     * 从队首取出dialog并移除
     */
    public void poll();

    /**
     * 加入队列尾部
     */
    public boolean offer(FSIDialog dialog);

    /**
     * 多少个dialog在队列中
     */
    public int count();

}
