/*
 * Submits the dialog-flow report once every image upload has answered; sendReport posts it to the
 * main thread. It fetches IM history with the report target and sends one ReportRequest. That
 * request carries the controller's reportType plus one, the uploaded imageUrls, the chat text, and
 * the target details from openEvent. ReportSubmitCallback handles the response.
 */
package com.yy.report.controller;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.hiyo.im.ImService;
import com.yy.report.request.ReportRequest;

import java.util.ArrayList;

class SendReportTask implements Runnable {
    final ReportController controller;

    SendReportTask(ReportController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
            // Without a target user, nothing is sent; the upload work already done is not
            // reported.
            if (controller.openEvent == null || controller.openEvent.targetUserInfo == null) {
                return;
            }
        ((ImService)controller.getServiceManager().getService(ImService.class)).getIMHistory(20, controller.openEvent.targetUserInfo.getUid(), -1, result -> {
            MLog.info("ReportController", "sendReportReq");
            if (RuntimeContext.sIsDebuggable) {
                MLog.info("ReportController", "sendReportReq:%s", result != null ? result.toString() : "");
            }
            ArrayList<String> textList = new ArrayList<>();
            if (result != null && result.size() > 0) {
                // Unlike loadChatHistoryAndReport, this keeps every non-null message from either
                // side, images included, as text, in reverse result order.
                for (int i = result.size() - 1; i >= 0; i--) {
                    ImMessageDBBean messageDB = result.get(i);
                    if (messageDB != null) {
                        textList.add(messageDB.getContent());
                    }
                }
            }
            // Adds one to the dialog's selected type, so a dialog type of 2 is sent as 3. No audio
            // list is attached.
            ReportRequest.report(controller.reportType + 1, controller.openEvent.targetUserInfo.getUid(),
                controller.openEvent.targetUserInfo.getNick(),
                controller.openEvent.targetUserInfo.getAvatar(),
                controller.openEvent.myName,
                controller.imageUrls, textList, null,
                NetworkUtils.getMac(RuntimeContext.sApplicationContext), NetworkUtils.getLocalIpAddress(), new ReportSubmitCallback(this));
        });

    }
}
