/*
 * Typed access to one table in its helper's SQLCipher database. Subclasses supply the create
 * statement and the conversion between rows and items. The query methods walk a cursor into a
 * list, and insert and update pass getContentValues output straight to the database. Each
 * operation goes through mHelper.getDatabase, which opens the database on first use.
 */
package com.solsabex.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张表: 建表语句, 行与数据项的转换, 以及增删改查; 条件值都以参数传入.
 */
public abstract class BaseTable<T extends BaseItem> {
    protected final String mTableName;
    protected final DataBaseHelper mHelper;

    public BaseTable(String tableName, DataBaseHelper helper) {
        mTableName = tableName;
        mHelper = helper;
    }

    public abstract String getCreateSql();

    public abstract T getItemFromCursor(Cursor cursor);

    public abstract ContentValues getContentValues(T object);

    /**
     * 升级时表可能还不存在, 先按建表语句创建; 子类在此之后补列.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement also runs on databases where the table already exists, both here
        // and in DataBaseHelper.addTable, so it must tolerate an existing table.
        db.execSQL(getCreateSql());
    }

    protected void addColumn(SQLiteDatabase db, String column, String type) {
        db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + column + " " + type);
    }

    protected SQLiteDatabase getDatabase() {
        return mHelper.getDatabase();
    }

    public long insert(T object) {
        // Returns the new row id, or -1 when the insert fails.
        return getDatabase().insert(mTableName, null, getContentValues(object));
    }

    public List<T> queryAll() {
        return queryByCase(null, null, null);
    }

    public List<T> queryByCase(String selection, String[] selectionArgs, String orderBy) {
        List<T> list = new ArrayList<>();
        // Null columns select every column, and a null selection matches all rows.
        Cursor cursor = getDatabase().query(mTableName, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(getItemFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 第一条匹配的数据, 没有时为 null.
     */
    public T querySingleByCase(String selection, String[] selectionArgs, String orderBy) {
        // Reads every match into a list and keeps the first, so orderBy decides which row that is.
        List<T> list = queryByCase(selection, selectionArgs, orderBy);
        return list.isEmpty() ? null : list.get(0);
    }

    public int updateByCase(T object, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; every column from getContentValues is written.
        return getDatabase().update(mTableName, getContentValues(object), selection, selectionArgs);
    }

    public int deleteByCase(String selection, String[] selectionArgs) {
        // A null selection deletes every row.
        return getDatabase().delete(mTableName, selection, selectionArgs);
    }
}
