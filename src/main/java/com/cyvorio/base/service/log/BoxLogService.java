/*
 * Records events as JSON log rows and uploads them in batches. writeLocalLog only stores a row.
 * sendNetLog posts every stored row plus the new event and deletes the sent rows when the result
 * is available; it stores the new event instead when the upload fails or a row is not valid JSON.
 * Both hand their work as runnables to the IO handler service, and subclasses supply only the
 * upload URL.
 */
package com.cyvorio.base.service.log;

import com.cyvorio.base.service.log.db.LogTable;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 打点日志服务 ("srv_log"): writeLocalLog 先存本地表, sendNetLog 连同本地积压的日志立即上报,
 * 上报成功后删除已报的, 失败时这一条也存入本地等下次
 */
public abstract class BoxLogService implements BaseService {
    private static final String TAG = "BoxLogService";

    /**
     * 日志上报地址 (POST {"logs": [...]})
     */
    public abstract String getLogUrl();

    public void writeLocalLog(String event, String args, String page, String refer) {
        final LogTable.LogItem item = createItem(event, args, page, refer);
        post(new Runnable() {
            @Override
            public void run() {
                getTable().insert(item);
            }
        });
    }

    public void sendNetLog(String event, String args, String page, String refer) {
        final LogTable.LogItem item = createItem(event, args, page, refer);
        post(new Runnable() {
            @Override
            public void run() {
                LogTable table = getTable();
                // The delete below uses the last row's id as its cut-off, so the rows are read
                // sorted by LogTable.ID.
                List<LogTable.LogItem> pending = table.queryByCase(null, null, LogTable.ID);
                JSONArray logs = new JSONArray();
                try {
                    for (LogTable.LogItem log : pending) {
                        logs.put(new JSONObject(log.content));
                    }
                    logs.put(new JSONObject(item.content));
                    String body = new JSONObject().put("logs", logs).toString();
                    BaseObject result = new DataAcquirer<BaseObject>().post(getLogUrl(), body, new BaseObject());
                    if (result.isAvailable()) {
                        if (!pending.isEmpty()) {
                            // Example: when rows 3, 4 and 7 were sent, every row with an id up to
                            // 7 is deleted.
                            table.deleteByCase(LogTable.ID + " <= ?", new String[]{String.valueOf(pending.get(pending.size() - 1).id)});
                        }
                        // The new event went out in this batch, so it is not stored.
                        return;
                    }
                    LogUtil.w(TAG, "send log failed: " + result.getErrorCode());
                } catch (JSONException e) {
                    LogUtil.e(TAG, e);
                }
                // Reached after a failed upload or a JSON error; the stored rows stay for the next
                // send.
                table.insert(item);
            }
        });
    }

    /**
     * args must be JSON object text, and null is taken as an empty object. A bad args string is
     * logged, and the item then keeps only the event.
     */
    private LogTable.LogItem createItem(String event, String args, String page, String refer) {
        long time = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("args", args == null ? new JSONObject() : new JSONObject(args));
            json.put("page", page);
            json.put("refer", refer);
            json.put("time", time);
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        // The same time goes into both the content and the row.
        return new LogTable.LogItem(json.toString(), time);
    }

    private LogTable getTable() {
        return DataBaseManager.getDataBaseManager().getTable(LogTable.class);
    }

    /**
     * Hands the runnable to the IOHandlerService registered under its network name.
     */
    private void post(Runnable runnable) {
        ((IOHandlerService) BaseApp.getAppContext().getSystemService(IOHandlerService.SERVICE_NAME_NETWORK)).post(runnable);
    }

    /**
     * Holds nothing to release.
     */
    @Override
    public void releaseAll() {
    }
}
