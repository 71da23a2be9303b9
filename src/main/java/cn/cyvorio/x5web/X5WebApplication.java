package cn.cyvorio.x5web;

import com.cyvorio.rc.commons.services.CommonServiceManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

/**
 * 应用入口: BaseApp 作为全局 Context, 安装 ServiceProvider 与 CommonServiceManager,
 * 并注册代码按名查找而别处未注册的服务.
 */
public class X5WebApplication extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonServiceManager manager = new CommonServiceManager();
        ServiceProvider.setServiceProvider(new ServiceProvider(manager));
        registerServices(manager);
    }

    private void registerServices(CommonServiceManager manager) {
        manager.registerService(com.cyvorio.rc.commons.csutom.service.CustomUploadService.SERVICE_NAME, new com.cyvorio.rc.commons.csutom.service.CustomUploadServiceImp());
        manager.registerService(com.cyvorio.rc.commons.services.voxeval.VoxEvalService.SERVICE_NAME, new cn.cyvorio.x5web.chivox.ChivoxEvalServiceImpl());
        manager.registerService(cn.cyvorio.x5web.service.EvaluteService.SERVICE_NAME, new cn.cyvorio.x5web.service.EvaluteServiceImpl());
        // 家校: 模块、配置与弹框队列
        ((com.cyvorio.rc.commons.services.module.ModuleManager) manager.getService(com.cyvorio.rc.commons.services.module.ModuleManager.SERVICE_NAME)).registerModule("fs", new com.cyvorio.fs.FSModule());
        manager.registerService(com.cyvorio.fs.service.FSConfigService.SERVICE_NAME, new com.cyvorio.fs.service.FSConfigServiceImpl());
        manager.registerService(com.cyvorio.fs.dialog.base.FSDialogQueueService.SERVICE_NAME, new com.cyvorio.fs.dialog.base.FSDialogQueueServiceImpl());
        // 权限: 用本应用的说明框与设置框
        manager.registerService(com.cyvorio.rc.commons.services.permission.PermissionService.SERVICE_NAME, new com.cyvorio.rc.commons.services.permission.PermissionServiceImpl() {
            public com.cyvorio.rc.commons.dialog.PermissionDialog getPermissionDialog(android.app.Activity activity) { return new cn.cyvorio.x5web.dialog.ParentPermissionDialog(activity); }
            public com.cyvorio.rc.commons.dialog.PermissionDialog getPermissionSettingDialog(android.app.Activity activity) { return new cn.cyvorio.x5web.dialog.ParentPermissionSettingDialog(activity); }
        });
        manager.registerService(com.cyvorio.rc.commons.services.QuestionService.SERVICE_NAME, new com.cyvorio.rc.commons.services.QuestionServiceImpl());
        manager.registerService(com.cyvorio.rc.commons.services.FloatingPlayerService.SERVICE_NAME, new com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl());
        // AI 课作答提交地址
        manager.registerService(com.cyvorio.rc.commons.ai.services.AIHomeworkService.SERVICE_NAME, new com.cyvorio.rc.commons.ai.services.AIHomeworkServiceImp() {
            public String getSubmitUrl() { return com.cyvorio.rc.commons.xutils.CommonOnlineServices.getSharkPrefix(com.cyvorio.rc.commons.xutils.CommonOnlineServices.HTTPS) + "/v3/homework/submit-homework" + com.cyvorio.rc.commons.xutils.CommonOnlineServices.getUrlCommonParams(); }
            public String getRedoSubmitUrl() { return com.cyvorio.rc.commons.xutils.CommonOnlineServices.getSharkPrefix(com.cyvorio.rc.commons.xutils.CommonOnlineServices.HTTPS) + "/v3/homework/submit-redo" + com.cyvorio.rc.commons.xutils.CommonOnlineServices.getUrlCommonParams(); }
        });
        // 支付结果页关闭: 成功后刷新学习卡数
        manager.registerService(com.cyvorio.rc.commons.services.MemberPaymentResultService.SERVICE_NAME, new com.cyvorio.rc.commons.services.MemberPaymentResultService() {
            public void finish(com.solsabex.framework.app.fragment.BaseUIFragment fragment, boolean success, android.os.Bundle bundle) {
                if (success) ((com.cyvorio.rc.commons.services.CardService) manager.getService(com.cyvorio.rc.commons.services.CardService.SERVICE_NAME)).refreshStudyCardCount();
            }
        });
        // 上传: 七牛 (凭证接口) 与阿里云 OSS (配置接口); 打点日志; 短视频缓存目录
        manager.registerService(com.cyvorio.base.service.upload.UploadService.SERVICE_NAME_QINIU, new com.cyvorio.base.service.upload.QNUploadServiceImpl() {
            public com.cyvorio.base.online.OnlineUploadInfo getUploadInfo() { return new com.solsabex.framework.datacache.DataAcquirer<cn.cyvorio.x5web.bean.OnlineUploadQiniuInfo>().get(com.cyvorio.rc.commons.xutils.CommonOnlineServices.getSharkPrefix(com.cyvorio.rc.commons.xutils.CommonOnlineServices.HTTPS) + "/common/qiniu/upload-token" + com.cyvorio.rc.commons.xutils.CommonOnlineServices.getUrlCommonParams(), new cn.cyvorio.x5web.bean.OnlineUploadQiniuInfo()); }
        });
        manager.registerService(com.cyvorio.base.service.upload.UploadService.SERVICE_NAME_ALIYUN, new com.cyvorio.base.service.upload.AliUploadServiceImpl() {
            public String getConfigUrl() { return cn.cyvorio.x5web.base.AIClassOnlineServices.getAilyunUploadSetting(); }
            public com.cyvorio.base.service.upload.AliyunConfig getConfig() {
                return new com.solsabex.framework.datacache.DataAcquirer<com.cyvorio.base.service.upload.AliyunConfig>().get(getConfigUrl(), new com.cyvorio.base.service.upload.AliyunConfig() {
                    public void parse(org.json.JSONObject json) {
                        org.json.JSONObject data = json.has("data") ? json.optJSONObject("data") : json;
                        bucket = data.optString("bucket"); endPoint = data.optString("endPoint"); stsUrl = data.optString("stsUrl");
                    }
                });
            }
        });
        manager.registerService("srv_log", new com.cyvorio.base.service.log.BoxLogService() {
            public String getLogUrl() { return com.cyvorio.rc.commons.xutils.CommonOnlineServices.getSharkPrefix(com.cyvorio.rc.commons.xutils.CommonOnlineServices.HTTPS) + "/common/log/report" + com.cyvorio.rc.commons.xutils.CommonOnlineServices.getUrlCommonParams(); }
        });
        manager.registerService("service_short_video", new com.cyvorio.shortvideo.ShortVideoService());
    }
}
