/*
 * Shared base for the word-card scroll views. It holds the current word info and the spell,
 * content and tag text views. Subclasses must look these views up in onFinishInflate before
 * setWordInfo or setTypeface runs. It also shows a guide dialog once per screen type, remembered
 * in app preferences.
 */
package com.cyvorio.rc.commons.widgets.newword;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

/**
 * 单词视图基类
 */
public class NewWordBaseView extends ScrollView {
    public PreviewNewWordInfo newWordInfo = new PreviewNewWordInfo();

    public TextView tagView;
    public TextView wordSpell;
    protected TextView wordContent;

    public NewWordBaseView(Context context) {
        super(context);
    }

    public NewWordBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWordBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void setTypeface() {
        // Any failure applying the font is only printed, so the content keeps its previous
        // typeface.
        try {
            wordContent.setTypeface((TypefaceUtils.getFZKT()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showResultGuideDialog(Activity activity, int screentype) {
        // The key ends with the screen type, so screen type 1 uses "pref_word_score_tip1" and each
        // type shows the dialog once. The flag is saved before showing.
        boolean isShowTip = AppPreferences.getBoolean("pref_word_score_tip" + screentype, false);
        if (!isShowTip) {
            AppPreferences.setBoolean("pref_word_score_tip" + screentype, true);
            CommonDialogUtils.getNewWordDialog(activity,tagView, screentype).show();
        }
    }

    public void setWordInfo(PreviewNewWordInfo wordInfo) {
        this.newWordInfo = wordInfo;
        wordSpell.setText(newWordInfo.wordSpell);
        wordContent.setText(newWordInfo.wordContent);
    }
}
