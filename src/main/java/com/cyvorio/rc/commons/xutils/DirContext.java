package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * 目录规划
 */
public class DirContext extends CommonDirContext {




    //----------------练习相关文件

    public static File getExerciseVideoCacheDir() {
        // This directory sits under the external cache and is created on demand through getDir.
        return getDir(BaseApp.getAppContext().getExternalCacheDir(),"video-cache");
    }

    //---------------- 绘本

    public static File getPicBookDir() {
        // Unlike the getDir callers, this method does not create the directory.
        return new File(BaseApp.getAppContext().getFilesDir(),"books");
    }

    //-------------字符显示
    public static File getGRDir() {
        return getDir(getRootDir(), "gr");
    }

    public static File getGRFile() {
        // Only builds the file path; the directory itself is created by getGRDir.
        return new File(getGRDir(), "gr.js");
    }


    public static File getRolesDir() {
        return getDir(BaseApp.getAppContext().getFilesDir(), "roles");
    }


    public static File getTempCacheDir() {
        return getDir(getRootDir(), "tmp");
    }


    public static File getCartoonDir() {
        return getDir(getRootDir(), "cartoon");
    }



    public static File getRestoreDir() {
        return getDir(getRootDir(), "restore");
    }

    // 歌词
    public static File getLyricDir() {
        return getDir(getRootDir(), "lyric");
    }




    /**+++++++++++++ 成语接龙游戏相关文件+++++++++++**/
    public static File getIdiomAudioDir(){
        // The nested path idiom/audio is created in one step, because getDir uses mkdirs.
        return getDir(getRootDir(), "idiom/audio");
    }


    /****城市选择器的json 文件***/
    public static File getCityJsonFile(){
        return new File(BaseApp.getAppContext().getCacheDir(),"city.json");
    }

    /****成语场景模板文件，address: 本地的template文件***/
    public static File getTemplateFile(){
        // The template folder is appended as text to the cache path and is not created here.
        return new File(BaseApp.getAppContext().getCacheDir()+"/template","question.kbt");
    }

    /**
     * 成语地图主目录
     */
    public static File getIdiomMapFile(){
        return new File(BaseApp.getAppContext().getFilesDir(),"idiom_map");
    }


    /**
     * 理科地图主目录
     */
    public static File getSciencemMapFile(){
        File file = getDir(getRootDir(), "science_map");
        return file;
    }

    /**
     * 理科
     */
    public static String getSciencePath(String mapName, String path){
        // Example: mapName 2 and path a.png give science_map/map2/a.png under the root. The
        // science_map directory is created by getSciencemMapFile.
        String rootDir = getSciencemMapFile()+"/map"+mapName+"/"+path;
        return rootDir;
    }

    /**
     * 理科pic
     */
    public static String getScienceImagePath(String mapName, String path){
        String rootDir = "file://"+getSciencemMapFile()+"/map"+mapName+"/"+path;
        return rootDir;
    }



    /**理科music**/
    public static String getScienceMapMusicPath(String mapName){
        String rootDir = getSciencemMapFile()+"/map"+mapName+"/"+"music.mp3";
        return rootDir;
    }

    /**
     * 练的地图主目录
     */
    public static File getExerciseMapFile(){
        return new File(BaseApp.getAppContext().getFilesDir(),"exercise_map");
    }




    /***练主目录**/
    public static String getExercisePath(String mapName, String path){
        // The exercise_map directory is not created here, only named in the path.
        String rootDir = getExerciseMapFile()+"/map"+mapName+"/"+path;
        return rootDir;
    }

    public static String getExerciseJsonPath(String mapName){
        String rootDir = getExerciseMapFile()+"/map"+mapName+"/"+"map.json";
        return rootDir;
    }

    public static String getExerciseImagePath(String mapName, String path){
        String rootDir = "file://"+getExerciseMapFile()+"/map"+mapName+"/"+path;
        return rootDir;
    }

    /**作业music**/
    public static String getExerciseMapMusicPath(String mapName){
        String rootDir = getExerciseMapFile()+"/map"+mapName+"/"+"music.mp3";
        return rootDir;
    }

    /**
     * Creates the directory, along with any missing parents, when it is absent or when the path is
     * not a directory.
     */
    private static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }




    /**
     * 获取音频文件
     */

    public static File getIdiomAudioFile(String address){
        // The same address always maps to the same name, <hash>.mp3, in the idiom audio directory.
        String fileName = MD5Util.encode(address);
        return new File(getIdiomAudioDir(), fileName + ".mp3");
    }


    public static File getIdiomAudioFileTmp(String address) {
        // The name is the address hash plus the current time in milliseconds. Repeated calls for
        // one address therefore give distinct .tmp files that share a prefix.
        File cacheFile = new File(DirContext.getIdiomAudioDir(),
                MD5Util.encode(address) + System.currentTimeMillis() + ".tmp");
        return cacheFile;
    }


    /**
     * Removes every .tmp file whose name starts with the address hash, which covers each file from
     * getIdiomAudioFileTmp for that address. The final .mp3 is kept because it lacks the .tmp
     * suffix.
     */
    public static void deleteTmpAudioFile(String address) {

        String prefix = MD5Util.encode(address);
        //获取mp3缓存文件夹
        File idiomAudioDir = DirContext.getIdiomAudioDir();
        if (!idiomAudioDir.exists()) {
            return;
        }
        File[] listFiles = idiomAudioDir.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File file : listFiles) {
                String name = file.getName();
                if (name.startsWith(prefix) && name.endsWith(".tmp")) {
                    file.delete();
                }
            }
        }
    }



    //目标背景
    public static String getIdiomBackground(String mapId){
        String mapName = "map"+mapId;
        String rootDir = getIdiomMapFile()+"/"+mapName+"/";
        return "file://"+rootDir+"bg_achieve.png";
    }


    //图片显示
    public static String getIdiomGuessImg(String imgAddress){

        // imgAddress is treated as a path relative to the tmp directory.
        String rootdir = DirContext.getTempCacheDir()+"/"+imgAddress;
        return "file://"+rootdir;
    }




    /**
     * 获取地图目录
     */
    public static String getIdiomMapDir(String mapId) {
        String mapName = "map" + mapId;
        String rootDir = getIdiomMapFile() + "/" + mapName + "/";
        return rootDir;
    }

    public static String getIdiomMapMusicPath(String mapName) {
        // The argument is the map id, because getIdiomMapDir adds the map prefix. Id 3 gives
        // …/idiom_map/map3/music.mp3.
        return getIdiomMapDir(mapName) + "music.mp3";
    }
}
