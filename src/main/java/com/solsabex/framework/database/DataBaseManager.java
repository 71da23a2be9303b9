/*
 * Process-wide map from table class to table instance. getTable first checks tables registered
 * through putTable. Otherwise it builds the class reflectively against one shared default helper,
 * adds it to that helper and caches it, so later calls return the same object.
 */
package com.solsabex.framework.database;

import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * 按类取表. 未由 BaseDataBaseHelper 声明的表放在应用默认库中, 第一次取时以 (DataBaseHelper) 构造.
 */
public class DataBaseManager {
    private static final String DATABASE_NAME = "cyvorio.db";
    // 表的升级路径写到 12 (UserTable), 当前为 13
    private static final int DATABASE_VERSION = 13;

    private static DataBaseManager sInstance;

    private final HashMap<Class<?>, BaseTable<?>> mTables = new HashMap<>();
    private DataBaseHelper mDefaultHelper;

    public static synchronized DataBaseManager getDataBaseManager() {
        if (sInstance == null) {
            sInstance = new DataBaseManager();
        }
        return sInstance;
    }

    synchronized void putTable(Class<?> cls, BaseTable<?> table) {
        mTables.put(cls, table);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseTable<?>> T getTable(Class<T> cls) {
        T table = (T) mTables.get(cls);
        if (table == null) {
            if (mDefaultHelper == null) {
                // With minVersion 1, an existing default database is never dropped wholesale; its
                // tables only get their own onUpgrade.
                mDefaultHelper = new DataBaseHelper(BaseApp.getAppContext(), DATABASE_NAME, DATABASE_VERSION, 1);
            }
            try {
                // Requires a public constructor taking exactly a DataBaseHelper; any reflective
                // failure, including one thrown inside that constructor, becomes
                // IllegalArgumentException.
                table = cls.getConstructor(DataBaseHelper.class).newInstance(mDefaultHelper);
            } catch (Exception e) {
                throw new IllegalArgumentException("table needs a (DataBaseHelper) constructor: " + cls, e);
            }
            // Added to the helper before caching, so a table whose creation throws is not cached
            // and is tried again on the next call.
            mDefaultHelper.addTable(table);
            mTables.put(cls, table);
        }
        return table;
    }
}
