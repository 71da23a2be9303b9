/*
 * Service contract that exposes integer codes for question kinds and for subjects. Callers obtain
 * these values through the service, and the implementation decides the actual numbers.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

public interface QuestionService extends BaseService {
    String SERVICE_NAME = "com.cyvorio.questionType";

    int getJudgeType();

    int getSubjectTypeEnglish();

    int getChoiceType();

    int getSubjectTypeChinese();

    int getFillImageType();

    int getListenJudgeType();

    int getMultiChoiceType();

    int getBlankSelectWordType();

    int getJudgePinyinType();

    int getBlankConnectWordType();

    int getAudioType();

    int getAudioRepeatType();

    int getBlankNormalType();

    int getVerticalCalculationType();


}
