/*
 * Keeps the registered tables in mTables and opens the database once, on the first getDatabase
 * call. That open runs onCreate or onUpgrade over whatever tables are registered at that moment.
 * onUpgrade records the version pair, so addTable can give a table registered afterwards the same
 * treatment before creating it.
 */
package com.solsabex.framework.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个数据库文件及其中的表. 旧库版本低于 minVersion 时删表重建, 否则逐表 onUpgrade.
 * 数据库在第一次使用时打开; 之后才加入的表先按本次打开时的升级处理, 再执行建表语句.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    // 库不加密, 密码为空
    private static final String PASSWORD = "";

    private final int mMinVersion;
    private final List<BaseTable<?>> mTables = new ArrayList<>();
    private SQLiteDatabase mDatabase;
    // 本次打开时升级前后的版本, 0 表示未升级
    private int mUpgradedFrom;
    private int mUpgradedTo;

    public DataBaseHelper(Context context, String name, int version, int minVersion) {
        super(context, name, null, version);
        // Loads SQLCipher's native libraries before any open.
        SQLiteDatabase.loadLibs(context);
        mMinVersion = minVersion;
    }

    public synchronized void addTable(BaseTable<?> table) {
        mTables.add(table);
        if (mDatabase != null) {
            // With minVersion 5 and an upgrade from 3, a late table is dropped and recreated.
            // After an upgrade from 6, it first gets onUpgrade(6, new).
            if (mUpgradedFrom > 0 && mUpgradedFrom < mMinVersion) {
                mDatabase.execSQL("DROP TABLE IF EXISTS " + table.mTableName);
            } else if (mUpgradedFrom > 0) {
                table.onUpgrade(mDatabase, mUpgradedFrom, mUpgradedTo);
            }
            // Runs for every late table, including when no upgrade happened, so the create
            // statement must tolerate an existing table.
            mDatabase.execSQL(table.getCreateSql());
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            // Opening can call onCreate or onUpgrade synchronously, which is when mUpgradedFrom
            // gets set.
            mDatabase = getWritableDatabase(PASSWORD);
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable<?> table : mTables) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mUpgradedFrom = oldVersion;
        mUpgradedTo = newVersion;
        if (oldVersion < mMinVersion) {
            for (BaseTable<?> table : mTables) {
                db.execSQL("DROP TABLE IF EXISTS " + table.mTableName);
            }
            // Recreates every registered table after the drops.
            onCreate(db);
            return;
        }
        for (BaseTable<?> table : mTables) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
