/*
 * At startup, creates one CommonServiceManager, installs it as the global ServiceProvider and
 * fills it with the services this app looks up by name. Most entries are plain implementations.
 * Several are anonymous subclasses that build their submit, upload-token and log addresses with
 * sharkUrl, so they share one host prefix and the common query parameters. The module manager, the
 * scene manager and the card service are fetched from the same manager, cast and used at once, so
 * they must already be registered there when they are looked up.
 */
package cn.cyvorio.x5web;

import android.app.Activity;
import android.os.Bundle;

import cn.cyvorio.x5web.base.AIClassOnlineServices;
import cn.cyvorio.x5web.bean.OnlineUploadQiniuInfo;
import cn.cyvorio.x5web.chivox.ChivoxEvalServiceImpl;
import cn.cyvorio.x5web.dialog.ParentPermissionDialog;
import cn.cyvorio.x5web.dialog.ParentPermissionSettingDialog;
import cn.cyvorio.x5web.service.EvaluteService;
import cn.cyvorio.x5web.service.EvaluteServiceImpl;

import com.cyvorio.base.online.OnlineUploadInfo;
import com.cyvorio.base.service.log.BoxLogService;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.AliyunConfig;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.fs.FSModule;
import com.cyvorio.fs.dialog.base.FSDialogQueueService;
import com.cyvorio.fs.dialog.base.FSDialogQueueServiceImpl;
import com.cyvorio.fs.service.FSConfigService;
import com.cyvorio.fs.service.FSConfigServiceImpl;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.ai.services.AIHomeworkServiceImp;
import com.cyvorio.rc.commons.csutom.service.CustomUploadService;
import com.cyvorio.rc.commons.csutom.service.CustomUploadServiceImp;
import com.cyvorio.rc.commons.dialog.PermissionDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.CommonServiceManager;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.cyvorio.rc.commons.services.MemberPaymentResultService;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.services.QuestionServiceImpl;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.web.WebProtocolFragment;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.shortvideo.ShortVideoService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.service.video.ScreenCapManager;
import com.solsabex.framework.service.video.ScreenCapManagerImpl;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;

/**
 * 应用入口: BaseApp 作为全局 Context, 安装 ServiceProvider 与 CommonServiceManager,
 * 并注册代码按名查找而别处未注册的服务.
 */
public class X5WebApplication extends BaseApp {

    @Override
    public void onCreate() {
        // BaseApp's setup, including the global context, runs before any service here is created.
        super.onCreate();
        // The same manager instance goes to the provider and to registerServices, so entries added
        // after setServiceProvider can be seen through the provider.
        CommonServiceManager manager = new CommonServiceManager();
        ServiceProvider.setServiceProvider(new ServiceProvider(manager));
        registerServices(manager);
    }

    /**
     * Joins the HTTPS shark prefix, the path and the common URL parameters;
     * sharkUrl("/common/log/report") gives the prefix, then /common/log/report, then the common
     * parameters. It is called each time an address is asked for, so nothing is cached.
     */
    private static String sharkUrl(String path) {
        return CommonOnlineServices.getSharkPrefix(CommonOnlineServices.HTTPS) + path + CommonOnlineServices.getUrlCommonParams();
    }

