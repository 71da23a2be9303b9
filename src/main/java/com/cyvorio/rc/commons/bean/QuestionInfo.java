/*
 * Holds one homework or exam question as a serializable bean. It is filled from a server JSON
 * object and can be partly written back to JSON. The JSON constructors run a single parse that
 * copies flat fields and recursively builds child questions for subQuestions and readQuestions. It
 * then branches on questionType, which showType may override, to decode answer strings with
 * getAnswers or getDegenerateAnswer and choice lists with getQuestionItems. Values derived late in
 * the parse depend on earlier ones: the fallback shortQuestion needs rightAnswers, and colorNote
 * needs the final shortQuestion.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.xutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are public and mutable. The no-argument constructor leaves them at Java defaults,
 * apart from the few with explicit initializers such as singleChoiceInfoMap, mIsUseAnswerCard,
 * mIsUseTipCard and questionPackType.
 */
public class QuestionInfo implements Serializable {

    public static final String HOMEWORK_TYPE_KOUSUANLIANXI = "0";

    public static final String HOMEWORK_TYPE_JICHUXUNLIAN = "1";

    public static final String HOMEWORK_TYPE_FENBUJIETI = "3";

    public static final String HOMEWORK_TYPE_WORD_AGAIN = "28";
    public static final String HOMEWORK_TYPE_IDIOM = "45";

    public static final String HOMEWORK_TYPE_READ_ALL_AGAIN = "29";

    public static final String HOMEWORK_TYPE_FUXIGONGGU = "30";

    //语文词汇
    public static final String HOMEWORK_TYPE_YUWENCIHUI = "31";
    //听说练习
    public static final String HOMEWORK_TYPE_TINGSHUOLIANXI = "21";
    //词汇
    public static final String HOMEWORK_TYPE_CIHUI = "20";

    public static final String HOMEWORK_TYPE_QUWEILIANXI = "5";
    //中华传统古诗文考级必背
    public static final String HOMEWORK_TYPE_POETRY = "12";
    //语文单元
    public static final String HOMEWORK_TYPE_CHINESE_UNIT = "305";
    //语文期中
    public static final String HOMEWORK_TYPE_CHINESE_MIDDLE = "306";
    //语文期末
    public static final String HOMEWORK_TYPE_CHINESE_END = "307";
    public static final String HOMEWORK_TYPE_MID_TERM = "3003";
    public static final String HOMEWORK_TYPE_FINAL_TEST = "3004";
    public static final String HOMEWORK_TYPE_UNIT_TEST = "3002";
    //单元测试
    public static final String HOMEWORK_TYPE_UNIT_TEST_TEXT = "单元检测";
    //期中测试
    public static final String HOMEWORK_TYPE_MID_TERM_TEXT = "期中检测";
    //期末测试
    public static final String HOMEWORK_TYPE_FINAL_TEST_TEXT = "期末检测";
    //诗词练习
    public static final String HOMEWORK_TYPE_SHICILIANXI = "32";
    //字词练习
    public static final String HOMEWORK_TYPE_ZICILIANXI = "10";
    //专项训练
    public static final String HOMEWORK_TYPE_ZHUANXIANGXUNLIAN = "42";
    //综合练习
    public static final String HOMEWORK_TYPE_ZONGHELIANXI = "43";

    public static final String HOMEWORK_TYPE_YUEDULIANXI = "13";
    //精选练习
    public static final String HOMEWORK_TYPE_JING_XUAN_LIAN_XI = "14";
    public static final String HOMEWORK_TYPE_GEXINGHUABEISONG = "24";
    public static final String HOMEWORK_TYPE_PINYIN = "11";
    public static final String HOMEWORK_TYPE_SCIENCE_JUDGE = "41";
    public static final String HOMEWORK_TYPE_SCIENCE_CHOICE = "40";
    public static final String HOMEWORK_TYPE_LANGDUBEISONG = "23";
    public static final String HOMEWORK_TYPE_JUXING = "22";
    public static final String HOMEWORK_TYPE_PICTURE_WRITING = "1062"; // 描红
    //单词识记 LearnReadWord
    public static final String HOMEWORK_TYPE_NEW_WORD = "26";
    public static final String HOMEWORK_TYPE_POEM_READ = "48";

    //LearnListenText
    public static final String HOMEWORK_TYPE_LISTEN_TEXT = "25";

    //MathRiddles
    public static final String HOMEWORK_TYPE_RIDDLES = "34";

    public static final String HOMEWORK_TYPE_GE_XING_HUA_TIMU = "99";

    /**
     * Homework types are compared as strings, so "01" here and "1" in HOMEWORK_TYPE_JICHUXUNLIAN
     * are different codes under String.equals.
     */
    public static final String HOMEWORK_TYPE_ZONGHEXUNLIAN = "01";

    //语文专题训练
    public static final String QUESTION_TYPE_CH_ZHUAN_TI_XUN_LIAN = "33";

    /**
     * Unlike the numeric-string codes around it, this constant holds display text, so it can only
     * equal homeworkType when that field carries text rather than a code.
     */
    public static final String HOMEWORK_TYPE_OCR_EXERCISE="口算练习";

    public static final String HOMEWORK_TYPE_READ_ALL = "27";


    // 基础题
    public boolean isBasic;

    // 适应训练题
    public boolean isAdapt;

    public int assistType;

    public String homeworkType;

    /**
     * Set from the questionType key only when bookerQuestionType is absent, and then possibly
     * replaced through the mShowType mapping in the parse; otherwise it stays 0, which equals
     * TYPE_BLANK_NORMAL.
     */
    public int questionType;

    public int homeworkQuestionType;

    public String knowID;

    public String difficulty;

    public String gradedAudioUrl;

    public String gradedQuestionTitle;

    public String gradedQuestionText;

    public String gradedUserAnswer;

    public int gradedBookPageNum;

    public int gradedQuestionType;

    /**
     * Raw text of isRight, or of isOpponentRight when isRight is missing or empty. The boolean
     * isRight is decided separately and looks only at isRight.
     */
    public String mIsRight;

    // 阅读解题段落Id
    public String mSectionId;

    public String mSectionName;

    public String mQuestion;

    public String mRightAnswer;

    public String mRedoAnswerId;

    public String judgeUserAnswer;

    public String judgeUserRedoAnswer;
    public String judgeRightAnswer;

    public String mQuestionAnswer;

    public String questionSection;

    // 学科
    public int subject;

    // 每日一考得分
    public String mScore;
    // 每日一考作业总分
    public String mScoreL;

    public String mEnExamScore;

    public boolean isExam;

