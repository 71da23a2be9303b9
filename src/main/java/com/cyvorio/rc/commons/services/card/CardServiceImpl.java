/*
 * Stores card, coin, piece, integer and activity-dialog values in AppPreferences and reads them
 * back on demand, so the object itself caches nothing. The study-card setters and
 * setOnlineNoviceGiftInfo notify study-card listeners, and setPiecesNum notifies pieces listeners.
 * Both go through one CardServiceObserver created in the constructor and returned by getObserver.
 * refreshStudyCardCount fetches fresh study-card counts on a background thread and applies them on
 * the UI thread, which is where those listeners are then called.
 */
package com.cyvorio.rc.commons.services.card;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

public class CardServiceImpl implements CardService {
    /**
     * These strings are the stored preference keys; changing one means a value saved under the old
     * key is no longer read, so they must stay exactly as they are.
     */
    public static final String PIECES_NUM = "pieces_num";
    public static final String INTEGER_NUM = "integer_num";
    public static final String CARD_POWER_CARD = "powerCard";
    public static final String CARD_COIN_CNT = "coinCnt";
    public static final String CARD_NEW_POWER_CARD = "newPowerCard";
    public static final String CARD_CARTOON_CARD = "cartoonCard";
    public static final String CARD_STUDY_CARD = "studyCard";
    public static final String CARD_STUDY_CARD_GIVEN = "studyCardGiven";
    public static final String CARD_STUDY_CARD_BUY = "studyCardBuy";
    // ===============活动弹窗===============
    public static final String ACTIVITY_DIALOG_IMG = "activity_dialog_img";
    public static final String ACTIVITY_DIALOG_TITLE = "activity_dialog_title";
    public static final String ACTIVITY_DIALOG_SUBTEXT = "activity_dialog_subtext";
    public static final String ACTIVITY_DIALOG_BTN_TEXT = "activity_dialog_btn_text";
    public static final String ACTIVITY_DIALOG_REDIRECT_TYPE = "activity_dialog_redirect_type";
    public static final String ACTIVITY_DIALOG_H5_REDIRECT = "activity_dialog_h5_edirect";
    public static final String ACTIVITY_DIALOG_NATIVE_REDIRECT = "activity_dialog_native_redirect";
    public static final String ACTIVITY_DIALOG_UNITY_REDIRECT = "activity_dialog_unity_redirect";
    /**
     * Assigned once in the constructor, so it is not null afterwards.
     */
    private CardServiceObserver mObserver;

    public CardServiceImpl() {
        mObserver = new CardServiceObserver();
    }

    @Override
    public void setPowerCardCount(int card, int newCard) {
        AppPreferences.setInt(CARD_POWER_CARD, card);
        AppPreferences.setInt(CARD_NEW_POWER_CARD, newCard);
    }

    /**
     * Keeps the stored new-card count by reading it back and writing it again alongside the new
     * total.
     */
    @Override
    public void setPowerCardCount(int card) {
        setPowerCardCount(card, getNewCardCount());
    }

    @Override
    public void setCartoonCardCount(int card) {
        AppPreferences.setInt(CARD_CARTOON_CARD, card);
    }

    @Override
    public int getCartoonCount() {
        return AppPreferences.getInt(CARD_CARTOON_CARD);
    }

    @Override
    public int getCoinCount() {
        return AppPreferences.getInt(CARD_COIN_CNT);
    }

    /**
     * Unlike the study-card setters, this does not notify the observer, so coin listeners are not
     * told.
     */
    @Override
    public void setCoinCount(int num) {
        AppPreferences.setInt(CARD_COIN_CNT, num);
    }


    /**
     * If reading the key as an int throws ClassCastException, the value is read again as a string
     * and parsed; getNewCardCount uses the same fallback.
     */
    @Override
    public int getCardCount() {
        try {
            return AppPreferences.getInt(CARD_POWER_CARD);
        } catch (ClassCastException e) {
            return MathUtils.valueOfInt(AppPreferences.getStringValue(CARD_POWER_CARD));
        }
    }

    @Override
    public int getNewCardCount() {
        try {
            return AppPreferences.getInt(CARD_NEW_POWER_CARD);
        } catch (ClassCastException e) {
            return MathUtils.valueOfInt(AppPreferences.getStringValue(CARD_NEW_POWER_CARD));
        }
    }

    /**
     * Each study-card setter notifies card-info listeners right after writing its value.
     */
    @Override
    public void setStudyCardCount(int studyCard) {
        AppPreferences.setInt(CARD_STUDY_CARD, studyCard);
        mObserver.notifyCardInfoChanged();
    }

    @Override
    public int getStudyCardCount() {
        return AppPreferences.getInt(CARD_STUDY_CARD);
    }

    @Override
    public void setStudyCardGivenCount(int studyCard) {
        AppPreferences.setInt(CARD_STUDY_CARD_GIVEN, studyCard);
        mObserver.notifyCardInfoChanged();
    }

    @Override
    public int getStudyCardGivenCount() {
        return AppPreferences.getInt(CARD_STUDY_CARD_GIVEN);
    }

    @Override
    public void setStudyCardBuyCount(int studyCard) {
        AppPreferences.setInt(CARD_STUDY_CARD_BUY, studyCard);
        mObserver.notifyCardInfoChanged();
    }

