/*
 * Runs under Robolectric with the app's application class and checks four areas: speech-scoring
 * init and start reporting their errors through listeners, the oral-eval permission flow, the
 * evaluation service's record queue, and the URL builders with RSA and AES round trips. setUp
 * clears the helper's static singleton field by reflection and builds a fresh MainActivity, so
 * each test asks for the helper against its own activity. The asynchronous tests wait on a
 * CountDownLatch counted down from listener callbacks, and they drain the main looper so that
 * posted work and toasts run before the asserts.
 */
package cn.cyvorio.x5web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cyvorio.x5web.base.AIClassOnlineServices;
import cn.cyvorio.x5web.bean.RecordInfo;
import cn.cyvorio.x5web.chivox.AIEngineHelper;
import cn.cyvorio.x5web.service.EvaluteListener;
import cn.cyvorio.x5web.service.EvaluteService;
import cn.cyvorio.x5web.utils.AESUtils;
import cn.cyvorio.x5web.utils.RSAUtils;

import com.chivox.aiengine.Engine;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalInitListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.ErrorCode;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** X6-X8: speech scoring on the licence-refusing engine stand-in, the record queue, URL builders and crypto. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X5WebApplication.class)
public class X5ServicesTest {
    /**
     * Built anew in setUp. Used as the context for system-service lookups, for the helper, and for
     * the permission shadows.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // setAccessible lets the reflective write reach the static field whatever its access
        // modifier. Setting it to null keeps an instance from an earlier test from carrying into
        // this one.
        Field singleton = AIEngineHelper.class.getDeclaredField("Singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // setup() drives the activity through create, start and resume, so it can serve as a
        // Context and for service lookups.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** X6: init runs to the licence check and reports its error; starting on it reports the code's errors. */
    @Test
    public void x6_speechScoringRefusedLicence() throws Exception {
        // Slot 0 holds the init error type and slot 1 the recorder error number. Arrays let the
        // anonymous listeners write values the test method reads afterwards.
        final int[] code = {0, 0};
        final String[] reason = {null};
        // The count is 2: one for the init error and one for the recorder error. The await below
        // succeeds only after both callbacks have fired.
        final CountDownLatch latch = new CountDownLatch(2);
        VoxEvalInitListener init = new VoxEvalInitListener() {
            public void onInitSuccess() {
            }

            public void onInitError(int errorType, ErrorCode.ErrorMsg msg) {
                code[0] = errorType;
                reason[0] = msg.reason;
                latch.countDown();
            }
        };
        // Fetched before init so that isValid can be checked at the end, after the licence has
        // been refused.
        VoxEvalService service = (VoxEvalService) mActivity.getSystemService(VoxEvalService.SERVICE_NAME);
        AIEngineHelper helper = AIEngineHelper.getInstance(mActivity);
        helper.initChiVoxNew(mActivity, init);
        // Feeds 3200 zero bytes as external recorder audio, with the size argument matching the
        // buffer length. The outcome expected here is onError with 61001.
        helper.ChiVoxStartOutRecorder("hello", "native", VoxEvalService.VoxType.en_sent_child, 10, new VoxEvalRecordListener() {
            public void onStart() {
            }

            public void onResult(int errNo, boolean hasError, String path, VoxResult result) {
            }

            public void onError(int errNo) {
                code[1] = errNo;
                latch.countDown();
            }
        }, new byte[3200], 3200);
        // Fails the test if either callback has not arrived within 10 seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // The listener is null here, so the only visible result is the toast read below once the
        // looper has idled.
        helper.ChiVoxStart("hello", VoxEvalService.VoxType.en_sent_score, 10, null);
        // idle() runs everything queued on the main looper, so a toast posted by the start call
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络出现延迟，请耐心等待一会~", ShadowToast.getTextOfLatestToast());
        assertEquals(Engine.ERR_LICENCE, code[0]);
        assertTrue(reason[0].contains("licence refused"));
        assertEquals(61001, code[1]);
        assertFalse(service.isValid());
    }