    public String mQuestionNo;
    // 每日一考使用答题卡标志
    public int mIsUseAnswerCard = 0;
    // 每日一考使用提示卡标志
    public int mIsUseTipCard = 0;

    public boolean firstRight;

    /**
     * True only when the JSON isRight value equals "Y" ignoring case; an answer marked only
     * through isOpponentRight leaves this false even though mIsRight holds that value.
     */
    public boolean isRight;

    //用户选择序号
    public String selectedAnswer;

    /**
     * Taken from spendTime, and from opponentSpendTime when spendTime is 0 or missing.
     */
    public long mSpendTime;
    // 第几题
    public int mIndex;

    /**
     * Filled only for TYPE_24_POINT, from the num_list array inside the JSON text of
     * shortQuestion; it stays empty if that text does not parse.
     */
    public List<String> numList;

    public int sourceType;

    public int isCorrect;

    public String answerExplain;

    /**
     * Read only for the detachable types, defaulting to 0, together with firstCorrectScore.
     */
    public int correctScore;

    /**
     * Read only for TYPE_SUDOKU, defaulting to an empty string.
     */
    public String weight;
    public boolean isSingle;

    public boolean mIsChecked;

    public int status;
    public int firstCorrectScore;

    // 当前习题在列表中的实际位置，不由后台数据库读取，仅在解析出来的时候赋值
    public int realIndex;

    public int imgId;

    public String imgUrl;

    /**
     * 陪练习题，positions为实际提供的答案。
     */
    public List<Point> positions;

    public int poetryStep;

    /**
     * Children parsed from subQuestions; each child gets this object as parentQuestionInfo and
     * inherits this object's homeworkType.
     */
    public List<QuestionInfo> subQuestionList;

    public List<QuestionInfo> readQuestionList;

    public List<QuestionInfo> mSubQuestionList;

    /**
     * The first attempt. When redoTimes is above 0 it comes from originAnswer and the redo comes
     * from currentAnswer; otherwise currentAnswer is the first attempt and userRedoAnswers is
     * null.
     */
    public List<AnswerInfo> userAnswers;

    public List<AnswerInfo> userRedoAnswers;

    /**
     * Parsed from questionAnswer only for the question types that also parse choices and right
     * answers as blank lists.
     */
    public List<AnswerInfo> questionAnswers;

    public List<AnswerInfo> rightAnswers;

    // 上次错误的答案
    public List<AnswerInfo> lastWrongAnswer;

    public List<ChoiceInfo> choices;


    public String stemInfoId;

    public String readingTitle;

    public String readingPicture;

    public int readingTag;

    public String readingSummary;

    public String readingWordCount;

    public String readingDifficulty;

    public int readingIndex;

    // 子题在父题中的位置
    public int position;

    // 习题集中的子习题 parent id
    public String parentId;

    /**
     * Assigned by the parent only after this child's own parse finishes, so it is still null while
     * the child is being built.
     */
    public QuestionInfo parentQuestionInfo;

    // 输入框输入内容
    public String keyboardContent;

    public boolean contentExpand; // 在答题页面显示的内容是否展开？

    public int contentExpandStatus; //内容是否可以展开，1直接展开  0已缩放，可展开  -1不可展开

    /**
     * Taken from JSON. If it is empty or the text "null", it is replaced by generated blank
     * placeholders, except for the detachable types.
     */
    public String shortQuestion;

    /**
     * For question types that parse audio, this is a copy of the currentAnswer text.
     */
    public String audioUrl;

    /**
     * Integer read of the same "score" key that mScore stores as text.
     */
    public int audioScore;

    public int faceScore;

    public String audioAnalysis;

    public String mCurrentAnswer;

    public String mOriginAnswer;

    public boolean isAnswered;

    public boolean isFinished;

    /**
     * Stored as-is for subject 2; for other subjects it keeps only what follows a 32-character MD5
     * prefix that must match shortQuestion, and is empty otherwise.
     */
    public String colorNote;

    public int redoTimes;

    public long readingTime;

    public long answerTime;

    public String appraise;

    public String voiceAnswer;

    public String mLastSubQuestionId;

    public int mTotalCount;

    public int mOcrTotalCount;

    public int mOcrCorrectCount;

    public int mOcrErrorCount;

    public String mDoingAnswer;

    public boolean isPWInsert = false;

    public boolean isWrongBook = false;

    public boolean isShowKeyboard;


    public String questionPackId;

    public int questionCount;

    public int taskId;

    /**
     * Read in the questionType branch; the values 32, 21, 20 and 28 force questionType to 12, 1, 0
     * and 0 respectively.
     */
    public int mShowType;

    public static final int SHOWTYPE_CLASSIFY = 32;
    public static final int SHOWTYPE_CHOICE = 21;
    public static final int SHOWTYPE_BLANK = 20;
    /**
     * Has no case in the showType mapping of the parse, so it leaves questionType as read.
     */
    public static final int SHOWTYPE_CHILD_PARENT = 80;
    public static final int SHOWTYPE_IMAGE_DIG = 28;


    //显示题目是否属于课程 true 为CourseSection 题目
    public boolean mCourseSectionStyle;

    public List<AnswerImage> answerImages;

    /**
     * Created non-null with every instance; nothing in this class puts entries into it.
     */
    public HashMap<String, String> singleChoiceInfoMap = new HashMap<>();

    //数学阅读题标记
    public int style;
    /**
     * The parse sets style to this value when the question text contains "math_reading"; otherwise
     * style stays 0.
     */
    public static int MATH_READING = 1;

    //题包视频明细
    public String videoUrl;
    public String videoName;
    public String videoContent;
    public String videoCover;
    public long videoTime;

    //题包类型
    public int questionPackType = 0;
    public String chapterName;

    public String mEditionId;
    public String mLessonName;

    public int mGapTime;

    public IdiomQuestionView.IdiomQuestionInfo mIdiomInfo;

    public QuestionInfo() {
    }

    /**
     * Number of blank ids found inside explain segments of the question text; it is computed only
     * for TYPE_VERTICAL and TYPE_VERTICAL_NEW.
     */
    public int extraSize = 0;//需要全分的空

    /**
     * Integer read of the same "difficulty" key that difficulty keeps as text, so non-numeric text
     * gives 0 here.
     */
    public int mAiDifficulty;

    public long mIdiomSpendTime;

    public ProblemSolvingInfo problemSolvingInfo;

    /**
     * 1 when isVowel is 1, 2 when isVowel is 0, and 0 when the key is absent or holds any other
     * value.
     */
    public int spellType;

    public OnlinePoemReadInfo.PoemModule mPoemModule;

