/*
 * One entry of duplicate-name data: user name, mobile, student id, a count, whether the entry is
 * the current user, and when it was added.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * 撞班信息
 */
public class DuplicateNameItem implements Serializable {

    public String username;
    public String mobile;
    public int studentId;
    public int count;
    public boolean isCurrent;//是否是本人
    public long addTime;//添加时间
}
