/*
 * Holds shared string keys and integer codes as static fields, grouped by feature into nested
 * classes: keys such as for saved preferences and for passing data between screens and services,
 * and codes for user roles, publish and notice types, statuses and view kinds. No code runs here.
 * Other classes read the fields directly, so a value only matches when both sides use the same
 * field. Some string values repeat across groups, and number schemes that look related often do
 * not line up, as noted below.
 */
package com.cyvorio.fs.xutils;

public class FSConstUtils {

    //环境标识
    public static String DEBUG_ENV_MODE = "debug_env_mode";

    // 免费听课的显示卡片版本号
    public static String MOBILE_LIST_VERSION = "mobile_list_version";

    //用户的权限类型：1：创建者 2：老师 3：学生/家长
    //创建者
    public static final int USER_TYPE_CREATER = 1;
    //老师
    public static final int USER_TYPE_TEACHER = 2;
    //学生/家长
    public static final int USER_TYPE_STUDENT_OR_PARENT = 3;

    //share分享相关参数
    public static class Share {
        /**
         * The fields in Share are not final, unlike most constants in this class, so any code can
         * reassign them at runtime and every reader then sees the new value.
         */
        public static String LOG_CLASS_ID = "class_id";
        public static String LOG_USER_ID = "user_id";
        public static String LOG_SHARING_TYPE = "sharing_type";
        /**
         * The logged sharing types are strings, teacher "1", student "2" and parent "3". The
         * SHARE_TYPE ints below use student 0, parent 1 and teacher 2, so neither scheme converts
         * to the other by value.
         */
        public static String LOG_SHARING_TYPE_TEACHER = "1";
        public static String LOG_SHARING_TYPE_STUDENT = "2";
        public static String LOG_SHARING_TYPE_PARENT = "3";
        public static String LOG_NOTICE_ID = "notice_id";
        public static String LOG_REMINDING_TIME = "reminding_time";
        public static String LOG_REMINDING_USER_COUNT = "reminding_users";
        public static String LOG_CLASS_TYPE = "class_type";

        /**
         * These hold the same string values as Publish.SHARE_TITLE, SHARE_SUB_TITLE and SHARE_URL,
         * so both sets name the same entries.
         */
        public static String SHARE_TITLE = "share_title";
        public static String SHARE_SUB_TITLE = "share_sub_title";
        public static String SHARE_URL = "share_url";

        // 分享类型编号share_type=0：学生 1：家长 2：老师
        public static String SHARE_TYPE = "share_type";

        /**
         * Unlike USER_TYPE, where 3 covers both student and parent, these codes split student and
         * parent and count from 0.
         */
        public static int SHARE_TYPE_STUDENT = 0;
        public static int SHARE_TYPE_PARENT = 1;
        public static int SHARE_TYPE_TEACHER = 2;

        //是否露出切换身份按钮true：露出 false：不露出
        public static String SHARE_IS_GONE_SWITCH = "share_is_gone_switch";

        //邀请老师和学生的h5地址
        public static String INVITE_STUDENT_URL = "InviteStudentH5Url";
        /**
         * Both H5 keys have camel-case values, unlike the snake-case keys around them, so use the
         * fields rather than retyping the strings.
         */
        public static String INVITE_TEACHER_URL = "InviteTeacherH5Url";
        public static String SHARE_CLASS_ITEM = "share_class_item";
    }

    //班级聊天类型：0:私有 1：公共
    public static final String CHAT_TYPE = "chat_type";
    public static final int CHAT_TYPE_PRIVITE = 0;
    public static final int CHAT_TYPE_PUBLIC = 1;
    public static final String CHAT_PARAMS_TOUSERID = "toUserId";

    public static final String APP_KEY_IM_NUMBER = "app_key_im_number";
    public static final String APP_KEY_PUSH_NUMBER = "app_key_push_number";
    public static final String APP_KEY_CHECK_NOTICE_JURISD = "app_key_check_notice_jurisd";
    public static final String APP_KEY_IS_LOGIN_OUT = "app_key_is_login_out";
    /**
     * Same values as Publish.PIC_DST_WIDTH and Publish.PIC_DST_HEIGHT, so the two pairs are the
     * same keys.
     */
    public static final String PIC_DST_WIDTH = "pic_dst_width";
    public static final String PIC_DST_HEIGHT = "pic_dst_height";

