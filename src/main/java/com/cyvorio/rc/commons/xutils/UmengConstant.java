/*
 * Declares a flat set of string constants, each a public static final String holding a literal, so
 * the literal and not the field name is the value any reader of the field gets. The fields fall
 * into groups by prefix: home page, title bar, study, book, phrase and three sync subjects, then
 * voice recognition, recitation and homework recording. Most pay-card groups repeat one suffix
 * scheme, where the trailing notes mark _load as an exposure or a popup appearing and _click as a
 * tap. There are no methods and no mutable state; every member is a compile-time constant.
 */
package com.cyvorio.rc.commons.xutils;

/**
 * Because each field is a static final String set from a literal, Java copies the value into every
 * class that reads it at compile time; after editing a value, recompile every dependent class or
 * stale copies keep sending the old string.
 */
public class UmengConstant {

    /**
     * Unlike the rest, this value is upper case and equal to its field name; String comparison is
     * case-sensitive, so it must be kept exactly as written.
     */
    public static final String EVENT_APP_START = "EVENT_APP_START";//app启动

    /**
     * In this group each value is its field name in lower case, for example B_HOMEPAGE_CARD_CLICK
     * holds b_homepage_card_click.
     */
    public static final String B_HOMEPAGE_ACTIVITY_CLICK = "b_homepage_activity_click";//首页活动区域点击
    public static final String B_HOMEPAGE_CARD_CLICK="b_homepage_card_click";//首页卡片点击
    public static final String B_HOMEPAGE_CARD_GIFT_CLICK="b_homepage_card_gift_click";//新手礼包卡片点击
    public static final String B_HOMEPAGE_CARD_POPUP_PAY_CLICK="b_homepage_card_popup_pay_click";//新手礼包定金弹窗立即到账点击
    public static final String B_HOMEPAGE_CARD_POPUP_LOAD="b_homepage_card_popup_load";//新手礼包定金弹窗弹出
    public static final String B_HOMEPAGE_CARD_PAY_INFO_CLICK="b_homepage_card_pay_info_click";//优惠卡信息区域点击
    public static final String B_HOMEPAGE_CARD_PAY_INFO_LOAD="b_homepage_card_pay_info_load";//优惠卡信息区域曝光
    /**
     * The number in each of these five names is the price in its note (30, 60, 90, 150 and 300
     * yuan), so there is one key per price rather than one key with an amount; a new price tier
     * needs a new field.
     */
    public static final String B_HOMEPAGE_CARD_PAY_30_CLICK="b_homepage_card_pay_30_click";//30元购买优惠卡
    public static final String B_HOMEPAGE_CARD_PAY_60_CLICK="b_homepage_card_pay_60_click";//60元购买优惠卡
    public static final String B_HOMEPAGE_CARD_PAY_90_CLICK="b_homepage_card_pay_90_click";//90元购买优惠卡
    public static final String B_HOMEPAGE_CARD_PAY_150_CLICK="b_homepage_card_pay_150_click";//150元购买优惠卡
    public static final String B_HOMEPAGE_CARD_PAY_300_CLICK="b_homepage_card_pay_300_click";//300元购买优惠卡
    /**
     * This key and the next name the same bottom entry and differ only in how much of it is
     * exposed, fully here and 0.5 in the next, per their notes.
     */
    public static final String B_HOMEPAGE_CARD_VER_LOAD="b_homepage_card_ver_load";//优惠卡底部垂直入口完整曝光
    public static final String B_HOMEPAGE_CARD_GUIDE_LOAD="b_homepage_card_guide_load";//优惠卡底部垂直入口0.5曝光
    public static final String B_HOMEPAGE_CARD_GUIDE_GET_CLICK="b_homepage_card_guide_get_click";//优惠卡底部垂直入口引导点击
    public static final String B_HOMEPAGE_CARD_GIFT_PAY_LOAD="b_homepage_card_gift_pay_load";//新手礼包完整弹窗弹出
    public static final String B_HOMEPAGE_CARD_GIFT_POPUP_UNPAID_LOAD="b_homepage_card_gift_popup_unpaid_load";//新手礼包未支付定金弹窗弹出
    public static final String B_HOMEPAGE_CARD_GIFT_POPUP_UNPAID_PAY_CLICK="b_homepage_card_gift_popup_unpaid_pay_click";//新手礼包未支付定金弹窗点击
    public static final String B_HOMEPAGE_CARD_GIFT_POPUP_PAID_LOAD="b_homepage_card_gift_popup_paid_load";//新手礼包支付定金弹窗弹出
    public static final String B_HOMEPAGE_CARD_GIFT_POPUP_PAID_CONFIRM_CLICK="b_homepage_card_gift_popup_paid_confirm_click";//新手礼包支付定金弹窗点击

