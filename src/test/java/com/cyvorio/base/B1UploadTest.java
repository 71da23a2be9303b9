/*
 * Tests the Qiniu and Aliyun OSS upload services against the local MockWebServer inherited from
 * CommonsTestBase. Each test queues responses in the same order the service makes its requests,
 * uploads a 2048-byte recording, and waits on a Result listener while idling the main looper.
 * Anonymous subclasses send the Qiniu upload host and the OSS config URL to the local server. The
 * Qiniu token is still fetched through the registered service, and its error cases run on that
 * service directly.
 */
package com.cyvorio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.cyvorio.base.online.OnlineUploadInfo;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.AliyunConfig;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.CommonsTestBase;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * B1: 七牛上传 (凭证经注册的 "com.cyvorio.service.upload_qiniu" 从接口取, 文件传到本机 MockWebServer)
 * 与阿里云 OSS 上传: 开始、进度、完成时的文件地址, 以及 UploadListener 的错误码
 */
public class B1UploadTest extends CommonsTestBase {

    /**
     * Keeps only the last value from each callback, and onRetry is ignored.
     */
    static class Result implements UploadListener {
        boolean started;
        double progress;
        String url;
        int errorCode;

        public void onUploadStarted(UploadTask task) { started = true; }
        public void onUploadComplete(UploadTask task, String fileKey) { url = fileKey; }
        public void onUploadProgress(UploadTask task, double p) { progress = p; }
        public void onUploadError(UploadTask task, int code, String error, String desc) { errorCode = code; }
        public void onRetry(UploadTask task, int code, String error, String desc) { }

        /**
         * Finished once a file URL has arrived or any nonzero error code has been reported.
         */
        boolean done() { return url != null || errorCode != 0; }
    }

    private File recording() throws Exception {
        // Uses the same name on every call, so a later call overwrites the file. Its 2048 zero
        // bytes are the size the OSS PUT is later checked against.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    private static void waitFor(Result result) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s, idling the looper so callbacks posted to the main
        // thread run. On timeout it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 500 && !result.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void b1_qiniuUploadWithProgressUrlAndErrors() throws Exception {
        // The registered service is the one that knows the token endpoint, which is why the
        // subclass delegates to it.
        final QNUploadServiceImpl registered = (QNUploadServiceImpl) RuntimeEnvironment.getApplication()
                .getSystemService(UploadService.SERVICE_NAME_QINIU);
        // 上传地址换成本机服务, 凭证仍由注册的服务取
        QNUploadServiceImpl service = new QNUploadServiceImpl() {
            // Delegating keeps the token fetch on the registered service, so the first queued
            // response answers /common/qiniu/upload-token.
            public OnlineUploadInfo getUploadInfo() { return registered.getUploadInfo(); }
            protected Configuration getConfiguration() {
                // A fixed zone of the server's host:port, without HTTPS, sends the file upload to
                // MockWebServer.
                return new Configuration.Builder().useHttps(false)
                        .zone(new FixedZone(new String[]{mServer.getHostName() + ":" + mServer.getPort()})).build();
            }
        };
        // The token has the shape access:sign:policy, where the policy is unwrapped URL-safe
        // Base64 of JSON holding scope and deadline.
        String token = "ak:sign:" + Base64.encodeToString("{\"scope\":\"bkt\",\"deadline\":4000000000}".getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP);
        // First response: the token reply, whose host becomes the prefix of the completed file
        // URL.
        mServer.enqueue(new MockResponse().setBody(new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("uploadToken", token).put("expireAt", 4000000000L).put("host", "http://cdn.test")).toString()));
        // Second response: the upload reply, with a request-id header and a JSON key/hash body.
        mServer.enqueue(new MockResponse().addHeader("X-Reqid", "r1").addHeader("Content-Type", "application/json")
                .setBody("{\"key\":\"k\",\"hash\":\"h\"}"));
        Result ok = new Result();
        File file = recording();
        service.upload(new UploadTask(UploadTask.TYPE_RECORDER, file.getPath()), ok);
        waitFor(ok);
        assertTrue(ok.started);
        assertTrue(ok.progress > 0);
        // The completed URL is the token reply's host followed by a key ending in .wav.
        assertTrue(ok.url, ok.url.startsWith("http://cdn.test/") && ok.url.endsWith(".wav"));
        // Requests come back in arrival order: first the token fetch, then the POST whose body
        // contains the token.
        assertTrue(mServer.takeRequest().getPath().startsWith("/common/qiniu/upload-token"));
        RecordedRequest upload = mServer.takeRequest();
        assertEquals("POST", upload.getMethod());
        assertTrue(upload.getBody().readUtf8().contains(token));

