/*
 * Tests the HTTP layer and DataAcquirer against a MockWebServer that is started and shut down
 * around each test. Queued responses are served in order, one per request. So each test queues
 * exactly what its calls will use and reads the sent requests back with takeRequest. The tests
 * cover GET and form POST into a BaseObject subclass, a multipart upload, error mapping for an
 * application error code, a bad body and an HTTP failure, and a range GET plus a file stored with
 * progress.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.HttpExecutor;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.listener.DataHttpListener;
import com.solsabex.framework.utils.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** F2: HttpProvider over OkHttpExecutor and DataAcquirer filling BaseObject subclasses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class HttpDataTest {
    private MockWebServer mServer;

    /**
     * A small BaseObject subclass: the base parse decides whether the response is available, and
     * name is read from the data object only when it is.
     */
    public static class NameInfo extends BaseObject {
        public String name;

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            if (isAvailable()) {
                name = json.optJSONObject("data").optString("name");
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps queued responses and recorded requests from carrying
        // over between tests.
        mServer = new MockWebServer();
        mServer.start();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private String url(String path) {
        return mServer.url(path).toString();
    }

    @Test
    public void f2_getAndPostFillObjects() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"小明\"}}"));
        mServer.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"ok\"}}"));
        // The GET response fills the object passed in, so the name from the first queued body ends
        // up in info.name.
        NameInfo info = new DataAcquirer<NameInfo>().get(url("/user"), new NameInfo());
        assertTrue(info.isAvailable());
        assertEquals("小明", info.name);
        assertEquals("GET", mServer.takeRequest().getMethod());

        NameInfo posted = new DataAcquirer<NameInfo>().post(url("/save"),
                Collections.singletonList(new KeyValuePair("id", "a b")), new NameInfo());
        RecordedRequest req = mServer.takeRequest();
        assertEquals("POST", req.getMethod());
        assertEquals("id=a+b", req.getBody().readUtf8());
        assertEquals("ok", posted.name);
    }

    @Test
    public void f2_multipartPostParsesOnServer() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":0}"));
        HttpExecutor.ByteFile file = new HttpExecutor.ByteFile();
        file.mFileName = "a.txt";
        file.mMimeType = "text/plain";
        file.mBytes = "abc".getBytes();
        HashMap<String, HttpExecutor.ByteFile> files = new HashMap<>();
        files.put("file", file);
        // The file map's key names the upload part. The parts are read back with the id field
        // first and the file second.
        assertTrue(new HttpProvider().doPost(url("/up"), new ArrayList<>(Collections.singletonList(
                new KeyValuePair("id", "7"))), files, null).isSuccess());
        RecordedRequest req = mServer.takeRequest();
        // MultipartReader has to be given the same boundary string that the provider writes into
        // the body.
        MultipartReader reader = new MultipartReader(req.getBody(), "---------------------------7d4a6d158c9");
        assertEquals("7", reader.nextPart().body().readUtf8());
        assertEquals("abc", reader.nextPart().body().readUtf8());
        // There are exactly two parts, and a third nextPart returns null at the closing boundary.
        assertNull(reader.nextPart());
    }

    @Test
    public void f2_errorCodes() {
        // Three responses for the three calls below, in order: an application error code, a body
        // that is not JSON, and an HTTP 500.
        mServer.enqueue(new MockResponse().setBody("{\"code\":1001,\"message\":\"no\"}"));
        mServer.enqueue(new MockResponse().setBody("<html>"));
        mServer.enqueue(new MockResponse().setResponseCode(500));
        BaseObject status = new DataAcquirer<>().post(url("/a"), "{}", new BaseObject());
        // A nonzero code in valid JSON maps to ERROR_STATUS. The server's code is kept as the
        // status code and the body as the raw result.
        assertEquals(BaseObject.ERROR_STATUS, status.getErrorCode());
        assertEquals(1001, status.getStatusCode());
        assertEquals("{\"code\":1001,\"message\":\"no\"}", status.getRawResult());
        assertEquals(BaseObject.ERROR_PARSE, new DataAcquirer<>().get(url("/b"), new BaseObject()).getErrorCode());
        BaseObject http = new DataAcquirer<>().get(url("/c"), new BaseObject());
        assertFalse(http.isAvailable());
        // The 500 gives an object that is not available, with error code -3, unlike the status and
        // parse cases.
        assertEquals(-3, http.getErrorCode());
    }

    @Test
    public void f2_rangeRequestAndStoreFile() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(206).setBody("6789"));
        DataHttpListener listener = new DataHttpListener();
        // With these arguments the request carries RANGE bytes=6-, a range from offset 6 with no
        // end. The 206 body "6789" is collected by the listener.
        HttpResult result = new HttpProvider().doGet(url("/f"), 0, 6, listener);
        assertTrue(result.isSuccess());
        assertEquals("bytes=6-", mServer.takeRequest().getHeader("RANGE"));
        assertEquals("6789", listener.getResult());

        mServer.enqueue(new MockResponse().setBody("0123456789"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x/f.bin");
        final long[] seen = new long[2];
        // storeFile returns true on success. onStart gets the total length and onAdvance the
        // running count, so after the ten-byte body both are 10.
        assertTrue(HttpHelper.storeFile(url("/f"), file.getPath(), new HttpHelper.ProgressListener() {
            @Override
            public void onStart(long total) {
                seen[1] = total;
            }

            @Override
            public void onAdvance(long current, long total) {
                seen[0] = current;
            }

            @Override
            public void onComplete(boolean success) {
            }
        }));
        assertEquals(10, file.length());
        assertEquals(10, seen[0]);
        assertEquals(10, seen[1]);
    }
}
