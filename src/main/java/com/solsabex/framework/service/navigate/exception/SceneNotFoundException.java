/*
 * Checked exception carrying a message, declared by SceneManager's open and create calls.
 */
package com.solsabex.framework.service.navigate.exception;

/**
 * 场景未注册
 */
public class SceneNotFoundException extends Exception {

    public SceneNotFoundException(String msg) {
        super(msg);
    }
}
