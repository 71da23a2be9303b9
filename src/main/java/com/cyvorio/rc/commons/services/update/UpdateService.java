/*
 * Contract for asking a server whether a newer app version exists, remembering the version found,
 * and downloading update files. Check results go to CheckVersionListener callbacks and to the
 * shared UpdateServiceObserver. Downloads return an UPDATE_ code and tag the observer notification
 * with a FROM_ value. getLastVersion returns whatever init restored or a later check or
 * setUpdateInfo stored.
 */
package com.cyvorio.rc.commons.services.update;

import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.utils.HttpHelper;

public interface UpdateService extends BaseService {

    String SERVICE_NAME = "com.cyvorio.wb_update";

    /**
     * Result codes of updateVersion; the implementation also returns UPDATE_NO_NEED when the
     * download throws.
     */
    public static final int UPDATE_SUCCESS = 1;
    public static final int UPDATE_FAIL = 2;
    public static final int UPDATE_NO_NEED = 3;

    public OnlineVersion getLastVersion();

    public void setUpdateInfo(OnlineVersion onlineVersion);

    public void init();

    public void checkVersion(boolean isAutoCheck, CheckVersionListener listener);
    public void checkVersion(boolean isAutoCheck,boolean isIncludeAbTest, CheckVersionListener listener);

    public int updateVersion(String downloadUrl, String downloadDir, String fileName,
                             String packageName, String spKeyLocal, String spKeyRemote, String remoteVersion, int from);

    public int updateVersion(String dirPath, String fileName, String url,
                             String md5, String spKeyLocal, String spKeyRemote, String desc, int from,
                             HttpHelper.ProgressListener listener);

    /**
     * The implementation posts this work to a background network handler and returns at once,
     * dropping the call if an earlier one is still pending.
     */
    public void updateVersionSync(String dirPath, String fileName, String url,
                                  String md5, String spKeyLocal, String spKeyRemote, String desc, int from);

    public UpdateServiceObserver getObserver();
    /**
     * Values callers pass as from; the implementation forwards them to UpdateListener unchanged.
     */
    public static final int FROM_MAP = 1;
    public static final int FROM_TEMPLATE = 0;
    public static final int FROM_DEFAUT = -1;

}
