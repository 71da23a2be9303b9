/*
 * Runs library-level checks on the commons module, using the inherited mock server, host(),
 * idle(), waitFor() and service() helpers. Some tests call pure helpers directly: URL builders,
 * JSON parsers, score text, time formats, fraction arithmetic and the 24-point rule. Others build
 * a NavigateActivity and show a dialog or fragment, queue one mock response per expected request,
 * and wait on the request count before reading views. File tests work in the app cache directory:
 * downloads, a lyric file, ADTS audio written by adts(), MP4 files joined or cropped from it, and
 * a homework record saved and restored by path.
 */
package com.cyvorio.rc.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.fs.FSDefaultFragment;
import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineSmoothVipIntroduceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.payment.LivingPaymentResultInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardExchangeDialog;
import com.cyvorio.rc.commons.lyric.LyricHelper;
import com.cyvorio.rc.commons.lyric.LyricParser;
import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.payment.NewMemberBuyDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.voxeval.OralEvalVoiceScoreUtil;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.web.WebProtocolFragment;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.DegenerationCalculator;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.ScoreUtils;
import com.cyvorio.rc.commons.xutils.TwentyFourPointUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.commons.xutils.en.EnDownloadUtils;
import com.cyvorio.rc.commons.xutils.en.dubbing.Mp4ParserUtils;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.WrappingTrack;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.pingplusplus.android.PaymentActivity;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** S4-S7, S14-S16, S18, S20-S24, S26 and the rules they rest on */
public class LibraryJobsTest extends CommonsTestBase {

    /** S4 会员支付: Ping++ 替身总是答未支付; 下单地址与请求体走支付接口 */
    @Test
    public void s4_paymentComesBackUnpaid() throws Exception {
        // An empty JSON charge is enough. The asserts below show the activity finishing during
        // setup with RESULT_OK and a fail result.
        Intent charge = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", "{}");
        Activity pay = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
        // Slot 0 of the returned array is the order URL and slot 1 the JSON request body.
        String[] order = CommonOnlineServices.getPaymentChargeInfoUrlWithNoEncrypt("P1", "G1", "wx", "/pay/common/order-add-pay-obj");
        // 非 debug 环境的支付接口总走 https
        assertEquals(host().replace("http:", "https:") + "/pay/common/order-add-pay-obj", order[0]);
        assertEquals("pingxx", new JSONObject(order[1]).getString("payType"));
    }

    /** S4 支付状态: 80003 为处理中, 99999 为成功 */
    @Test
    public void s4_paymentStatusParsing() throws Exception {
        LivingPaymentResultInfo info = new LivingPaymentResultInfo();
        // Parsing twice into the same object shows that a later parse overwrites mPayStatus.
        info.parse(new JSONObject("{\"code\":0,\"data\":{\"id\":\"ch_1\",\"status\":\"80003\"}}"));
        assertEquals("80003", info.mPayStatus);
        info.parse(new JSONObject("{\"code\":0,\"data\":{\"id\":\"ch_1\",\"status\":\"99999\"}}"));
        assertEquals("99999", info.mPayStatus);
    }

    /** S5 兑换会员卡与点读卡的地址; 有点读卡时购买弹框显示点读卡按钮 */
    @Test
    public void s5_redeemCardUrls() throws Exception {
        // Only the part up to source= is fixed, so the rest of the query is not compared.
        assertTrue(CommonOnlineServices.getUseMemberCardUrl(true).startsWith(host() + "/student/mall/use-member-card?source="));
        assertTrue(CommonOnlineServices.getUseDotReadCardUrl().startsWith(host() + "/pay/dot-read/mall-exchange?source="));
        // 售卖页与打点日志各一个请求
        mServer.enqueue(json("{\"code\":0,\"data\":{}}"));
        mServer.enqueue(json("{\"code\":0,\"data\":{}}"));
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        NewMemberBuyDialog dialog = FrameDialog.createCenterDialog(activity, NewMemberBuyDialog.class, 0);
        Bundle args = new Bundle();
        // This argument is what makes the dot-read card button visible in the dialog.
        args.putBoolean("payment_has_dot_read_card", true);
        dialog.setArguments(args);
        dialog.show(null);
        // Waits until both queued responses are taken, so the dialog's data has arrived before the
        // button is read.
        waitFor(() -> mServer.getRequestCount() == 2);
        TextView dotRead = activity.findViewById(R.id.tv_dot_read_card);
        assertEquals(View.VISIBLE, dotRead.getVisibility());
        assertEquals("使用点读卡兑换", dotRead.getText().toString());
    }

