/*
 * Finishes the dialog-flow submission sent by SendReportTask. On success and on error alike, it
 * deletes the capture image when the controller's open event asks for deletion and has a path.
 * Only success goes further: it posts the controller's success dialog to the main thread, and an
 * error shows nothing to the user.
 */
package com.yy.report.controller;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.report.request.ReportRequest;

import java.io.File;

class ReportSubmitCallback implements ReportRequest.ReportRequestCallback {
    /**
     * The task is kept only to reach its controller and read the current openEvent when the
     * response arrives.
     */
    final SendReportTask task;

    ReportSubmitCallback(SendReportTask task) {
        this.task = task;
    }

    @Override
    public void onError(int reason, Exception e) {
        if (task.controller.openEvent != null && task.controller.openEvent.deleteCaptureImgAfterReport && StringUtils.isNotEmpty(task.controller.openEvent.captureImgPath)) {
            YYFileUtils.deleteFile(new File(task.controller.openEvent.captureImgPath));
        }
    }

    @Override
    public void onSuccess() {
        if (task.controller.openEvent != null && task.controller.openEvent.deleteCaptureImgAfterReport && StringUtils.isNotEmpty(task.controller.openEvent.captureImgPath)) {
            YYFileUtils.deleteFile(new File(task.controller.openEvent.captureImgPath));
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                task.controller.showSubmittedDialog();
            }
        });
    }
}
