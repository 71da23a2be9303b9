/*
 * Exercises the upgrade rules of a DataBaseHelper built with a current version and a minimum
 * version, using a one-table schema whose create SQL gains an AGE column on request. Each open
 * call builds a fresh helper on the same database file, so a later call with a higher version sees
 * the rows and version left by an earlier one. One test checks that rows survive a normal upgrade
 * and disappear below the minimum. The other checks that a table added after the database was
 * already opened still receives its upgrade.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** F6 rules: a table's onUpgrade adds columns and keeps rows; below the minimum version tables are rebuilt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class TableUpgradeTest {

    static class Item extends BaseItem {
        String name;
    }

    static class NameTable extends BaseTable<Item> {
        final boolean mWithAge;

        NameTable(DataBaseHelper helper, boolean withAge) {
            super("NAMES", helper);
            mWithAge = withAge;
        }

        @Override
        public String getCreateSql() {
            // With withAge set, the create SQL already lists AGE. IF NOT EXISTS leaves an existing
            // table untouched, so an older table can only gain AGE through onUpgrade.
            return "CREATE TABLE IF NOT EXISTS NAMES(_id integer primary key, NAME varchar" + (mWithAge ? ", AGE integer)" : ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            // Only an upgrade from version 1 adds AGE; a database already at 2 or later skips this
            // step, so the column is not added a second time.
            if (oldVersion < 2) {
                addColumn(db, "AGE", "integer");
            }
        }

        boolean hasAge() {
            // LIMIT 0 returns no rows but still reports the column set, and getColumnIndex gives
            // -1 for a column that is absent.
            Cursor c = getDatabase().rawQuery("SELECT * FROM NAMES LIMIT 0", null);
            boolean has = c.getColumnIndex("AGE") >= 0;
            c.close();
            return has;
        }

        @Override
        public Item getItemFromCursor(Cursor cursor) {
            Item item = new Item();
            item.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
            return item;
        }

        @Override
        public ContentValues getContentValues(Item object) {
            ContentValues cv = new ContentValues();
            cv.put("NAME", object.name);
            return cv;
        }
    }

    private NameTable open(int version, int minVersion, boolean withAge) {
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication(), "up.db", version, minVersion);
        NameTable table = new NameTable(helper, withAge);
        helper.addTable(table);
        return table;
    }

    @Test
    public void upgradeAddsColumnAndKeepsRows() {
        Item item = new Item();
        item.name = "a";
        // Version 1 writes one row into a table that has no AGE column.
        open(1, 1, false).insert(item);
        // Reopening at version 2 with minimum 1 upgrades from 1, which must keep the row and add
        // AGE.
        NameTable v2 = open(2, 1, true);
        assertEquals(1, v2.queryByCase(null, null, null).size());
        assertTrue(v2.hasAge());
        // At version 3 with minimum 3, the stored version 2 is below the minimum, so the table is
        // rebuilt and the row count must drop to 0.
        assertEquals(0, open(3, 3, true).queryByCase(null, null, null).size());
    }

    @Test
    public void tableAddedAfterOpenIsUpgraded() {
        Item item = new Item();
        item.name = "a";
        open(1, 1, false).insert(item);
        // 另一张表先打开了升级后的库, 这张表之后才加入
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication(), "up.db", 2, 1);
        // Opening the database here runs any upgrade before this table is registered, so the later
        // addTable must apply onUpgrade itself for hasAge to pass.
        helper.getDatabase();
        NameTable v2 = new NameTable(helper, true);
        helper.addTable(v2);
        assertTrue(v2.hasAge());
        assertEquals(1, v2.queryByCase(null, null, null).size());
    }
}
