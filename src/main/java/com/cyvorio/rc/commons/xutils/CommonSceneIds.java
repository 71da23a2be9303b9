/*
 * Holds string identifiers for app scenes and a few actions as public static fields, grouped by
 * feature area, with no methods or other state. Only the string value distinguishes one identifier
 * from another, and String.equals is case-sensitive, so "MainPlayFragment" and "mainPlayFragment"
 * differ. Several fields share one value, for example DO_PAY and PAYMENT_STYLE_SELECT_FRAGMENT are
 * both "doPay", so any comparison treats such fields as the same scene. All fields except
 * MAIN_BLOCKADE are final compile-time constants, which the compiler copies into every class that
 * uses them, so changing a value means recompiling those classes; MAIN_BLOCKADE can be reassigned
 * at run time and cannot be a switch case label.
 */
package com.cyvorio.rc.commons.xutils;

/**
 * 所有场景的Id
 */
public class CommonSceneIds {

    /**
     * The action values are lowercase snake_case, unlike most scene values, and only two of these
     * five start with "action_": a startsWith("action_") test matches
     * ACTION_PLAY_LIGHT_COURSE_EXERCISE and ACTION_PLAY_LIGHT_COURSE_ENBOX but not the other
     * three.
     */
    public static final String ACTION_CHANGE_UNITY_DEFAULT_ORIENTATION = "change_unity_default_orientation";
    public static final String ACTION_PLAY_LIGHT_COURSE_EXERCISE = "action_play_light_course_exercise";
    public static final String ACTION_PLAY_LIGHT_COURSE_ENBOX = "action_play_light_course_enbox";
    public static final String ACTION_OPEN_UNITY_ADVENTURE = "open_unity_adventure";
    public static final String ACTION_HANDLE_HYBIRD_IN_MAIN = "handle_hybird_in_main";

    // 我的页面相关界面
    public static final String VIP_CENTER = "vipCenter";
    /**
     * This value starts with a capital letter while VIP_CENTER starts lowercase, so each must be
     * matched with exactly the casing written here.
     */
    public static final String VIP_INTRODUCE_PAGE_DIALOG = "VipIntroducePageDialog";
    public static final String WEB = "web";
    public static final String BASE_WEB_FRAGMENT = "baseWebViewFragment";

    //付费相关页面
    public static final String DO_PAY = "doPay";
    public static final String NEW_PAYMENT = "doNewPay";
    /**
     * Holds the same "doPay" as DO_PAY, so equals between the two is true, and a switch with both
     * as case labels does not compile. NEW_PAYMENT ("doNewPay") stays distinct.
     */
    public static final String PAYMENT_STYLE_SELECT_FRAGMENT = "doPay";

    //主界面：闯关
    public static String MAIN_BLOCKADE = "MainTeachingFragment";
    public static final String TSELECT_MAP_FRAGMENT = "tSelectMapFragment";
    public static final String TSELFSTUDY_BLOCKADE_FRAGMENT = "tSelfStudyBlockadeFragment";
    public static final String LIGHT_COURSE_ANSWER_DETAIL = "lightCourseAnswerDetail";


    // pk
    public static final String PK_MODE_FRAGMENT = "pkModeFragment";
    public static final String PAYMENT_PK_FRAGMENT = "paymentPKFragment";

    public static final String POETRY_WRONG_QUESTION_FRAGMENT = "PoetryWrongQuestionFragment";
    /**
     * The value names a different screen than the field name suggests; the value is what
     * identifies the scene.
     */
    public static final String MAIN_DICTATION_OVERVIEW = "CnDictationOverviewFragment";
    public static final String SCHOOL_SELECT_FRAGMENT = "SchoolSelectFragment";
    public static final String FREE_PRACTICE_FRAGMENT = "freePracticeFragment";
    public static final String FREE_PRACTICE_SELECT_GRADE_FRAGMENT = "freePracticeSelectGradeFragment";
    public static final String FREE_PRACTICE_MISSION_LIST_FRAGMENT = "freePracticeMissionListFragment";

