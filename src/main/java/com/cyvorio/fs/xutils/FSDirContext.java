/*
 * Gives the app's storage folders under the shared root directory from CommonDirContext. Each
 * getter builds its folder from a DirName entry and creates it on first use, and
 * delAllFileWithoutDir empties a tree of files but keeps its folders.
 */
package com.cyvorio.fs.xutils;

import com.cyvorio.rc.commons.xutils.CommonDirContext;

import java.io.File;

public class FSDirContext {

    /**
     * Each entry holds the sub-folder name used under the root, for example Image maps to the
     * folder "images".
     */
    enum DirName {
        Image("images"),
        Record("record"),
        RecordIm("recordIm"),
        Video("video"),
        Restore("restore"),
        Expression("expression"),
        DownLoad("downLoad");

        private String mDir;

        DirName(String dir) {
            mDir = dir;
        }

        public String getValue() {
            return mDir;
        }
    }

    public static File getRootDir() {
        return CommonDirContext.getRootDir();
    }

    public static File getDir(DirName dirName) {
        return getDir(getRootDir(), dirName.getValue());
    }

    /**
     * A missing folder is created together with any missing parents. The result of mkdirs is
     * ignored, so the File is returned even when creation fails, and a path that already exists as
     * a plain file comes back unchanged.
     */
    public static File getDir(File parent, String subDir) {
        File dir = new File(parent, subDir);
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        dir.mkdirs();
        return dir;
    }

    public static File getImageCacheDir() {
        return getDir(DirName.Image);
    }

    public static File getDownLoadDir() {
        return getDir(DirName.DownLoad);
    }

    public static File getVideoDir() {
        return getDir(DirName.Video);
    }

    public static File getRecordDir() {
        return getDir(DirName.Record);
    }

    public static File getRecordDirIM(){
        return getDir(DirName.RecordIm);
    }

    public static File getRestoreDir() {
        return getDir(DirName.Restore);
    }

    public static File getExpressionDir() {
        return getDir(DirName.Expression);
    }

    /**
     * Deletes every file under path recursively and keeps all directories. It returns false when
     * path is missing or is not a directory, and true only when at least one subdirectory was
     * found; for a folder holding a.txt and sub/b.txt, both files are removed, sub stays, and the
     * result is true.
     */
    public static boolean delAllFileWithoutDir(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // The path is joined with the child name without doubling the separator when path
            // already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // The result of the recursive call is discarded, and the flag is set merely because a
            // subdirectory was seen.
            if (temp.isDirectory()) {
                delAllFileWithoutDir(path + "/" + tempList[i]);// 递归删除文件夹里面的文件
                flag = true;
            }
        }
        return flag;
    }
}
