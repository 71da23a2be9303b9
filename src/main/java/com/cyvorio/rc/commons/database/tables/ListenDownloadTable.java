/*
 * Maps ListenDownloadItem to a SQLite table of downloaded lesson audio and offers per-user
 * operations on it. Every query and delete filters by the current user's id from BaseApp, so these
 * methods never return or remove another user's rows. addDownload calls getDownloadItem to avoid
 * inserting the same section twice for that user. getCreateSql defines the columns that
 * getItemFromCursor and getContentValues read and write under the same constant names.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.database.bean.ListenDownloadItem;

import java.util.List;

/**
 * 听力课下载的表格
 */
public class ListenDownloadTable extends BaseTable<ListenDownloadItem> {


    public ListenDownloadTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }


    public final static String TABLE_NAME = "LISTEN_DOWNLOAD_TABLE";    // 表名


    public final static String SECTIONID = "SECTIONID";

    public final static String SECTIONNAME = "SECTIONNAME";

    public final static String SECTIONNUMBER = "SECTIONNUMBER";

    public final static String DURATION = "DURATION"; // 时长

    public final static String COURSENAME = "COURSENAME";

    public final static String AUDIOURL = "AUDIOURL";

    public final static String IMGURL = "IMGURL";

    public final static String STATUS = "STATUS";

    public final static String USERID = "USERID";

    public final static String COURSEID = "COURSEID";

    public final static String LOCALPATH = "LOCALPATH";

    /**
     * Rebuilds an item from the current cursor row. The stored USERID replaces the current-user id
     * that the constructor set, and task stays unset because no column holds it.
     * getColumnIndexOrThrow throws if a column is missing.
     */
    @Override
    public ListenDownloadItem getItemFromCursor(Cursor cursor) {
        String sectionName = cursor.getString(cursor.getColumnIndexOrThrow(SECTIONNAME));
        String sectionId = cursor.getString(cursor.getColumnIndexOrThrow(SECTIONID));
        int sectionNum = cursor.getInt(cursor.getColumnIndexOrThrow(SECTIONNUMBER));
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(DURATION));
        String courseName = cursor.getString(cursor.getColumnIndexOrThrow(COURSENAME));
        String audioUrl = cursor.getString(cursor.getColumnIndexOrThrow(AUDIOURL));
        String imgUrl = cursor.getString(cursor.getColumnIndexOrThrow(IMGURL));
        String localPath = cursor.getString(cursor.getColumnIndexOrThrow(LOCALPATH));
        String userId = cursor.getString(cursor.getColumnIndexOrThrow(USERID));
        String courseId = cursor.getString(cursor.getColumnIndexOrThrow(COURSEID));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));

        ListenDownloadItem item = new ListenDownloadItem();
        item.audioUrl = audioUrl;
        item.sectionName = sectionName;
        item.sectionNumber = sectionNum;
        item.duration = duration;
        item.courseName = courseName;
        item.imgUrl = imgUrl;
        item.localPath = localPath;
        item.sectionId = sectionId;
        item.userId = userId;
        item.courseId = courseId;
        item.status = status;
        return item;
    }

    /**
     * Covers the same eleven columns as getItemFromCursor; _id is left for SQLite to assign as the
     * integer primary key.
     */
    @Override
    public ContentValues getContentValues(ListenDownloadItem object) {
        ContentValues cv = new ContentValues();
        cv.put(SECTIONID, object.sectionId);
        cv.put(SECTIONNAME, object.sectionName);
        cv.put(SECTIONNUMBER, object.sectionNumber);
        cv.put(DURATION, object.duration);
        cv.put(COURSENAME, object.courseName);
        cv.put(AUDIOURL, object.audioUrl);
        cv.put(IMGURL, object.imgUrl);
        cv.put(LOCALPATH, object.localPath);
        cv.put(USERID, object.userId);
        cv.put(COURSEID, object.courseId);
        cv.put(STATUS, object.status);

        return cv;
    }

    /**
     * Null items are ignored, and an item is inserted only if the current user has no row for its
     * sectionId yet, so calling this twice for section "s1" leaves one row.
     */
    public void addDownload(ListenDownloadItem item) {
        if (item != null) {
            if (getDownloadItem(item.sectionId) == null)
                insert(item);
        }
    }


    /**
     * Returns the current user's downloads ordered by _id descending, so the most recently
     * inserted comes first.
     */
    public List<ListenDownloadItem> getList() {
        return queryByCase(USERID + " = ?", new String[]{BaseApp.getUserInfo().userId},
                "_id desc");
    }

    /**
     * Looks up one row by section and current user; addDownload treats a null result as not yet
     * downloaded.
     */
    public ListenDownloadItem getDownloadItem(String sectionId) {

        return querySingleByCase(SECTIONID + " = ? and " + USERID + " = ?", new String[]{sectionId, BaseApp.getUserInfo().userId}, SECTIONID);
    }

    /**
     * Deletes only the current user's row for this section; other users' rows for the same section
     * stay.
     */
    public void delete(String sectionId) {
        deleteByCase(SECTIONID + " = ? and " + USERID + " = ?", new String[]{sectionId, BaseApp.getUserInfo().userId});
    }

    /**
     * Empties the list for the current user only, not the whole table.
     */
    public void clearAll() {
        deleteByCase(USERID + " = ?", new String[]{BaseApp.getUserInfo().userId});
    }


    /**
     * SQLite gives the DURATION type name "long" numeric affinity, and getItemFromCursor reads
     * that column back with getLong; IF NOT EXISTS lets this SQL run again without error once the
     * table exists.
     */
    @Override
    public String getCreateSql() {
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + "_id integer primary key ,"//共有字段无需初始化
                + SECTIONID + " varchar,"
                + SECTIONNAME + " varchar,"
                + SECTIONNUMBER + " integer,"
                + DURATION + " long,"
                + COURSENAME + " varchar,"
                + AUDIOURL + " varchar,"
                + IMGURL + " varchar,"
                + USERID + " varchar,"
                + COURSEID + " varchar,"
                + STATUS + " integer,"
                + LOCALPATH + " varchar)";

        return sql;
    }

}