    /**
     * From here each pay-card group follows the scheme _CARD_POPUP_{NOR|VIP}_{LOAD|PAY_CLICK},
     * plus NOR_VIP_CLICK, which the notes describe as the auto-renew tap inside the normal popup;
     * the title bar group has seven keys, adding VER_LOAD for the entry and CARD_AMOUNT_LOAD for
     * the amount.
     */
    public static final String B_HEAD_PAY_CARD_VER_LOAD="b_head_pay_card_ver_load";//标题栏入口曝光
    public static final String B_HEAD_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_head_pay_card_ver_card_amount_load";//标题栏金额入口曝光
    public static final String B_HEAD_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_head_pay_card_ver_card_popup_nor_load";//标题栏普通弹窗曝光
    public static final String B_HEAD_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_head_pay_card_ver_card_popup_vip_load";//标题栏VIP弹窗曝光
    public static final String B_HEAD_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_head_pay_card_ver_card_popup_nor_pay_click";//标题栏普通弹窗立即购买
    public static final String B_HEAD_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_head_pay_card_ver_card_popup_vip_pay_click";//标题栏VIP弹窗立即购买
    public static final String B_HEAD_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_head_pay_card_ver_card_popup_nor_vip_click";//标题栏普通弹窗开通自动续费

    /**
     * The study group adds BARRIER_LOAD, the course exposure next to the entry, giving eight keys
     * against the title bar's seven.
     */
    public static final String B_STUDY_PAY_CARD_VER_LOAD="b_study_pay_card_ver_load";//学科页面底部垂直入口曝光
    public static final String B_STUDY_PAY_CARD_VER_BARRIER_LOAD="b_study_pay_card_ver_barrier_load";//学科页面底部垂直入口课程曝光
    public static final String B_STUDY_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_study_pay_card_ver_card_amount_load";//学科页面底部垂直入口金额曝光
    public static final String B_STUDY_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_study_pay_card_ver_card_popup_nor_load";//学科页面底部垂直入口普通购买弹窗弹出
    public static final String B_STUDY_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_study_pay_card_ver_card_popup_vip_load";//学科页面底部垂直入口vip购买弹窗弹出
    public static final String B_STUDY_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_study_pay_card_ver_card_popup_nor_pay_click";//学科页面底部垂直入口普通购买弹窗立即购买
    public static final String B_STUDY_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_study_pay_card_ver_card_popup_nor_vip_click";//学科页面底部垂直入口普通购买弹窗开通自动续费
    public static final String B_STUDY_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_study_pay_card_ver_card_popup_vip_pay_click";//学科页面底部垂直入口vip购买弹窗立即购买

    /**
     * The book group has no VER_LOAD key for the entry itself; it tracks only the amount and the
     * two popups, six keys in all.
     */
    public static final String B_BOOK_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_book_pay_card_ver_card_amount_load";//学科落地页底部垂直入口金额曝光
    public static final String B_BOOK_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_book_pay_card_ver_card_popup_nor_load";//学科落地页底部垂直入口普通弹窗曝光
    public static final String B_BOOK_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_book_pay_card_ver_card_popup_vip_load";//学科落地页底部垂直入口vip弹窗曝光
    public static final String B_BOOK_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_book_pay_card_ver_card_popup_nor_pay_click";//学科落地页底部垂直入口普通弹窗立即购买
    public static final String B_BOOK_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_book_pay_card_ver_card_popup_nor_vip_click";//学科落地页底部垂直入口普通弹窗开通自动续费
    public static final String B_BOOK_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_book_pay_card_ver_card_popup_vip_pay_click";//学科落地页底部垂直入口vip弹窗立即购买

