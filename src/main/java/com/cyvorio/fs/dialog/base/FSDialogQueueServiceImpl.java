/*
 * Linked-list queue backing the dialog queue service, in insertion order.
 */
package com.cyvorio.fs.dialog.base;

import java.util.LinkedList;
import java.util.Queue;

public class FSDialogQueueServiceImpl implements FSDialogQueueService{

    private Queue<FSIDialog> mIDialogs = new LinkedList<>();

    @Override
    public void poll() {
       // Removes the finished head, then shows the new head if there is one; an empty queue stays
       // empty.
       mIDialogs.poll();
       if(mIDialogs.size() > 0){
           FSIDialog dialog = mIDialogs.peek();
           if(dialog != null){
               dialog.showDialog();
           }
       }
    }

    @Override
    public boolean offer(FSIDialog dialog) {
        return mIDialogs.offer(dialog);
    }

    @Override
    public int count() {
        return mIDialogs.size();
    }

    @Override
    public void releaseAll() {
        // Clears every entry without showing any of them.
        mIDialogs.clear();
    }
}
