/*
 * Runs the user-report flows for this module, either through report dialogs or as direct
 * submissions triggered by messages. In the dialog flow, OPEN_WINDOW_REPORT shows a ReportDialog,
 * and pickPhoto launches the gallery. The picked image returns through REQ_IMG_PATH_RESULT in
 * handleMessageSync and fills a dialog slot. submitDialogReport uploads each chosen image, and
 * once every upload has answered, sendReport posts a SendReportTask. In the direct flow, IMG_TEXT,
 * VOICE_REPORT, IM_AUDIO, PROFILE_REPORT and reportUser build a ReportTextImageParam and call
 * reportTextImage. The fields openEvent, reportType and imageUrls are shared with SendReportTask
 * and ReportSubmitCallback, which read them when the request is built.
 */
package com.yy.report.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;

import androidx.annotation.UiThread;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IOOSService;
import com.yy.appbase.service.oos.IUploadObjectCallBack;
import com.yy.appbase.service.oos.UploadObjectRequest;
import com.yy.appbase.ui.dialog.PunishToastDialog;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.FileUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ReportMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.report.base.ReportModuleMsgDef;
import com.yy.hiyo.report.base.ReportOpenEvent;
import com.yy.report.R;
import com.yy.report.msg.ReportTextImageParam;
import com.yy.report.request.ReportRequest;
import com.yy.report.ui.dialog.NewReportDialog;
import com.yy.report.ui.dialog.ReportDialog;
import com.yy.report.ui.dialog.ReportProgressDialog;
import com.yy.report.uicallback.ReportUiCallback;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * The report dialogs call back into this controller through ReportUiCallback (submitDialogReport,
 * pickPhoto, cancelReport, reportUser).
 */
public class ReportController extends DefaultWindowController implements ReportUiCallback {
    /**
     * Upload bookkeeping: sendReport runs when finishedUploadCount reaches imgCount. Both counters
     * are reset in submitDialogReport before any upload starts.
     */
    private int imgCount = 0;
    private int finishedUploadCount = 0;
    /**
     * Holds upload URLs on the dialog path, or image-message contents in loadChatHistoryAndReport.
     * SendReportTask passes this same list object to ReportRequest.report, and
     * loadChatHistoryAndReport hands it over as imgList.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * Dialog image slot chosen by the last successful pickPhoto call, from 0 to 3. It stays -1
     * until the first pick.
     */
    private int photoSource = -1;
    private ReportDialog reportDialog;
    private NewReportDialog newReportDialog;

    /**
     * Set by submitDialogReport or reportUser. SendReportTask sends this value plus one.
     */
    int reportType = -1;
    /**
     * Set whenever either report window opens. Later report steps read it, so it belongs to the
     * most recently opened window.
     */
    ReportOpenEvent openEvent;

