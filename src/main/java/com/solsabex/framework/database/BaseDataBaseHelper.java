/*
 * Helper subclass that registers its tables while it is being constructed.
 */
package com.solsabex.framework.database;

import android.content.Context;

/**
 * 声明自己表的数据库: 子类在 initTablesImpl 中 addTable, 之后可经 DataBaseManager.getTable 取到.
 */
public abstract class BaseDataBaseHelper extends DataBaseHelper {

    public BaseDataBaseHelper(Context context, String name, int version, int minVersion) {
        super(context, name, version, minVersion);
        // Runs before the subclass constructor body, so the subclass's own fields are not yet
        // assigned inside initTablesImpl.
        initTablesImpl(this);
    }

    public abstract void initTablesImpl(DataBaseHelper dbHelper);

    protected <T extends BaseTable<?>> void addTable(Class<T> cls, T table) {
        addTable(table);
        // Registered by class as well, so DataBaseManager.getTable returns this table instead of
        // creating one in the default database.
        DataBaseManager.getDataBaseManager().putTable(cls, table);
    }
}
