/*
 * Service manager that, on construction, registers the app's common services under string keys on
 * top of the framework's own, turning off some inherited behaviour through anonymous subclasses.
 * The constructor runs initFrameServices and then initServices, which registers each service and
 * attaches a web event interceptor to web_event_srv; replaceService lets callers swap an entry
 * afterwards.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;
import com.solsabex.framework.service.web.WebEventInterceptor;
import com.solsabex.framework.service.web.WebEventService;
import com.cyvorio.base.service.login.ThirdPartyServiceImpl;
import com.cyvorio.base.service.share.ShareSDKService;
import com.cyvorio.rc.commons.services.Manual.ManualServiceImpl;
import com.cyvorio.rc.commons.services.audio.AudioServiceGradedImpl;
import com.cyvorio.rc.commons.services.card.CardServiceImpl;
import com.cyvorio.rc.commons.services.config.OnlineConfigServiceImpl;
import com.cyvorio.rc.commons.services.module.ModuleManagerImpl;
import com.cyvorio.rc.commons.services.update.UpdateServiceImpl;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.Hashtable;

public class CommonServiceManager extends BaseServiceManager {

    public CommonServiceManager() {
        // initFrameServices must run first, because initServices fetches web_event_srv, which it
        // never registers itself, and calls a method on it without a null check.
        initFrameServices();
        initServices();
    }

    @Override
    public Object getService(String name) {
        return super.getService(name);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
    }

    protected void initServices() {
        registerService("service_share", new ShareSDKService());
        registerService("com.cyvorio.security", new SecurityServiceImpl());
        // The empty override replaces the inherited onAppStartOnce, so nothing runs there for this
        // instance.
        registerService("service_umeng", new UmengServiceImpl() {

            @Override
            public void onAppStartOnce() {
            }
        });
        registerService("com.cyvorio.wb_update", new UpdateServiceImpl());
        registerService("com.cyvorio.wb_manual", new ManualServiceImpl());
        // Both overrides are empty, so loading config and marking messages as notified do nothing
        // in this instance.
        registerService("service_config", new OnlineConfigServiceImpl() {

            @Override
            public void loadConfig() {
            }

            @Override
            public void markMsgNotified(String msg) {
            }
        });
        registerService(CardService.SERVICE_NAME, new CardServiceImpl());
        registerService(AudioServiceGraded.SERVICE_NAME, new AudioServiceGradedImpl(){
            @Override
            public boolean checkBeforePlay(String url) {
                // Returns false for every url, replacing the inherited check.
                return false;
            }
        });
        registerService("com.cyvorio.module_manager", new ModuleManagerImpl());
        registerService("ui_helper_svs", new UIHelperService() {
            @Override
            public <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment) {
                // The fragment must be a BaseUIFragment or this cast throws ClassCastException;
                // the helper is cast unchecked to T, so a caller asking for a type that is not a
                // supertype of CommonUIFragmentHelper fails at its own assignment.
                return (T) new CommonUIFragmentHelper((BaseUIFragment) fragment);
            }
        });

        ((WebEventService) getService("web_event_srv"))
                .registerWebEventInterceptor(new WebEventInterceptor() {
                    @Override
                    public boolean handleEvent(BaseWebFragment webView,
                                               String event_id, Hashtable<String, String> params) {
                        // Returns false for every event id and parameter set.
                        return false;
                    }
                });
        registerService("com.jens.base.thirdPartyService", new ThirdPartyServiceImpl());
        registerService("srv_scene_manager", new SceneManageImpl());
    }

    public void replaceService(String name, Object service) {
        // Unregistering first drops the old entry before the new service is added under the same
        // name.
        unRegisterService(name);
        registerService(name, service);
    }
}
