/*
 * Defines the app's database file, backed by SQLCipher, and registers the log table with the
 * framework helper.
 */
package com.cyvorio.fs.db;

import android.content.Context;

import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.cyvorio.base.service.log.db.LogTable;

import net.sqlcipher.database.SQLiteDatabase;

public class FSBoxDataBase extends BaseDataBaseHelper {
    public static final String DATABASE_NAME = "cyvorio_fs.db";
    public static final int DATABASE_VERSION = 1;

    public FSBoxDataBase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void initTablesImpl(DataBaseHelper dbHelpernew) {
        // The log table gets an empty onUpgrade, so an upgrade call does nothing to this table.
        addTable(LogTable.class,new LogTable(dbHelpernew) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        });
    }
}
