/*
 * Row holder for a user, with public fields for login name, password, token, profile and parent
 * account details. It declares no methods of its own. Flags such as isMember, isVip and
 * needUpgrade are stored as ints, not booleans.
 */
package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.database.BaseItem;

import java.io.Serializable;

/**
 * 用户表的一行(UserTable)
 */
public class UserItem extends BaseItem implements Serializable {

    public String userId;
    public String studentId;
    public String loginName;
    public String userName;
    public String school;
    public String password;
    public String token;
    public String headPhoto;
    public String birthday;
    public String sex;
    public int integral;
    public int grade;
    public int privacyStatus;
    public String parentId;
    public String parentUserId;
    public String parentUserName;
    public String parentHeadPhoto;
    public int role;
    public int isMember;
    public int promotionPrice;
    public String saleMemberPageUrl;
    public int isVip;
    public int needUpgrade;
    public int bookerListenCourseId;
    public int isMemberWindowPop;
    // 会员类型, 3: 非会员
    public int vipType;
}
