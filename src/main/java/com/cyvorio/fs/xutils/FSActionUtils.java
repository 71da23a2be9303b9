/*
 * Broadcasts in-app events between fragments. Each notify helper builds a new Bundle, stores an
 * action string under FRIEND_PARAMS_ACTION plus any payload under its own keys, and hands the
 * Bundle to the given fragment's notifyFriendsDataChange. Receivers tell events apart by the
 * action value and then read the extra keys that go with it. The constants are therefore a shared
 * contract: sender and receiver must use the same key and action strings character for character.
 * The helpers keep no state, so they can be called in any order.
 */
package com.cyvorio.fs.xutils;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;

public class FSActionUtils {

    /**
     * 更改奖励周期
     */
    public static final String ACTION_FREQUENCY_CHANGE = "action_frequency_days_change ";

    /**
     * 更改班级信息
     */
    public static final String ACTION_CLASS_INFO_CHANGE = "action_class_info_change";
    /**
     * Unlike most action strings here, this one carries a package-style prefix, so a receiver must
     * compare against the full string.
     */
    public static final String ACTION_BACK_TO_NOTICE_MESSAGE_LIST = "com.cyvorio.rc.action_back_to_notice_message_list";
    /**
     * Key for the action string, which every notify helper below sets, so a receiver can read it
     * first and switch on its value before reading any other key.
     */
    public static final String FRIEND_PARAMS_ACTION = "friend_action";
    /**
     * Payload keys for ACTION_FREQUENCY_CHANGE: the day list goes under this one as a Serializable
     * ArrayList of Integer, and the int type goes under the next.
     */
    public static final String FRIEND_PARAMS_FREQUENCY_DAYS = "friend_params_frequency_days";
    public static final String FRIEND_PARAMS_FREQUENCY_TYPE = "friend_params_frequency_type";
    /**
     * These two names are used as action values, not as keys: notifyUserInfoChange and
     * notifyUserRoleChange store them under FRIEND_PARAMS_ACTION and add no payload.
     */
    public static final String FRIEND_PARAMS_USERINFO_CHANGE = "friend_params_userinfo_change";
    public static final String FRIEND_PARAMS_USER_ROLE_CHANGE = "friend_params_user_role_change";
    public static final String FRIEND_PARAMS_SUBMIT_INFO = "friend_params_submit_info";

    public static final String ACTION_TRANSFORM_CLASS = "action_transform_class";

    //老师编辑公告发布成功
    public static final String ACTION_PUBLISH_SUCCESS = "action_publish_success";
    /**
     * Int payload key that goes with ACTION_PUBLISH_SUCCESS; notifyPublishSuccess fills it from
     * its publishType argument.
     */
    public static final String FRIEND_PARAMS_PUBLISH_TYPE = "friend_params_publish_type";

    //老师编辑公告发布失败
    public static final String ACTION_PUBLISH_FAIL = "action_publish_fail";

    //老师编辑公告 分享到微信
    public static final String ACTION_SHARE_TO_WEIXIN = "action_share_to_weixin";
    public static final String FRIEND_PARAMS_SHARE_TYPE = "friend_params_share_type";
    public static final String FRIEND_PARAMS_SHARE_TIME = "friend_params_share_time";
    public static final String FRIEND_PARAMS_SHARE_CLASS_ID = "friend_params_share_class_id";
    public static final String FRIEND_PARAMS_SHARE_NOTICE_ID = "friend_params_share_notice_id";

    //班级数量变化
    public static final String FRIEND_PARAMS_CLASS_NUMBER_CHANGE = "friend_params_class_number_change";

    //刷新公告列表界面
    public static final String ACTION_NOTICE_REFRESH_MESSAGE_LIST = "action_notice_refresh_message_list";

    //修改班级列表中的地址信息
    public static final String CLASS_PARAMS_ADDRESS = "class_params_address";
    /**
     * Action value for notifyRefreshClassAddressList, whose Bundle carries only this action and no
     * address data.
     */
    public static final String CLASS_PARAMS_ADDRESS_REFRESH = "class_params_address_refresh";

    /**
     * 家校通-创建班级
     */
    public static final String ACTION_CREATE_CLASS = "action_create_class";

    /**
     * 家校通-加入班级
     */
    public static final String ACTION_JOIN_CLASS = "action_join_class";

    /**
     * Sent by notifyQuitClass and notifyDestoryClass; like create and join, these carry no
     * payload, so a receiver learns only that the event happened, not which class it concerned.
     */
    public static final String ACTION_QUIT_CLASS = "action_quit_class";

    public static final String ACTION_DESTORY_CLASS = "action_destory_class";

    //图片编辑界面完成
    public static final String ACTION_NOTICE_IMAGE_FRAME_FRAGMENT_FINISH = "action_notice_image_frame_fragment_finish";
    /**
     * Action value for notifyImageIsOriginChange; its boolean payload goes under
     * FRIEND_PARAMS_IMAGE_IS_ORIGIN below.
     */
    public static final String ACTION_NOTICE_IMAGE_IS_ORIGIN_CHANGE = "action_notice_image_is_origin_change";
    //是否选择原图
    public static final String FRIEND_PARAMS_IMAGE_IS_ORIGIN = "friend_params_image_is_origin";

