/*
 * Animations a page can use when entering or leaving.
 */
package com.solsabex.framework.app.fragment;

/**
 * 页面进出动画
 */
public enum AnimType {
    ANIM_NONE,
    RIGHT_TO_LEFT
}