    public static final String ENBOXMODULE_LOOKQUESTIONFRAGMENT = "LookQuestionFragment";
    public static final String ENBOXMODULE_READQUESTIONFRAGMENT = "ReadQuestionFragment";
    public static final String ENBOXMODULE_PLAYQUESTIONFRAGMENT = "PlayQuestionFragment";
    public static final String ENBOXMODULE_DUBBINGPREVIEWFRAGMENT = "DubbingPreviewFragment";
    public static final String ENBOXMODULE_DUBBINGOVERVIEWFRAGMENT = "DubbingOverviewFragment";
    public static final String ENBOXMODULE_PLAYDUBBINGFRAGMENT = "PlayDubbingFragment";
    public static final String ENBOXMODULE_PLAYPICDUBBINGFRAGMENT = "PlayPicDubbingFragment";

    /**
     * CHMODULE_MAINPLAYFRAGMENT and ENMODULE_MAINPLAYFRAGMENT both hold "MainPlayFragment", so
     * they share one scene. MAIN_PLAY_FRAGMENT ("mainPlayFragment") differs only in its first
     * letter: equals is false, equalsIgnoreCase is true.
     */
    public static final String CHMODULE_MAINPLAYFRAGMENT = "MainPlayFragment";
    public static final String CHMODULE_DICTATION_PREPARE = "ListenPrepareFragment";

    /**
     * Same value as CHMODULE_MAINPLAYFRAGMENT above; see that note.
     */
    public static final String ENMODULE_MAINPLAYFRAGMENT = "MainPlayFragment";
    public static final String ENMODULE_EnDubbingOverviewFragment = "EnDubbingOverviewFragment";
    public static final String ENMODULE_EnDubbingMatchOverviewFragment = "EnDubbingMatchOverviewFragment";
    public static final String ENMODULE_EnglishMatchSignUpFragment = "EnglishMatchSignUpFragment";

    //诗词大会
    public static final String CHMODULE_POETRY_EXAMC_RULE = "PoetryExamCRuleFragment";
    public static final String CHMODULE_POETRY_EXAM_ROUTER = "PoetryExamRouterFragment";
    public static final String CHMODULE_POETRY_EXAM_ROUTER_B = "PoetryExamRouterBFragment";
    public static final String CHMODULE_POETRY_EXAM_ROUTER_C = "PoetryExamRouterCFragment";

    // 成语题卡
    public static final String CHMODULE_IDIOM_MATCH_SIGN_UP = "IdiomMatchSignUpFragment";

    //我要拍题
    public static final String CHMODULE_SHOOT = "CnShootFragment";

    public static final String CHMODULE_STUDENT_READ_ABILITY = "StudentReadAbilityFragment";

    // 体力不足购买弹窗页
    public static final String STUDY_CARD_DETAIL_DIALOG = "studyCardDetailDialog";

    public static final String STUDY_CARD_PAYMENT_PAGE = "studyCardPaymentFragment";

    //成语擂台
    public static final String MISSION_RANK_FRAGMENT = "missionRankFragment";
    public static final String MAIN_ARENA_FRAGMENT = "mainArenaFragment";
    public static final String ARENA_PK_RESULT_FRAGMENT = "arenaPkResultFragment";
    public static final String ARENA_RANK_ITEM_FRAGMENT = "arenaRankItemFragment";


    //能力分析报告
    public static final String MAIN_ABILITY = "mainAbility";
    //主界面
    public static final String MAIN_PLAY = "mainPlay";
    /**
     * Not the same value as MAIN_PLAY ("mainPlay") just above, nor as the "MainPlayFragment"
     * fields, because of the suffix and the casing.
     */
    public static final String MAIN_PLAY_FRAGMENT = "mainPlayFragment";
    //听说阅读
    public static final String BUKE_LISTENING_COURSE_DETAIL = "courseDetail";
    /**
     * These listening values carry no feature prefix. For instance, "coursePayment" is shared by
     * nothing else in this class, but any new identifier must avoid such short names.
     */
    public static final String BUKE_LISTENING_COURSE_PAYMENT = "coursePayment";
    public static final String BUKE_LISTENING_PLAY_FRAGMENT = "playAudioFragment";
    public static final String BUKE_LISTENING_PLAY_LIST = "playAudioListDialog";
    public static final String BukeListeningHomeFragment = "BukeListeningHomeFragment";
    public static final String BukeMineListenFragment = "BukeMineListenFragment";
    public static final String BukeListenDownloadFragment = "BukeListenDownloadFragment";
    public static final String BukeListenFavoritFragment = "BukeListenFavoritFragment";
    public static final String BukeListenRecordFragment = "BukeListenRecordFragment";
    public static final String BukeListengMsgFragment = "BukeListengMsgFragment";


