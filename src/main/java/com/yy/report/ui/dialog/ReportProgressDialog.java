package com.yy.report.ui.dialog;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.yy.framework.core.ui.dialog.BaseDialog;

/**
 * Shown while a dialog report is uploaded and sent.
 */
public class ReportProgressDialog implements BaseDialog {
    @Override
    public void init(Dialog dialog) {
        dialog.setContentView(new ProgressBar(dialog.getContext()));
    }
}
