/*
 * Token and user id of the signed-in user, as plain public fields.
 */
package com.solsabex.framework.app.activity.bean;

/**
 * 当前登录用户的基本信息.
 */
public class BasicUserInfo {
    public String token;
    public String userId;
}
