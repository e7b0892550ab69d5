/*
 * Robolectric tests that drive ReportController end to end. Messages go in through the
 * Environment, dialog views are clicked, and the JSON bodies that reach a local ReportServer are
 * checked. setUp points "report.url" at that server, starts MainActivity, seeds host data through
 * startHost and registers a media content provider. send attaches a replyTo whose answers land in
 * replies. settle drains both the background thread and the main looper, so each assertion sees
 * finished work.
 */
package com.yy.report.controller;

import static com.yy.hiyo.report.base.ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT;
import static com.yy.hiyo.report.base.ReportModuleMsgDef.OPEN_WINDOW_REPORT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ReportMsgDef;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.report.base.ReportOpenEvent;
import com.yy.report.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportControllerTest {
    /**
     * ME is the uid AccountUtil reports as signed in, and TARGET is the user being reported.
     */
    static final long ME = 1;
    static final long TARGET = 2;

    ReportServer server;
    MainActivity activity;
    ReportController controller;
    /**
     * Collects the obj of every reply Message. The text and image report tests expect one Boolean
     * here per report.
     */
    final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        // The property must be set before any report, because ReportRequest reads it on each call.
        System.setProperty("report.url", server.url());
        activity = Robolectric.setupActivity(MainActivity.class);
        controller = startHost(activity);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's part: a signed-in user, two users, a little chat history and the controller. */
    static ReportController startHost(MainActivity activity) {
        AccountUtil.setUid(ME);
        UserInfoModule users = (UserInfoModule) KvoModuleManager.getModule(UserInfoModule.class);
        users.putUserInfo(new UserInfoKS(ME, "Alice", "alice.png"));
        users.putUserInfo(new UserInfoKS(TARGET, "Bob", "bob.png"));
        ImService im = (ImService) activity.environment.serviceManager.getService(ImService.class);
        // The chat history with TARGET, oldest first; the middle argument is the content type. The
        // window report expects all three messages in reverse order as text. The chat report
        // expects only TARGET's type-1 text, with the type-2 message sent as an image.
        im.addMessage(TARGET, new ImMessageDBBean(TARGET, 1, "buy coins"));
        im.addMessage(TARGET, new ImMessageDBBean(ME, 1, "no"));
        im.addMessage(TARGET, new ImMessageDBBean(TARGET, 2, "http://img/1.png"));
        return new ReportController(activity.environment);
    }

    /** Runs the background thread and the main looper until both are idle. */
    static void settle() throws InterruptedException {
        // Work can bounce between the threads: a main-thread handler posts background work, which
        // posts back. Each round drains one such hop, so a chain longer than five rounds would be
        // left unfinished.
        for (int i = 0; i < 5; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            // The executor has a single thread, so the latch task runs only after every task
            // queued before it.
            YYTaskExecutor.execute(latch::countDown);
            // The test fails if the background thread stays busy for ten seconds.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            // Runs every main-looper task posted so far, including ones the background thread just
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's media store: a picked image's _data is the path of its URI. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            if (new File(uri.getPath()).exists()) {
                cursor.addRow(new Object[] {uri.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File file(String name) throws Exception {
        // The file holds its own name as bytes, so it exists with non-empty content that an upload
        // copy can read.
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private void send(int what, int arg1, Object obj, Bundle data) throws Exception {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.setData(data);
        // Replies arrive through a main-looper handler, so they show up in replies only after
        // settle idles the looper.
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> replies.add(reply.obj)));
        // Environment only posts handleMessage to the main thread, so nothing happens until settle
        // runs.
        activity.environment.sendMessage(msg);
        settle();
    }

    private void open(int what, String capture, boolean deleteCapture) throws Exception {
        ReportOpenEvent event = new ReportOpenEvent();
        event.captureImgPath = capture;
        event.deleteCaptureImgAfterReport = deleteCapture;
        event.targetUserInfo = new UserInfoKS(TARGET, "Bob", "bob.png");
        event.myName = "Alice";
        Bundle data = new Bundle();
        // The event goes in the Bundle under "data", not in obj.
        data.putSerializable("data", event);
        send(what, 0, null, data);
    }

    private void sendTextImage(int what, int arg1, long targetUid) throws Exception {
        Bundle data = new Bundle();
        data.putLong("targetUid", targetUid);
        // Only an audio list and the uid are given; no texts or images are passed in.
        data.putStringArrayList("audioList", new ArrayList<>(Arrays.asList("http://audio/1.aac")));
        send(what, arg1, null, data);
    }

    private void click(int id) throws Exception {
        // Settling after the click lets any upload or request the click started finish.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** The view the latest dialog shows. */
    private View shown() {
        // setContentView puts the view as the first child of android.R.id.content.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private JSONObject onlyReport() throws Exception {
        // Fails unless exactly one report reached the server.
        assertEquals(1, server.reports.size());
        return new JSONObject(server.reports.get(0));
    }

    private void assertSubmittedShown() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Checks that the latest dialog is the success image, through the resource id its drawable
        // was made from. shown() must be an ImageView here.
        assertEquals(R.drawable.img_im_report_success, shadowOf(((ImageView) shown()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openWindowReportThenSubmitSendsCaptureAndHistory() throws Exception {
        File capture = file("capture.png");
        open(OPEN_WINDOW_REPORT, capture.getPath(), true);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.report_reasons)).setItemChecked(2, true);
        click(R.id.report_submit);
        JSONObject report = onlyReport();
        assertEquals(3, report.getInt("type"));
        assertEquals("Alice", report.getString("myNick"));
        // org.json escapes "/" as "\/" in toString, hence the doubled escapes. The order is newest
        // first, and ME's "no" is included.
        assertEquals("[\"http:\\/\\/img\\/1.png\",\"no\",\"buy coins\"]", report.getJSONArray("textList").toString());
        assertTrue(report.getJSONArray("imgList").getString(0).endsWith("/capture.png"));
        // With deleteCaptureImgAfterReport set, the capture is expected to be gone after submit.
        assertFalse(capture.exists());
        assertSubmittedShown();
    }

    @Test
    public void pickedPhotoFillsOnlyTheTappedSlotInRangeAndCaptureIsKeptUnlessAsked() throws Exception {
        File capture = file("capture.png");
        open(OPEN_WINDOW_REPORT, capture.getPath(), false);
        // Slot 4 is outside 0 to 3, so no picker activity may start.
        controller.pickPhoto(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.report_images)).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // This first result names a file that does not exist, so the provider gives an empty
        // cursor. The slot is expected to stay empty.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/gone")));
        Uri photo = Uri.parse("content://media" + file("photo.png").getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        click(R.id.report_submit);
        JSONArray images = onlyReport().getJSONArray("imgList");
        // Exactly one image is expected: the photo picked for slot 0, and not the capture.
        assertEquals(1, images.length());
        assertTrue(images.getString(0).endsWith("/photo.png"));
        assertTrue(capture.exists());
    }

    @Test
    public void failedUploadStillSendsReport() throws Exception {
        // The capture path names a file that was never written, so its upload copy fails. The
        // report must still go out, with an empty image list.
        open(OPEN_WINDOW_REPORT, new File(activity.getFilesDir(), "gone.png").getPath(), false);
        click(R.id.report_submit);
        assertEquals(0, onlyReport().getJSONArray("imgList").length());
    }

    @Test
    public void closingReportDialogDeletesCaptureAndSendsNothing() throws Exception {
        File capture = file("capture.png");
        open(OPEN_WINDOW_REPORT, capture.getPath(), true);
        // Close cancels the dialog. The test expects the capture to be deleted and no report to be
        // sent.
        click(R.id.report_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(capture.exists());
        assertEquals(0, server.reports.size());
    }

    @Test
    public void newReportChatSendsOtherSideHistory() throws Exception {
        open(OPEN_NEW_WINDOW_REPORT, null, false);
        ((ViewGroup) shown()).getChildAt(0).performClick();
        settle();
        JSONObject report = onlyReport();
        assertEquals(5, report.getInt("type"));
        // Only TARGET's text is expected, not ME's "no". The image message goes to imgList with
        // its URL unchanged.
        assertEquals("[\"buy coins\"]", report.getJSONArray("textList").toString());
        assertEquals("http://img/1.png", report.getJSONArray("imgList").getString(0));
        assertSubmittedShown();
        // Checks that the first log line under the HiidoStatis tag carries that event id.
        assertTrue(ShadowLog.getLogsForTag("HiidoStatis").get(0).msg.contains("20028009"));
    }

    @Test
    public void imgTextReportIsTypeFiveAndRepliesTrue() throws Exception {
        assertSentAs(ReportMsgDef.IMG_TEXT, 0, 5);
        // The audio URL passes through unchanged; only its slashes are escaped.
        assertEquals("[\"http:\\/\\/audio\\/1.aac\"]", onlyReport().getJSONArray("audioList").toString());
    }

    private void assertSentAs(int what, int arg1, int type) throws Exception {
        sendTextImage(what, arg1, TARGET);
        assertEquals(type, onlyReport().getInt("type"));
        // Exactly one reply is expected, and it must be true.
        assertEquals(Arrays.asList(true), replies);
    }

    @Test
    public void voiceReportUsesArg1AsType() throws Exception {
        assertSentAs(ReportMsgDef.VOICE_REPORT, 7, 7);
    }

    @Test
    public void imAudioReportIsAlwaysType25() throws Exception {
        // Here arg1 is ignored, unlike VOICE_REPORT, and the type is fixed at 25.
        assertSentAs(ReportMsgDef.IM_AUDIO, 7, 25);
    }

    @Test
    public void uidNotPositiveSendsNothing() throws Exception {
        // A target uid of 0 must send nothing and give no reply.
        sendTextImage(ReportMsgDef.IMG_TEXT, 0, 0);
        assertEquals(0, server.reports.size());
        assertEquals(0, replies.size());
    }

    @Test
    public void profileReportDefaultsToTypeSixAndShowsSubmitted() throws Exception {
        // obj is the autoboxed Long uid and there is no Bundle. The nick "Bob" is expected to come
        // from UserInfoModule.
        send(ReportMsgDef.PROFILE_REPORT, 0, TARGET, null);
        JSONObject report = onlyReport();
        assertEquals(6, report.getInt("type"));
        assertEquals("Bob", report.getString("targetNick"));
        assertSubmittedShown();
    }

    @Test
    public void serverErrorRepliesFalseAndShowsNetworkError() throws Exception {
        // Points at a path other than /report. Because the property is read per call, the change
        // applies at once, and the test expects a false reply and the network_error toast.
        System.setProperty("report.url", server.url().replace("/report", "/missing"));
        sendTextImage(ReportMsgDef.IMG_TEXT, 0, TARGET);
        assertEquals(Arrays.asList(false), replies);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
