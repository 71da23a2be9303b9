/*
 * Callback with no arguments for the capture view's side buttons.
 */
package com.cyvorio.shortvideo.listener;

/**
 * 拍摄界面左右按钮的点击
 */
public interface ClickListener {
    void onClick();
}
