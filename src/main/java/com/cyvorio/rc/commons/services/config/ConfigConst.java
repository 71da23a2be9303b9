/*
 * Shared string keys for looking up and storing configuration values; the constants hold no logic,
 * so changing a value changes which stored entry is read.
 */
package com.cyvorio.rc.commons.services.config;

public interface ConfigConst {

    String CLASS_PK_LIMIT = "classPkLimit";

    String MAX_PERSISTENT_TIME = "maxPersistentTime";

    String H5URL = "h5Url";


    String TEMPLATE_VERSION="templateVersion";
    String TEMPLATE_MD5="templateMd5";
    String TEMPLATE_FILE="templateFile";

    String CITY_LIST_VERSION="cityListVersion";
    String CITY_LIST_FILE="cityListFile";

    String POWERCARD = "powerCard";
    String NEW_POWERCARD = "newPowerCard";

    String OPENSSL = "openSSL";

    /**
     * Some values use snake_case and others camelCase, so always copy the exact string rather than
     * deriving it from the constant name.
     */
    String IS_NEW_TASK_VERSION = "is_new_task_version";

    /**
     * OnlineConfigServiceImpl writes the settings under isPure, mainGrayStatus and taskGray a
     * second time with the user token appended, using literals that must stay equal to these
     * values.
     */
    String IS_PURE = "isPure";

    String MAIN_GRAY_STATUS = "mainGrayStatus";

    /**
     * The constant name differs from its value: the stored key is taskGray.
     */
    String IS_SHOW_LEARNING_TASK = "taskGray";

    String INVITE_ACTIVITY_TITLE = "inviteActivityTitle";


    String SHOW_COURSE = "showCourse";

    String SHOW_DOT_READ = "showDotRead";

    /** 新支付方式开关 */
    String NEW__PAY_SWITCH = "newPaySwitch";

    String SHOW_BOOKER = "showBooker";

    String SHOW_BOOK_NEW_PRODUCT = "showBookNewProduct";

    /** app是否显示vip标志 */
    String SHOW_VIP = "showVip";
    /** 用户是否是vip */
    String SP_IS_VIP = "sp_is_vip";
    /** vip等级 */
    String VIP_TYPE = "vipType";
    String VIP_STATUS = "vipStatus";
    String VIP_TIP = "vipTip";
    /** 默认支付渠道名称 */
    String DEFAULT_PAY_CHANNEL = "defaultPayModel";

    String SHOW_GUARDBOX = "showGuardBox";

    String IS_NEW_PAY_USER = "isNewPayUser";

    String IS_SHOW_HAND_WRITE_GUIDE = "isShowHandwritingGuide";

    String EYE_PROTECT_ENABLE = "eyeProtectEnable";
    String EYE_PROTECT_TIME = "eyeProtectTime";
    String EYE_PROTECT_OFF_TIME = "eyeProtectOffTime";
    String DEFAULT_KEYBOARD = "defaultKeyboard";
    String TAB_TYPE = "tabType";
    String IS_KEYBOARD_SHOW_CITY = "isKeyboardShowCity";

    String IS_OCR_HIDDEN = "is_ocr_hidden";

    String IS_ADVENTURE_USER = "is_adventure_user";
    String IS_STUDY_CARD_USER = "isStudyCardUser";
    String IS_BUY_STUDY_CARD = "is_buy_study_card";
    String IS_SHOW_ADVENTURE_SETTING_DIALOG = "is_show_adventure_setting_dialog";

}
