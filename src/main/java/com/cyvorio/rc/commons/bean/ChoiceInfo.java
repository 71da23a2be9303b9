/*
 * Serializable holder for one answer option: package id, option code and text, a correctness
 * string, a grading type, display text and a selection flag.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class ChoiceInfo implements Serializable {
    public String packageId;
    public String choice;
    public String choiceInfo;
    public String isRightStr;
    public int gradedChoiceType;
    public String showText;
    public boolean isSelected;
}
