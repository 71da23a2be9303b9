/*
 * Collects the shared numbers and text keys of the payment flow: int codes for the kind of content
 * being paid for, small int sets for pay way and payment result, text keys under which payment
 * details are passed or stored, and channel names. Keys are matched by their text, not by the
 * constant's name, so changing a value breaks any code or saved preference that still uses the old
 * text. The int codes are likewise matched only by value.
 */
package com.cyvorio.rc.commons.payment;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it;
 * after changing a value, recompile those readers too.
 */
public class PaymentConstant {
    /**
     * 支付送学习卡ui显示（显示送学习卡ui）
     */
    public static final int PAYMENT_UNLOCK = 1;

    /**
     * 支付内容vip (显示开通vip)
     */
    public static final int PAYMENT_VIP = 2;

    /**
     * 网页支付
     */
    public static final int PAYMENT_WEB = 3;

    /**
     * 支付立即下载（直接走服务端下载接口，唤醒友盟支付）
     */
    public static final int PAYMENT_GMC = 4;


    /**
     * 超级会员
     */
    public static final int PAYMENT_SAS_SUPER_VIP = 5;

    /**
     * 成语
     */
    public static final int PAYMENT_IDIOM = 6;

    /**
     * PK
     */
    public static final int PAYMENT_PK = 7;

    /**
     * The content codes are not in ascending order and leave gaps (1 to 9, 16 to 25, 32 to 41, 80
     * to 86, then 96, 100, 105, 112, 113 and 120). No two content codes share a value, so a new
     * code must take an unused number.
     */
    public static final int PAYMENT_ABILITY = 8;

    /**
     * 体能
     */
    public static final int PAYMENT_ABILITY_LIVE = 9;

    /**
     * 补课听讲
     */
    public static final int PAYMENT_BUKE_LISTENING = 96;

    /**
     * 电子书
     */
    public static final int PAYMENT_READING = 17;

    /**
     * 电子书每日一读冒险
     */
    public static final int PAYMENT_READING_ADVENTURE = 86;

    /**
     * 习题，同步习题，考级计时习题
     */
    public static final int PAYMENT_EXERCISE = 18;

    /**
     * 语文英语数学练习，直播类练习
     */
    public static final int PAYMENT_ENGLISH_EXERCISE = 32;

    /**
     * 其他练习（一类练习，APP端，不区分答题以及答案l）
     */
    public static final int PAYMENT_CHINESE_EXERCISE = 24;

    /**
     * 直播
     */
    public static final int PAYMENT_LIVING = 25;

    /**
     * 数学冒险
     */
    public static final int PAYMENT_EXERCISE_MATH_ADVENTURE = 80;

    /**
     * 英语冒险
     */
    public static final int PAYMENT_EXERCISE_ENGLISH_ADVENTURE = 81;

    /**
     * 花朵学习卡-习题
     */
    public static final int PAYMENT_STUDY_CARD = 33;

    /**
     * 语文冒险
     */
    public static final int PAYMENT_EXERCISE_CHINESE_ADVENTURE = 82;

    /**
     * 成语冒险
     */
    public static final int PAYMENT_IDIOM_ADVENTURE = 83;

    /**
     * 花朵学习卡新手礼包
     */
    public static final int PAYMENT_STUDY_CARD_NOVICE_GIFT = 34;

    /**
     * 直播回炉课
     */
    public static final int PAYMENT_LIVING_OPT = 35;

    /**
     * 读一读
     */
    public static final int PAYMENT_CLICK_READING = 23;

    /**
     * 同步独立分等级计时
     */
    public static final int PAYMENT_GRADED = 22;

    /**
     * 高考听说
     */
    public static final int PAYMENT_SCIENCE = 16;

    /**
     * 高考听说(ios)
     */
    public static final int PAYMENT_ELEPHANT_SCIENCE = 38;

    /**
     * 高考听说课件课程包(ios)
     */
    public static final int PAYMENT_ELEPPANT_PROGRAM = 100;

    /**
     * 成语
     */
    public static final int PAYMENT_IDIOM_LEVEL = 36;

    /**
     * 学霸计时一季度多地图会员
     */
    public static final int PAYMENT_XUE_BA_VIP = 20;

    /**
     * 学霸冒险
     */
    public static final int PAYMENT_XUE_BA_ADVENTURE = 84;

    /**
     * 付费建议
     */
    public static final int PAYMENT_XUE_BA = 21;

    /**
     * 学霸计时
     */
    public static final int PAYMENT_XU_BA_LEVEL = 37;

    /**
     * 学霸计时一季度多地图会员(直播)
     */
    public static final int PAYMENT_XU_BA_MULT_MAP = 39;

    /**
     * 学霸计时一季度多地图会员(每日任务)
     */
    public static final int PAYMENT_XU_BA_SINGLE_MAP = 40;

    /**
     * 学霸详情页面中的一次性任务
     */
    public static final int PAYMENT_XU_BA_MAP_DETAIL = 41;

