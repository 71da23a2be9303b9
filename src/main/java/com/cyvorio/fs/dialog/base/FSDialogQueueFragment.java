/*
 * Base for dialogs that appear one at a time: show only adds the dialog to the shared queue
 * service, and the real display happens in showDialog. That call comes at once when this is the
 * queue's sole entry, or later from the service. Destroying the view polls the queue, which
 * removes the head and shows the next dialog.
 */
package com.cyvorio.fs.dialog.base;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.xutils.FSFrameDialog;

/**
 * Dialog队列。
 *
 */
public abstract class FSDialogQueueFragment extends FSFrameDialog implements FSIDialog{

    @SystemService(FSDialogQueueService.SERVICE_NAME)
    FSDialogQueueService mDialogQueueService;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        mDialogQueueService.poll();
    }

    @Override
    public void show(BaseUIFragment fragment) {
        addToQueue();
    }

    /**
     * 实际Show dialog的方法
     */
    @Override
    public void showDialog(){
        // Attaches to the parent fragment when there is one; otherwise shows without a parent.
        if(getParent() != null && getParent() instanceof BaseUIFragment){
            super.show((BaseUIFragment) getParent());
        }else{
            super.show(null);
        }
    }

    private void addToQueue(){
        if(mDialogQueueService == null){
            mDialogQueueService = (FSDialogQueueService) getSystemService(FSDialogQueueService.SERVICE_NAME);
        }
        mDialogQueueService.offer(this);
        // A count of 1 means nothing was waiting ahead; otherwise the dialog waits for earlier
        // ones to be destroyed.
        if(mDialogQueueService.count() == 1){
            showDialog();
        }
    }

}
