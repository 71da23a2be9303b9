/*
 * Holds shared constants: string keys for Bundle, Intent and preference entries, and codes for
 * subjects, entry points, live-course states, VIP levels, homework types, scenes and question
 * types. Most codes are ints, but question types are strings. Nested classes group the keys for
 * web orientation, image picking, listening and adventure pages.
 */
package com.cyvorio.rc.commons.xutils;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class ConstUtils {

    public static final String INTENT_GRADE_ID = "intent_grade_id";
    public static final String INTENT_GRADE_TITLE = "intent_grade_title";
    public static final String INTENT_PUBLISHER_ID = "intent_publisher_id";
    public static final String INTENT_PUBLISHER_TITLE = "intent_publisher_title";
    public static final String INTENT_DOTREAD_IS_FROM_AD = "is_from_ad";
    public static final String DEBUG_ENV_MODE = "debug_env_mode";
    /**
     * 版本信息
     */
    public static final String PREF_VERSION_INFO = "versionInfo";
    /**
     * 公共参数
     */
    public static final String PREFS_DEVICE_ID = "prefs_device_id";
    /**
     * Remote and local template versions are stored under two separate keys.
     */
    public static final String TEMPLATE_VERSION_REMOTE = "template_version_remote";
    public static final String TEMPLATE_VERSION_LOCAL = "template_version_local";
    public static final String CONFIG_SETTING_IS_PURE = "isPure";
    public static final String FROM_TYPE = "from_type";
    public static final String BUNDLE_SUBJECT_TYPE = "bundle_subject_type";
    public static final String BUNDLE_QUESTION_TYPE = "bundle_question_type";

    /**
     * 科目类型： 0、数学 ；1、语文 ；2、英语 ；10、科学
     */
    public static final int SUBJECT_TYPE_MATH = 0;
    public static final int SUBJECT_TYPE_CHINESE = 1;
    public static final int SUBJECT_TYPE_ENGLISH = 2;
    public static final int SUBJECT_TYPE_SCIENCE = 10;

    /**
     * 标记从哪个入口进入
     */
    public static final int FROM_TYPE_EXERCISE_MATH = 1001;
    public static final int FROM_TYPE_EXERCISE_CHINESE = 1002;
    public static final int FROM_TYPE_EXERCISE_ENGLISH = 1003;
    public static final int FROM_TYPE_IDIOM = 1004;
    public static final int FROM_TYPE_TRANINING = 1005;
    public static final int FROM_TYPE_GMC = 1006;
    public static final int FROM_TYPE_READING = 1007;

    /**
     * 直播课状态
     */
    public static final int LIVING_TASK_STATUS_NO_START = 1; // 课未上
    public static final int LIVING_TASK_STATUS_LIVING = 2; // 直播中
    public static final int LIVING_TASK_STATUS_END_NO_LISTEN = 3; // 直播结束,未听课
    public static final int LIVING_TASK_STATUS_END_LISTEN = 4; // 直播结束,已听课
    public static final int LIVING_TASK_STATUS_END_LISTEN_PLAYBACK = 5; // 直播结束,已听课,回放
    public static final String LIVING_COURSE_GRADE = "living_course_grade";
    public static final String NEW_LIVING_COURSE_GRADE = "new_living_course_grade";
    /**
     * 用户状态
     */
    public static final String VIP_STATUS = "vipStatus";
    /**
     * Every VIP level is at least 1 while NOT_VIP is 0, so a value of 1 or more means some VIP
     * level.
     */
    public static final int COMMON_VIP = 1; // 普通会员
    public static final int XUE_BA_VIP = 2; // 学霸会员
    public static final int SUPER_VIP = 3; // 超级会员
    public static final int NOT_VIP = 0; // 还不是vip

    public static final String SP_IS_VIP = "sp_is_vip";
    public static final String PREF_AGAIN_NUM = "pref_again_num";
    /***
     * 作业类型
     */
    //    普通作业
    public static final int HOMEWORK_TYPE_NORMAL = 0;
    // 趣味联系
    public static final int HOMEWORK_TYPE_MATCH = 2;
    // 期末考试
    public static final int HOMEWORK_TYPE_EXAM = 3;
    // 寒暑假
    public static final int HOMEWORK_TYPE_HOLIDAY = 4;
    // 极速九宫格
    public static final int HOMEWORK_TYPE_NINE_MATCH = 5;
    // 试听课
    public static final int HOMEWORK_TYPE_PREVIEW = 6;
    // OCR
    public static final int HOMEWORK_TYPE_OCR = 7;
    // 英语趣味练
    public static final int HOMEWORK_TYPE_EN_MATCH = 8;
    // 小队作业
    public static final int HOMEWORK_TYPE_GROUP = 1;
    // 成语连连看
    public static final int HOMEWORK_TYPE_IDIOM_MATCH = 11;
    // 暑假
    public static final int HOMEWORK_TYPE_SUMMER_HOLIDAY = 10;
    public static final int HOMEWORK_TYPE_STRATIFY_READ_EXAM = 13;
    // 诗词大会
    public static final int HOMEWORK_TYPE_POETRY_EXAM = 1001;
    //拼音星球
    public static final int HOMEWORK_TYPE_PINYIN_PLANET = 1002;
    public static final int HOMEWORK_TYPE_POETRY_EXAM_B = 1003;
    // 家长布置
    public static final int HOMEWORK_TYPE_PARENT_ARRANGED = 2000;

    /**
     * 诗词学习 方式
     */
    // 听
    public static final int POETRY_TYPE_LISTEN = 1;
    // 说
    public static final int POETRY_TYPE_SPEAK = 2;
    // 读
    public static final int POETRY_TYPE_READ = 3;
    /**
     * 智能特训题型
     */
    public static final String QUESTION_TYPE_MULTI_EXERCISE = "01";
    public static final String QUESTION_TYPE_RC_EXERCISE = "0";
    public static final String QUESTION_TYPE_CIHUI_EXERCISE = "20";
    public static final String QUESTION_TYPE_ZICI_EXERCIS = "10";
    public static final String QUESTION_TYPE_BS_EXERCISE = "1";
    public static final String QUESTION_TYPE_PINYIN_EXERCISE = "11";
    public static final String QUESTION_TYPE_TINGSHUO_EXERCISE = "21";
    public static final String QUESTION_TYPE_JUXING_EXERCISE = "22";
    public static final String QUESTION_TYPE_MULTI_REVIEW = "30";
    public static final String QUESTION_TYPE_CH_CI_HUI = "31";              //语文词汇
    public static final String QUESTION_TYPE_CH_SHI_CI_LIAN_XI = "32";      //语文诗词练习
    public static final String QUESTION_TYPE_CH_ZHUAN_TI_XUN_LIAN = "33";   //语文专题训练
    public static final String QUESTION_TYPE_READING_EXERCISE = "13";
    public static final String QUESTION_TYPE_SELECTED_EXERCISE = "14";
    public static final String QUESTION_TYPE_ENG_READING_EXERCISE = "17";
    public static final String QUESTION_TYPE_PERSONAL_READ_REPEAT = "24";
    public static final String QUESTION_TYPE_READ_REPEAT = "23";
    // 智能习题 解决方式
    public static final String QUESTION_TYPE_PROBLEM_SOLVING = "3";
    public static final String QUESTION_TYPE_QUWEILIANXI = "5";
    /**
     * 英语划词题
     */
    public static final String QUESTION_TYPE_EN_HARD_EXERCISE = "37";
    /**
     * 升学达人 - 字词培优
     */
    public static final String QUESTION_TYPE_WORD_HERO = "3007";
    // 个性化题目
    public static final String QUESTION_TYPE_GE_XING_HUA_TIMU = "99";
    /**
     * The negative codes "-1" to "-4" mark exam, match, wrong-question redo and live result, and
     * differ from all positive codes.
     */
    public static final String QUESTION_TYPE_EXAM = "-1";
    public static final String QUESTION_TYPE_MATCH = "-2";
    /**
     * Has the same key value as Adventure.BUNDLE_ARGS_SCENE, so both name one Bundle entry.
     */
    public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";
    /**
     * 场景
     */
    public static final int SCENE_MOCK_HOMEWORK = 0;
    public static final int SCENE_HOMEWORK = 1;
    public static final int SCENE_EN_EXAM = 21;
    public static final int SCENE_EN_MATCH = 22;
    /**
     * (配置) 语文模式设置 pref_word_score_tip
     */
    public static final String PREFS_WORD_SCORE_TIP = "pref_word_score_tip";
    /**
     * (配置) 语文模式设置 pref_read_tip
     */
    public static final String PREFS_READ_TIP = "pref_read_tip";
    /**
     * 语文题目类型
     */
    public static final String BUNDLE_BLOCK_ID = "bundle_block_id";                 // 语文课文
    public static final String BUNDLE_LESSON_DAY = "lesson_day";                    // 语文课次
    public static final String QUESTION_TYPE_PREVIEW = "35";                       // 预习
    public static final String QUESTION_TYPE_LIVING_RESULT = "-4";                  // 直播成绩
    public static final String QUESTION_TYPE_LISTEN_AND_SPEAK = "36";               //语文的听写和朗读
    public static final String BUNDLE_LESSON_ZIP_PATH = "lesson_zip";              // 语文听说读写 zip包信息
    public static final String QUESTION_TYPE_SCIENCE = "39";                        // 科学官方习题
    public static final String QUESTION_TYPE_WRONG = "-3";                          //错题重做
    /**
     * 英语答题率习题号
     */
    public static final String BUNDLE_ARGS_QUESTIONIDS = "bundle_args_questionIds";
    /**
     * This key is not final, so an assignment anywhere changes it for every reader.
     */
    public static String BUNDLE_AGRS_SUBJECT_TYPE = "bundle_args_subject_type";
    /**
     * 习题预览
     */
    public static final String BUNDLE_ARGS_HYBIRD_URL = "bundle_args_hybird_url";
    /**
     * 是否是复习课程
     **/
    public static final String BUNDLE_IS_REVIEW_COURSE = "isReviewCourse";
    /**
     * 单词闯关 单词信息
     */
    public static final String BUNDLE_ARGS_WORDS_INFO = "bundle_args_wordsInfo";
    /**
     * 本次作业id
     */
    public static final String BUNDLE_ARGS_PRODUCTID = "bundel_args_productid";
    /**
     * 课程 id
     */
    public static final String BUNDLE_COURSE_ID = "bundle_course_id";
    /**
     * 趣味联系 英语
     */
    public static final String QUESTION_TYPE_EN_MATCH_EXERCISE = "41";
    /**
     * These two ints are used only as English match types.
     */
    public static final int EN_MATCH_TYPE_RANK = 4;
    public static final int EN_MATCH_TYPE_ORAL = 5;
    /**
     * Its value differs from BUNDLE_QUESTION_TYPE ("bundle_question_type"), so the two keys
     * address different entries.
     */
    public static final String BUNDLE_ARGS_HW_TYPE = "bundle_args_question_type";
    public static final String BUNDLE_ARGS_CLIENT = "bundle_args_client";
    /**
     * 用户接口地址
     */
    public static final String USER_HTTP_LOCATION_FE = "user_http_location_fe";
    public static final String USER_HTTP_LOCATION_PAY = "user_http_location_pay";
    public static final String USER_HTTP_LOCATION_SHARK = "user_http_location_shark";
    public static final String USER_HTTP_LOCATION_SERVER_NEW = "user_http_location_server_new";
    public static final String SHOW_UPGRADE_SMOOTH_VIP_ABILITY_DIALOG = "show_upgrade_smooth_vip_ability_dialog";
    public static final String SHOW_UPGRADE_SMOOTH_VIP_FOR_EXERCISE_DIALOG =
            "show_upgrade_smooth_vip_for_exercise_dialog";
    public static final String SHOW_UPGRADE_SMOOTH_VIP_ARENA_DIALOG = "show_upgrade_smooth_vip_arena_dialog";
    /**
     * 漂浮按钮位置
     */
    public static final String FLOATING_PLAYER_MARGIN_LEFT = "floating_player_margin_left";
    public static final String FLOATING_PLAYER_MARGIN_TOP = "floating_player_margin_top";
    /**
     * 拼音闯关
     */
    public static final int SPELL_TYPE_VOWEL = 1;//元音
    public static final int SPELL_TYPE_CONSONANT = 2;//辅音
    public static final String PREF_SHOW_HOT_AREA = "pref_show_hot_area";
    public static final String PREF_SHOW_TRANSLATE = "pref_show_translate";
    /**
     * (配置) 主页 是否展示趣味阅读
     */
    public static final String MAIN_IS_DOT_READING = "isShowDotReading";

    /**
     * h5和原生交互，横屏用
     */
    public class Web {
        public static final String BUNDLE_ARGS_ScreenOrientation_Landspace = "bundle_args_screen_orientation_landspace";
    }

    /**
     * 单词闯关排行榜背景图资源宽高
     */
    public static final int RANK_BACKGROUND_BITMAP_WIDTH_IN_PX = 750;
    public static final int RANK_BACKGROUND_BITMAP_HEIGHT_IN_PX = 232;

    /**
     * ImagePicker
     */
    public class ImagePicker {
        /**
         * Media type codes: 0 for an image and 1 for a video.
         */
        public static final int TYPE_IMG = 0;
        public static final int TYPE_VIDEO = 1;
    }

    /**
     * BukeListening
     */
    public class BukeListening {
        // 外部进来的 Intent 数据中 URL 的 key
        public static final String BUNDLE_ARGS_FROM_URL_INTENT = "bundle_args_from_url_intent";
        // 来源
        public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
        // 地址
        public static final String BUNDLE_ARGS_URL = "bundle_args_url";
    }

    /**
     * adventure:冒险王国
     */
    public class Adventure{
        /**
         * Has the same key value as the outer BUNDLE_ARGS_SCENE, so an adventure scene (14) and
         * the other scenes share one Bundle entry.
         */
        public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";//场景传递 Key:
        public static final int SCENE_EXERCISE_ADVENTURE = 14;
        public static final String BUNDLE_ARGS_ADVENTURE_ACTION_ID = "bundle_args_adventure_action_id";//作业状态id
        public static final String BUNDLE_ARGS_ADVENTURE_TYPE = "bundle_args_adventure_type";//冒险类型
        public static final String BUNDLE_ARGS_ADVENTURE_FLAG = "bundle_args_adventure_flag";//冒险难度标志
        public static final String BUNDLE_ARGS_EXERCISE_ADVENTURE_DEGREE = "bundle_args_exercise_adventure_degree";//冒险等级
    }
}