    /**
     * The phrase group uses the same eight-key layout as the study group, with BARRIER_LOAD
     * described as the level exposure.
     */
    public static final String B_PHRASE_PAY_CARD_VER_LOAD="b_phrase_pay_card_ver_load";//汉字入门垂直入口曝光
    public static final String B_PHRASE_PAY_CARD_VER_BARRIER_LOAD="b_phrase_pay_card_ver_barrier_load";//汉字入门垂直入口关卡曝光
    public static final String B_PHRASE_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_phrase_pay_card_ver_card_amount_load";//汉字入门垂直入口金额曝光
    public static final String B_PHRASE_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_phrase_pay_card_ver_card_popup_nor_load";//汉字入门垂直入口普通弹窗曝光
    public static final String B_PHRASE_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_phrase_pay_card_ver_card_popup_vip_load";//汉字入门垂直入口vip弹窗曝光
    public static final String B_PHRASE_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_phrase_pay_card_ver_card_popup_nor_pay_click";//汉字入门垂直入口普通弹窗立即购买点击
    public static final String B_PHRASE_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_phrase_pay_card_ver_card_popup_nor_vip_click";//汉字入门垂直入口普通弹窗开通自动续费点击
    public static final String B_PHRASE_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_phrase_pay_card_ver_card_popup_vip_pay_click";//汉字入门垂直入口vip弹窗立即购买点击

    /**
     * The three sync groups for Chinese, math and English share one six-key layout and are told
     * apart by the subject word after b_sync in each value.
     */
    public static final String B_SYNCCHINESE_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_syncchinese_pay_card_ver_card_amount_load";//同步课堂（语文）垂直入口金额曝光
    public static final String B_SYNCCHINESE_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_syncchinese_pay_card_ver_card_popup_nor_load";//同步课堂（语文）垂直入口普通弹窗曝光
    public static final String B_SYNCCHINESE_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_syncchinese_pay_card_ver_card_popup_vip_load";//同步课堂（语文）垂直入口vip弹窗曝光
    public static final String B_SYNCCHINESE_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_syncchinese_pay_card_ver_card_popup_nor_pay_click";//同步课堂（语文）垂直入口普通弹窗立即购买点击
    public static final String B_SYNCCHINESE_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_syncchinese_pay_card_ver_card_popup_nor_vip_click";//同步课堂（语文）垂直入口普通弹窗开通自动续费点击
    public static final String B_SYNCCHINESE_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_syncchineseh_pay_card_ver_card_popup_vip_pay_click";//同步课堂（语文）垂直入口vip弹窗立即购买点击

    public static final String B_SYNCMATH_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_syncmath_pay_card_ver_card_amount_load";//同步课堂（数学）垂直入口金额曝光
    public static final String B_SYNCMATH_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_syncmath_pay_card_ver_card_popup_nor_load";//同步课堂（数学）垂直入口普通弹窗曝光
    public static final String B_SYNCMATH_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_syncmath_pay_card_ver_card_popup_vip_load";//同步课堂（数学）垂直入口vip弹窗曝光
    public static final String B_SYNCMATH_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_syncmath_pay_card_ver_card_popup_nor_pay_click";//同步课堂（数学）垂直入口普通弹窗立即购买点击
    public static final String B_SYNCMATH_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_syncmath_pay_card_ver_card_popup_nor_vip_click";//同步课堂（数学）垂直入口普通弹窗开通自动续费点击
    public static final String B_SYNCMATH_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_syncmath_pay_card_ver_card_popup_vip_pay_click";//同步课堂（数学）垂直入口vip弹窗立即购买点击

    public static final String B_SYNCENGLISH_PAY_CARD_VER_CARD_AMOUNT_LOAD="b_syncenglish_pay_card_ver_card_amount_load";//同步课堂（英语）垂直入口金额曝光
    public static final String B_SYNCENGLISH_PAY_CARD_VER_CARD_POPUP_NOR_LOAD="b_syncenglish_pay_card_ver_card_popup_nor_load";//同步课堂（英语）垂直入口普通弹窗曝光
    public static final String B_SYNCENGLISH_PAY_CARD_VER_CARD_POPUP_VIP_LOAD="b_syncenglish_pay_card_ver_card_popup_vip_load";//同步课堂（英语）垂直入口vip弹窗曝光
    public static final String B_SYNCENGLISH_PAY_CARD_VER_CARD_POPUP_NOR_PAY_CLICK="b_syncenglish_pay_card_ver_card_popup_nor_pay_click";//同步课堂（英语）垂直入口普通弹窗立即购买点击
    public static final String B_SYNCENGLISH_PAY_CARD_VER_CARD_POPUP_NOR_VIP_CLICK="b_syncenglish_pay_card_ver_card_popup_nor_vip_click";//同步课堂（英语）垂直入口普通弹窗开通自动续费点击
    public static final String B_SYNCENGLISH_PAY_CARD_VER_CARD_POPUP_VIP_PAY_CLICK="b_syncenglish_pay_card_ver_card_popup_vip_pay_click";//同步课堂（英语）垂直入口vip弹窗立即购买点击