    /** S4 售卖页没有默认选中的套餐时点开通: 不崩, 弹框留着等用户选 */
    @Test
    public void s4_submitWithoutSelectedProduct() throws Exception {
        // indexSelected -1 with a one-item product list sets up the case where nothing is
        // preselected.
        mServer.enqueue(json("{\"code\":0,\"data\":{\"indexSelected\":-1,\"memberProductList\":[{\"productId\":\"P1\",\"title\":\"月卡\"}]}}"));
        mServer.enqueue(json("{\"code\":0,\"data\":{}}"));
        mServer.enqueue(json("{\"code\":0,\"data\":{}}"));
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        NewMemberBuyDialog dialog = FrameDialog.createCenterDialog(activity, NewMemberBuyDialog.class, 0);
        dialog.setArguments(new Bundle());
        dialog.show(null);
        waitFor(() -> mServer.getRequestCount() == 2);
        RecyclerView products = activity.findViewById(R.id.rv_member_items);
        // The adapter is filled only after the response is handled, so the count is polled rather
        // than read once.
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        assertEquals(1, products.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_member_submit).performClick();
        idle();
        // The submit view still being present shows the dialog stayed up and the click did not
        // throw.
        assertNotNull(activity.findViewById(R.id.tv_member_submit));
    }

    /** S6 会员介绍弹窗数据 */
    @Test
    public void s6_vipIntroduceInfo() throws Exception {
        OnlineSmoothVipIntroduceInfo info = new OnlineSmoothVipIntroduceInfo();
        // title is read from data, while promotionPrice and needUpgrade come from the nested
        // memberInfo object.
        info.parse(new JSONObject("{\"code\":0,\"data\":{\"title\":\"超级会员\",\"memberInfo\":{\"promotionPrice\":99,\"needUpgrade\":1}}}"));
        assertEquals("超级会员", info.title);
        assertEquals(99, info.promotionPrice);
        assertEquals(1, info.needUpgrade);
    }

