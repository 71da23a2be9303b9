/*
 * Each request method builds a fresh DataHttpListener and HttpProvider, waits for the HttpResult,
 * then passes both to fill. fill sets the object's error code and raw text and lets the object
 * read its own fields. The caller gets back the very object it passed in and checks isAvailable or
 * getFailCode on it.
 */
package com.solsabex.framework.datacache;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.network.HttpExecutor.ByteFile;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.listener.DataHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 经 HttpProvider 发请求, 把返回的 JSON 填进传入的 BaseObject 并返回它; 在调用线程上同步执行.
 */
public class DataAcquirer<T extends BaseObject> {
    private static final String TAG = "DataAcquirer";

    public T get(String url, T object) {
        DataHttpListener listener = new DataHttpListener();
        return fill(new HttpProvider().doGet(url, 0, listener), listener, object);
    }

    /**
     * expireTime 为缓存时长, 当前不缓存, 总是请求网络.
     */
    public T acquire(String url, T object, long expireTime) {
        return get(url, object);
    }

    public T post(String url, String content, T object) {
        DataHttpListener listener = new DataHttpListener();
        return fill(new HttpProvider().doPost(url, content, listener), listener, object);
    }

    public T post(String url, List<KeyValuePair> params, T object) {
        return post(url, null, params, object);
    }

    /**
     * 表单参数; files 不为空时以 multipart 上传.
     */
    public T post(String url, HashMap<String, ByteFile> files, List<KeyValuePair> params, T object) {
        DataHttpListener listener = new DataHttpListener();
        // Null stays null; otherwise a new ArrayList copy is passed on.
        ArrayList<KeyValuePair> list = params == null ? null : new ArrayList<>(params);
        return fill(new HttpProvider().doPost(url, list, files, listener), listener, object);
    }

    private T fill(HttpResult result, DataHttpListener listener, T object) {
        // On a network failure the HttpResult's code is copied, parse is not called, and
        // mRawResult is left as it was.
        if (!result.isSuccess()) {
            object.mErrorCode = result.mErrorCode;
            return object;
        }
        object.mRawResult = listener.getResult();
        try {
            JSONObject json = new JSONObject(object.mRawResult);
            // Validity is judged before parse, and parse still runs for a failed code, so a
            // subclass also reads error replies. For example, {"code":3} gives ERROR_STATUS, and
            // getFailCode then returns 3.
            object.mErrorCode = object.isDataValid(json) ? 0 : BaseObject.ERROR_STATUS;
            object.parse(json);
        } catch (JSONException e) {
            LogUtil.e(TAG, "parse error: " + result.mUrl, e);
            // In this block only the JSONObject constructor can throw JSONException, so this means
            // the body was not JSON.
            object.mErrorCode = BaseObject.ERROR_PARSE;
        }
        return object;
    }
}
