/*
 * Shows a vertical column of buttons, one per report type in TYPES. Each button is labelled with
 * the string at the same index of the report_categories array. A tap hands its type to the
 * callback's reportUser and then dismisses the dialog.
 */
package com.yy.report.ui.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yy.framework.core.ui.dialog.BaseDialog;
import com.yy.report.R;
import com.yy.report.uicallback.ReportUiCallback;

/**
 * One button a report category: chat (5), profile (6) and cheating (3).
 */
public class NewReportDialog implements BaseDialog {
    /**
     * The order must match report_categories, because labels are taken by position. If that array
     * has fewer entries than TYPES, init throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TYPES = {5, 6, 3};
    private final ReportUiCallback callback;

    public NewReportDialog(ReportUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(final Dialog dialog) {
        LinearLayout buttons = new LinearLayout(dialog.getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        String[] names = dialog.getContext().getResources().getStringArray(R.array.report_categories);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            Button button = new Button(dialog.getContext());
            button.setText(names[i]);
            button.setOnClickListener(v -> {
                // The report is started before the dismiss, so the callback still runs while the
                // dialog is up.
                callback.reportUser(type);
                dialog.dismiss();
            });
            buttons.addView(button);
        }
        dialog.setContentView(buttons);
    }
}