    public ReportController(Environment environment) {
        super(environment);
        // REQ_IMG_PATH_RESULT is answered in handleMessageSync; the other six codes are answered
        // in handleMessage.
        registerMessage(ReportModuleMsgDef.REQ_IMG_PATH_RESULT);
        registerMessage(ReportModuleMsgDef.OPEN_WINDOW_REPORT);
        registerMessage(ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT);
        registerMessage(ReportMsgDef.IMG_TEXT);
        registerMessage(ReportMsgDef.VOICE_REPORT);
        registerMessage(ReportMsgDef.PROFILE_REPORT);
        registerMessage(ReportMsgDef.IM_AUDIO);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what ==  ReportModuleMsgDef.OPEN_WINDOW_REPORT) {
            openEvent = (ReportOpenEvent) msg.getData().getSerializable("data");
            reportDialog = new ReportDialog(this);
            mDialogLinkManager.showDialog(reportDialog);
            // A captured screenshot, when present, prefills slot 0 so the user sees what is being
            // reported.
            if (StringUtils.isNotEmpty(openEvent.captureImgPath)) {
                reportDialog.setImage(0, openEvent.captureImgPath);
            }
        } else if (msg.what == ReportMsgDef.IMG_TEXT) {
            // Text/image reports are always sent as type 5, the type reportUser treats as
            // instant messaging.
            msg.arg1 = 5;
            submitReportAsync(msg.arg1, msg.getData(), msg.replyTo);
        } else if (msg.what == ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT) {
            // The new window does not build a report itself; the user's choice comes back through
            // reportUser, which reads this event.
            openEvent = (ReportOpenEvent) msg.getData().getSerializable("data");
            newReportDialog = new NewReportDialog(this);
            mDialogLinkManager.showDialog(newReportDialog);
        } else if (msg.what == ReportMsgDef.VOICE_REPORT) {
            // Unlike IMG_TEXT and IM_AUDIO, the caller's arg1 is passed through unchanged as the
            // report type.
            submitReportAsync(msg.arg1, msg.getData(), msg.replyTo);
        } else if (msg.what == ReportMsgDef.PROFILE_REPORT) {
            ReportTextImageParam reportTextImageParam = new ReportTextImageParam();
            // msg.obj must carry a boxed Long target uid; the cast unboxes it.
            reportTextImageParam.targetUid = (long) msg.obj;
            // An arg1 of 0 means the default type 6, which reportUser labels "profile".
            reportTextImage(msg.arg1 == 0 ? 6 : msg.arg1, reportTextImageParam, null);
        } else if (msg.what == ReportMsgDef.IM_AUDIO) {
            // Audio messages from IM are always reported with the fixed type 25.
            submitReportAsync(25, msg.getData(), msg.replyTo);
        }
    }

    @Override
    public Object handleMessageSync(Message msg) {
        // Receives the gallery result started by pickPhoto. The photo only reaches onPhotoPath
        // when the result is RESULT_OK, an Intent is present and its Uri resolves to a non-empty
        // path; otherwise it is silently dropped, and the message still falls through to super.
        if (msg.what == ReportModuleMsgDef.REQ_IMG_PATH_RESULT) {
            Bundle b = msg.getData();
            int resultCode = b.getInt("resultCode");
            if (resultCode == Activity.RESULT_OK) {
                Intent resultData = b.getParcelable("data");
                if (resultData != null) {
                    Uri uri = resultData.getData();
                    String path = getImagePath(uri);
                    if (!FP.empty(path)) {
                        onPhotoPath(path);
                    }
                }
            }
        }
        return super.handleMessageSync(msg);
    }

    /**
     * Builds the parameter off the main thread from the bundle keys targetUid, textList, imgList
     * and audioList. A null bundle, or a targetUid of 0 or less (Bundle.getLong returns 0 when the
     * key is absent), drops the request without replying to replyTo.
     */
    private void submitReportAsync(final int reportType, final Bundle data, final Messenger replyTo) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    ReportTextImageParam reportTextImageParam = new ReportTextImageParam();
                    reportTextImageParam.targetUid = data.getLong("targetUid");
                    reportTextImageParam.textList = data.getStringArrayList("textList");
                    reportTextImageParam.imgList = data.getStringArrayList("imgList");
                    reportTextImageParam.audioList = data.getStringArrayList("audioList");
                    if( reportTextImageParam.targetUid > 0 ) {
                        reportTextImage(reportType, reportTextImageParam, replyTo);
                    }
                }
            }
        });

    }

    /**
     * photoSource, set by pickPhoto, chooses the slot. The photo is dropped if the dialog was
     * already closed.
     */
    private void onPhotoPath(String path) {
        MLog.info("ReportController", "onGetPhotoPath %s", path);
        if (reportDialog != null) {
            reportDialog.setImage(photoSource, path);
        }
    }

    @Override
    public void submitDialogReport(int selectedType, List<String> localImagePaths) {
        // Nulling reportDialog makes onPhotoPath ignore any late gallery result. For example, 3
        // paths give imgCount 3 and start three uploads; the report goes out when the third
        // callback arrives, whether it succeeded or failed. With no paths, the report is sent at
        // once.
        ReportProgressDialog progressDialog = new ReportProgressDialog();
        mDialogLinkManager.showDialog(progressDialog);
        reportDialog = null;
        finishedUploadCount = 0;
        imageUrls.clear();
        imgCount = FP.empty(localImagePaths) ? 0 : localImagePaths.size();
        reportType = selectedType;
        if (imgCount == 0) {
            sendReport();
            return;
        } else {
            // Uploads are started back to back, so imageUrls fills in callback order rather than
            // path order.
            for (int i = 0; i < imgCount; i++) {
                uploadReportImage(localImagePaths.get(i));
            }
        }

    }

    @Override
    public void pickPhoto(int source) {
        // Only slots 0 to 3 are accepted; any other value returns without touching photoSource.
        if (source < 0 || source > 3) {
            return;
        }
        photoSource = source;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // The window context must be an Activity. A failed cast is caught and logged like any
            // other launch failure, and no picker opens.
            Activity activity = (Activity) getCurrentWindow().getContext();
            /* 取得相片后返回本画面 */
            activity.startActivityForResult(intent, 101);
        } catch (Exception e) {
            MLog.error(this, "selectPhoto fail, %s", e);
        }
    }

    @Override
    public void cancelReport() {
        reportDialog = null;
        // The capture image is deleted only if the open event asked for deletion after reporting.
        deleteCaptureImage();
    }

    @Override
    public void reportUser(int type) {
        reportType = type;
        imageUrls.clear();
        String from = "";
        if (openEvent != null && openEvent.targetUserInfo != null) {
            if (type == 5) { //即时消息
                loadChatHistoryAndReport(type);
                from = "chatting";
            } else if (type == 6 || type == 3 || type == 60001 || type == 60002) {
                ReportTextImageParam reportTextImageParam = new ReportTextImageParam();
                reportTextImageParam.targetUid = openEvent.targetUserInfo.getUid();
                reportTextImage(type, reportTextImageParam, null);
                // Type 6 is logged as "profile"; types 3, 60001 and 60002 are all logged as
                // "cheating".
                from = type == 6 ? "profile" : "cheating";
            }

            HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20028009")
                .put("function_id", "report")
                .put("act_uid", String.valueOf(openEvent.targetUserInfo.uid))
                .put("report", from));
            newReportDialog = null;
        }
    }

    private void loadChatHistoryAndReport(final int type) {
        if (openEvent == null || openEvent.targetUserInfo == null) {
            return;
        }
        ((ImService)getServiceManager().getService(ImService.class)).getIMHistory(29, openEvent.targetUserInfo.getUid(), 1, result -> {
            MLog.info("ReportController", "sendReportReq");
            if (RuntimeContext.sIsDebuggable) {
                MLog.info("ReportController", "sendReportReq:%s", result != null ? result.toString() : "");
            }
            ArrayList<String> textList = new ArrayList<>();
            if (result != null && result.size() > 0) {
                // Walks the history from last to first, so the lists are built in reverse order.
                // Messages sent by the current account are skipped, so only the target's side of
                // the chat is reported.
                for (int i = result.size() - 1; i >= 0; i--) {
                    ImMessageDBBean messageDB = result.get(i);
                    if (messageDB != null && messageDB.getUid() != AccountUtil.getUid()) {
                        // content type 2 is an image message
                        if (messageDB.getContentType() == 2) {
                            imageUrls.add(messageDB.getContent());
                        } else {
                            textList.add(messageDB.getContent());
                        }
                    }

                }
            }

            ReportTextImageParam reportTextImageParam = new ReportTextImageParam();
            reportTextImageParam.targetUid = openEvent.targetUserInfo.getUid();
            reportTextImageParam.imgList = imageUrls;
            reportTextImageParam.textList = textList;
            reportTextImage(type, reportTextImageParam, null);
        });
    }

    /**
     * Builds an object key of the form report_img/uid/millis/fileName; for uid 42 and a.jpg it
     * becomes report_img/42/<current millis>/a.jpg. Both callbacks increment finishedUploadCount,
     * so a failed upload does not block the report. The failed image is simply missing from
     * imageUrls.
     */
    private void uploadReportImage(final String path) {
        String fileName = FileUtils.getFileName(path);
        String pathName = StringUtils.formatWitUSLocal("report_img/%d/%d/%s",
            AccountUtil.getUid(), System.currentTimeMillis(), fileName);

        IOOSService ossService = (IOOSService)getServiceManager().getService(IOOSService.class);
        ossService.uploadFile(pathName, path, new IUploadObjectCallBack() {
            @Override
            public void onSuccess(UploadObjectRequest uploadObjectRequest) {
                finishedUploadCount++;
                String url = uploadObjectRequest.mUrl;
                MLog.info("ReportController","uploadReportImg onSuccess %s", url);
                imageUrls.add(url);
                if (finishedUploadCount == imgCount) {
                    sendReport();
                }
            }

            @Override
            public void onFailure(UploadObjectRequest uploadObjectRequest, int error, Exception exception) {
                MLog.error("ReportController","uploadReportImg  onFailure %d %s", error, exception.getMessage());
                finishedUploadCount++;
                if (finishedUploadCount == imgCount) {
                    sendReport();
                }
            }
        });
    }

    /**
     * SendReportTask always runs on the main thread, whichever thread delivered the last upload
     * callback.
     */
    private void sendReport() {
        YYTaskExecutor.postToMainThread(new SendReportTask(this));
    }

    private void deleteCaptureImage() {
        if (openEvent != null && openEvent.deleteCaptureImgAfterReport && StringUtils.isNotEmpty(openEvent.captureImgPath)) {
            YYFileUtils.deleteFile(new File(openEvent.captureImgPath));
        }
    }

    /**
     * Resolves a gallery content Uri to a file path through the MediaStore DATA column. It returns
     * "" for a null Uri, a null cursor or an empty result. The try-with-resources block closes the
     * cursor on every path.
     */
    private String getImagePath(Uri uri) {
        if (uri == null) {
            return "";
        }
        String[] projection = {MediaStore.Images.Media.DATA};

        try (Cursor cursor = getCurrentWindow().getContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return "";
            }

            int columnIndex = cursor.getColumnIndex(projection[0]);
            return cursor.getString(columnIndex);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ReportType {
    }

    /**
     * Looks up the nick and avatar of the target and the current user from UserInfoModule, then
     * submits with the device MAC and local IP. The type is sent as given, unlike SendReportTask,
     * which adds one. The messenger decides whether the result goes back to the caller or shows
     * the success dialog.
     */
    private void reportTextImage(int type, final ReportTextImageParam reportTextImageParam, final Messenger messenger) {
        MLog.info("ReportController", "reportTextImage type %s, param %s", type, reportTextImageParam);
        UserInfoKS targetInfo = ((UserInfoModule) KvoModuleManager
            .getModule(UserInfoModule.class))
            .getUserInfo(reportTextImageParam.targetUid, null);
        UserInfoKS myInfo = ((UserInfoModule) KvoModuleManager
            .getModule(UserInfoModule.class)).getUserInfo(AccountUtil.getUid(), null);

        ReportRequest.report(type, reportTextImageParam.targetUid,
            targetInfo.getNick(), targetInfo.getAvatar(),
            myInfo.nick, reportTextImageParam.imgList, reportTextImageParam.textList, reportTextImageParam.audioList,
            NetworkUtils.getMac(RuntimeContext.sApplicationContext),
            NetworkUtils.getLocalIpAddress(), new TextImageReportCallback(this, messenger));
    }

    @UiThread
    final void showSubmittedDialog() {
        MLog.info("ReportController", "showSubmittedDialog");
        mDialogLinkManager.showFullscreenDialog(new PunishToastDialog(R.drawable.img_im_report_success));
    }
}
