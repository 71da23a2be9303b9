/*
 * Shared string constants: a page channel key, a request tag, and two action codes for adding and
 * removing study cards.
 */
package com.cyvorio.rc.commons.constant;

public class CommonLibConstant {

    // 页面渠道id key值
    public static final String Key_Page_Channel_Id = "pageChannelId";

    // 获取会员动态 TAG
    public static final String TAG_GET_MEMBER_ACT_INFO = "TAG_GET_MEMBER_ACT_INFO";

    // 学习卡兑换动态库增加学习卡行为码
    public static final String ACTION_CODE_HZXX2837 = "hzxx2837";

    // 学习卡兑换动态库减少学习卡行为码
    public static final String ACTION_CODE_HZXX2838 = "hzxx2838";
}
