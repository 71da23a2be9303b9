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
    }
}
