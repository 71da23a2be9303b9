/*
 * Static helpers: device checks (external storage, microphone), soft-keyboard hiding, and
 * formatting of digit strings, times, byte sizes and type/status labels. They also keep a small
 * file store in FSDirContext's restore directory. Each stored file is named by the MD5 of a
 * caller-supplied name plus a postfix, so saveToFile, readFromFile and removeFile reach the same
 * file only when given the same name and postfix. The channel is cached in a static field, and
 * rest settings are read from preferences under a key tied to the current token.
 */
package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSOnlineRestInfo;
import com.cyvorio.fs.bean.FSPublishTaskInfo;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.xutils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

public class FSUtils {

	private static String mChannel;
    public static boolean isStorageEnable() {
		// Only the MEDIA_MOUNTED state counts as usable; read-only and other states give false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Probes microphone access by opening a 44100 Hz stereo 16-bit recorder and trying to start
	 * it, so it briefly claims the microphone.
	 */
	public static boolean isHasAudioRecordPermission(Context context) {
        int bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        try {
            // A failed start may throw or leave the recorder idle; both cases end in the state
            // check below.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Not recording after the start attempt is taken as no permission; the recorder is
        // released on both return paths.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }

        audioRecord.stop();
        audioRecord.release();
        return true;
    }

	public static String getToken() {
		return Utils.getToken();
	}

	/**
	 * The channel is cached only once a non-empty value has been read; a missing service or an
	 * empty channel falls back to "cyvorio" and is retried on the next call.
	 */
	public static String getChannel() {
		if (!TextUtils.isEmpty(mChannel)) {
			return mChannel;
		}
		SecurityService securityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
		if (securityService == null) {
			return "cyvorio";
		} else {
			mChannel = securityService.getChannel(BaseApp.getAppContext());
			if(TextUtils.isEmpty(mChannel)){
				return "cyvorio";
			}
			return mChannel;
		}
	}

    public static void hideKeyboard(Activity act) {

        if (act == null) {
            return;
        }
        // 隐藏软键盘
        InputMethodManager imm =
                (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is left alone when the window's soft input mode is exactly
        // SOFT_INPUT_STATE_HIDDEN.
        if (act.getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // Hiding needs the window token of a focused view, so nothing happens when no view has
            // focus.
            if (act.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 数字转中文字符串
     */
    public static String toChinese(String numberStr) {
        String[] s1 = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        String[] s4 = { "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千" };
        String result = "";
        int n = numberStr.length();
        for (int i = 0; i < n; i++) {
            int num = numberStr.charAt(i) - '0';
            // 如果不是最后一位并且不是0
            if (i != (n - 1) && num != 0) {
                result += s1[num];
                // n - 2 - i picks the unit for the digit's place counted from the right; s4 covers
                // at most 12 digits.
                result += s4[n - 2 - i];
                if (TextUtils.equals("一十", result))
                    result = "十";
            } else {
                result += s1[num];
            }
        }
        return result;
    }

    public static boolean saveToFile( String name, String content) {
       return saveToFile(name, ".restore", content);
    }

    public static String readFromFile( String name) {
       return readFromFile(name, ".restore");
    }

    public static void removeFile(String name) {
        removeFile(name, ".restore");
    }

    public static void removeFile(String name, String postfix) {
        File dir = FSDirContext.getRestoreDir();
        // A blank postfix falls back to ".restore", matching how saveToFile and readFromFile name
        // the file.
        File file = new File(dir, MD5Util.encode(name) +
                (TextUtils.isEmpty(postfix) ? ".restore" : postfix));
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean saveToFile( String name, String postfix, String content) {
        File dir = FSDirContext.getRestoreDir();
        File file = new File(dir, MD5Util.encode(name) +
                (TextUtils.isEmpty(postfix) ? ".restore" : postfix));
        // Any old file is deleted first, then the content is written without appending.
        if (file.exists()) {
            file.delete();
        }
        FileUtils.write2File(file, content, false);
        // True is returned whatever write2File does.
        return true;
    }

    public static String readFromFile( String name, String postfix) {
        if (TextUtils.isEmpty(postfix)) {
            postfix = ".restore";
        }
        File dir = FSDirContext.getRestoreDir();
        // A missing directory gives "", while a failed listing gives null, so callers must handle
        // both.
        if (dir == null || !dir.exists()) {
            return "";
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            // The listing is scanned for the exact MD5 name plus postfix, and the first match is
            // read as UTF-8.
            if (files[i].exists() &&
                    TextUtils.equals(files[i].getName(), MD5Util.encode(name) + postfix)) {
                return FileUtils.readFile2String(files[i], "utf-8");
            }
        }
        return "";
    }
    /**
     * 从重启文件列表中读取发布失败的作业信息
     */
    public static ArrayList<FSPublishTaskInfo> readPublishFaileListFromFile() {
        ArrayList<FSPublishTaskInfo> publishTaskInfos = new ArrayList<FSPublishTaskInfo>();
        File dir = FSDirContext.getRestoreDir();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".failerestore")) {
            	ObjectInputStream ois;
				try {
					ois = new ObjectInputStream(new FileInputStream(files[i].getAbsolutePath()));  
					FSPublishTaskInfo taskInfo = (FSPublishTaskInfo) ois.readObject(); 
					publishTaskInfos.add(taskInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} 
            }
        }
        return publishTaskInfos;
    }
    
    public static String getUUID() {
        // A random UUID with its hyphens removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Formats as MM'SS"CC, with centiseconds after the quote and the minute part only when at
     * least one minute has passed. Example: 65430 ms gives 01'05"43, and 5430 ms gives 05"43.
     */
    public static String formatProgressTime(long ms) {
        DecimalFormat df = new DecimalFormat("00");
        long sec = ms / 1000;
        int minute = (int) (sec / 60);
        String str = "";
        if (minute > 0) {
            str += df.format(minute) + "'";
        }
        int second = (int) (sec % 60);
        // Integer division by 10 turns milliseconds into centiseconds, and % 100 keeps the last
        // two.
        ms = ms / 10;
        int msn = (int) (ms % 100);
        str += df.format(second) + "\"" + df.format(msn);
        return str;
    }

    public static boolean isForcePush() {
        // Force push holds when no rest info is stored for this token, or when neither restSet nor
        // holidayRest is 1. Each getRestInfo call reads and parses the preference again.
        return getRestInfo() == null ||
                (getRestInfo().restSet != 1 && getRestInfo().holidayRest != 1 );
    }

    public static FSOnlineRestInfo getRestInfo() {
        // The key carries the current token, so rest settings are kept per token.
        String jsonString = AppPreferences.getStringValue("restInfoJson" + getToken());
        if(!TextUtils.isEmpty(jsonString)) {
            return new FSOnlineRestInfo(jsonString);
        } else {
            return null;
        }
    }

    /**
    *删除指定文件夹下所有文件
    *
    */
    public static boolean delAllFile(String path) {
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
        	
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Contents are cleared before the subdirectory is deleted, because File.delete
                // cannot remove a non-empty directory.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delDirectory(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * Clears the folder's contents through delAllFile, then deletes the folder itself; exceptions
     * are only logged.
     */
    public static void delDirectory(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
	 * 删除文件
	 * 
	 * @param filePathAndName
	 *            String 文件路径及名称 如c:/fqf.txt
	 * @return boolean
	 */
	public static boolean deleteFile(String filePathAndName) {
		// An empty path or a file that does not exist counts as success, since there is nothing to
		// delete. A directory gives false.
		if(TextUtils.isEmpty(filePathAndName)){
			return true;
		}
		File deleteFile = new File(filePathAndName);
		if(!deleteFile.exists()){
			return true;
		}
		if (deleteFile.isFile()) {
			return deleteFile.delete();
		} else {
			return false;
		}
	}

	public static File getCityJsonFile() {
		// Only builds the path in the app cache directory; the file itself is not created or
		// checked.
		return new File(BaseApp.getAppContext().getCacheDir(), "city.json");
	}

	public static void callPhone(Context context, String phone) {
		// ACTION_CALL dials at once without a confirmation screen, which Android allows only with
		// the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}




	/**
	 * 获取作业类型图标
	 */
	public static int getTypeIcon(int type) {
		// Types 5 and 6 share the clock icon, and type 3 and any unknown type share the
		// notification icon.
		switch (type) {
			case 1:
				return R.drawable.icon_hw_type_orial;
			case 2:
				return R.drawable.icon_hw_type_research;
			case 3:
				return R.drawable.icon_hw_type_notification;
			case 5:
				return R.drawable.icon_message_clock;
			case 6:
				return R.drawable.icon_message_clock;


			default:
				return R.drawable.icon_hw_type_notification;
		}
	}

	/**
	 * Sizes are truncated to whole GB, MB or KB. Example: 1536 bytes gives "1 KB". Anything under
	 * 1024 bytes, including 0, gives "1KB" without a space.
	 */
	public static String displaySize(long size) {
		String strSize;
		long unit = 1024 * 1024 * 1024;
		if (size / unit > 0) {
			strSize = String.valueOf(size / unit) + " GB";
		} else {
			unit = unit / 1024;
			if (size / unit > 0) {
				strSize = String.valueOf(size / unit) + " MB";
			} else {
				unit = unit / 1024;
				if (size / unit > 0) {
					strSize = String.valueOf(size / unit) + " KB";
				} else {
					strSize = "1KB";
				}
			}
		}
		return strSize;
	}

	/**
	 * 获取作业状态
	 */
	public static String getStatusText(int status, int stepScheduleStatus, int type) {
		String srtStatus = "";
		// Schedule status 1 or 2 selects the not started / in progress / closed labels. Any other
		// value selects the submission labels, which add status 4.
		if (stepScheduleStatus == 1 || stepScheduleStatus == 2) {
			// Only types 1, 2, 5 and 6 get a label; other types, and statuses without a case, give
			// "".
			if (type == 1 || type == 5 || type == 6 || type == 2) {
				switch (status) {
					case 1:
						srtStatus = "未开始";
						break;
					case 2:
						srtStatus = "进行中";
						break;
					case 3:
						srtStatus = "已截止";
						break;
				}
			}
		} else {
			if (type == 1 || type == 5 || type == 6 || type == 2) {
				switch (status) {
					case 1:
						srtStatus = "未提交";
						break;
					case 2:
						srtStatus = "已提交";
						break;
					case 3:
						srtStatus = "已截止";
						break;
					case 4:
						srtStatus = "已补交";
						break;
				}
			}
		}
		return srtStatus;
	}

	/**
	 * 获取作业类型描述
	 */
	public static String getTypeText(int type) {
		// Types 5 and 6 both map to the check-in label, and anything else, including 4, gets the
		// unsupported label.
		switch (type) {
			case 1:
				return "口头作业";
			case 2:
				return "调查";
			case 3:
				return "通知";
			case 5:
			case 6:
				return "打卡";

				default:
					return "暂不支持";
		}
	}
}