    public ArrayList<OcrDetailCheckResult> mOcrDetailCheckResults;

    public String mVideoUrl;

    public boolean canSeeAnswer;

    public String mCourseSectionId;

    public String mCourseSectionName;

    /**
     * Stays null unless spellScore holds a non-empty JSON array; each element becomes a pair of
     * its char and score strings.
     */
    public List<KeyValuePair> spellScore;

    /**
     * Java serialization rejects streams whose class carries a different value, so changing this
     * breaks reading instances that were stored earlier.
     */
    private static final long serialVersionUID = -507032844118675737L;

    public String videoExplain;

    public static final int TYPE_BLANK_NORMAL = 0;//常规输入题目
    public static final int TYPE_CHOICE = 1; //选择题
    public static final int TYPE_BLANK_SELECT_WORD = 2; //选词填空
    public static final int TYPE_BLANK_CONNECT_WORD = 3; //连词成句
    public static final int TYPE_AUDIO = 4;//读音频题
    public static final int TYPE_JUDGE = 5; //判断题
    public static final int TYPE_AUDIO_REPEAT = 6;//听音频重复
    public static final int TYPE_MULTI_CHOICE = 7;//多选题
    public static final int TYPE_FILLIN_IMAGE = 8;// 图片填空
    public static final int TYPE_MATCH = 11;// 连连看
    public static final int TYPE_ARRANGE = 12;//  图片连字
    public static final int TYPE_READING = 13; //二元计算 的阅读类型题
    public static final int TYPE_READING_V2 = 36; //二元计算 的阅读类型题V2
    public static final int TYPE_READING_V3 = 44; //二元计算 的阅读类型题V3
    public static final int TYPE_PROBLEM_SOVLE = 10; //分步解题

    public static final int TYPE_VERTICAL = 15;//竖式
    public static final int TYPE_VERTICAL_NEW = 69;//竖式(新)
    public static final int TYPE_DETACHABLE_NEW = 70;//差分题型(新)
    public static final int TYPE_SORT = 16;
    public static final int TYPE_ENG_READING = 17;  //英语试卷 阅读理解
    public static final int TYPE_ENG_VOICE_FOLLOW = 18;  //英语试卷 语音跟读
    public static final int TYPE_ENG_VOICE_SELF = 19;  //英语试卷 语音自由说
    public static final int TYPE_ENG_VOICE_RECITE = 20;  //英语试卷 语音背诵
    public static final int TYPE_LISTEN_TEXT = 21;  //听写题
    public static final int TYPE_LEARN_READ_WORD = 22;  //单词识记
    public static final int TYPE_LISTEN_BLANKS = 23;  //听音填空
    public static final int TYPE_LISTEN_SELECT = 24;  //听音选择
    public static final int TYPE_LISTEN_SORT = 25;  //听音排序
    public static final int TYPE_LISTEN_MATCH = 26;  //听音连线
    public static final int TYPE_LISTEN_JUDGE = 27;  //听后判断
    public static final int TYPE_LISTEN_WORD_CUT = 28;  //听写
    public static final int TYPE_LISTEN_READING = 30;  //听力阅读
    public static final int TYPE_LISTEN_WRITE = 47;  //听写题 新样式 听写词填空形式输入

    public static final int TYPE_DETACHABLE = 29;  //差分题型
    public static final int TYPE_24_POINT = 32;  //24点
    public static final int TYPE_ENG_ROLE_READING = 33;  //纯英语听力 角色转换
    public static final int TYPE_SUDOKU = 31;  //数独
    public static final int TYPE_RIDDLES = 34;  //数学谜语
    public static final int TYPE_SUBJECTIVE = 55;  //综合应用题
    public static final int TYPE_POETRY_VIDEO = 77;  //考级视频

    public static final int TYPE_LITERARY_KNOWLEDGE = 68;  //文学常识

    public static final int TYPE_IDIOM = 41;  //成语填空题
    public static final int TYPE_CH_POETRY = 43;  //语文风景诗
    public static final int TYPE_EN_DUBBING = 45;  //趣英语配音题录制部分
    public static final int TYPE_EN_DUBBING_SUB = 46;  //趣英语配音题文本选择部分
    public static final int TYPE_CH_READ_POEM = 48;  //诗词朗读
    public static final int TYPE_CH_READ_POEM_NEWW = 67;  //诗词背诵
    public static final int TYPE_CH_SUB_POEM = 49;  //诗词朗读(子题结构)

    public static final int TYPE_AUDIO_READ = 54;  //音频朗读
    public static final int TYPE_STRATIFY_READ = 56;  //分层阅读(新)

    public static final int TYPE_PICTURE_WRITING = 62; // 描红

    public static final int TYPE_EN_PHONICS_LEARN = 50;  //自然拼读-课件
    public static final int TYPE_EN_PHONICS_PRACTICE_WORD = 51;  //自然拼读-词听说写-自然拼读
    public static final int TYPE_EN_PHONICS_PRACTICE_SORT = 52;  //自然拼读-听后连线排序-自然拼读
    public static final int TYPE_EN_PHONICS_LISTEN_CHOICE = 53;  //自然拼读-听选挑战 自然拼读

    public static final int TYPE_EN_EXAM_WORD_READING = 37;  //英语统考 单词朗读
    public static final int TYPE_EN_EXAM_SENTENCE_FOLLOW = 38;  //英语统考 语句跟读
    public static final int TYPE_EN_EXAM_ARTICLE_READING = 39;  //英语统考 文章朗读
    public static final int TYPE_STRATIFY_SCORE_CHOICE = 57;//分层分数选择题
    public static final int TYPE_BLANKS_FILL = 60;  //多题套用一个大题型
    public static final int TYPE_MATCH_PINYIN = 71;// 连连看 有拼音
    public static final int TYPE_SORT_WITH_PINYIN = 73;// 排序 有拼音
    public static final int TYPE_BLANK_CONNECT_WORD_WITH_PINYIN = 74;// 连词成句 有拼音
    public static final int TYPE_BLANK_SELECT_WORD_WITH_PINYIN = 64;  //选词填空(带拼音)
    public static final int TYPE_BLANK_SELECT_SENTENCE = 61;  // 选句填空
    public static final int TYPE_CHOICE_WITH_PINYIN = 63;//选择题(带拼音)
    public static final int TYPE_ARRANGE_PINYIN = 72;  //  图片连字(带拼音)
    public static final int TYPE_JUDGE_PINYIN = 75;//判断题(带拼音)
    public static final int TYPE_READ_POETRY_V3 = 76;  //诗词朗诵(新样式)
    public static final int TYPE_CH_LITERARY = 66;//语文文学常识
    public static final int TYPE_EN_EXAM_SITUATION = 40;//口述场景(新样式)