    //古诗词模版相关的sp key
    public static class Poem {
        public static final String SP_NEW_TEMPLETE = "sp_new_templete";
        public static final String SP_NEW_TEMPLETE_DEEP = "sp_new_templete_deep";
    }

    //红点位置标识
    public static class RedPoint {
        /**
         * ROOT is -1, outside the positive ids. The sub-positions follow the parent id times 100
         * plus 1: MAIN_MESSAGE_LIST 2 gives 201, and MAIN_PROFILE 4 gives 401.
         */
        public static final int ROOT = -1;
        public static final int MAIN_NOTICE = 1;
        public static final int MAIN_MESSAGE_LIST = 2;
        public static final int MAIN_MESSAGE_LIST_UNREAD_COUNT = 201;
        public static final int MAIN_CLASSES = 3;
        public static final int MAIN_PROFILE = 4;
        public static final int MAIN_PROFILE_NEW_VERSION = 401;
    }

    public static class Publish {
        public static final String NOTICE_ID = "noticeId";
        public static final String POEM_ID = "poem_id";
        public static final String SP_X001 = "sp_x001";
        //发布服务参数：Activity名
        public static final String PUBLISH_SERVICE_PARAMS_ACTIVITY_NAME = "publish_service_params_activity_name";

        //未绑定和已绑定的家长数
        public static final String SHARE_UNBIND_PARENT_NUM = "unbindParentNum";
        public static final String SHARE_BIND_PARENT_NUM = "bindParentNum";

        //用做Activity间传输图片的key
        public static final String PIC_DST_WIDTH = "pic_dst_width";
        public static final String PIC_DST_HEIGHT = "pic_dst_height";

        //用做service参数key
        public static final String PUBLISH_SERVICE_PARAMS_ACTION = "publish_service_params_action";
        public static final String PUBLISH_SERVICE_PARAMS_MODLE = "publish_service_params_modle";
        public static final String PUBLISH_SERVICE_PARAMS_TASK_INFO = "publish_service_params_task_info";
        public static final String PUBLISH_SERVICE_PARAMS_OPTION_LIST = "publish_service_params_option_list";
        /**
         * The value ends in multi_view, not multi_info, so the string differs from the field name;
         * look keys up through the field.
         */
        public static final String PUBLISH_SERVICE_PARAMS_MULTI_INFO = "publish_service_params_multi_view";
        public static final String PUBLISH_SERVICE_PARAMS_PRE_DATA = "publish_service_params_pre_data";
        public static final String PUBLISH_SERVICE_PARAMS_CLOCKIN_TITLE = "publish_service_params_clockin_title";
        /**
         * Only the two action codes 1 and 2 are defined, so 0 matches neither.
         */
        public static final int PUBLISH_SERVICE_PARAMS_ACTION_START = 1;
        public static final int PUBLISH_SERVICE_PARAMS_ACTION_CANCEL_ALL = 2;

        //发布类型，口语为1
        public static final int TYPE_CREATE_ORAL = 1;
        //发布类型，调研为2
        public static final int TYPE_CREATE_RESEARCH = 2;
        //发布类型，通知为3
        public static final int TYPE_CREATE_NOTICE = 3;
        //发布类型，意见反馈为4
        public static final int TYPE_CREATE_FEED_BACK = 4;
        //发布类型，创建打卡
        public static final int TYPE_CREATE_CLOCK_IN = 5;
        //创建古诗词打卡
        public static final int TYPE_CREATE_CLOCK_IN_POEM = 6;

        //提交类型，提交打卡
        public static final int TYPE_SUBMIT_CLOCK_IN = 7;
        //提交古诗打卡
        public static final int TYPE_SUBMIT_CLOCK_IN_POEM = 8;
        //提交口语补做
        public static final int TYPE_SUBMIT_ORAL_WORK = 9;

