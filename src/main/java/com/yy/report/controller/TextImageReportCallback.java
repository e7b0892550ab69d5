/*
 * Reports the outcome of a reportTextImage request. Success and error both go through postResult,
 * which switches to the main thread. With a Messenger, postResult sends the caller a Message whose
 * obj is a Boolean result. Without one, it shows the success dialog on success and does nothing on
 * failure. An error also shows a network-error toast, even when a Messenger is present.
 */
package com.yy.report.controller;

import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ToastUtils;
import com.yy.report.R;
import com.yy.report.request.ReportRequest;

class TextImageReportCallback implements ReportRequest.ReportRequestCallback {
    final ReportController controller;
    /**
     * Null when the report started inside this process (reportUser, PROFILE_REPORT) rather than
     * from a message with replyTo.
     */
    final Messenger messenger;

    TextImageReportCallback(ReportController controller, Messenger messenger) {
        this.controller = controller;
        this.messenger = messenger;
    }

    @Override
    public void onError(int reason, Exception e) {
        MLog.error("ReportController", "reportTextImage onError", e);
        postResult(false);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(controller.mContext, R.string.network_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Any exception from messenger.send, such as the receiving side having gone away, is caught
     * and logged. The result is then lost.
     */
    private void postResult(final boolean result) {
        MLog.info("ReportController", "reportTextImage onResponse %b", result);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (messenger != null) {
                        Message msg = Message.obtain();
                        // The receiver gets a boxed Boolean: true for success, false for error.
                        msg.obj = result;
                        messenger.send(msg);
                    } else {
                        if (result) {
                            controller.showSubmittedDialog();
                        }
                    }
                } catch (Exception e) {
                    MLog.error("ReportController", e);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        postResult(true);
    }
}