        Result missing = new Result();
        // A path that does not exist fails with ERROR_CODE_NO_FILE, and no response is queued for
        // it.
        registered.upload(new UploadTask(UploadTask.TYPE_RECORDER, file.getPath() + ".gone"), missing);
        waitFor(missing);
        assertEquals(UploadListener.ERROR_CODE_NO_FILE, missing.errorCode);

        // A token reply with code 1 is not accepted, and the upload reports
        // ERROR_CODE_NETWORK_ERROR.
        mServer.enqueue(new MockResponse().setBody("{\"code\":1}"));
        Result refused = new Result();
        registered.upload(new UploadTask(UploadTask.TYPE_RECORDER, file.getPath()), refused);
        waitFor(refused);
        assertEquals(UploadListener.ERROR_CODE_NETWORK_ERROR, refused.errorCode);
    }

    @Test
    public void b1_aliyunOssUpload() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(UploadService.SERVICE_NAME_ALIYUN) instanceof AliUploadServiceImpl);
        // 配置接口换成本机服务: bucket, endPoint 与 STS 地址都指向它
        AliUploadServiceImpl service = new AliUploadServiceImpl() {
            // The config URL and the parse below make bucket, endPoint and stsUrl all come from
            // the local server's reply.
            public String getConfigUrl() { return mServer.url("/common/alioss/setting").toString(); }
            public AliyunConfig getConfig() {
                return new DataAcquirer<AliyunConfig>().get(getConfigUrl(), new AliyunConfig() {
                    public void parse(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        bucket = data.optString("bucket");
                        endPoint = data.optString("endPoint");
                        stsUrl = data.optString("stsUrl");
                    }
                });
            }
        };
        String host = "http://" + mServer.getHostName() + ":" + mServer.getPort();
        // Three responses in request order: the config, the STS credentials, then the reply to the
        // object PUT.
        mServer.enqueue(new MockResponse().setBody(new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("bucket", "bkt").put("endPoint", host).put("stsUrl", host + "/sts")).toString()));
        mServer.enqueue(new MockResponse().setBody("{\"StatusCode\":200,\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\","
                + "\"SecurityToken\":\"sts\",\"Expiration\":\"2099-01-01T00:00:00Z\"}"));
        mServer.enqueue(new MockResponse().addHeader("ETag", "\"e\"").addHeader("x-oss-request-id", "q"));
        Result ok = new Result();
        service.upload(new UploadTask(UploadTask.TYPE_RECORDER, recording().getPath()), ok);
        waitFor(ok);
        assertTrue(ok.started);
        // Progress ends at exactly 100.0 once the whole file has been sent.
        assertEquals(100.0, ok.progress, 0.001);
        // The URL is the endPoint, then the bucket, then the object key.
        assertTrue(ok.url, ok.url.startsWith(host + "/bkt/"));
        // The config and STS requests are drained first, so the third recorded request is the PUT.
        mServer.takeRequest();
        mServer.takeRequest();
        RecordedRequest put = mServer.takeRequest();
        assertEquals("PUT", put.getMethod());
        // The PUT body is the whole 2048-byte recording.
        assertEquals(2048, put.getBodySize());
    }
}