    /**
     * 每日一练vip
     */
    public static final int PAYMENT_SUPER_VIP = 19;

    /**
     * 语数英课外提高课
     */
    public static final int PAYMENT_NEW_LIVING = 120;

    /**
     * 语音测评补录
     */
    public static final int PAYMENT_GMC_ADVENTURE = 85;

    /**
     * 丝滑vip
     */
    public static final int PAYMENT_SMOOTH_VIP = 112;

    /**
     * 丝滑vip升级
     */
    public static final int PAYMENT_SMOOTH_VIP_UPGRADE = 113;

    /**
     * 伙点花朵渠道的VIP套餐
     */
    public static final int MEMBER_CARD_TYPE_2 = 2;


    /**
     * New and old are numbered 1 and 0, the same numbers as PAYMENT_UNLOCK, PAYMENT_WAY_CASH and
     * PAYMENT_WAY_STUDY_CARD, and MEMBER_CARD_TYPE_2 shares 2 with PAYMENT_VIP. A bare int cannot
     * tell these sets apart, so compare it only within the set it was stored for.
     */
    public static final int PAYMENT_TYPE_NEW = 1;
    public static final int PAYMENT_TYPE_OLD = 0;

    /**
     * 伙伴课轻课
     */
    public static final int PAYMENT_LIGHT_COURSE = 105;

    /**
     * 体验用户升级
     */
    public static final String PAYMENT_FOR_SMOOTH_VIP_TYPE = "payment_for_smooth_vip_type";


    /**
     * 购买方式
     */
    public static final String PAYMENT_TYPE = "payment_type";

    /**
     * 支付途径
     */
    public static final String PAYMENT_WAY = "pay_way";
    /**
     * Pay ways numbered 0 to 3 in the order listed; they are ints, while the PAYMENT_WAY key they
     * go with is the text pay_way.
     */
    public static final int PAYMENT_WAY_STUDY_CARD = 0;
    public static final int PAYMENT_WAY_CASH = 1;
    public static final int PAYMENT_WAY_BUY_STUDY_CARD_FIRST = 2;
    public static final int PAYMENT_WAY_EXCHANGE_DIRECT_BY_STUDY_CARD = 3;

    /**
     * 订单号
     */
    public static final String PAYMENT_ORDER_ID = "payment_order_id";

    /**
     * 直接支付的支付有链接
     */
    public static final String PAYMENT_PAY_URL = "product_pay_url";

    /**
     * 支付结果获取的链接
     */
    public static final String PAYMENT_VERIFY_URL = "product_pay_verify";
    /**
     * Channel names are compared as exact, case-sensitive text, and they are strings rather than
     * the pay-way ints above, so a channel cannot be compared with a pay way.
     */
    public static final String CHANNEL_WECHAT = "wx";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_STUDY_CARD = "study_card";

    /**
     * 通信协议，这里分为两种，一种老的，一种新的（包含drm）
     */
    public static final String PAYMENT_BUY_PROTOCOL = "payment_buy_protocol";

    /**
     * 从哪里过来的
     */
    public static final String PAYMENT_PRODUCT_FROM = "payment_product_fom";
    /**
     * Second origin key beside PAYMENT_PRODUCT_FROM; the two have different text, so a value put
     * under one is not found under the other.
     */
    public static final String PAYMENT_COME_FROM = "payment_come_from";

    /**
     * 升级到学习卡
     */
    public static final String PAYMENT_IS_EXCHANGE_LEVEL = "payment_is_exchange_level";

    /**
     * 产品描述
     */
    public static final String PAYMENT_PRODUCT_DESC = "product_desc";

    /**
     * 产品标题（名字）
     */
    public static final String PAYMENT_PRODUCT_NAME = "product_name";

    /**
     * 产品次标题（名字）
     */
    public static final String PAYMENT_PRODUCT_SUB_TITLE = "product_sub_title";

    /**
     * 产品价格（现价）
     */
    public static final String PAYMENT_PRODUCT_PRICE = "product_price";
    /**
     * Several product keys carry text unlike their names, for example PAYMENT_DISCOUNT_PRICE is
     * coupon_price and PAYMENT_PRODUCT_TYPE is product_type, so search for uses by constant name,
     * not by text.
     */
    public static final String PAYMENT_PRODUCT_LEVEL_COUNT = "payment_product_level_count";
    public static final String PAYMENT_IS_WITH_DISCOUNT = "is_with_discount";
    public static final String PAYMENT_VIP_PRICE = "vip_price";
    public static final String PAYMENT_DISCOUNT_PRICE = "coupon_price";
    public static final String PAYMENT_STUDENT_COUNT = "payment_student_count";
    public static final String PAYMENT_TIPS = "payment_tips";
    public static final String PAYMENT_HAS_DOT_READ_CARD = "payment_has_dot_read_card";
    public static final String PAYMENT_PRODUCT_TYPE = "product_type";
    public static final String PAYMENT_PRODUCT_PACKAGE_ID = "payment_product_package_id";
    public static final String PAYMENT_AMOUNT = "payment_amount";

