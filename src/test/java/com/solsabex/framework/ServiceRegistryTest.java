/*
 * Checks the service registry the test application installs: registered names resolve to the
 * expected service types, and the application context hands back the same instance. Action
 * messages reach a registered interceptor in the order they were sent. Work posted to the IO
 * handler runs on a thread other than the caller's.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.solsabex.framework.service.IServiceManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.service.action.ActionInterceptor;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** F1: the service registry the Application installs, actions and the background handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class ServiceRegistryTest {

    @Test
    public void f1_registryActionsAndIoHandler() throws Exception {
        IServiceManager manager = ServiceProvider.getServiceProvider().getServiceManager();
        // Lookups go by string name, so the instanceof check confirms that the player bus name
        // maps to the player implementation.
        assertTrue(manager.getService(PlayerBusService.BUS_SERVICE_NAME) instanceof PlayerBusService);
        // the application context resolves registered names too
        ActionService actions = (ActionService) BaseApp.getAppContext().getSystemService(ActionService.SERVICE_NAME);
        // assertSame rather than assertEquals proves that both lookup paths return one shared
        // instance.
        assertSame(manager.getService(ActionService.SERVICE_NAME), actions);

        final List<String> got = new ArrayList<>();
        actions.registerActionInterceptor(new ActionInterceptor() {
            @Override
            public boolean handleAction(String action, Bundle extras) {
                // Records each action together with its "k" extra, using an empty string when
                // extras are null; returning true reports the action as handled.
                got.add(action + ":" + (extras == null ? "" : extras.getString("k")));
                return true;
            }
        });
        Bundle b = new Bundle();
        b.putString("k", "v");
        actions.sendMsg("local", b);
        // One message uses the plain overload and one passes the boolean flag, and once the main
        // looper is idled both must reach the interceptor in send order.
        actions.sendMsg(true, "global", b);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[local:v, global:v]", got.toString());

        IOHandlerService io = (IOHandlerService) manager.getService(IOHandlerService.SERVICE_NAME_IO);
        final CountDownLatch latch = new CountDownLatch(1);
        final Thread[] ran = new Thread[1];
        io.post(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
                latch.countDown();
            }
        });
        // Waits up to five seconds for the posted task. Because countDown happens-before a
        // successful await returns, the thread stored in ran[0] is visible here.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // A different thread shows the task ran on the handler's own thread rather than inline in
        // the caller.
        assertNotSame(Thread.currentThread(), ran[0]);
    }
}