    //删除公告
    public static final String ACTION_DELETE_NOTICE = "action_delete_notice";

    //录像完毕
    public static final String ACTION_VIDEO_RECORD_COMPLETE = "action_video_record_complete";
    /**
     * Both path keys are filled together by notifyRecordVideoComplete, and Bundle.putString
     * accepts null, so either may read back as null.
     */
    public static final String FRIEND_PARAMS_VIDEO_PATH = "friend_params_video_path";
    public static final String FRIEND_PARAMS_FIRST_FRAME_PATH = "friend_params_first_frame_path";

    //打卡撤销
    public static final String ACTION_NOTICE_CLOCK_IN_REVOKE = "action_notice_clock_in_revoke";

    //公告打卡页完成
    public static final String ACTION_NOTICE_CLOCK_IN_DESC_FINISH = "action_notice_clock_in_desc_finish";

    //录音完毕
    public static final String ACTION_AUDIO_RECORD_COMPLETE = "action_audio_record_complete";

    /**
     * 作业打卡图片选择
     */
    public static String ACTION_ORAL_WORK_IMAGE_SELECTED = "com.cyvorio.rc.action_oral_work_image_selected";

    // 口语作业提交完成
    public static final String ACTION_NOTICE_ORAL_WORK_SUBMIT_COMPLETE = "action_notice_oral_work_submit_complete";

    // 视频多图开始播放
    public static final String ACTION_NOTICE_VIDEO_MULTI_VIEW_START_PLAY = "action_notice_video_multi_view_start_play";

    /**
     * The days list is stored with putSerializable, so a receiver reads it with getSerializable
     * and casts it back to ArrayList of Integer; a null list is stored as null rather than
     * rejected.
     */
    public static void notifyFrequencyDaysChange(BaseUIFragment fragment, ArrayList<Integer> days, int type) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_FREQUENCY_CHANGE);
        bundle.putSerializable(FRIEND_PARAMS_FREQUENCY_DAYS, days);
        bundle.putInt(FRIEND_PARAMS_FREQUENCY_TYPE, type);
        // Every helper ends with this call, so a null fragment throws NullPointerException only
        // after the Bundle has been built.
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyUserInfoChange(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, FRIEND_PARAMS_USERINFO_CHANGE);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyUserRoleChange(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, FRIEND_PARAMS_USER_ROLE_CHANGE);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyPublishSuccess(BaseUIFragment fragment, int publishType) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_PUBLISH_SUCCESS);
        bundle.putInt(FRIEND_PARAMS_PUBLISH_TYPE, publishType);
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * The count is stored under the literal key "type", boxed to Integer by putSerializable, while
     * FRIEND_PARAMS_CLASS_NUMBER_CHANGE serves only as the action value; for number 3 a receiver
     * calls getSerializable("type") and gets Integer 3.
     */
    public static void notifyClassNumberChange(BaseUIFragment fragment, int number) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, FRIEND_PARAMS_CLASS_NUMBER_CHANGE);
        bundle.putSerializable("type", number);
        fragment.notifyFriendsDataChange(bundle);
    }


    public static void notifyRefreshMessageList(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_NOTICE_REFRESH_MESSAGE_LIST);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyRefreshClassAddressList(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, CLASS_PARAMS_ADDRESS_REFRESH);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyCreateClass(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_CREATE_CLASS);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyJoinClass(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_JOIN_CLASS);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyQuitClass(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_QUIT_CLASS);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyDestoryClass(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_DESTORY_CLASS);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyClassInfoChange(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_CLASS_INFO_CHANGE);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyImageFrameFinish(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_NOTICE_IMAGE_FRAME_FRAGMENT_FINISH);
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * For example, isOrigin true yields the action plus FRIEND_PARAMS_IMAGE_IS_ORIGIN set to true;
     * a receiver using getBoolean gets false if the key is absent.
     */
    public static void notifyImageIsOriginChange(BaseUIFragment fragment, boolean isOrigin) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_NOTICE_IMAGE_IS_ORIGIN_CHANGE);
        bundle.putBoolean(FRIEND_PARAMS_IMAGE_IS_ORIGIN, isOrigin);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyClockInFinish(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_NOTICE_CLOCK_IN_DESC_FINISH);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyRevokeClockin(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_NOTICE_CLOCK_IN_REVOKE);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyDeleteNoticeMessageSuccess(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_DELETE_NOTICE);
        fragment.notifyFriendsDataChange(bundle);
    }
    /**
     * Both paths are stored as given, with no check that the files exist.
     */
    public static void notifyRecordVideoComplete(BaseUIFragment fragment, String videoPath, String firstFramePath) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_VIDEO_RECORD_COMPLETE);
        bundle.putString(FRIEND_PARAMS_VIDEO_PATH, videoPath);
        bundle.putString(FRIEND_PARAMS_FIRST_FRAME_PATH, firstFramePath);
        fragment.notifyFriendsDataChange(bundle);
    }

    public static void notifyOralWorkSubmitComplete(BaseUIFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_PARAMS_ACTION, ACTION_NOTICE_ORAL_WORK_SUBMIT_COMPLETE);
        fragment.notifyFriendsDataChange(bundle);
    }
}