    public static final String LIVING_MAIN_NEW = "livingMain";
    public static final String NewPaymentGMCFragment = "NewPaymentGMCFragment";
    public static final String StudyCardAndMoneyNewPaymentGMCFragment = "StudyCardAndMoneyNewPaymentGMCFragment";

    public static final String LivingTestIntroFragment = "LivingTestIntroFragment";
    public static final String LivingPaymentOptOrderFragment = "LivingPaymentOptOrderFragment";
    public static final String LivingCombinCardFailFragment = "LivingCombinCardFailFragment";
    public static final String LivingCombinCardSuccessFragment = "LivingCombinCardSuccessFragment";
    public static final String LivingCourseDetailFragment = "LivingCourseDetailFragment";

    public static final String SASVipCenterFragment = "SASVipCenterFragment";
    public static final String AbilityVipFragment = "AbilityVipFragment";

    public static final String TRAINING_PLAN_FRAGMENT = "TrainingPlanFragment";


    /**
     * This group alone uses the "scene_graded_" prefix, so startsWith("scene_graded_") picks out
     * exactly these nine fields and no other value here.
     */
    public static final String GRADED_MAIN = "scene_graded_main";
    public static final String GRADED_READ_RESULT = "scene_graded_read_result";
    public static final String GRADED_PLAY_RESULT = "scene_graded_play_result";
    public static final String GRADED_PAY = "scene_graded_pay";
    public static final String GRADED_COURSE = "scene_graded_course";
    public static final String GRADED_CAMP = "scene_graded_camp";
    public static final String GRADED_TASK_RESULT = "scene_graded_task_result";
    public static final String GRADED_WECHAT = "scene_graded_wechat";
    public static final String GRADED_RENEW_PAY = "scene_graded_renew_pay";

    public static final String IDIOM_BOOK_SHELF = "idiomBookShelf";
    public static final String IDIOM_MAP = "idiomMap";
    public static final String IDIOM_MAIN = "idiomMain";
    public static final String PAYMENT_IDIOM_MAP = "paymentIdiomMap";
    public static final String IDIOM_MAP_SECOND = "idiomMapSecond";

    public static final String MAIN_LIVE_COURSE = "mainLiveCourse";
    public static final String REWARD = "reward";
    public static final String PaymentScienceMapFragment = "PaymentScienceMapFragment";
    public static final String ScienceMainFragment = "ScienceMainFragment";

    // 点读
    public static final String DOTREAD_ADD_BOOK = "addBook";
    public static final String DOTREAD_MY_DOTREAD_BOOK = "myDotReadBook";
    public static final String DOTREAD_PAYMENT = "dotReadPayment";

    /**
     * Same "exercisePayPage" value as EXERCISE_PAY_PAGE above, so the two fields name one scene.
     */
    public static final String EXERCISE_PAY_PAGE = "exercisePayPage";//【付费】随机攻防付费页
    public static final String EXERCISE_PAYPAGE = "exercisePayPage";
    public static final String EXERCISE_MAP = "exerciseMap";//【主界面】随机攻防地图页
    public static final String EXERCISE_UNIT_LIST = "exerciseUnitList";//【主界面】随机攻防单元列表页
    public static final String EXERCISE_PK_HOME = "exercisePkHome";//【主界面】随机攻防PK入口页面
    public static final String EXERCISE_TASK = "exerciseTask";//【主界面】长难专练
    public static final String EXERCISE_INTERESTING_VIDEO = "exerciseInterestingVideo";//趣味视频
    public static final String EXERCISE_PK_RESULT = "exercisePkResult";//【主界面】随机攻防PK对战结果页面
    public static final String EXERCISE_RESULT = "exerciseResult";//【结果页】随机攻防结果页
    public static final String EXERCISE_SECONDARY_HOME_PAGE = "exerciseSecondaryHomePage";//【主界面】以攻带练入口界面
    /**
     * Same value as EXERCISE_SECONDARY_HOME_PAGE; both spellings of the field name refer to one
     * scene.
     */
    public static final String EXERCISE_SECONDARY_HOMEPAGE = "exerciseSecondaryHomePage";
    public static final String EXERCISE_PARENT_READING = "exerciseParentReading";//绘本
    public static final String EXERCISE_CHINESE_PARENT_READING = "exerciseChineseParentReading";//语文绘本
    public static final String EXERCISE_ENGLISTH_PARENT_READING = "exerciseEnglishParentReading";//英语绘本