    /**
     * Shares the value 40 with TYPE_EN_EXAM_SITUATION, so a switch on questionType handles both
     * codes in the same way.
     */
    public static final int TYPE_OCR_PAPER = 40;  //OCR考卷
    public static final int TYPE_EN_DICTATION = 65;//英语音频输入题
    public static final int TYPE_NEVES = 113;//神经小妙多模态模块
    public static final int TYPE_PREVIEW_PINYIN = 115;  //看拼音读词语 带语音范例
    public static final int TYPE_PREVIEW_PINYIN_SUB = 116;  //看拼音读词语 带语音范例 （子大题）
    /**
     * Collects question-type codes in one array. Value 40 appears once, through
     * TYPE_EN_EXAM_SITUATION.
     */
    public static final int[] TYPES = {
            TYPE_BLANK_NORMAL,
            TYPE_CHOICE,
            TYPE_BLANK_SELECT_WORD,
            TYPE_BLANK_CONNECT_WORD,
            TYPE_AUDIO,
            TYPE_JUDGE,
            TYPE_AUDIO_REPEAT,
            TYPE_FILLIN_IMAGE,
            TYPE_MATCH,
            TYPE_ARRANGE,
            TYPE_PROBLEM_SOVLE,
            TYPE_MULTI_CHOICE,
            TYPE_READING,
            TYPE_VERTICAL,
            TYPE_SORT,
            TYPE_ENG_READING,
            TYPE_LEARN_READ_WORD,
            TYPE_LISTEN_TEXT,
            TYPE_ENG_VOICE_FOLLOW,
            TYPE_ENG_VOICE_SELF,
            TYPE_ENG_VOICE_RECITE,
            TYPE_LISTEN_BLANKS,
            TYPE_LISTEN_SELECT,
            TYPE_LISTEN_SORT,
            TYPE_LISTEN_MATCH,
            TYPE_LISTEN_JUDGE,
            TYPE_LISTEN_WORD_CUT,
            TYPE_LISTEN_READING,
            TYPE_DETACHABLE,
            TYPE_ENG_ROLE_READING,
            TYPE_SUDOKU,
            TYPE_RIDDLES,
            TYPE_IDIOM,
            TYPE_24_POINT,
            TYPE_EN_EXAM_WORD_READING,
            TYPE_EN_EXAM_SENTENCE_FOLLOW,
            TYPE_EN_EXAM_ARTICLE_READING,
            TYPE_EN_EXAM_SITUATION,
            TYPE_CH_POETRY,
            TYPE_EN_DUBBING,
            TYPE_EN_DUBBING_SUB,// 子大题使用
            TYPE_LISTEN_WRITE, //听写题 新样式
            TYPE_CH_READ_POEM,// 诗词朗读
            TYPE_CH_SUB_POEM,// 诗词朗读(子题结构)
            TYPE_AUDIO_READ,//音频朗读
            TYPE_EN_PHONICS_LEARN,//自然拼读
            TYPE_EN_PHONICS_PRACTICE_WORD,//自然拼读
            TYPE_EN_PHONICS_PRACTICE_SORT,//自然拼读
            TYPE_EN_PHONICS_LISTEN_CHOICE,//自然拼读
            TYPE_STRATIFY_READ,//分层阅读
            TYPE_STRATIFY_SCORE_CHOICE,//分层阅读
            TYPE_BLANKS_FILL,
            TYPE_BLANK_SELECT_SENTENCE,
            TYPE_PICTURE_WRITING,
            TYPE_CHOICE_WITH_PINYIN,
            TYPE_BLANK_SELECT_WORD_WITH_PINYIN,
            TYPE_EN_DICTATION,
            TYPE_CH_READ_POEM_NEWW,
            TYPE_VERTICAL_NEW,
            TYPE_DETACHABLE_NEW,
            TYPE_BLANK_CONNECT_WORD_WITH_PINYIN,
            TYPE_SORT_WITH_PINYIN,// 排序 有拼音
            TYPE_READING_V2,//二元计算 的阅读类型题V2
            TYPE_READING_V3,//二元计算 的阅读类型题V3
            TYPE_JUDGE_PINYIN,//判断题(带拼音)
            TYPE_ARRANGE_PINYIN,//图片连字(带拼音)
            TYPE_MATCH_PINYIN,//连连看(带拼音)
            TYPE_READ_POETRY_V3,//诗词朗诵(新样式)
            TYPE_POETRY_VIDEO,
            TYPE_LITERARY_KNOWLEDGE,
            TYPE_NEVES,//神经小妙多模态模块
            TYPE_PREVIEW_PINYIN,     //看拼音读词语 带语音范例
            TYPE_PREVIEW_PINYIN_SUB,     //看拼音读词语 带语音范例 （子大题）
            TYPE_SUBJECTIVE,     //综合应用题
    };


    public String mQuestionId;

    /**
     * Raw lastWrongAnswer text; lastWrongAnswer holds the same text decoded by getAnswers.
     */
    public String mLastWrongAnswer;

    /**
     * Passes -1 as realIndex, which leaves realIndex at 0. Child questions receive indexes -1, 0,
     * 1 and so on, so the first child also keeps 0.
     */
    public QuestionInfo(JSONObject dataItem) {
        createQuestionInfo(dataItem, -1);
    }

    /**
     * realIndex is stored only when it is 0 or more. Children are numbered from it by adding their
     * array index.
     */
    public QuestionInfo(JSONObject dataItem, int realIndex) {
        createQuestionInfo(dataItem, realIndex);
    }

