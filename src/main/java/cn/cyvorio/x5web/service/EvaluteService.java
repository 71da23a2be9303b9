/*
 * Declares an evaluation service registered under a fixed name; the implementation needs init to
 * supply the listener and activity before addRecord uses them.
 */
package cn.cyvorio.x5web.service;

import android.app.Activity;

import cn.cyvorio.x5web.bean.RecordInfo;

import com.solsabex.framework.service.BaseService;

public interface EvaluteService extends BaseService {

    static final String SERVICE_NAME = "srv_evalute";

    void addRecord(RecordInfo recordInfo);

    void init(EvaluteListener evaluteListener, Activity activity);
}