    public static final String EXERCISE_VERTICAL_MAP = "exerciseVerticalMap";
    public static final String EXERCISE_VERTICAL_UNIT_LIST = "exerciseVerticalUnitList";
    public static final String EXERCISE_VERTICAL_HOME = "exerciseVerticalHome";
    /**
     * Unlike its lowercase neighbours, this value starts with a capital letter and ends in
     * "Fragment".
     */
    public static final String EXERCISE_MEDALIST_FRAGMENT = "ExerciseMedalListFragment";//奖章列表页面

    /**
     * Both detachable values end in "Fragment", while the vertical values above do not, so the two
     * groups' values cannot be built from one shared pattern.
     */
    public static final String EXERCISE_DETACHABLE_MAP = "exerciseDetachableMapFragment";
    public static final String EXERCISE_DETACHABLE_UNIT_LIST = "exerciseDetachableUnitListFragment";

    /**
     * 英语：【付费】随机攻防付费页
     */
    public static final String EXERCISE_ENGLISH_PAY_PAGE = "exerciseEnglishPayPage";

    /**
     * 英语：【主界面】随机攻防地图页
     */
    public static final String EXERCISE_ENGLISH_MAP = "exerciseEnglishMap";

    /**
     * 英语：【主界面】随机攻防单元列表页
     */
    public static final String EXERCISE_ENGLISH_UNIT_LIST = "exerciseEnglishUnitList";

    /**
     * 英语：【主界面】随机攻防PK入口页面
     */
    public static final String EXERCISE_ENGLISH_PK_HOME_PAGE = "exerciseEnglishPkHomePage";
    /**
     * 英语：【主界面】长难专练
     */
    public static final String EXERCISE_ENGLISH_TASK = "exerciseEnglishTask";

    /**
     * 英语：【主界面】随机攻防PK对战结果页面
     */
    public static final String EXERCISE_ENGLISH_PK_RESULT = "exerciseEnglishPkResult";

    /**
     * 英语：【结果页】随机攻防结果页
     */
    public static final String EXERCISE_ENGLISH_RESULT = "exerciseEnglishResult";

    /**
     * 英语：【主界面】以攻带练入口界面
     */
    public static final String EXERCISE_ENGLISH_SECONDARY_HOME_PAGE = "exerciseEnglishSecondaryHomePage";
    /**
     * EXERCISE_ENGLISH_HOME_PAGE and EXERCISE_ENGLISH_HOMEPAGE hold the same value, and so do the
     * following EXERCISE_HOME_PAGE and EXERCISE_HOMEPAGE; each pair is one scene.
     * "exerciseHomePage" is still distinct from "exerciseSecondaryHomePage".
     */
    public static final String EXERCISE_ENGLISH_HOME_PAGE = "exerciseEnglishHomePage";
    public static final String EXERCISE_ENGLISH_HOMEPAGE = "exerciseEnglishHomePage";
    public static final String EXERCISE_HOME_PAGE = "exerciseHomePage";
    public static final String EXERCISE_HOMEPAGE = "exerciseHomePage";

    /**
     * 语文：【付费】随机攻防付费页
     */
    public static final String EXERCISE_CHINESE_PAY_PAGE = "exerciseChinesePayPage";

    /**
     * 语文：【主界面】随机攻防地图页
     */
    public static final String EXERCISE_CHINESE_MAP = "exerciseChineseMap";

    /**
     * 语文：【主界面】随机攻防单元列表页
     */
    public static final String EXERCISE_CHINESE_UNIT_LIST = "exerciseChineseUnitList";

    /**
     * 语文：【主界面】随机攻防PK入口页面
     */
    public static final String EXERCISE_CHINESE_PK_HOME_PAGE = "exerciseChinesePkHomePage";
    /**
     * Same value as EXERCISE_CHINESE_PK_HOME_PAGE above; the two are one scene.
     */
    public static final String EXERCISE_CHINESE_PK_HOMEPAGE = "exerciseChinesePkHomePage";
    /**
     * 语文：【主界面】长难专练
     */
    public static final String EXERCISE_CHINESE_TASK = "exerciseChineseTask";

    /**
     * 语文：【主界面】随机攻防PK对战结果页面
     */
    public static final String EXERCISE_CHINESE_PK_RESULT = "exerciseChinesePkResult";

    /**
     * 语文：【结果页】随机攻防结果页
     */
    public static final String EXERCISE_CHINESE_RESULT = "exerciseChineseResult";

