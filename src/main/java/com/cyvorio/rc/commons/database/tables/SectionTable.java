/*
 * Stores per-user listening bookmarks: for each section, the audio path, the playback position and
 * the last listen time. Every read filters by the current user's id from BaseApp.
 * addOrUpdateSection calls querySection first, then updates the row it finds or inserts a new one.
 * The most-recent lookups sort by the last-listen-time column in descending order and take the
 * first row.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.database.bean.SectionItem;

import java.util.List;

/**
 * 书签表
 */
public class SectionTable extends BaseTable<SectionItem> {


    public SectionTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    public final static String TABLE_NAME = "TRACK_TABLE";    // 表名

    public final static String SECTION_ID = "SECTION_ID";//课节id

    public final static String COURSE_ID = "COURSE_ID";

    public final static String PATH = "PATH";

    public final static String POSITION = "POSITION";

    /**
     * The constant name and the column name differ; the column itself is LAST_LISEN_TIME.
     */
    public final static String BEGIN_LISEN_TIME = "LAST_LISEN_TIME";

    public final static String USER_ID = "USER_ID";


    /**
     * USER_ID is not read; the SectionItem constructor fills userId with the current user, which
     * matches because every query here filters by that user.
     */
    @Override
    public SectionItem getItemFromCursor(Cursor cursor) {

        String courseId = cursor.getString(cursor.getColumnIndexOrThrow(COURSE_ID));
        String sectionId = cursor.getString(cursor.getColumnIndexOrThrow(SECTION_ID));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(PATH));
        long position = cursor.getLong(cursor.getColumnIndexOrThrow(POSITION));
        long lastListenTime = cursor.getLong(cursor.getColumnIndexOrThrow(BEGIN_LISEN_TIME));

        SectionItem item = new SectionItem(courseId, sectionId, path, position, lastListenTime);
        return item;
    }

    @Override
    public ContentValues getContentValues(SectionItem object) {
        ContentValues cv = new ContentValues();
        cv.put(COURSE_ID, object.courseId);
        cv.put(SECTION_ID, object.sectionId);
        cv.put(PATH, object.path);
        cv.put(POSITION, object.position);
        cv.put(BEGIN_LISEN_TIME, object.lastListenTime);
        cv.put(USER_ID, object.userId);
        return cv;
    }


    /**
     * Inserts without checking for an existing row; addOrUpdateSection makes that check.
     */
    public void addSeciton(SectionItem item) {
        if (item != null) {
            insert(item);
        }
    }

    /**
     * 根据课节ID查询当前用户的书签
     */
    public SectionItem querySection(String sectionId) {

        // An empty or null sectionId returns null without querying; if several rows match, the
        // first row returned by the unordered query wins.
        SectionItem sectionItem = null;
        if (!TextUtils.isEmpty(sectionId)) {
            List<SectionItem> sectionItemList = queryByCase(SECTION_ID + " = ? and " + USER_ID + " = ?", new String[]{sectionId, BaseApp.getUserInfo().userId}, null);
            if (sectionItemList != null && sectionItemList.size() > 0) {
                sectionItem = sectionItemList.get(0);
            }
        }

        return sectionItem;
    }


    /**
     * 根据课程ID查询书签表中最近收听的一条
     */
    public SectionItem getLastestListenSectionInCourese(String courseId) {

        // Returns null both for an empty courseId, where querySectionByCourseId gives null, and
        // when no rows match.
        List<SectionItem> sectionItemList = querySectionByCourseId(courseId, BEGIN_LISEN_TIME + " desc");

        return sectionItemList != null && sectionItemList.size() > 0 ? sectionItemList.get(0) : null;
    }

    /**
     * 通过课程ID查询书签信息
     */
    public List<SectionItem> querySectionByCourseId(String courseId, String order) {
        // Returns null, not an empty list, when courseId is empty, so callers must check for null.
        List<SectionItem> sectionItemList = null;
        if (!TextUtils.isEmpty(courseId)) {
            sectionItemList = queryByCase(COURSE_ID + " = ? and " + USER_ID + " = ?", new String[]{courseId, BaseApp.getUserInfo().userId}, order);
        }
        return sectionItemList;
    }


    /**
     * 获取用户最后一次听把的课
     */
    public SectionItem getUserLastestListen() {

        // Across all courses, picks the row with the largest last listen time, which is the
        // current user's latest bookmark.
        List<SectionItem> sectionItemList = queryByCase(USER_ID + " = ?", new String[]{BaseApp.getUserInfo().userId}, BEGIN_LISEN_TIME + " desc");

        return sectionItemList != null && sectionItemList.size() > 0 ? sectionItemList.get(0) : null;
    }

    /**
     * 更新
     */
    public void updateSection(SectionItem item) {
        if (item != null) {
            // Matches on item.sectionId and the current user, not on item.userId, and rewrites
            // every column from getContentValues.
            updateByCase(item, SECTION_ID + " = ? and " + USER_ID + "=?", new String[]{item.sectionId, BaseApp.getUserInfo().userId});
        }
    }

    public void addOrUpdateSection(SectionItem item) {

        // item must not be null, since its sectionId is read here. Example: the first call for
        // section "s1" finds nothing and inserts; a second call finds that row and updates it in
        // place.
        SectionItem section = querySection(item.sectionId);
        if (section != null) {
            updateSection(item);
        } else {
            addSeciton(item);
        }

    }

    /**
     * Position and last listen time are integer columns, read back with getLong.
     */
    @Override
    public String getCreateSql() {
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + "_id integer primary key ,"
                + SECTION_ID + " varchar,"
                + USER_ID + " varchar,"
                + COURSE_ID + " varchar,"
                + PATH + " varchar,"
                + BEGIN_LISEN_TIME + " integer,"
                + POSITION + " integer)";
        return sql;
    }
}