    private void registerServices(final CommonServiceManager manager) {
        manager.registerService(CustomUploadService.SERVICE_NAME, new CustomUploadServiceImp());
        manager.registerService(VoxEvalService.SERVICE_NAME, new ChivoxEvalServiceImpl());
        manager.registerService(EvaluteService.SERVICE_NAME, new EvaluteServiceImpl());
        // 家校: 模块、配置与弹框队列
        ((ModuleManager) manager.getService(ModuleManager.SERVICE_NAME)).registerModule("fs", new FSModule());
        manager.registerService(FSConfigService.SERVICE_NAME, new FSConfigServiceImpl());
        manager.registerService(FSDialogQueueService.SERVICE_NAME, new FSDialogQueueServiceImpl());
        // 权限: 用本应用的说明框与设置框
        manager.registerService(PermissionService.SERVICE_NAME, new PermissionServiceImpl() {
            public PermissionDialog getPermissionDialog(Activity activity) {
                return new ParentPermissionDialog(activity);
            }

            public PermissionDialog getPermissionSettingDialog(Activity activity) {
                return new ParentPermissionSettingDialog(activity);
            }
        });
        manager.registerService(QuestionService.SERVICE_NAME, new QuestionServiceImpl());
        manager.registerService(FloatingPlayerService.SERVICE_NAME, new FloatingPlayerServiceImpl());
        // 网页场景: openUrl 与活动弹框以 "web" 打开
        ((SceneManager) manager.getService("srv_scene_manager")).registerScene(CommonSceneIds.WEB, WebProtocolFragment.class.getName());
        // AI 课作答提交地址
        manager.registerService(AIHomeworkService.SERVICE_NAME, new AIHomeworkServiceImp() {
            // Both submit addresses come from sharkUrl; only the path differs between a first
            // submission and a redo.
            public String getSubmitUrl() {
                return sharkUrl("/v3/homework/submit-homework");
            }

            public String getRedoSubmitUrl() {
                return sharkUrl("/v3/homework/submit-redo");
            }
        });
        // 支付结果页关闭: 成功后刷新学习卡数
        manager.registerService(MemberPaymentResultService.SERVICE_NAME, new MemberPaymentResultService() {
            // Only a successful payment refreshes the study card count; on failure the fragment
            // and bundle are ignored. CardService is looked up when finish runs, not when it is
            // registered.
            public void finish(BaseUIFragment fragment, boolean success, Bundle bundle) {
                if (success) {
                    ((CardService) manager.getService(CardService.SERVICE_NAME)).refreshStudyCardCount();
                }
            }
        });
        // 上传: 七牛 (凭证接口) 与阿里云 OSS (配置接口); 打点日志; 短视频缓存目录
        manager.registerService(UploadService.SERVICE_NAME_QINIU, new QNUploadServiceImpl() {
            // Each call fetches a fresh token from the shark upload-token endpoint through
            // DataAcquirer, parsed into a new OnlineUploadQiniuInfo.
            public OnlineUploadInfo getUploadInfo() {
                return new DataAcquirer<OnlineUploadQiniuInfo>().get(sharkUrl("/common/qiniu/upload-token"), new OnlineUploadQiniuInfo());
            }
        });
        manager.registerService(UploadService.SERVICE_NAME_ALIYUN, new AliUploadServiceImpl() {
            public String getConfigUrl() {
                return AIClassOnlineServices.getAilyunUploadSetting();
            }

            // The parser takes both wrapped and bare replies: {"data":{"bucket":"b"}} and
            // {"bucket":"b"} both set bucket to b. Keys that are missing become empty strings
            // through optString.
            public AliyunConfig getConfig() {
                return new DataAcquirer<AliyunConfig>().get(getConfigUrl(), new AliyunConfig() {
                    public void parse(JSONObject json) {
                        JSONObject data = json.has("data") ? json.optJSONObject("data") : json;
                        bucket = data.optString("bucket");
                        endPoint = data.optString("endPoint");
                        stsUrl = data.optString("stsUrl");
                    }
                });
            }
        });
        // Registered under the literal name srv_log, with its report address built by sharkUrl.
        manager.registerService("srv_log", new BoxLogService() {
            public String getLogUrl() {
                return sharkUrl("/common/log/report");
            }
        });
        // Registered under the literal name service_short_video rather than a SERVICE_NAME
        // constant.
        manager.registerService("service_short_video", new ShortVideoService());
        // 录屏
        manager.registerService(ScreenCapManager.SERVICE_NAME, new ScreenCapManagerImpl());
    }
}