    /**
     * A null object leaves every field at its default. Otherwise the steps run in a fixed order,
     * because later steps read fields that earlier steps set.
     */
    private void createQuestionInfo(JSONObject dataItem, int realIndex) {
        if (dataItem != null) {
            sourceType = dataItem.optInt("sourceType");
            isCorrect = dataItem.optInt("isCorrect");
            mQuestionId = JsonUtils.getString(dataItem, "questionID", "questionId");
            mQuestion = JsonUtils.getString(dataItem, "question", "Question");
            mRightAnswer = JsonUtils.getString(dataItem, "rightAnswer", "RightAnswer");
            mRedoAnswerId = dataItem.optString("redoAnswerID");
            mSectionName = dataItem.optString("sectionName");
            mSectionId = dataItem.optString("sectionId");
            // Example: isRight missing and isOpponentRight "N" gives mIsRight "N", since optString
            // returns an empty string for a missing key.
            mIsRight = TextUtils.isEmpty(dataItem.optString("isRight")) ? dataItem.optString("isOpponentRight") :
                    dataItem.optString("isRight");
            mSpendTime = dataItem.optLong("spendTime");
            mSpendTime = mSpendTime == 0 ? dataItem.optLong("opponentSpendTime") : mSpendTime;
            mQuestionNo = dataItem.optString("questionNo");
            mIsUseAnswerCard = dataItem.optInt("isUseAnswerCard");
            mIsUseTipCard = dataItem.optInt("isUseTipCard");

            knowID = dataItem.optString("knowID");
            difficulty = dataItem.optString("difficulty");

            gradedAudioUrl = dataItem.optString("audioUrl");
            gradedQuestionTitle = dataItem.optString("questionTitle");
            gradedQuestionText = dataItem.optString("questionText");
            gradedBookPageNum = dataItem.optInt("bookPageNum");
            gradedQuestionType = dataItem.optInt("bookerQuestionType");

            mScore = dataItem.optString("score");
            mEnExamScore = dataItem.optString("currentScore");
            isAnswered = dataItem.optInt("isAnswered") == 1;

            // mQuestion can be null only when neither key was found, so the null check keeps
            // contains from throwing.
            if (mQuestion != null && mQuestion.contains("math_reading")) {
                style = MATH_READING;
            }

            isRight = "Y".equalsIgnoreCase(dataItem.optString("isRight"));
            firstRight = dataItem.optInt("firstRight") == 1;
            isAdapt = dataItem.optInt("isAdapt") == 1;
            // assistType is read twice: isBasic is true only when it equals 1, and assistType
            // keeps the number itself.
            isBasic = dataItem.optInt("assistType") == 1;
            assistType = dataItem.optInt("assistType");
            homeworkType = dataItem.optString("homeworkType");
            homeworkQuestionType = dataItem.optInt("homeworkQuestionType");
            isShowKeyboard = dataItem.optBoolean("isShowKeyboard");

            // homeworkType must already be set here, because getSubQuestionList copies it onto
            // every child. A grandchild keeps its own parent's JSON homeworkType, because the
            // grandparent overwrites a child's value only after that child's subtree is built.
            if (dataItem.has("subQuestions")) {
                subQuestionList = getSubQuestionList(dataItem.optJSONArray("subQuestions"), realIndex);
            }
            if (dataItem.has("readQuestions")) {
                readQuestionList = getSubQuestionList(dataItem.optJSONArray("readQuestions"), realIndex);
            }
            stemInfoId = dataItem.optString("stemInfoId");
            readingTitle = dataItem.optString("readingTitle");
            readingPicture = dataItem.optString("readingPicture");
            readingTag = dataItem.optInt("readingTag");
            readingSummary = dataItem.optString("readingSummary");
            readingWordCount = dataItem.optString("readingWordCount");
            readingDifficulty = dataItem.optString("readingDifficulty");
            parentId = dataItem.optString("parentId");
            answerExplain = dataItem.optString("answerExplain");
            shortQuestion = dataItem.optString("shortQuestion");

            mLessonName = dataItem.optString("lessonName");
            mGapTime = dataItem.optInt("gapTime");

            mScoreL = dataItem.optString("scoreL");
            mEditionId = dataItem.optString("editionId");
            mAiDifficulty = dataItem.optInt("difficulty");
            videoExplain = dataItem.optString("videoExplain");

            // Parsed for every question. The questionType branch below rebuilds the same list
            // again when that key is present.
            if (dataItem.has("answerImages")) {
                JSONArray array = dataItem.optJSONArray("answerImages");
                if (array != null) {
                    answerImages = new ArrayList<AnswerImage>();
                    for (int i = 0; i < array.length(); i++) {
                        answerImages.add(new AnswerImage(array.optJSONObject(i)));
                    }
                }
            }

            if (dataItem.has("isVowel")) {
                if (dataItem.optInt("isVowel") == 1) {
                    spellType = 1;
                } else if (dataItem.optInt("isVowel") == 0) {
                    spellType = 2;
                }
            }

            // Three layouts: with bookerQuestionType, only choices come from options; with
            // questionType, the full typed parse runs; with neither, choices again come from
            // options.
            if (dataItem.has("bookerQuestionType")) {
                choices = getQuestionItems(dataItem.optString("options"));
            } else if (dataItem.has("questionType")) {
                questionType = dataItem.optInt("questionType");
                subject = dataItem.optInt("subject");

                questionSection = dataItem.optString("questionTag");
                mCurrentAnswer = dataItem.optString("currentAnswer");
                mOriginAnswer = dataItem.optString("originAnswer");

                mQuestionAnswer = dataItem.optString("questionAnswer");

                redoTimes = dataItem.optInt("redoTimes");
                mShowType = dataItem.optInt("showType");

                if (dataItem.has("answerImages")) {
                    JSONArray array = dataItem.optJSONArray("answerImages");
                    if (array != null) {
                        answerImages = new ArrayList<AnswerImage>();
                        for (int i = 0; i < array.length(); i++) {
                            answerImages.add(new AnswerImage(array.optJSONObject(i)));
                        }
                    }
                }

                // Example: showType 21 with questionType 5 turns the question into TYPE_CHOICE
                // before the answer switch, so it is parsed as a choice question and not as a
                // judge question.
                switch (mShowType) {
                    case SHOWTYPE_CLASSIFY:
                        questionType = 12;
                        break;
                    case SHOWTYPE_CHOICE:
                        questionType = 1;
                        break;
                    case SHOWTYPE_BLANK:
                        questionType = 0;
                        break;
                    case SHOWTYPE_IMAGE_DIG:
                        questionType = 0;
                        break;
                }

                // 只有部分题型需要读取音频作答信息
                boolean parseAudio = false;
                // Each case chooses which answer fields to decode. Types not listed leave all
                // answer lists null.
                switch (questionType) {
                    case TYPE_BLANK_NORMAL:
                    case TYPE_CHOICE:
                    case TYPE_BLANK_SELECT_WORD:
                    case TYPE_BLANK_CONNECT_WORD:
                    case TYPE_MULTI_CHOICE:
                    case TYPE_FILLIN_IMAGE:
                    case TYPE_MATCH:
                    case TYPE_ARRANGE:
                    case TYPE_VERTICAL:
                    case TYPE_SORT:
                    case TYPE_LISTEN_BLANKS:
                    case TYPE_LISTEN_SELECT:
                    case TYPE_LISTEN_SORT:
                    case TYPE_LISTEN_MATCH:
                    case TYPE_LISTEN_WORD_CUT:
                    case TYPE_RIDDLES:
                    case TYPE_CH_POETRY:
                    case TYPE_SUBJECTIVE:
                    case TYPE_BLANKS_FILL:
                    case TYPE_BLANK_SELECT_SENTENCE:
                    case TYPE_CHOICE_WITH_PINYIN:
                    case TYPE_BLANK_SELECT_WORD_WITH_PINYIN:
                    case TYPE_VERTICAL_NEW:
                    case TYPE_MATCH_PINYIN:
                    case TYPE_ARRANGE_PINYIN:
                    case TYPE_SORT_WITH_PINYIN:
                    case TYPE_BLANK_CONNECT_WORD_WITH_PINYIN:
                        // These types store answers as JSON arrays of blank objects, and all of
                        // them also read the audio fields below.
                        rightAnswers = getAnswers(mRightAnswer);
                        questionAnswers = getAnswers(mQuestionAnswer);
                        if (redoTimes > 0) {
                            userAnswers = getAnswers(mOriginAnswer);
                            userRedoAnswers = getAnswers(mCurrentAnswer);
                        } else {
                            userAnswers = getAnswers(mCurrentAnswer);
                            userRedoAnswers = null;
                        }
                        choices = getQuestionItems(dataItem.optString("questionItem"));
                        // 15 and 69 are TYPE_VERTICAL and TYPE_VERTICAL_NEW.
                        if (questionType == 15 || questionType == 69) {
                            // 需要把explain中的blank的id取出来
                            getExtraRightAnswerSize(mQuestion);
                        }
                        parseAudio = true;
                        break;
                    case TYPE_AUDIO:
                    case TYPE_AUDIO_REPEAT:
                    case TYPE_ENG_VOICE_FOLLOW:
                    case TYPE_ENG_VOICE_SELF:
                    case TYPE_ENG_VOICE_RECITE:
                    case TYPE_LEARN_READ_WORD:
                    case TYPE_ENG_ROLE_READING:
                    case TYPE_EN_EXAM_WORD_READING:
                    case TYPE_EN_EXAM_SENTENCE_FOLLOW:
                    case TYPE_EN_EXAM_ARTICLE_READING:
                    case TYPE_EN_EXAM_SITUATION:
                    case TYPE_CH_SUB_POEM:
                    case TYPE_EN_PHONICS_LEARN:
                    case TYPE_AUDIO_READ:
                    case TYPE_PREVIEW_PINYIN:
                    case TYPE_PREVIEW_PINYIN_SUB:
                        parseAudio = true;
                        break;
                    // Detachable answers keep the whole expression in the first blank's content;
                    // getDegenerateAnswer keeps only the parts after each equals sign.
                    case TYPE_DETACHABLE: //退化
                    case TYPE_DETACHABLE_NEW:
                        rightAnswers = getDegenerateAnswer(mRightAnswer);
                        if (redoTimes > 0) {
                            userAnswers = getDegenerateAnswer(mOriginAnswer);
                            userRedoAnswers = getDegenerateAnswer(mCurrentAnswer);
                        } else {
                            userAnswers = getDegenerateAnswer(mCurrentAnswer);
                            userRedoAnswers = null;
                        }
                        correctScore = dataItem.optInt("correctScore", 0);
                        firstCorrectScore = dataItem.optInt("firstCorrectScore", 0);
                        break;
                    case TYPE_JUDGE:
                    case TYPE_LISTEN_JUDGE:
                    case TYPE_JUDGE_PINYIN:
                        //判断题答案
                        judgeRightAnswer = mRightAnswer;
                        if (redoTimes > 0) {
                            judgeUserAnswer = dataItem.optString("originAnswer");
                            judgeUserRedoAnswer = dataItem.optString("currentAnswer");
                        } else {
                            judgeUserAnswer = dataItem.optString("currentAnswer");
                            judgeUserRedoAnswer = null;
                        }
                        break;
                    case TYPE_STRATIFY_SCORE_CHOICE:
                        rightAnswers = getAnswers(mRightAnswer);
                        if (redoTimes > 0) {
                            userAnswers = getAnswers(mOriginAnswer);
                            userRedoAnswers = getAnswers(mCurrentAnswer);
                        } else {
                            userAnswers = getAnswers(mCurrentAnswer);
                            userRedoAnswers = null;
                        }
                        choices = getQuestionItems(dataItem.optString("questionItem"));
                        break;
                    case TYPE_SUDOKU:
                        rightAnswers = getAnswers(mRightAnswer);
                        if (redoTimes > 0) {
                            userAnswers = getAnswers(mOriginAnswer);
                            userRedoAnswers = getAnswers(mCurrentAnswer);
                        } else {
                            userAnswers = getAnswers(mCurrentAnswer);
                            userRedoAnswers = null;
                        }
                        // Runs only when the value is a non-empty string, and stores the JSON text
                        // of the array rather than the array.
                        if (dataItem.has("keyboardContent") && !TextUtils.isEmpty(dataItem.optString("keyboardContent"))) {
                            keyboardContent = dataItem.optJSONArray("keyboardContent").toString();
                        }
                        weight = dataItem.optString("weight", "");
                        break;
                    case TYPE_24_POINT:
                        rightAnswers = getAnswers(mRightAnswer);
                        if (redoTimes > 0) {
                            userAnswers = getAnswers(mOriginAnswer);
                            userRedoAnswers = getAnswers(mCurrentAnswer);
                        } else {
                            userAnswers = getAnswers(mCurrentAnswer);
                            userRedoAnswers = null;
                        }
                        // If shortQuestion is empty or not a JSON object, the exception is printed
                        // and numList remains an empty, or partly filled, list.
                        try {
                            numList = new ArrayList<>();
                            JSONArray array = new JSONObject(shortQuestion).optJSONArray("num_list");
                            for (int i = 0; i < array.length(); i++) {
                                numList.add(array.get(i).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The whole JSON object is handed to ProblemSolvingInfo; no answer lists are
                    // decoded here for this type.
                    case TYPE_PROBLEM_SOVLE:
                        problemSolvingInfo = new ProblemSolvingInfo(dataItem);
                        break;
                    default:
                        break;
                }
                // Audio types keep the raw currentAnswer as audioUrl, and also read analysis,
                // score and faceScore.
                if (parseAudio) {
                    audioUrl = dataItem.optString("currentAnswer");
                    audioAnalysis = dataItem.optString("analysis");
                    audioScore = dataItem.optInt("score");
                    faceScore = dataItem.optInt("faceScore");
                }

            } else {
                choices = getQuestionItems(dataItem.optString("options"));
            }

            // This runs after the switch, because makeShortQuestion builds one placeholder per
            // entry of rightAnswers. The detachable types are left without a generated stem.
            if (TextUtils.isEmpty(shortQuestion) || "null".equalsIgnoreCase(shortQuestion)) {
                if (questionType != TYPE_DETACHABLE && questionType != TYPE_DETACHABLE_NEW) {
                    shortQuestion = makeShortQuestion();
                }
            }

            readingTime = dataItem.optLong("readingTime");
            answerTime = dataItem.optLong("answerTime");
            appraise = dataItem.optString("appraise");

            // Applied late, so it overrides nothing set earlier; a negative index leaves realIndex
            // at its default of 0.
            if (realIndex >= 0) {
                this.realIndex = realIndex;
            }

            // Must follow the shortQuestion fallback, because the MD5 prefix check uses the final
            // shortQuestion, generated or not.
            if (subject == 2) {
                colorNote = dataItem.optString("colorNote");
            } else {
                // colorNote 以 shortQuestion 的 MD5 为前缀
                colorNote = getColorNote(dataItem.optString("colorNote"), shortQuestion);
            }

            //本套题目总数
            mTotalCount = dataItem.optInt("totalCount");

            mIndex = dataItem.optInt("questionIndex");

            // Parse errors are printed and swallowed. A non-empty array that fails partway leaves
            // the pairs read so far.
            if (dataItem.has("spellScore") && !TextUtils.isEmpty(dataItem.optString("spellScore"))) {
                try {
                    JSONArray array = new JSONArray(dataItem.optString("spellScore"));
                    if (array.length() > 0) {
                        spellScore = new ArrayList<KeyValuePair>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            spellScore.add(new KeyValuePair(object.optString("char"), object.optString("score")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (dataItem.has("lastWrongAnswer")) {
                mLastWrongAnswer = dataItem.optString("lastWrongAnswer");
                lastWrongAnswer = getAnswers(mLastWrongAnswer);
            }

            // Only pack type 1 reads the pack fields. The video fields come from packBody parsed
            // as a JSON object, and if that parse fails they keep their previous values.
            if (dataItem.has("questionPackType")) {
                questionPackType = dataItem.optInt("questionPackType", 0);
                if (questionPackType == 1) {
                    chapterName = dataItem.optString("chapterName");
                    questionPackId = dataItem.optString("questionPackId");
                    videoName = dataItem.optString("packName");
                    questionCount = dataItem.optInt("packQuestionCount");
                    String data = dataItem.optString("packBody");
                    try {
                        JSONObject object = new JSONObject(data);
                        videoTime = object.optLong("TimeLength");
                        videoUrl = object.optString("VideoUrl");
                        videoCover = object.optString("VideoCover");
                        videoContent = object.optString("Brief");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // For the literary type the question text itself is JSON. Its title becomes videoName,
            // lessonName becomes chapterName, and questionCount is set to the number of
            // subQuestions.
            if (questionType == TYPE_CH_LITERARY) {
                try {
                    JSONObject object = new JSONObject(dataItem.optString("question"));
                    videoName = object.optString("title");
                    chapterName = mLessonName;
                    if (dataItem.has("subQuestions")) {
                        JSONArray array = dataItem.optJSONArray("subQuestions");
                        if (array != null) {
                            questionCount = array.length();
                        }
                    }

                    videoTime = object.optLong("TimeLength");
                    videoUrl = object.optString("VideoUrl");

                    videoCover = object.optString("VideoCover");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Left null when the key is absent instead of becoming an empty string.
            if (dataItem.has("courseSectionId")) {
                mCourseSectionId = dataItem.optString("courseSectionId");
            }
        }
    }

    /**
     * 统计 explain 段中 blank 编号的个数，写入 extraSize
     */
    private void getExtraRightAnswerSize(String question) {
        // Example: a question containing explain":["blank1","blank12"] yields ids "1" and "12", so
        // extraSize is 2. A question without "explain" makes substring throw on index -1, so
        // extraSize stays 0, as it also does for a null question.
        try {
            List<String> ids = new ArrayList<String>();
            int start = question.indexOf("explain");
            int end = question.indexOf("]", start);
            String running = question.substring(start, end);
            // The loop needs start above 0, so an "explain" at the very first character is not
            // counted. Each pass scans only the text from "explain" up to the next "]".
            while (start > 0 && end > start) {
                Matcher matcher_hole = Pattern.compile("blank[0-9]+").matcher(running);
                while (matcher_hole.find()) {
                    String hole = matcher_hole.group(0);
                    if (!TextUtils.isEmpty(hole)) {
                        // Drops the five-character "blank" prefix. The same id found twice is
                        // counted twice, because ids is a list and not a set.
                        ids.add(hole.substring(5));
                    }
                }
                // If a later "explain" has no closing "]", the loop stops there and that segment
                // is not counted.
                start = question.indexOf("explain", end);
                end = question.indexOf("]", start);
                if (start > 0 && end > start) {
                    running = question.substring(start, end);
                }
            }
            // Overwritten only when scanning finishes without an exception.
            extraSize = ids.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取第一个答案的 content，按 "=" 拆分，第一个之后的各段作为答案
    public static List<AnswerInfo> getDegenerateAnswer(String answerStr) {
        // Returns an empty list, never null, for empty input, malformed JSON, an empty array or
        // content without "=".
        List<AnswerInfo> answerInfos = new ArrayList<>();
        if (TextUtils.isEmpty(answerStr)) {
            return answerInfos;
        }
        try {
            JSONArray blanks = new JSONArray(answerStr);
            // Only the first element is read; any further blank objects in the array are ignored.
            String answerFull = blanks.getJSONObject(0).optString("content");
            if (!TextUtils.isEmpty(answerFull)) {
                // A limit of -1 keeps trailing empty parts. Example: "3+4=7" gives one answer "7",
                // and "a=b=" gives "b" followed by an empty answer.
                String[] contents = answerFull.split("=", -1);
                // Starts at 1, because the part before the first "=" is the expression and not an
                // answer.
                for (int index = 1; index < contents.length; index++) {
                    AnswerInfo blank_answer_info = new AnswerInfo();
                    String content = contents[index];
                    if (!TextUtils.isEmpty(content)) {
                        blank_answer_info.content = content.trim();
                    } else {
                        blank_answer_info.content = "";
                    }
                    answerInfos.add(blank_answer_info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerInfos;
    }

    /**
     * 根据给定的字符串，生成答案列表
     */
    public static List<AnswerInfo> getAnswers(String answerListStr) {
        // Always returns a list. Empty input gives an empty list, and a parse failure keeps the
        // blanks added before it.
        if (TextUtils.isEmpty(answerListStr)) {
            return new ArrayList<AnswerInfo>();
        }
        List<AnswerInfo> answerList = new ArrayList<>();
        try {
            JSONArray blanks = new JSONArray(answerListStr);
            for (int i = 0; i < blanks.length(); i++) {
                AnswerInfo blank_answer_info = new AnswerInfo();
                // A missing blank_id becomes 0. An element that is not an object throws here,
                // which ends parsing at that element.
                blank_answer_info.blankId = blanks.optJSONObject(i).optInt("blank_id");
                blank_answer_info.choices = blanks.optJSONObject(i).optString("choice", "");
                blank_answer_info.combine = blanks.getJSONObject(i).optString("combine", "");
                String content = blanks.getJSONObject(i).optString("content", "");
                if (!TextUtils.isEmpty(content)) {
                    blank_answer_info.content = content.trim();
                } else {
                    blank_answer_info.content = "";
                }
                answerList.add(blank_answer_info);
            }
        } catch (Exception e) {
            // The raw string is logged so the failing answer text can be inspected.
            LogUtil.w("getAnswers", "json=" + answerListStr);
            e.printStackTrace();
        }

        return answerList;
    }

    /**
     * 根据题目的字符串，获取到选择题的信息
     */
    public static List<ChoiceInfo> getQuestionItems(String questionItemListStr) {
        if (TextUtils.isEmpty(questionItemListStr)) {
            return new ArrayList<ChoiceInfo>();
        }
        List<ChoiceInfo> questionItemList = new ArrayList<>();
        try {
            JSONArray items = new JSONArray(questionItemListStr);
            for (int i = 0; i < items.length(); i++) {
                ChoiceInfo choiceInfo = new ChoiceInfo();
                JSONObject itemObj = items.optJSONObject(i);
                // Elements that are not objects are skipped silently instead of ending the parse.
                if (itemObj != null) {
                    choiceInfo.choice = JsonUtils.getString(itemObj, "code", "id", "itemCode");
                    choiceInfo.choiceInfo = JsonUtils.getString(itemObj, "item", "content", "questionItem");
                    choiceInfo.gradedChoiceType = JsonUtils.getInt(itemObj, "type");
                    // packageId and isRight are copied only for items that carry packageId; other
                    // items leave both fields unset.
                    if (items.optJSONObject(i).has("packageId")) {
                        choiceInfo.packageId = items.optJSONObject(i).optString("packageId");
                        choiceInfo.isRightStr = items.optJSONObject(i).optString("isRight");
                    }
                    questionItemList.add(choiceInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionItemList;
    }

    /**
     * Returns an empty string when there are no right answers, so the stem stays blank.
     */
    private String makeShortQuestion() {
        if (rightAnswers == null || rightAnswers.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int blankCount = rightAnswers.size();
        for (int i = 0; i < blankCount; i++) {
            // Ids start at 1. Example: two right answers give two #{...}# blank tokens with ids 1
            // and 2, both of class fillin and size 26.
            builder.append("#{\"type\":\"blank\",\"id\":" + (i + 1) + "," + "\"class\":\"fillin\",\"size\": 26}#");
        }
        return builder.toString();
    }

    /**
     * A null array gives an empty list. Each child is fully parsed by its own constructor before
     * the parent links it and copies fields onto it.
     */
    private List<QuestionInfo> getSubQuestionList(JSONArray subQuestions, int index) {
        List<QuestionInfo> subQuestions_providers = new ArrayList<QuestionInfo>();
        int length = subQuestions == null ? 0 : subQuestions.length();
        for (int i = 0; i < length; i++) {
            JSONObject itemObj = subQuestions.optJSONObject(i);
            if (itemObj != null) {
                // index plus i, where index is the parent's realIndex. Example: parent -1 gives
                // children -1, 0, 1, and the first child then keeps realIndex 0.
                QuestionInfo questionInfo = new QuestionInfo(itemObj, index + i);
                questionInfo.parentQuestionInfo = this;
                // Replaces whatever homeworkType the child read from its own JSON.
                questionInfo.homeworkType = homeworkType;
                questionInfo.position = i;
                subQuestions_providers.add(questionInfo);
            }
        }
        return subQuestions_providers;
    }

    /**
     * Anything that fails a check gives an empty string, so colorNote is never null for subjects
     * other than 2.
     */
    private String getColorNote(String colorNote, String shortQuestion) {
        String result = "";
        if (!TextUtils.isEmpty(colorNote)) {
            // The length check uses trimmed text, while the prefix test and the cut below use the
            // untrimmed colorNote.
            if (colorNote.trim().length() > 32) {
                if (!TextUtils.isEmpty(shortQuestion)) {
                    shortQuestion = getTrimShortQuestion(shortQuestion);
                    // The hash is taken after CR and LF are removed, so line breaks in the stem do
                    // not affect the match.
                    String shortQuestionMd5 = MD5Util.encode(shortQuestion);

                    if (colorNote.startsWith(shortQuestionMd5)) {
                        //去掉 32 位的 MD5 前缀
                        result = colorNote.substring(32);
                    }
                }
            }
        }
        // result is never null here, so this always returns result.
        return !TextUtils.isEmpty(result) ? result : "";
    }

    /**
     * Removes every carriage return and line feed; null or empty input is returned unchanged.
     */
    public static String getTrimShortQuestion(String shortQuestion) {
        String result = shortQuestion;
        if (!TextUtils.isEmpty(shortQuestion)) {
            Pattern re = Pattern.compile("\r|\n");
            result = re.matcher(shortQuestion).replaceAll("");
        }

        return result;
    }


    /**
     * 把自己格式化为json对象。
     */
    public JSONObject getJsonObject() {
        // Writes only identity, answer, timing and homeworkType fields. Feeding this object back
        // to the constructor restores them but not questionType, so that parse falls into the
        // options branch and finds no choices.
        try {
            JSONObject object = new JSONObject();
            // org.json drops a key whose value is null, so unset string fields are simply left
            // out.
            object.put("questionID", mQuestionId);
            object.put("question", mQuestion);
            object.put("rightAnswer", mRightAnswer);
            object.put("redoAnswerID", mRedoAnswerId);
            object.put("isRight", mIsRight);
            object.put("spendTime", mSpendTime);
            object.put("isAdapt", isAdapt ? 1 : 0);
            // The nested object is written only when problemSolvingInfo was built, which happens
            // only for TYPE_PROBLEM_SOVLE.
            if (problemSolvingInfo != null) {
                object.put("problemSolvingInfo", problemSolvingInfo.getJsonObject());
            }
            object.put("homeworkType", homeworkType);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; callers then get null instead of a partly filled object.
        return null;
    }
}