        // 文件上传使用的ImageType
        public static final int UPLOAD_TYPE_IMAGE = 0;
        /**
         * Upload codes are image 0, record 1, video 2 and video thumb 3. ImagePicker.TYPE_VIDEO is
         * 1, so only the image code 0 agrees between the two sets.
         */
        public static final int UPLOAD_TYPE_RECORD = 1;
        public static final int UPLOAD_TYPE_VIDEO = 2;
        public static final int UPLOAD_TYPE_VIDEO_THUMB = 3;

        // 最短时长
        public static final int MIN_PUBLISH_TIME = 1740;

        // 用于传递已经上传的文件列表，传递值基类为FSMultiTaskInfo
        public static final String MULTI_SUBMIT_FRAGMENT_TASK_INFO = "multi_submit_fragment_task_info";
        // 古诗词列表
        public static final String POEM_LIST = "poem_list";

        // 打卡模版数据
        public static final String CLOCK_IN_TEMPLATE_TITLE = "clock_in_template_title";
        public static final String CLOCK_IN_TEMPLATE_TEXT = "clock_in_template_text";
        public static final String CLOCK_IN_FREQUENCY_TYPE = "clock_in_frequency_type";
        /**
         * The two fixed frequencies take 1 and 2, and the custom one is 3; there is no 0 code.
         */
        public static final int CLOCK_IN_FREQUENCY_TYPE_DAY_ONE = 1;
        public static final int CLOCK_IN_FREQUENCY_TYPE_DAY_TWO = 2;
        public static final int CLOCK_IN_FREQUENCY_TYPE_DAY_CUSTOM = 3;

        // 模版类型,0为空模版，1为普通模版
        public static final int CLOCK_IN_TEMPLATE_TYPE_EMPTY = 0;
        public static final int CLOCK_IN_TEMPLATE_TYPE_NORMAL = 1;

        //打卡古诗词模版关闭类型,1:作者标识，2:题目诗意，3:客户端详情标识
        public static final int CLOCK_IN_POEM_TYPE_POET = 1;
        public static final int CLOCK_IN_POEM_TYPE_DESC = 2;
        public static final int CLOCK_IN_POEM_TYPE_DETAIL = 3;


        // 分享相关信息
        public static final String SHARE_TITLE = "share_title";
        /**
         * Repeats the Share values of the same names. A change here does not carry over to Share,
         * so the two must be changed together.
         */
        public static final String SHARE_SUB_TITLE = "share_sub_title";
        public static final String SHARE_URL = "share_url";
    }

    // 班级状态
    public static final String CREATE_CLASS_INFO = "create_class_item";
    /**
     * CREATE_CLASS_INFO's value is create_class_item, which differs from CLASS_ITEM only by the
     * create_ prefix.
     */
    public static final String CLASS_ITEM = "class_item";
    public static final String CLASS_LIST = "class_list";
    //冲顶排行榜信息
    public static final String REST_INFO_JSON = "restInfoJson";

    /**
     * 权限限制文件
     */
    public static class Limit {
        /**
         * 超级会员权限限制
         */
        public static final int MASTER_LIMIT = 99;

        /**
         * 一般权限
         */
        public static final int NORMAL_LIMIT = 1;


        /**
         * 老师权值
         */
        public static final int TEACHER_LIMIT = 3;
    }


    // 班级类型（1：我的班级 2：我创建的班级 0：班级内容）
    public static class Classes {
        /**
         * The content kind is 0 and the two list kinds are 1 and 2, so the int default 0 of an
         * unset field reads as content.
         */
        public static final int HOME_CLASS_ITEM_MYJOIN = 1;
        public static final int HOME_CLASS_ITEM_MYCREATE = 2;
        public static final int HOME_CLASS_ITEM_CONTENT = 0;
    }

    // IM使用的常量
    public static class Im {
        // 服务器给IM分配的UserId
        public static final String IM_USER_ID = "im_user_id";
    }

    // 二级列表(可展开的RecyclerView)
    public static class ExpandableRecyclerView {
        /**
         * Parent rows are 1 and child rows 2, so neither equals the int default 0.
         */
        public static final int VIEW_TYPE_PARENT = 1;
        public static final int VIEW_TYPE_CHILD = 2;
    }