    /** S7 学习卡兑换: 门槛按会员类型; 兑换弹框打开, 卡够时两个按钮在一行 */
    @Test
    public void s7_studyCardExchange() {
        // The two flags pick among the three string thresholds. The same count of 1 passes with
        // the first flag set and fails with the second.
        assertTrue(Utils.isStudyCardEnough(3, "3", "2", "1", false, false));
        assertTrue(Utils.isStudyCardEnough(1, "3", "2", "1", true, false));
        assertFalse(Utils.isStudyCardEnough(1, "3", "2", "1", false, true));
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        StudyCardExchangeDialog dialog = FrameDialog.createBottomDialog(activity, StudyCardExchangeDialog.class, 0);
        dialog.setDataInfo("课程包", "", 5, "P1", "30", "20", "25", "3", "2", "2", false, false);
        dialog.show(null);
        // Lets the dialog's layout and text setup run before the views are read.
        idle();
        TextView exchange = activity.findViewById(R.id.to_exchange);
        assertEquals("兑换x3张", exchange.getText().toString());
        assertEquals(R.id.double_btn_layout, ((View) exchange.getParent()).getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.double_btn_layout).getVisibility());
    }

    /** S14, S15 英语音频: 预下载的音频按地址存为 .mp3; 英语文件下载再取同一地址到别处也能完成 */
    @Test
    public void s14_s15_audioDownload() throws Exception {
        // MockWebServer hands out these bodies in enqueue order whatever the path. The third one,
        // aa, is what the second download of a writes to a.mp3.
        for (String body : new String[]{"aa", "bb", "aa"}) {
            mServer.enqueue(new MockResponse().setBody(body));
        }
        final String a = host() + "/en/a.mp3";
        String b = host() + "/en/b.mp3";
        assertFalse(EnAudioDownloadHelper.instance().isAudioExist(a));
        final boolean[] finished = {false};
        // The callback runs when the whole batch is done. finished is an array so the lambda can
        // write to it.
        EnAudioDownloadHelper.instance().downloadAudios(Arrays.asList(a, b), () -> finished[0] = true);
        waitFor(() -> finished[0]);
        EnAudioDownloadHelper.instance().release();
        assertTrue(EnAudioDownloadHelper.instance().isAudioExist(a));
        assertTrue(EnAudioDownloadHelper.instance().isAudioExist(b));
        // No temp file remains for a, so the temp path is cleared once the audio has been stored.
        assertFalse(new File(FileUtils.getAudioTmpPath(a)).exists());

        final String[] saved = {null};
        // The file is saved as a.mp3 in this directory, which is the last path segment of the URL.
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/en/";
        EnDownloadUtils.getInstance().startDownload(Arrays.asList(a), dir, "en_file", new EnDownloadUtils.DownloadListener() {
            public void onStart(String url) {
            }

            public void onProgress(String url, int percent) {
            }

            public void onFinished(String url, String filePath) {
                saved[0] = filePath;
            }

            public void onError(int errorCode, String url) {
            }

            public void onCancel() {
            }
        });
        // Only onFinished sets saved, so the wait ends on a successful download alone.
        waitFor(() -> saved[0] != null);
        EnDownloadUtils.getInstance().release();
        assertEquals("aa", new String(Files.readAllBytes(new File(dir, "a.mp3").toPath()), "UTF-8"));
    }

    /** S16 评分文字 */
    @Test
    public void s16_scoreText() {
        assertEquals("太棒了", ScoreUtils.getVoiceMojiResIdFormGrade(90));
        assertEquals("再试一次", ScoreUtils.getVoiceMojiResIdFormGrade(30));
    }

    /** S16 评分: 读出词的百分比按该行的词数算 */
    @Test
    public void s16_readPercent() throws Exception {
        VoxResult result = new VoxResult();
        // Three of the four words count as read, which gives 3/4 = 75. appraise joins the line
        // score, that percent and the fluency into 80,75,90.
        OralEvalVoiceScoreUtil.setAudioScores(new JSONObject("{\"lines\":[{\"score\":80,\"fluency\":90,"
                + "\"words\":[{\"score\":9},{\"score\":8},{\"score\":7},{\"score\":1}]}]}"), result);
        assertEquals("80,75,90", result.appraise);
    }

    /** S18 视频缓存代理: 未缓存时原地址直通 */
    @Test
    public void s18_videoProxyPassThrough() {
        assertEquals("http://v/a.mp4", VideoCacheUtil.getProxyUrl("http://v/a.mp4"));
        assertFalse(VideoCacheUtil.hasCached("http://v/a.mp4"));
        // formatCostTime takes milliseconds, so 65000 gives 01:05. formatCostTime2 takes seconds,
        // so 65 gives 1 minute 5 seconds.
        assertEquals("01:05", DateUtil.formatCostTime(65000));
        assertEquals("1分5秒", DateUtil.formatCostTime2(65));
    }

    /** S20 歌词: LRC 时间(小数为秒的分数), 段落前的词保留在第一行; 字的时间按拼音标注分配 */
    @Test
    public void s20_lrcTiming() throws Exception {
        File lrc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.txt");
        FileOutputStream out = new FileOutputStream(lrc);
        // Two timed lines carry pinyin inside (!...!) markers, and the [p] tag sits on the second
        // line. The times parse to 1500 ms and 3000 ms.
        out.write("[00:01.50]你(!nǐ!)好(!hǎo!)\n[00:03.00][p]再(!zài!)见(!jiàn!)\n".getBytes("UTF-8"));
        out.close();
        Lyric lyric = new LyricParser().paraLyricFile(lrc);
        assertEquals(1500, lyric.getSentences().get(0).getTimestamp());
        assertEquals(3000, lyric.getSentences().get(1).getTimestamp());
        // A sentence's time span is the gap to the next one: 3000 - 1500 = 1500.
        assertEquals(1500, lyric.getSentences().get(0).getTimeSpan());
        // Wrapped at width 20, the first line keeps only the characters, with the pinyin markers
        // gone.
        List<LyricHelper.LyricSentence> lines = new LyricHelper().getWrappedSentences(lyric, 20);
        assertEquals("你好", lines.get(0).getContent());
        assertEquals(1500, lines.get(0).getTimestamp());
    }

    /** S21 配音: 拼接两段 AAC 为 MP4 */
    @Test
    public void s21_concatAac() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // With 10 and 6 frames, the joined track holds 10 + 6 = 16 samples.
        File a = adts(new File(dir, "a.aac"), 10);
        File b = adts(new File(dir, "b.aac"), 6);
        File mp4 = new File(dir, "ab.mp4");
        Mp4ParserUtils.appendAacList(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), mp4.getAbsolutePath());
        Movie movie = MovieCreator.build(mp4.getAbsolutePath());
        assertEquals(1, movie.getTracks().size());
        assertEquals(16, movie.getTracks().get(0).getSamples().size());

        // 裁剪: 画面帧(每帧 2048)与声音帧(每帧 1024)按同一段时间裁
        Movie av = new Movie();
        // Overriding the handler and the durations makes an audio track pass as video. The file
        // then has two tracks with different frame lengths but the same total: 12 x 2048 = 24 x
        // 1024 = 24576.
        av.addTrack(new WrappingTrack(new AACTrackImpl(new FileDataSourceImpl(adts(new File(dir, "v.aac"), 12)))) {
            @Override
            public String getHandler() {
                return "vide";
            }

            @Override
            public long[] getSampleDurations() {
                long[] durations = new long[12];
                Arrays.fill(durations, 2048);
                return durations;
            }
        });
        av.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts(new File(dir, "s.aac"), 24))));
        File src = new File(dir, "av.mp4");
        FileOutputStream out = new FileOutputStream(src);
        new DefaultMp4Builder().build(av).writeContainer(out.getChannel());
        out.close();
        File cropped = new File(dir, "cropped.mp4");
        // Crop arguments are 2 and 6. Each remaining track lasts 8192, which is 4 video frames of
        // 2048 or 8 sound frames of 1024, so both tracks are cut to the same span.
        Mp4ParserUtils.cropMp4(src.getAbsolutePath(), 2, 6, cropped.getAbsolutePath());
        for (Track track : MovieCreator.build(cropped.getAbsolutePath()).getTracks()) {
            // The handler name is the assert message, so a failure names the track.
            assertEquals(track.getHandler(), 8192, track.getDuration());
        }
    }

    /** S22 网页桥: hybird 协议的方法名与参数 */
    @Test
    public void s22_bridgeUrl() {
        // Layout the helpers read: the protocol before ://, the method name after method/, and the
        // parameters in the query.
        String url = "hybird://method/playVideo?url=http%3A%2F%2Fv%2Fa.mp4&title=abc";
        assertEquals("hybird", WebUtils.getProtocal(url));
        assertEquals("playVideo", WebUtils.getMethod(url));
        assertEquals("abc", WebUtils.getValue(url, "title"));
    }

    /** S23 用户表: 存入后按 token 找回 */
    @Test
    public void s23_userTable() {
        UserTable table = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
        UserItem item = new UserItem();
        item.userId = "U1";
        item.token = "T1";
        item.userName = "小明";
        item.grade = 3;
        table.addUserInfo(item);
        UserItem found = table.findCurrentUser("T1");
        assertEquals("小明", found.userName);
        assertEquals(3, found.grade);
        table.updateUserGrade(4, "T1");
        assertEquals(4, Utils.getLoginUserItem().grade);
        // An unknown token gives null rather than an empty item.
        assertNull(table.findCurrentUser("nobody"));
    }

    /** S24 未做完的作业: 存盘后按文件恢复 */
    @Test
    public void s24_saveAndRestoreHomework() {
        RestoreHomeworkInfo info = new RestoreHomeworkInfo("tran1", new OnlineQuestionInfo());
        info.homeworkId = "H1";
        info.homeworkIdWithToken = "H1T1";
        info.restoreIndex = 2;
        info.costTime = 40;
        // save names the file with the MD5 of the trans id followed by homeworkIdWithToken, plus
        // .restore. Here tran1H1T1 is hashed, as the path below rebuilds it.
        info.save();
        File file = new File(DirContext.getRestoreDir(), MD5Util.encode("tran1H1T1") + ".restore");
        assertTrue(file.exists());
        // The file constructor reads back the fields that save wrote.
        RestoreHomeworkInfo restored = new RestoreHomeworkInfo(file);
        assertEquals("H1", restored.homeworkId);
        assertEquals(2, restored.restoreIndex);
        assertEquals(40, restored.costTime);
    }

    /** S24 题目记录的 subQuestions 为 null: 照常解析, 没有子题 */
    @Test
    public void s24_nullSubQuestions() throws Exception {
        // subQuestions is set to JSON null rather than left out, to check that the parser treats
        // null as no sub-questions.
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "q1").put("questionType", 1)
                .put("subQuestions", JSONObject.NULL));
        assertEquals("q1", info.mQuestionId);
        assertTrue(info.subQuestionList.isEmpty());
    }

    /** S26 分数精确运算与 24 点判定 */
    @Test
    public void s26_fractionsAndTwentyFour() {
        // 1/2 + 1/3 = 3/6 + 2/6 = 5/6.
        assertEquals("5/6", DegenerationCalculator.addResult("1/2", "1/3"));
        // 负数约分, 带小数的百分数
        assertEquals("-2", DegenerationCalculator.conversion("(1-7)÷3"));
        assertEquals("1/8", DegenerationCalculator.conversion("12.5%"));
        // 3 - 8÷3 = 1/3, and 8 ÷ 1/3 = 24, with each of 3, 3, 8, 8 used once.
        assertTrue(TwentyFourPointUtils.isInRule(Arrays.asList("3", "3", "8", "8"), "8÷(3-8÷3)"));
        // Comes to 24 but uses five numbers, with 1 twice, and it is rejected.
        assertFalse(TwentyFourPointUtils.isInRule(Arrays.asList("1", "2", "3", "4"), "(1+2+3)×4×1"));
        // Square brackets are accepted as grouping: 6 × 4 = 24.
        assertTrue(TwentyFourPointUtils.isInRule(Arrays.asList("1", "2", "3", "4"), "[1+2+3]×4"));
    }

    /** S19 AI 课: 注册的作答服务把提交发往当前环境 */
    @Test
    public void s19_aiHomeworkSubmitUrls() {
        AIHomeworkService homework = service(AIHomeworkService.SERVICE_NAME);
        assertTrue(homework.getSubmitUrl().startsWith(host() + "/v3/homework/submit-homework?source="));
        assertTrue(homework.getRedoSubmitUrl().startsWith(host() + "/v3/homework/submit-redo?source="));
    }

    /** S19 AI 课: 第一个节点还没有单元时也能新建恢复记录 */
    @Test
    public void s19_restoreInfoWithEmptyFirstNote() {
        OnlineAINoteInfo note = new OnlineAINoteInfo();
        note.nodeId = "N1";
        OnlineAIHomeworkInfo homework = new OnlineAIHomeworkInfo();
        homework.noteInfoList.add(note);
        AIHomeworkService service = service(AIHomeworkService.SERVICE_NAME);
        // The note has no cells, so the record points at the note with a null cell id.
        AIRestoreHomeworkInfo info = service.newRestoreHomeworkInfo(homework);
        assertEquals("N1", info.currentNoteId);
        assertNull(info.currentCellId);
    }

    /** S28 公共弹框: 学习卡活动弹框的按钮打开 web 场景, 页面加载活动地址 */
    @Test
    public void s28_sharedDialog() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        // The home fragment is added as the host fragment that the dialog is shown from.
        FSDefaultFragment home = new FSDefaultFragment();
        activity.addSubFragment(home);
        idle();
        CardService cards = service(CardService.SERVICE_NAME);
        // Redirect type 2 together with an H5 address is the setup under which the button opens
        // that address in a web fragment.
        cards.setActivityDialogRedirectType(2);
        cards.setActivityDialogH5Redirect(host() + "/activity?id=1");
        cards.setActivityDialogBtnText("立即参加");
        // The flag's key ends with the token T1, the same token the loaded URL ends with.
        AppPreferences.setBoolean(CommonDialogUtils.IS_SCAN_ACTIVITY + "T1", true);
        CommonDialogUtils.showStudyCardActivityDialog(home, cards);
        idle();
        activity.findViewById(R.id.btn_single).performClick();
        idle();
        WebView web = (WebView) ((WebProtocolFragment<?>) activity.getTopFragment()).getContentView();
        // The loaded URL has &token=T1 appended after the query it already had.
        assertEquals(host() + "/activity?id=1&token=T1", shadowOf(web).getLastLoadedUrl());
    }

    /** 只有帧头的 ADTS 帧: 44.1kHz 单声道 LC */
    private static File adts(File file, int frames) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Each frame is 27 bytes: a 7-byte header plus a 20-byte zero payload. The header carries
        // this total, spread across its fourth to sixth bytes by the shifts below.
        int len = 7 + 20;
        for (int i = 0; i < frames; i++) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) 0x50, (byte) (0x40 | (len >> 11)),
                    (byte) ((len & 0x7FF) >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
            out.write(new byte[20]);
        }
        out.close();
        assertNotNull(file);
        return file;
    }
}
