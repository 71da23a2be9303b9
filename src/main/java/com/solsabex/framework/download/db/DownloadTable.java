/*
 * SQLite table of download rows, mapping each DownloadItem field to a column in both directions.
 * Rows are read in insertion (_id) order and saved by task id with update-then-insert, so an id
 * keeps a single row as long as writes go through saveDownload; removal deletes by task id.
 */
package com.solsabex.framework.download.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

import java.util.List;

/**
 * 下载任务表.
 */
public class DownloadTable extends BaseTable<DownloadItem> {
    public static final String TABLE_NAME = "DOWNLOAD_TABLE";

    private static final String TASK_ID = "TASK_ID";
    private static final String TYPE = "TYPE";
    private static final String SRC_PATH = "SRC_PATH";
    private static final String DEST_PATH = "DEST_PATH";
    private static final String STATUS = "STATUS";
    private static final String START_POS = "START_POS";
    private static final String TOTAL_LEN = "TOTAL_LEN";

    public DownloadTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    @Override
    public String getCreateSql() {
        // _id only serves as row key and load order; TASK_ID has no unique constraint, so one row
        // per id relies on saveDownload.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + "_id integer primary key ,"
                + TASK_ID + " varchar,"
                + TYPE + " varchar,"
                + SRC_PATH + " varchar,"
                + DEST_PATH + " varchar,"
                + STATUS + " integer,"
                + START_POS + " integer,"
                + TOTAL_LEN + " integer)";
    }

    @Override
    public DownloadItem getItemFromCursor(Cursor cursor) {
        DownloadItem item = new DownloadItem();
        // getColumnIndexOrThrow makes a missing column raise IllegalArgumentException instead of
        // yielding a default value.
        item.mTaskId = cursor.getString(cursor.getColumnIndexOrThrow(TASK_ID));
        item.mType = cursor.getString(cursor.getColumnIndexOrThrow(TYPE));
        item.mSrcPath = cursor.getString(cursor.getColumnIndexOrThrow(SRC_PATH));
        item.mDestPath = cursor.getString(cursor.getColumnIndexOrThrow(DEST_PATH));
        item.mStatus = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
        item.mStartPos = cursor.getInt(cursor.getColumnIndexOrThrow(START_POS));
        item.mTotalLen = cursor.getLong(cursor.getColumnIndexOrThrow(TOTAL_LEN));
        return item;
    }

    @Override
    public ContentValues getContentValues(DownloadItem item) {
        ContentValues cv = new ContentValues();
        cv.put(TASK_ID, item.mTaskId);
        cv.put(TYPE, item.mType);
        cv.put(SRC_PATH, item.mSrcPath);
        cv.put(DEST_PATH, item.mDestPath);
        cv.put(STATUS, item.mStatus);
        cv.put(START_POS, item.mStartPos);
        cv.put(TOTAL_LEN, item.mTotalLen);
        return cv;
    }

    public List<DownloadItem> getDownloads() {
        // No filter; sorted by _id so tasks come back in the order they were first inserted.
        return queryByCase(null, null, "_id");
    }

    /**
     * 按任务 id 更新, 没有时插入.
     */
    public void saveDownload(DownloadItem item) {
        // A result of 0 means no row exists yet for this id, so the item is inserted as a new row.
        if (updateByCase(item, TASK_ID + " = ?", new String[]{item.mTaskId}) == 0) {
            insert(item);
        }
    }

    public void removeDownload(String taskId) {
        // Deletes every row with this id; an id with no row is a no-op.
        deleteByCase(TASK_ID + " = ?", new String[]{taskId});
    }
}
