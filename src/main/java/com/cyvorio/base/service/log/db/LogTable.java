/*
 * Maps pending log records to rows of one SQLite table for the framework's BaseTable. getCreateSql
 * defines the schema, getContentValues turns a LogItem into a row for writing, and
 * getItemFromCursor rebuilds a LogItem from a query row. getContentValues leaves out _id because
 * the database assigns it, so an item built with the constructor has id 0 until it is read back.
 */
package com.cyvorio.base.service.log.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

/**
 * 待上报的打点日志
 */
public class LogTable extends BaseTable<LogTable.LogItem> {
    public final static String TABLE_NAME = "BOX_LOG_TABLE";
    public final static String ID = "_id";
    // 一条日志的 JSON
    public final static String CONTENT = "CONTENT";
    public final static String TIME = "TIME";

    public LogTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    @Override
    public String getCreateSql() {
        // AUTOINCREMENT keeps ids rising, so the id of a deleted row is not handed out again. TIME
        // is an integer column and is read back with getLong.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + ID + " integer primary key autoincrement,"
                + CONTENT + " varchar,"
                + TIME + " integer)";
    }

    @Override
    public LogItem getItemFromCursor(Cursor cursor) {
        LogItem item = new LogItem(cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)),
                cursor.getLong(cursor.getColumnIndexOrThrow(TIME)));
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        return item;
    }

    @Override
    public ContentValues getContentValues(LogItem object) {
        ContentValues cv = new ContentValues();
        cv.put(CONTENT, object.content);
        cv.put(TIME, object.time);
        return cv;
    }

    public static class LogItem extends BaseItem {
        public long id;
        public String content;
        public long time;

        public LogItem(String content, long time) {
            this.content = content;
            this.time = time;
        }
    }
}
