/*
 * Contract letting the queue service show a dialog when its turn comes.
 */
package com.cyvorio.fs.dialog.base;

/**
 * 用于将dialog入队列。
 *
 */
public interface FSIDialog {

    public void showDialog();

}