    /**
     * 语文：【主界面】以攻带练入口界面
     */
    public static final String EXERCISE_CHINESE_SECONDARY_HOME_PAGE = "exerciseChineseSecondaryHomePage";
    /**
     * Same value as EXERCISE_CHINESE_SECONDARY_HOME_PAGE above, so both field names resolve to one
     * scene.
     */
    public static final String EXERCISE_CHINESE_SECONDARY_HOMEPAGE = "exerciseChineseSecondaryHomePage";
    public static final String EXERCISE_CHINESE_HOME_PAGE = "exerciseChineseHomePage";
    /**
     * Equal to EXERCISE_CHINESE_HOME_PAGE. Adding a third spelling with this value would likewise
     * create a duplicate case label in any switch that already lists one of them.
     */
    public static final String EXERCISE_CHINESE_HOMEPAGE = "exerciseChineseHomePage";

    /**
     * The only exercise value written with an underscore, so prefix tests on "exercise" followed
     * by an uppercase letter do not match it.
     */
    public static final String EXERCISE_WEB = "exercise_web";//链接跳转


    // 学习任务页面
    public static final String StudyTaskFragment = "StudyTaskFragment";


    // 绘本大厅
    public static final String READING_ENTRY = "ReadingEntry";
    public static final String READING_SWITCH_PAYMENT_DIALOG = "ReadingSwitchPaymentDialog";
    public static final String READING_PAYMENT = "ReadingPayment";
    //绘本大厅
    public static final String READING_BOOK_RACK = "ReadingBookRack";
    /**
     * Despite the Fragment suffix on the field name, the value is "ReadingBookRack", identical to
     * READING_BOOK_RACK, so the two are one scene.
     */
    public static final String ReadingBookRackFragment = "ReadingBookRack";
    public static final String ReadingSelectRoleFragment = "ReadingSelectRoleFragment";
    public static final String ReadingUserDetailFragment = "ReadingUserDetailFragment";
    public static final String ReadingRoleInfoFragment = "ReadingRoleInfoFragment";
    //绘本详情
    public static final String READING_BOOK_DETAIL = "ReadingBookDetail";
    /**
     * The value is "ReadingMultiBookDetail", which starts with READING_BOOK_DETAIL's prefix
     * "Reading" but is a separate scene.
     */
    public static final String READING_MULTI_BOOK = "ReadingMultiBookDetail";

    //绘本-付费
    public static final String READING_STUDY_CARD_READING_PAYMENT = "StudyCardReadingPayment";


    public static final String JOIN_CLASS_FRAGMENT = "joinClassFragment";

    public static final String CORRECT_NOTEBOOK_TOTAL_FRAGMENT = "correctNotebookTotalFragment";
    /**
     * The casing of "Notebook" differs between values: "correctNoteBookDateList" has a capital B,
     * while "correctNotebookTotalFragment" and "correctNotebookHomeFragment" do not, whatever the
     * field names say. Exact-case matching therefore has to use these literals.
     */
    public static final String CORRECT_NOTEBOOK_DATE_LIST = "correctNoteBookDateList";
    public static final String CORRECT_NOTE_BOOK_HOME_FRAGMENT = "correctNotebookHomeFragment";
    public static final String CORRECT_NOTEBOOK_ENGLISH_DATE_LIST = "correctNoteBookEnglishDateList";
    public static final String CORRECT_NOTEBOOK_CHINESE_DATE_LIST = "correctNoteBookChineseDateList";

    public static final String TASK_REWARD_DIALOG = "TaskRewardDialog";
    public static final String PAYMENT_MULT_MAP_FRAGMENT = "paymentMultMapFragment";

    /**
     * These study-card pay-page values are separate from EXERCISE_PAY_PAGE,
     * EXERCISE_CHINESE_PAY_PAGE and EXERCISE_ENGLISH_PAY_PAGE, so the two sets of pay pages never
     * compare equal.
     */
    public static final String STUDY_CARD_EXERCISE_PAY_PAGE = "studyCardAndMoneyExercisePayPageFragment";
    public static final String STUDY_CARD_EXERCISE_CHINESE_PAY_PAGE = "studyCardAndMoneyExerciseChinesePayPageFragment";
    public static final String STUDY_CARD_EXERCISE_ENGLISH_PAY_PAGE = "studyCardAndMoneyExerciseEnglishPayPageFragment";
}
