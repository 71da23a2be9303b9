/*
 * Serializable holder pairing a button's drawable id with the value that button carries.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class KeyboardBean implements Serializable {
    /**
     * 按钮显示的内容
     */
    public int drawableId;

    /**
     * 该按钮携带值
     */
    public String value;
}
