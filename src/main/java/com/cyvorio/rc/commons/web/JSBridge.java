package com.cyvorio.rc.commons.web;

/**
 * Actions an H5 page can request from the app. jsCallBack names are passed to the fragment's
 * runJs, together with a result string such as success, fail, cancel or confirm.
 */
public interface JSBridge {
    /**
     * h5调用分享
     * @param platform 微信：“WX” ；微信朋友圈："WXCircle" ；QQ空间:"QQZone" ; QQ:"QQ"
     * @param data 分享内容json 格式:{"text":"分享内容","url":"分享点击后打开的网页","imgPath":"分享图片BASE64","imageUrl":"分享图片地址"}
     * @param jsCallBack 分享回调方法
     */
    void doShare(String platform, String data, String jsCallBack);

    /**
     * 设置右上角按钮
     * @param txt 按钮文字
     * @param jsCallBack 点击按钮后的回调方法
     */
    void showRightMenu(String txt, String jsCallBack);

    /**
     * 关闭背景音乐
     */
    void pauseBgMusic();

    /**
     * h5调用app播放的方法
     * @param url 视频地址
     * @param name 视频名字
     */
    void playVideo(String url, String name);

    /**
     * 获取app版本
     * @param packageName 所在包名
     * @param jsCallBack 回调方法
     */
    void getAppVersion(String packageName, String jsCallBack);

    /**
     * 提示框
     * @param alertTitle 标题
     * @param msg 消息内容
     * @param confirmTxt 确认按钮文字
     * @param cancelTxt 取消按钮文字
     * @param jsCallBack 回调方法
     */
    void showAlert(String alertTitle, String msg, String confirmTxt, String cancelTxt, String jsCallBack);
}
