/*
 * Service contract holding the user's card-related counts (study cards, pieces, integers, coins,
 * cartoon and power cards) and the content of an activity dialog, mostly as getter and setter
 * pairs, plus an observer accessor.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.services.card.CardInfo;
import com.cyvorio.rc.commons.services.card.CardServiceObserver;
import com.cyvorio.rc.commons.services.card.OnlineNoviceGiftInfo;

public interface CardService extends BaseService {
    /**
     * Key used by CommonServiceManager to register CardServiceImpl.
     */
    public static final String SERVICE_NAME = "com.cyvorio.card";

    int getStudyCardCount();

    void setStudyCardCount(int studyCardCount);

    // 已领取学习点卡的个数
    int getStudyCardGivenCount();

    void setStudyCardGivenCount(int studyCardGivenCount);

    // 已购买学习点卡的个数
    int getStudyCardBuyCount();

    void setStudyCardBuyCount(int studyCardBuyCount);

    /**
     * getNewCardCount and getCardCount have no matching setters here, so their values can only be
     * set by the implementation.
     */
    int getNewCardCount();

    int getPiecesNum();

    int getCardCount();

    void setPiecesNum(int pieceNum);

    int getIntegerNum();

    void setIntegerNum(int integerNum);

    int getCoinCount();

    void setCoinCount(int coinNum);

    void refreshStudyCardCount();

    void setStudyCardInfo(CardInfo cardInfo);

    CardServiceObserver getObserver();

    int getCartoonCount();

    void setCartoonCardCount(int cartoonCount);

    /**
     * Of the two overloads, this one sets a second count alongside the new count; the other takes
     * only the new count.
     */
    void setPowerCardCount(int powerCount, int newCount);

    void setPowerCardCount(int newCount);

    /**
     * The getter and setter pairs from here down describe one dialog: image, title, sub text,
     * button text, a redirect type and three redirect targets.
     */
    String getActivityDialogImg();

    void setActivityDialogImg(String activityDialogImg);

    String getActivityDialogTitle();

    void setActivityDialogTitle(String activityDialogTitle);

    String getActivityDialogSubText();

    void setActivityDialogSubText(String activityDialogSubText);

    int getActivityDialogRedirectType();

    void setActivityDialogRedirectType(int activityDialogRedirectType);

    String getActivityDialogBtnText();

    void setActivityDialogBtnText(String activityDialogBtnText);

    String getActivityDialogUnityRedirect();

    void setActivityDialogUnityRedirect(String activityDialogUnityRedirect);

    String getActivityDialogNativeRedirect();

    void setActivityDialogNativeRedirect(String activityDialogNativeRedirect);

    String getActivityDialogH5Redirect();

    void setActivityDialogH5Redirect(String activityDialogH5Redirect);

    void setOnlineNoviceGiftInfo(OnlineNoviceGiftInfo giftInfo);

}
