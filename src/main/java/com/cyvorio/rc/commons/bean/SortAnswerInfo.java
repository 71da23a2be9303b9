/*
 * Holds one answer choice, its blank id, and right and selected flags.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class SortAnswerInfo implements Serializable {

    public String choice;
    public int blankId;
    public boolean isRight;
    public boolean selected;
}
