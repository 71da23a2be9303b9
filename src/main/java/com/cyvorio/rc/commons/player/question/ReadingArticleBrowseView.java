/*
 * Shows the intro page for a reading passage in the question player. getView takes a
 * ReadingArticleBrowseInfo, notifies the index listener, picks a label image from readingTag,
 * fills the description and number texts, loads the picture into the rounded background and builds
 * the passage text. The page collects no answer, so the answer, keyboard and scoring methods of
 * IQuestionView either do nothing or return fixed values. setIsRevise has to be called before
 * getView to have any effect, because getView reads the flag only while it fills the texts.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.RoundedStrokeDisplayer;

public class ReadingArticleBrowseView extends RelativeLayout implements IQuestionView<ReadingArticleBrowseView.ReadingArticleBrowseInfo> {

    private ReadingArticleBrowseInfo info;
    private QuestionTextView articleContent;
    private ImageView imgBg;
    private ImageView imgLabel;
    private TextView articleNumber;
    private TextView articleDesc;
    private IndexChangeListener mIndexChangeListener;
    /**
     * Held for callers only; nothing in this class reads or changes it except the accessor pair
     * below.
     */
    private boolean mIsInit;
    /**
     * Chooses between the two text layouts in getView; false gives the normal reading prompt.
     */
    private boolean isRevise = false;

    public ReadingArticleBrowseView(Context context) {
        super(context);
        init(context);
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void setIsInit(boolean isInit) {
        this.mIsInit = isInit;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }


    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    /**
     * Fixed at true, so this page is never counted as answered wrongly.
     */
    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void onKeyDown(String answer, boolean isFinish) {
    }

    @Override
    public void release() {

    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public View getView(ReadingArticleBrowseInfo questionIf) {
        // The listener is told -1 as the index, where the question views in this package pass 0.
        info = questionIf;
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }
        // Tags outside the four handled values leave the label image as it was.
        setLabel(info.readingTag, imgLabel);
        // In revise mode the description shows how many sub-questions need correcting and the
        // number line shows the title; otherwise the description carries the title and the number
        // line shows the position.
        if (isRevise) {
            articleDesc.setText("需要订正" + info.subQuestionListSize + "题");
            articleNumber.setText("《" + info.readingTitle + " 》");
        } else {
            articleDesc.setText("阅读短文《" + info.readingTitle + " 》, 并回答问题");
            // readingIndex counts from zero, so an index of 0 is shown as "第 1 篇".
            articleNumber.setText("第 " + (info.readingIndex + 1) + " 篇");
        }
        // The picture is drawn with rounded corners of 6dp and a half-dp stroke in the given
        // colour.
        ImageFetcher.getImageFetcher().loadImage(info.readingPicture, new RoundedStrokeDisplayer(imgBg, UIUtils.dip2px(6), Color.parseColor("#a4bbd1"), UIUtils.dip2px(0.5f)), 0);
        // Builds the passage into articleContent from the question text.
        articleContent.getBuilder(info.mQuestion).build();
        return this;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        this.mIndexChangeListener = listener;
    }

    /**
     * 初始化控件
     *
     * @param context
     */
    private void init(Context context) {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_reading_browse_article, this);
        articleContent = (QuestionTextView) findViewById(R.id.article_content);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgLabel = (ImageView) findViewById(R.id.img_label);
        articleNumber = (TextView) findViewById(R.id.article_number);
        articleDesc = (TextView) findViewById(R.id.article_desc);
    }

    private void setLabel(int tag, ImageView imageView) {
        // A null target is ignored rather than touched.
        if (imageView == null) {
            return;
        }
        switch (tag) {
            case 1:
                imageView.setImageResource(R.drawable.label_reading_article_sync);
                break;

            case 2:
                imageView.setImageResource(R.drawable.label_reading_article_outside_class);
                break;

            case 3:
                imageView.setImageResource(R.drawable.label_reading_article_carful_selected);
                break;

            case 4:
                imageView.setImageResource(R.drawable.label_reading_article_poety);
                break;
        }
    }

    public static class ReadingArticleBrowseInfo {

        /**
         * 阅读标准题 标签
         * 1：精准同步
         * 2：课外阅读
         * 3：精选课外
         * 4：古诗专练
         */
        public int readingTag;

        /**
         * 阅读标准题编号
         * 表示是第几篇
         */
        public int readingIndex;

        public String readingSummary, readingPicture, readingTitle;

        public String mQuestion;

        public int subQuestionListSize;

    }

}