    /**
     * Recognition results and errors split by the language suffixes _cn and _en; the two B_CHISDK
     * keys below do not follow their field names, B_CHISDK_VOICE_RESULT holds
     * b_chinese_chivoice_result_1, so match keys by value rather than inferring them from the
     * name.
     */
    public static final String CHIVOICE_RESULT_CN = "chivoice_result_cn";//中文听写结果
    public static final String CHIVOICE_ERROR_CN = "chivoice_error_cn";//中文听写报错
    public static final String CHIVOICE_RESULT_EN = "chivoice_result_en";//英语听写结果
    public static final String CHIVOICE_ERROR_EN = "chivoice_error_en";//英语听写报错
    public static final String B_CHISDK_VOICE_RESULT = "b_chinese_chivoice_result_1";//点读听写数据
    public static final String B_CHISDK_VOICE_ERROR = "b_chinese_chivoice_error";//点读听写错误数据

    /**
     * The value is the field name in lower case, which is also true of the next key.
     */
    public static final String ALERT_TIREDNESS = "alert_tiredness";//疲劳

    public static final String EVENT_DOWNLOADFAILURE = "event_downloadfailure";

    /**
     * Per its note this key counts switches to the Chinese engine; the _en key two fields below
     * counts switches to the English one.
     */
    public static final String CHANGE_ENGINE_CN = "change_engine_cn";//切换中文引擎的次数

    public static final String CHANGE_ENGINE_EN = "change_engine_en";//切换英文引擎的次数

    /**
     * The value keeps a capital F, dialogFragment_error, and has no b_ prefix even though the
     * field starts with B_, so a lower-case search for it will not match.
     */
    public static final String B_DIALOGMENT_ERROR = "dialogFragment_error";//游戏错误上报

    /**
     * Cloud recognition keys come in result and error pairs for en, cn and log, six in all,
     * followed by two result-only sing keys with no error keys of their own.
     */
    public static final String CLOUD_RECOGNITION_RESULT_EN = "cloud_recognition_result_en";
    public static final String CLOUD_RECOGNITION_ERROR_EN = "cloud_recognition_error_en";
    public static final String CLOUD_RECOGNITION_RESULT_CN = "cloud_recognition_result_cn";
    public static final String CLOUD_RECOGNITION_ERROR_CN = "cloud_recognition_error_cn";
    public static final String CLOUD_RECOGNITION_RESULT_LOG = "cloud_recognition_result_log";
    public static final String CLOUD_RECOGNITION_ERROR_LOG= "cloud_recognition_error_log";
    public static final String SING_RECOGNITION_RESULT_EN = "sing_recognition_result_en";
    public static final String SING_RECOGNITION_RESULT_CN = "sing_recognition_result_cn";

    /**
     * Four recitation keys named start, cancel, over and again; each value is its field name in
     * lower case.
     */
    public static final String CHINESE_RECITE_START = "chinese_recite_start";
    public static final String CHINESE_RECITE_CANCEL = "chinese_recite_cancel";
    public static final String CHINESE_RECITE_OVER = "chinese_recite_over";
    public static final String CHINESE_RECITE_AGAIN = "chinese_recite_again";

    /**
     * The value spells CN out as chinese, b_chinese_listen_play, so field name and value differ
     * here.
     */
    public static final String B_CN_LISTEN_PLAY="b_chinese_listen_play";
    public static final String B_VIP_ENTRANCE_3="b_vip_entrance_3";

    /**
     * Homework recording keys; R and RE stay as bare suffixes in both field and value,
     * b_homework_record_r and b_homework_record_re, which differ by one letter, so check both when
     * matching.
     */
    public static final String B_HOMEWORK_RECORD_START ="b_homework_record_start";
    public static final String B_HOMEWORK_RECORD_OVER ="b_homework_record_over";
    public static final String B_HOMEWORK_RECORD_CANCEL ="b_homework_record_cancel";
    public static final String B_HOMEWORK_RECORD_R ="b_homework_record_r";
    public static final String B_HOMEWORK_RECORD_RE ="b_homework_record_re";
}