    @Override
    public int getStudyCardBuyCount() {
        return AppPreferences.getInt(CARD_STUDY_CARD_BUY);
    }

    /**
     * cardInfo must be non-null. Each of the three setters notifies, and a fourth notification
     * follows, so every card-info listener is called four times per call. Values are written in
     * the order given, count, buy, so listeners called early see only some of the new values.
     */
    @Override
    public void setStudyCardInfo(CardInfo cardInfo) {
        setStudyCardGivenCount(cardInfo.cardGiveNum);
        setStudyCardCount(cardInfo.studyCards);
        setStudyCardBuyCount(cardInfo.cardBuyNum);
        mObserver.notifyCardInfoChanged();
    }

    /**
     * The argument must be non-null; when pop is null nothing is stored or notified. Only image,
     * title, text, button text, redirect type and H5 redirect are written, so the native and Unity
     * redirects keep their earlier values.
     */
    @Override
    public void setOnlineNoviceGiftInfo(OnlineNoviceGiftInfo onlineNoviceGiftInfo) {
        if (onlineNoviceGiftInfo.pop != null) {
            setActivityDialogImg(onlineNoviceGiftInfo.pop.backgroud);
            setActivityDialogTitle(onlineNoviceGiftInfo.pop.title);
            setActivityDialogSubText(onlineNoviceGiftInfo.pop.text);
            setActivityDialogBtnText(onlineNoviceGiftInfo.pop.buttonText);
            setActivityDialogRedirectType(onlineNoviceGiftInfo.pop.redirectType);
            setActivityDialogH5Redirect(onlineNoviceGiftInfo.pop.h5Redirect);
            mObserver.notifyCardInfoChanged();
        }
    }

    /**
     * Each dialog field goes straight to its own preference key with no notification, and the
     * getters below read the same keys.
     */
    @Override
    public void setActivityDialogImg(String img) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_IMG, img);
    }

    @Override
    public void setActivityDialogTitle(String title) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_TITLE, title);
    }

    @Override
    public void setActivityDialogSubText(String subText) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_SUBTEXT, subText);
    }

    @Override
    public void setActivityDialogBtnText(String btnText) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_BTN_TEXT, btnText);
    }

    @Override
    public void setActivityDialogRedirectType(int type) {
        AppPreferences.setInt(ACTIVITY_DIALOG_REDIRECT_TYPE, type);
    }

    @Override
    public void setActivityDialogH5Redirect(String h5Redirect) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_H5_REDIRECT, h5Redirect);
    }

    @Override
    public void setActivityDialogNativeRedirect(String nativeRedirect) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_NATIVE_REDIRECT, nativeRedirect);
    }

    @Override
    public void setActivityDialogUnityRedirect(String unityRedirect) {
        AppPreferences.setStringValue(ACTIVITY_DIALOG_UNITY_REDIRECT, unityRedirect);
    }

    @Override
    public String getActivityDialogImg() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_IMG);
    }

    @Override
    public String getActivityDialogTitle() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_TITLE);
    }

    @Override
    public String getActivityDialogSubText() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_SUBTEXT);
    }

    @Override
    public String getActivityDialogBtnText() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_BTN_TEXT);
    }

    @Override
    public int getActivityDialogRedirectType() {
        return AppPreferences.getInt(ACTIVITY_DIALOG_REDIRECT_TYPE);
    }

    @Override
    public String getActivityDialogH5Redirect() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_H5_REDIRECT);
    }

    @Override
    public String getActivityDialogNativeRedirect() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_NATIVE_REDIRECT);
    }

    @Override
    public String getActivityDialogUnityRedirect() {
        return AppPreferences.getStringValue(ACTIVITY_DIALOG_UNITY_REDIRECT);
    }


    /**
     * Each call starts its own thread. Only a non-null result that reports isAvailable is applied.
     * It goes through UiThreadHandler, so setStudyCardInfo and its listeners run on the UI thread.
     * Any exception is printed and the stored counts stay as they were.
     */
    @Override
    public void refreshStudyCardCount() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = CommonOnlineServices.getNoviceGiftInfoUrl(1);
                    final CardInfo cardInfo = (CardInfo) new DataAcquirer<CardInfo>().get(url, new CardInfo());
                    if (cardInfo != null && cardInfo.isAvailable()) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setStudyCardInfo(cardInfo);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    @Override
    public CardServiceObserver getObserver() {
        return mObserver;
    }

    /**
     * Writes the count and then notifies pieces listeners; the integer setter below notifies no
     * one.
     */
    @Override
    public void setPiecesNum(int num) {
        AppPreferences.setInt(PIECES_NUM,num);
        if (mObserver != null) {
            mObserver.notifyPiecesInfoChanged();
        }
    }

    /**
     * Returns 0 when nothing is stored; getIntegerNum does the same for its own key.
     */
    @Override
    public int getPiecesNum() {
        return AppPreferences.getInt(PIECES_NUM,0);
    }

    @Override
    public int getIntegerNum() {
        return AppPreferences.getInt(INTEGER_NUM,0);
    }

    @Override
    public void setIntegerNum(int num) {
        AppPreferences.setInt(INTEGER_NUM,num);
    }

    @Override
    public void releaseAll() {

    }
}