    /**
     * 购买学习卡，如果等级不够，则会在内部购买，因此需要开通vip，这里使用vip支付的Key，但不是
     */
    public static final String PAYMENT_IS_VIP = "is_vip";

    /**
     * 作用范围
     */
    public static final String PAYMENT_CATEGORY_LOG = "payment_category_log";

    /**
     * 渠道
     */
    public static final String PAYMENT_CHANNEL_LOG = "payment_channel_log";
    /**
     * BUNDLE_ARGS_NEEDED_STUDY_CARD has text distinct from PAYMENT_NEED_CARD, so the two keys
     * never read each other's value.
     */
    public static final String PAYMENT_IS_SHOW_MONEY = "payment_is_show_money";
    public static final String PAYMENT_NEED_CARD = "payment_product_need_card";
    public static final String PAYMENT_DISCOUNT_NEED_CARD = "payment_discount_need_card";
    public static final String PAYMENT_VIP_NEED_CARD = "payment_vip_need_card";
    public static final String BUNDLE_ARGS_NEEDED_STUDY_CARD = "bundel_args_needed_study_card";

    /**
     * 购买学习卡的数量
     */
    public static final String PAYMENT_BUY_STUDY_CARD_NUM = "payment_buy_study_card_num";

    /**
     * 刷新商品列表
     */
    public static final String REFRESH_PAYMENT_LIST = "refresh_payment_list";


    /**
     * 上一次选中的支付类型
     */
    public static final String LAST_SUCCESS_PAYMENT_CHANNEL = "last_success_payment_channel";

    /**
     * 支付失败时，播放视频的Url地址（适用范围：讲堂听讲，支付失败时需要立即播放视频）
     */
    public static final String PAYMENT_FAIL_VIDEO_URL = "payment_fail_video_url";

    /**
     * 选择从竞技场升级的行为
     */
    public static final String ARENA_FROM = "from_type";

    /**
     * 分组商品Id
     */
    public static final String GROUP_SALE_PRODUCT_ID = "group_sale_product_id";

    /**
     * 支付
     */
    public static final String PAYMENT_RESULT = "payment_result";
    /**
     * Values of the PAYMENT_RESULT key: 0 means the payment failed, 1 that payment and exchange
     * both succeeded, and 2 that payment succeeded but the exchange failed. A check for a
     * completed payment must accept both 1 and 2.
     */
    public static final int PAYMENT_RESULT_PAY_FAIL = 0;
    public static final int PAYMENT_RESULT_PAY_SUCCESS_EXCHANGE_SUCCESS = 1;
    public static final int PAYMENT_RESULT_PAY_SUCCESS_EXCHANGE_FAILED = 2;

    /**
     * 广告的位置、标题
     */
    public static final String PAYMENT_AD_TITLE = "ad_title";
    public static final String PAYMENT_AD_DESC = "ad_desc";
    public static final String PAYMENT_AD_URL = "ad_url";
    public static final String PAYMENT_AD_IS_SHOW = "ad_is_show";

    /**
     * 购买产品弹框
     */
    public static final String PRODUCT_ID = "productID";

    /**
     * 商品Id参数
     */
    public static final String PARAMS_PRODUCT_ID = "params_product_id";

    /**
     * 是否送学习卡兑换界面界面ui显示
     */
    public static final String BUNDLE_ARGS_PRODUCTID = "bundel_args_productid";
    /**
     * These two keys start with bundle_args, while BUNDLE_ARGS_PRODUCTID and
     * BUNDLE_ARGS_NEEDED_STUDY_CARD start with bundel_args; each must be matched exactly as
     * written.
     */
    public static final String BUNDLE_ARGS_STUDY_CARD_FOR_PRODUCT = "bundle_args_study_card_for_product";
    public static final String BUNDLE_ARGS_PAY_AND_EXCHANGE_RESULT = "bundle_args_pay_and_exchange_result";

    /**
     * 产品兑换
     */
    public static final String PAYMENT_EXCHANGE_PRODUCT_ID = "payment_exchage_product_id";
    public static final String PAYMENT_EXCHANGE_PRODUCT_NAME = "payment_exchange_product_name";
    public static final String PAYMENT_EXCHANGE_PRODUCT_FROM = "payment_exchange_product_from";

    /**
     * 来自服务器的渠道ID
     */
    public static final String PAYMENT_CHANNEL = "payment_channel";
    /**
     * Unlike the other keys, this text is upper case; matching is case-sensitive, so it must be
     * written exactly.
     */
    public static final String PAYMENT_CHANNEL_FROM_SERVER = "PAYMENT_CHANNEL_ID_FROM_SERVER";

    /**
     * ui显示
     */
    public static final String PAY_RESULT = "pay_result";
    /**
     * Success marker for the PAY_RESULT key, held as the text 99999 rather than an int, so compare
     * it as a string with equals.
     */
    public static final String PAY_RESULT_SUCCESS = "99999";
}
