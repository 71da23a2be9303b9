/*
 * Holds shared string identifiers for payment results, purchases, study-card states and
 * friend-page actions. Senders and listeners must use the same constant for a match, so values
 * must never be edited on one side only. Several fields are not final and can be reassigned at
 * runtime, which would change the value for every later reader in the process.
 */
package com.cyvorio.rc.commons.xutils;

public class ActionUtils {
    public static String ACTION_VIP_PAY_SUCCESS = "com.cyvorio.rc.action_vip_pay_success";

    public static String ACTION_SCIENCE_PAY_SUCCESS = "com.cyvorio.rc.action_science_pay_success";

    // 充值成功：成语VIP
    public static String ACTION_IDIOM_PAY_SUCCESS = "com.cyvorio.rc.action_idiom_pay_success";

    // 充值成功：阅读
    public static final String ACTION_READING_PAY_SUCCESS = "com.cyvorio.rc.action_reading_pay_success";
    public static String ACTION_STUDY_CARD_PAY_SUCCESS = "com.cyvorio.rc.action_study_card_pay_success";
    public static final String ACTION_LIVING_CARD_ANSWER_SUCCESS = "com.cyvorio.rc.action_living_card_answer_success";

    //充值 -购买课程成功
    public static final String  ACTION_LIGHT_COURSE_PAY_SUCCESS ="com.cyvorio.rc.action_light_course_pay_success";
    //充值 -购买直播课程成功
    public static final String  ACTION_LIVING_LIGHT_COURSE_PAY_SUCCESS ="com.cyvorio.rc.action_living_light_course_pay_success";
    public static String ACTION_STUDY_CARD_PAY_FAIL = "com.cyvorio.rc.action_study_card_pay_fail";
    public static String ACTION_STUDY_CARD_NOVICE_GIFT_PAY_SUCCESS = "com.cyvorio.rc.action_study_card_novice_gift_pay_success";
    public static final String ACTION_STUDY_CARD_NOT_ENOUGH = "com.cyvorio.rc.action_study_card_not_enough";
    public static final String ACTION_STUDY_CARD_ENOUGH = "com.cyvorio.rc.action_study_card_enough";
    //充值 -购买直播成功
    public static final String ACTION_LIVING_PAY_SUCCESS = "com.cyvorio.rc.action_living_pay_success";
    public static final String ACTION_PAY_FAIL = "com.cyvorio.rc.action_pay_fail";
    public static final String ACTION_STUDY_CARD_TO_EXCHANGE = "com.cyvorio.rc.action_study_card_to_exchange";
    /**
     * This has the same value as ACTION_WEB_PAY_RESULT, so anything matching one of these two
     * constants also matches the other.
     */
    public static final String ACTION_STUDY_CARD_EXCHANGE_SUCCESS = "com.cyvorio.rc.action_web_pay_result";
    public static final String ACTION_SELECT_CLASS_SUCCESS = "com.cyvorio.rc.action_select_class_success";
    public static final String ACTION_ELEPHANT_SCIENCE_PAY_SUCCESS = "com.cyvorio.rc.action_elephant_science_pay_success";
    //充值 -购买成功 编程
    public static final String ACTION_ELEPHANT_PROGRAM_PAY_SUCCESS = "com.cyvorio.rc.action_elephant_program_pay_success";
    /**
     * This is a general payment-result identifier, separate from the per-product success constants
     * above.
     */
    public static String ACTION_PAYMENT_RESULT = "com.cyvorio.rc.action_payment_result";
    //充值 -奖励背景图片的解锁，充值成功
    public static final String ACTION_RANK_BACKGROUND_UNLOCK = "com.cyvorio.rc.action_rank_background_unlock";
    public static final String ACTION_EXERCISE_PAY_SUCCESS = "com.cyvorio.rc.action_exercise_pay_success";
    //充值 -点读机是否付款成功
    public static final String ACTION_CLICK_READING_PAY_SUCCESS = "com.cyvorio.rc.action_click_reading_pay_success";
    //充值 -背景图更改成功
    public static final String ACTION_RANK_BACKGROUND_CHANGE = "com.cyvorio.rc.action_rank_background_change";
    //充值 -阅读关闭支付
    public static final String ACTION_CLOSE_READING_PAYMENT = "com.cyvorio.rc.action_close_reading_payment";
    public static final String ACTION_LIGHT_COURSE_PAY_GO_BACK = "com.cyvorio.rc.action_light_course_pay_go_back";
    public static final String ACTION_GRADED_PAY_SUCCESS = "com.cyvorio.rc.action_graded_pay_success";
    /**
     * Unlike most actions here this value has no com.cyvorio.rc. prefix; always refer to the
     * constant rather than rebuilding the string.
     */
    public static String ACTION_STUDY_CARD_PAY_FOR_PRODUCT_SUCCESS = "action_study_card_pay_for_product_success";
    // PK充值成功
    public static final String ACTION_PK_PAY_SUCCESS = "com.cyvorio.rc.action_pk_vip_pay_success";
    public static final String ACTION_ABILITY_PAY_SUCCESS = "com.cyvorio.rc.action_ability_vip_pay_success";
    public static final String ACTION_ABILITY_LIVE_PAY_SUCCESS = "com.cyvorio.rc.action_ability_live_pay_success";
    /**
     * Any change here also changes the match for ACTION_STUDY_CARD_EXCHANGE_SUCCESS, since the two
     * strings are the same.
     */
    public static final String ACTION_WEB_PAY_RESULT = "com.cyvorio.rc.action_web_pay_result";
    public static final String ACTION_SUPER_VIP_PAY_SUCCESS = "com.cyvorio.rc.action_super_vip_pay_success";
    /**
     * This is a parameter key, not an action value, and it has no package prefix. It holds one of
     * the FRIEND_ACTION values.
     */
    public final static String FRIEND_PARAMS_ACTION = "friend_action";
    /**
     * This value is meant to be carried under the FRIEND_PARAMS_ACTION key.
     */
    public static String FRIEND_ACTION_GMC_BUY_ANALYSIS = "com.cyvorio.rc.action_gmc_buy_analysis";
    /**
     * This is a data key with no package prefix, distinct from the action strings.
     */
    public static String FRIEND_DATA_GMC_SECTION_ID_BY_LEVEL = "gmc_section_id_by_level";

    //bukeListening
    public final static String ACTION_BUKE_LISTENING_PAY_SUCCESS = "com.cyvorio.rc.action_buke_listening_pay_success";

    // 弹题页面跳转充值成功
    public static final String ACTION_SMOOTH_VIP_PAY_SUCCESS = "action_smooth_vip_pay_success";
    // 弹题页面跳转充值失败
    public static final String ACTION_SMOOTH_VIP_PAY_FAIL = "action_smooth_vip_pay_fail";
}
