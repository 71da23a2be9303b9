/*
 * Checks the srv_log BoxLogService against the local MockWebServer and its LogTable in the shared
 * database. A local log is stored as one row. The next real-time log is posted together with the
 * stored rows, and the table empties after a code 0 reply but keeps the new log after a 500. It
 * also checks which class is registered under the third-party service name.
 */
package com.cyvorio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvorio.base.service.log.BoxLogService;
import com.cyvorio.base.service.log.db.LogTable;
import com.cyvorio.base.service.login.ThirdPartyServiceImpl;
import com.cyvorio.rc.commons.CommonsTestBase;
import com.solsabex.framework.database.DataBaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * B4: 打点日志 "srv_log": 本地日志存进 LogTable; 实时日志连同积压的一起 POST 到日志接口 (本机 MockWebServer),
 * 成功后清空, 失败时留存等下次; 三方登录服务按 CommonServiceManager 的名字注册
 */
public class B4LogServiceTest extends CommonsTestBase {

    private static void waitForRows(LogTable table, int rows) throws Exception {
        // Polls up to 250 times, 20 ms apart, about 5 s, idling the main looper between counts. It
        // then asserts the count, so a timeout fails here.
        for (int i = 0; i < 250 && table.queryByCase(null, null, null).size() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(rows, table.queryByCase(null, null, null).size());
    }

    @Test
    public void b4_localLogsGoOutWithTheNextRealTimeLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoxLogService log = (BoxLogService) app.getSystemService("srv_log");
        LogTable table = DataBaseManager.getDataBaseManager().getTable(LogTable.class);
        table.deleteByCase(null, null); // 库是进程内单例: 先前测试的打点可能还留在表里
        log.writeLocalLog("jxtk04", "{\"classId\":\"c1\"}", null, null);
        waitForRows(table, 1);

        // A code 0 reply counts as success, after which the stored rows are removed.
        mServer.enqueue(new MockResponse().setBody("{\"code\":0}"));
        log.sendNetLog("jxtb10", "{\"sharingType\":\"parent\"}", null, null);
        // Waits at most 10 s for the request; a null result would fail on getPath.
        RecordedRequest request = mServer.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(request.getPath().startsWith("/common/log/report"));
        String body = request.getBody().readUtf8();
        // One body carries the stored jxtk04 log with its classId and the new jxtb10 log.
        assertTrue(body, body.contains("jxtk04") && body.contains("c1") && body.contains("jxtb10"));
        waitForRows(table, 0);

        // A 500 reply fails the send, and the new log stays behind as the only row.
        mServer.enqueue(new MockResponse().setResponseCode(500));
        log.sendNetLog("jxfx02", "{}", null, null);
        waitForRows(table, 1);
        assertTrue(table.queryByCase(null, null, null).get(0).content.contains("jxfx02"));

        assertTrue(app.getSystemService("com.jens.base.thirdPartyService") instanceof ThirdPartyServiceImpl);
    }
}