    /** X6: once the permissions the oral-eval check asks for are granted, the helper says it has them. */
    @Test
    public void x6_oralEvalPermissionsAskedAreTheOnesNeeded() {
        AIEngineHelper helper = AIEngineHelper.getInstance(mActivity);
        // Both callbacks are null. The test cares only about which permissions end up being
        // requested.
        helper.checkOralEvalPermission(mActivity, null, null);
        // Confirming the explanatory dialog is what leads on to the runtime permission request.
        ShadowDialog.getLatestDialog().findViewById(com.cyvorio.rc.commons.R.id.dialog_common_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Grants exactly the permissions in the last request. The assert therefore shows that the
        // requested set covers what hasOralEvalPermission checks.
        shadowOf(mActivity.getApplication()).grantPermissions(shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
        assertTrue(helper.hasOralEvalPermission());
    }

    /** X7: each added record is scored and uploaded, and called back once, in order. */
    @Test
    public void x7_recordQueue() throws Exception {
        // Filled by the listener in callback order, so indexes 0 and 1 follow the order in which
        // records were called back.
        final List<RecordInfo> results = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(2);
        EvaluteService service = (EvaluteService) mActivity.getSystemService(EvaluteService.SERVICE_NAME);
        service.init(new EvaluteListener() {
            public void onStopRecordCallBack(RecordInfo recordInfo) {
                results.add(recordInfo);
                latch.countDown();
            }
        }, mActivity);
        // Two records whose paths do not exist, each with 3200 zero bytes. Both are expected back
        // with score -1.
        for (String id : new String[]{"q1", "q2"}) {
            RecordInfo info = new RecordInfo();
            info.questionId = id;
            info.questionText = "hello";
            info.path = "/nonexistent/" + id + ".wav";
            info.bytes = new byte[3200];
            info.size = 3200;
            service.addRecord(info);
        }
        // Polls up to 200 times, each pass idling the looper and then waiting 50 ms, about 10
        // seconds in all. It stops early once both callbacks have counted down, and the idling
        // lets callbacks posted to the main thread run.
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, results.size());
        assertEquals(-1, results.get(0).score);
        assertEquals(-1, results.get(1).score);
        // Reference inequality shows that each callback carried its own record, not the same
        // object twice.
        assertTrue(results.get(0) != results.get(1));
    }

    /** X8: URL builders read the ai_* host arrays and the token; RSA/AES helpers with the key assets. */
    @Test
    public void x8_urlBuildersAndCrypto() throws Exception {
        // The token is stored first so that the award URL built below carries it as token=T42.
        AppPreferences.setStringValue("token", "T42");
        // Online mode selects the hosts that the URL asserts expect.
        AIClassOnlineServices.setApiEnvMode(AIClassOnlineServices.OnlineApiEnv.mode_online);
        assertEquals("https://h5.app.example/center/#/service-policy", AIClassOnlineServices.getServiceProtocol());
        assertTrue(AIClassOnlineServices.postAcceptAwardUrl().startsWith("https://api.app.example/app/course/acceptAward?source="));
        assertTrue(AIClassOnlineServices.postAcceptAwardUrl().contains("&token=T42&"));

        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_debug);
        byte[] secret = "hello x5web".getBytes("UTF-8");
        // Encrypts with the public key loaded from assets and decrypts with the private key. Equal
        // bytes show that the two keys form a pair.
        byte[] encrypted = RSAUtils.encryptData(secret, RSAUtils.loadPublicKey());
        assertArrayEquals(secret, RSAUtils.decryptData(encrypted, RSAUtils.loadPrivateKey()));

        // Key and IV come from the same helper with argument 16. The round-trip text mixes Chinese
        // characters, a space and digits, so character encoding has to survive encryption and
        // decryption.
        byte[] key = AESUtils.getRank(16);
        byte[] iv = AESUtils.getRank(16);
        assertEquals("手机 13800000000", AESUtils.decrypt(key, iv, AESUtils.encrypt(key, iv, "手机 13800000000")));
    }
}
