/*
 * Persists user profiles in HOME_USER_TABLE and looks them up by token, login name or user id.
 * getCreateSql holds the full column set, while onUpgrade adds columns to older tables step by
 * step based on the old schema version, using checkTableCul to skip some columns that already
 * exist. getItemFromCursor and getContentValues translate between UserItem and the columns. Unlike
 * the other tables, no method here filters by BaseApp's current user, so callers pick the row by
 * token, login name or id.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.cyvorio.rc.commons.database.bean.UserItem;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserTable extends BaseTable<UserItem> {

    public UserTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    public final static String TABLE_NAME = "HOME_USER_TABLE";    // 表名

    public final static String USERID = "USERID";//用户id

    public final static String STUDENTID = "STUDENTID";//学生id

    public final static String LOGINNAME = "LOGINNAME";//登录名

    public final static String USERNAME = "USERNAME";//用户名

    public final static String HEADPHOTO = "HEADPHOTO";//用户头像

    public final static String SEX = "SEX";//用户性别

    public final static String BIRTHDAY = "BIRTHDAY";//用户生日

    public final static String SCHOOL = "SCHOOL";//学校,

    public final static String GRADE = "GRADE";//年级,

    public final static String PASSWORD = "PASSWORD";//密码

    public final static String INTEGRAL = "INTEGRAL";//积分

    public final static String TOKEN = "TOKEN";//token

    public final static String PARENT_USERID = "PARENT_USERID";//监护人id

    public final static String PARENT_USER_NAME = "PARENT_USER_NAME";//监护人姓名

    public final static String PARENTID = "PARENT_ID";//监护人id

    public final static String PRIVACYSTATUS = "PRIVACYSTATUS";//0：默认 2：学生已关闭（表示不可见） 1: 学生已打开(表示可见)

    public final static String IS_MEMBER = "IS_MEMBER";

    public final static String PROMOTION_PRICE = "PROMOTION_PRICE";

    public final static String SALE_MEMBER_PAGE_URL = "SALE_MEMBER_PAGE_URL";

    public final static String IS_VIP = "IS_VIP";

    public final static String NEED_UPGRADE = "NEED_UPGRADE";

    public final static String IS_MEMBER_WINDOW_POP = "IS_MEMBER_WINDOW_POP";

    public final static String PARENT_HEADPHOTO = "PARENT_HEADPHOTO";

    public final static String PARENT_ROLE = "PARENT_ROLE";//1 ，2 教室  3，家长

    public final static String BOOKER_LISTEN_COURSE_ID = "BOOKER_LISTEN_COURSE_ID";

    /**
     * Each block runs when the old version is at or below its threshold. Upgrading from version 8
     * runs the <= 8, <= 10 and <= 12 blocks, while an old version of 13 or more adds nothing. The
     * blocks build on each other, so a version 3 table receives every column, in order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Uses a strict less-than, unlike the later blocks, so a version 4 table does not get
        // GRADE here.
        if (oldVersion < 4) {
            addColumn(db, GRADE, "integer");
        }

        if (oldVersion <= 6) {
            addColumn(db, PARENT_USERID, "varchar");
            addColumn(db, PARENTID, "varchar");
            addColumn(db, PARENT_USER_NAME, "varchar");
            addColumn(db, PARENT_HEADPHOTO, "varchar");
            addColumn(db, PARENT_ROLE, "integer");
        }

        if (oldVersion <= 8) {
            // Guarded by checkTableCul, so the column is added only when the table lacks it.
            if (!checkTableCul(db, PRIVACYSTATUS)) {
                addColumn(db, PRIVACYSTATUS, "integer");
            }
        }

        // Each member-related column is checked on its own, so a table that already has some of
        // them gets only the rest.
        if (oldVersion <= 10) {
            if (!checkTableCul(db, IS_MEMBER)) {
                addColumn(db, IS_MEMBER, "integer");
            }
            if (!checkTableCul(db, PROMOTION_PRICE)) {
                addColumn(db, PROMOTION_PRICE, "integer");
            }
            if (!checkTableCul(db, SALE_MEMBER_PAGE_URL)) {
                addColumn(db, SALE_MEMBER_PAGE_URL, "varchar");
            }

            if (!checkTableCul(db, IS_VIP)) {
                addColumn(db, IS_VIP, "integer");
            }

            if (!checkTableCul(db, NEED_UPGRADE)) {
                addColumn(db, NEED_UPGRADE, "integer");

            }
        }

        // Version 12 and below gain the booked course id and the window-pop columns, both stored
        // as integers.
        if (oldVersion <= 12) {
            addColumn(db, BOOKER_LISTEN_COURSE_ID, "integer");
            addColumn(db, IS_MEMBER_WINDOW_POP, "integer");
        }

    }

    /**
     * Reads every column except PASSWORD. All columns use getColumnIndexOrThrow except BIRTHDAY,
     * which uses getColumnIndex and so gets -1 when the column is missing.
     */
    @Override
    public UserItem getItemFromCursor(Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndexOrThrow(USERID));
        String studentId = cursor.getString(cursor.getColumnIndexOrThrow(STUDENTID));
        String userName = cursor.getString(cursor.getColumnIndexOrThrow(USERNAME));
        String loginName = cursor.getString(cursor.getColumnIndexOrThrow(LOGINNAME));
        String school = cursor.getString(cursor.getColumnIndexOrThrow(SCHOOL));
        String token = cursor.getString(cursor.getColumnIndexOrThrow(TOKEN));
        String headPhoto = cursor.getString(cursor.getColumnIndexOrThrow(HEADPHOTO));
        String birthday = cursor.getString(cursor.getColumnIndex(BIRTHDAY));
        String sex = cursor.getString(cursor.getColumnIndexOrThrow(SEX));
        int integral = cursor.getInt(cursor.getColumnIndexOrThrow(INTEGRAL));
        int grade = cursor.getInt(cursor.getColumnIndexOrThrow(GRADE));
        int privacyStatus = cursor.getInt(cursor.getColumnIndexOrThrow(PRIVACYSTATUS));

        UserItem item = new UserItem();
        item.userId = userId;
        item.studentId = studentId;
        item.loginName = loginName;
        item.userName = userName;
        item.school = school;
        item.token = token;
        item.headPhoto = headPhoto;
        item.birthday = birthday;
        item.sex = sex;
        item.integral = integral;
        item.grade = grade;
        item.privacyStatus = privacyStatus;
        item.parentId = cursor.getString(cursor.getColumnIndexOrThrow(PARENTID));
        item.parentUserId = cursor.getString(cursor.getColumnIndexOrThrow(PARENT_USERID));
        item.parentUserName = cursor.getString(cursor.getColumnIndexOrThrow(PARENT_USER_NAME));
        item.parentHeadPhoto = cursor.getString(cursor.getColumnIndexOrThrow(PARENT_HEADPHOTO));
        // PARENT_ROLE is stored in item.role; see that column's comment for its values.
        item.role = cursor.getInt(cursor.getColumnIndexOrThrow(PARENT_ROLE));

        // These columns come from the version 10 and 12 upgrades, so a table must be upgraded
        // before rows are read, or getColumnIndexOrThrow throws.
        item.isMember = cursor.getInt(cursor.getColumnIndexOrThrow(IS_MEMBER));
        item.promotionPrice = cursor.getInt(cursor.getColumnIndexOrThrow(PROMOTION_PRICE));
        item.saleMemberPageUrl = cursor.getString(cursor.getColumnIndexOrThrow(SALE_MEMBER_PAGE_URL));
        item.isVip = cursor.getInt(cursor.getColumnIndexOrThrow(IS_VIP));
        item.needUpgrade = cursor.getInt(cursor.getColumnIndexOrThrow(NEED_UPGRADE));
        item.bookerListenCourseId = cursor.getInt(cursor.getColumnIndexOrThrow(BOOKER_LISTEN_COURSE_ID));
        item.isMemberWindowPop = cursor.getInt(cursor.getColumnIndexOrThrow(IS_MEMBER_WINDOW_POP));

        return item;
    }

    /**
     * Writes every column, including PASSWORD, which getItemFromCursor does not read; SQLite
     * assigns _id.
     */
    @Override
    public ContentValues getContentValues(UserItem object) {
        ContentValues cv = new ContentValues();
        cv.put(USERID, object.userId);
        cv.put(STUDENTID, object.studentId);
        cv.put(LOGINNAME, object.loginName);
        cv.put(USERNAME, object.userName);
        cv.put(SCHOOL, object.school);
        cv.put(PASSWORD, object.password);
        cv.put(TOKEN, object.token);
        cv.put(HEADPHOTO, object.headPhoto);
        cv.put(BIRTHDAY, object.birthday);
        cv.put(SEX, object.sex);
        cv.put(INTEGRAL, object.integral);
        cv.put(GRADE, object.grade);
        cv.put(PARENT_USERID, object.parentUserId);
        cv.put(PARENTID, object.parentId);
        cv.put(PARENT_USER_NAME, object.parentUserName);
        cv.put(PARENT_HEADPHOTO, object.parentHeadPhoto);
        cv.put(PARENT_ROLE, object.role);
        cv.put(PRIVACYSTATUS, object.privacyStatus);

        cv.put(IS_MEMBER, object.isMember);
        cv.put(PROMOTION_PRICE, object.promotionPrice);
        cv.put(SALE_MEMBER_PAGE_URL, object.saleMemberPageUrl);
        cv.put(IS_VIP, object.isVip);
        cv.put(NEED_UPGRADE, object.needUpgrade);
        cv.put(BOOKER_LISTEN_COURSE_ID, object.bookerListenCourseId);
        cv.put(IS_MEMBER_WINDOW_POP, object.isMemberWindowPop);
        return cv;
    }


    /**
     * A plain insert with no duplicate check, so adding the same user twice yields two rows.
     */
    public void addUserInfo(UserItem item) {
        if (item != null) {
            insert(item);
        }
    }

    public void updateCurrentUserInfo(UserItem item) {
        if (item != null) {
            // Matches rows by item.userId, so every row with that id is overwritten with this
            // item's values; null items are ignored.
            updateByCase(item, USERID + " = ? ", new String[]{item.userId});
        }
    }


    public UserItem findCurrentUser(String token) {
        // A null token returns null without querying; if several rows share the token, the first
        // row returned by the unordered query is used.
        UserItem user = null;
        if (token != null) {
            List<UserItem> itemList = queryByCase(TOKEN + " = ?", new String[]{token}, null);
            if (itemList != null && itemList.size() > 0) {
                user = itemList.get(0);
            }
        }
        return user;
    }

    /**
     * Does nothing when no row has this token, because findCurrentUser returns
     * null.
     */
    public void updateUserGrade(int gradeId, String token) {
        UserItem item = findCurrentUser(token);
        if (item == null) {
            return;
        }
        // Example: updateUserGrade(5, "t1") loads the row whose token is "t1", sets grade to 5,
        // and updates the rows matching "t1" with that item.
        item.grade = gradeId;
        updateByCase(item, TOKEN + " = ? ", new String[]{token});
    }

    public UserItem findCurrentUserByPhone(String loginName) {
        // Looks up by LOGINNAME the same way findCurrentUser uses TOKEN: null input or no match
        // gives null, otherwise the first row.
        UserItem user = null;
        if (loginName != null) {
            List<UserItem> itemList = queryByCase(LOGINNAME + "= ?", new String[]{loginName}, null);
            if (itemList != null && itemList.size() > 0) {
                user = itemList.get(0);
            }
        }
        return user;
    }

    /**
     * Tells whether tabcul is a column of HOME_USER_TABLE. The LIMIT 0 query fetches no rows, but
     * its cursor still lists the column names, and getColumnIndex gives -1 for a missing one. Any
     * exception is printed and reported as false, so onUpgrade then tries to add the column. The
     * cursor is closed in finally either way.
     */
    private boolean checkTableCul(SQLiteDatabase db, String tabcul) {
        boolean isAdd = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 0", null);

            if (cursor != null && cursor.getColumnIndex(tabcul) != -1) {
                isAdd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isAdd;
    }

    /**
     * Includes every column that onUpgrade adds, so a table created from this SQL already has the
     * full set. IF NOT EXISTS leaves an existing table untouched, so only onUpgrade can add its
     * missing columns.
     */
    @Override
    public String getCreateSql() {
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + "_id integer primary key ,"//共有字段无需初始化
                + USERID + " varchar,"
                + LOGINNAME + " varchar,"
                + STUDENTID + " varchar,"
                + INTEGRAL + " integer,"
                + TOKEN + " varchar,"
                + USERNAME + " varchar,"
                + SCHOOL + " varchar,"
                + HEADPHOTO + " varchar,"
                + PASSWORD + " varchar,"
                + BIRTHDAY + " varchar,"
                + SEX + " varchar,"
                + GRADE + " integer,"
                + PARENT_USERID + " varchar,"
                + PARENTID + " varchar,"
                + PARENT_USER_NAME + " varchar,"
                + PRIVACYSTATUS + " integer,"
                + IS_MEMBER + " integer,"
                + PROMOTION_PRICE + " integer,"
                + IS_VIP + " integer,"
                + NEED_UPGRADE + " integer,"
                + BOOKER_LISTEN_COURSE_ID + " integer,"
                + IS_MEMBER_WINDOW_POP + " integer,"
                + SALE_MEMBER_PAGE_URL + " varchar,"
                + PARENT_HEADPHOTO + " varchar,"
                + PARENT_ROLE + " integer)";
        return sql;
    }
}
