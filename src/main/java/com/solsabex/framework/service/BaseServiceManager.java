/*
 * Keeps a name-to-object registry of the framework's services and fills it through
 * initFrameServices, which builds each service and stores it under a fixed string key. Callers
 * look services up by that key with getService and cast the result themselves. The bus service is
 * created before the player bus service because the player takes it as a constructor argument and
 * is then attached to it as a bus action. Removing a name through unRegisterService also calls
 * releaseAll on the removed object when it implements BaseService.
 */
package com.solsabex.framework.service;

import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.service.action.ActionServiceImpl;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.service.action.IOHandlerServiceImpl;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.PlayerBusServiceImpl;
import com.solsabex.framework.service.bus.BusService;
import com.solsabex.framework.service.bus.BusServiceImpl;
import com.solsabex.framework.service.event.EventChainServiceImpl;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;
import com.solsabex.framework.service.network.NetworkObserverImpl;
import com.solsabex.framework.service.web.WebEventServiceImpl;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

public class BaseServiceManager implements IServiceManager {
    /**
     * Registry keyed by service name; getService returns null for a name that was never registered
     * or has been removed.
     */
    private HashMap<String, Object> mServices = new HashMap<>();

    public void initFrameServices() {
        registerService("networkobserver_srv", new NetworkObserverImpl());
        // Register Bus service.
        BusService busService = new BusServiceImpl(BaseApp.getAppContext());
        registerService("service_bus", busService);

        // Register PlayerBusService as a bus action.
        PlayerBusServiceImpl playerBusService = new PlayerBusServiceImpl(
                BaseApp.getAppContext(), busService);
        registerService(PlayerBusService.BUS_SERVICE_NAME, playerBusService);
        // The player is both a registered service and a bus action, so it can be fetched by name
        // and is also held by the bus itself.
        busService.addBusServiceAction(playerBusService);

        // EventChain Service
        registerService("svs_event_chain", new EventChainServiceImpl());

        // IOHandler.
        registerService(IOHandlerService.SERVICE_NAME_IO,
                new IOHandlerServiceImpl(IOHandlerService.SERVICE_NAME_IO));
        registerService(IOHandlerService.SERVICE_NAME_NETWORK,
                new IOHandlerServiceImpl(IOHandlerService.SERVICE_NAME_NETWORK));

        // Scene Manage Service
        registerService("srv_scene_manager", new SceneManageImpl());

        // Web Event Service
        registerService("web_event_srv", new WebEventServiceImpl());

        // Action Service
        registerService(ActionService.SERVICE_NAME, new ActionServiceImpl(BaseApp.getAppContext()));
    }

    @Override
    public Object getService(String name) {
        return mServices.get(name);
    }

    @Override
    public void releaseAll() {

    }

    @Override
    public void registerService(String name, Object obj) {
        // The first registration of a name wins: a later call with the same name is dropped
        // silently rather than replacing the object.
        if (mServices.containsKey(name)) {
            return;
        }

        mServices.put(name, obj);
    }

    @Override
    public void unRegisterService(String name) {
        Object obj = mServices.remove(name);

        if (obj instanceof BaseService) {
            BaseService service = (BaseService) obj;
            service.releaseAll();
        }
    }
}