    // 发送状态(家长版)
    public static final String SMS_REMIND_TIME = "sms_remind_time";
    /**
     * Parent statuses run 0 to 4, with 0 as the empty status.
     */
    public static final int PARENT_STATUS_TYPE_NULL = 0;
    public static final int PARENT_STATUS_TYPE_TO_JOIN = 1;
    public static final int PARENT_STATUS_TYPE_TO_DETAIL = 2;
    public static final int PARENT_STATUS_TYPE_TO_MAKE_UP = 3;
    public static final int PARENT_STATUS_TYPE_MAKE_UPED = 4;

    //教师发布状态
    public static final int TEACHER_STATUS_TYPE_NOT_BEGIN = 1;
    /**
     * Teacher statuses start at 1, so 0 matches none of them.
     */
    public static final int TEACHER_STATUS_TYPE_DOING = 2;
    public static final int TEACHER_STATUS_TYPE_MAKE_UP = 3;

    //cmd指令类型
    public static final int NOTICE_TYPE_ORAL_WORK = 1;
    /**
     * Codes 1 to 3 equal Publish.TYPE_CREATE_ORAL, TYPE_CREATE_RESEARCH and TYPE_CREATE_NOTICE,
     * and 5 and 6 equal the two clock-in create types. Code 4, however, is DISCUSS here but
     * FEED_BACK in Publish.
     */
    public static final int NOTICE_TYPE_RESEARCH = 2;
    public static final int NOTICE_TYPE_NOTICE = 3;
    public static final int NOTICE_TYPE_DISCUSS = 4;
    public static final int NOTICE_TYPE_CLOCKIN = 5;
    public static final int NOTICE_TYPE_POEM_CLOCKIN = 6;

    //口语作业提交类型
    public static final int ORAL_WORK_SUBMIT_TYPE_IMG = 1;
    /**
     * Submit types skip 3 and 4: image 1, audio 2, none 5 and multi 6.
     */
    public static final int ORAL_WORK_SUBMIT_TYPE_AUDIO = 2;
    public static final int ORAL_WORK_SUBMIT_TYPE_NULL = 5;
    public static final int ORAL_WORK_SUBMIT_TYPE_MULTI = 6;


    //显示手势View类型
    public static class ShowGestureView {

        public static final String FULL_SCREEN = "full_screen";
        public static final String PLAY_PATH = "play_path";
        // 是否嵌在ViewPager中
        public static final String IN_VIEWPAGER = "in_viewPager";

        public static final String AUTO_PLAY = "auto_play";

        //show 手势View时候的类型 ：1 为音量类型 2为亮度类型 3为进度类型
        public static final int SHOW_TYPE_VOLUME = 1;
        /**
         * Volume, brightness and progress take 1 to 3, with no 0 code.
         */
        public static final int SHOW_TYPE_BRIGHT = 2;
        public static final int SHOW_TYPE_PROGRESS = 3;
    }

    public static class ImagePicker {
        // 判断从哪个页面到imagePicker的
        public static final String SELECT_FROM = "select_from";

        /**
         * FROM_SEND 1 is declared after FROM_PUBLISH 2. Other-preview is 3 and publish-video is 4.
         */
        public static final int FROM_PUBLISH = 2;
        public static final int FROM_SEND = 1;
        // 从其他预览界面过来
        public static final int FROM_OTHER_PREVIEW = 3;
        public static final int FROM_PUBLISH_VIDEO = 4;

        public static final String IS_ORIGIN = "is_origin";

        public static final String PARAM_PIC_LIST = "param_pic_list";
        public static final String PARAM_PIC_DELETE = "param_pic_delete";
        // 当前预览图片的下标
        public static final String PARAM_PIC_INDEX = "param_pic_index";

        // 是否包含视频
        public static final int WITH_VIDEO = 0;
        public static final int WITHOUT_VIDEO = 1;
        //是否单独只展示视频
        public static final int ONLY_VIDEO = 2;

        /**
         * Media kinds are image 0 and video 1, while Publish.UPLOAD_TYPE_VIDEO is 2, so these
         * codes are not interchangeable.
         */
        public static final int TYPE_IMG = 0;
        public static final int TYPE_VIDEO = 1;
    }
}
