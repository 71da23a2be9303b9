/*
 * Service contract for preloading questions: start the preload, ask whether cached data exists,
 * and fetch the preloaded entry for a homework type string.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.bean.OnlinePreloadQuestionInfo;

public interface PreloadService extends BaseService {
    String SERVICE_NAME = "srv_preload";

    //预加载在线作业
    void preload();

    //判断是否有预加载在线作业数据
    boolean isHasCache();

    //获取预加载在线作业
    OnlinePreloadQuestionInfo.PreloadQuestionInfo getPreloadHomework(String homeworkType);
}
