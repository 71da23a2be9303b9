/*
 * Declares a single callback that receives a record info object when recording stops.
 */
package cn.cyvorio.x5web.service;

import cn.cyvorio.x5web.bean.RecordInfo;

public interface EvaluteListener {

    void onStopRecordCallBack(RecordInfo recordInfo);

}
