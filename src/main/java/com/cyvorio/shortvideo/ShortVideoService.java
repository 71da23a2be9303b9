/*
 * Gives the short-video cache directory, a folder named shortvideo under the app root directory;
 * it holds no resources, so releaseAll does nothing.
 */
package com.cyvorio.shortvideo;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.utils.BaseFileUtils;

/**
 * 短视频服务 ("service_short_video"): 拍摄视频的缓存目录
 */
public class ShortVideoService implements BaseService {

    /**
     * 视频缓存目录, 不存在时创建
     */
    public String configVideoCaheDir() {
        return BaseFileUtils.getDir(FrameworkConfig.getConfig().getAppRootDir(), "shortvideo").getAbsolutePath();
    }

    @Override
    public void releaseAll() {
    }
}
