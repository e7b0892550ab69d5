/*
 * Builds the report form from the dialog_report layout: a single-choice reason list, four image
 * slots, a submit button and a close button. Tapping a slot asks the callback to pick a photo for
 * that slot index, and the owner later fills the slot through setImage. Submit passes the checked
 * reason position and the filled paths. Close cancels the dialog, which reaches cancelReport.
 */
package com.yy.report.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yy.framework.core.ui.dialog.BaseDialog;
import com.yy.report.R;
import com.yy.report.uicallback.ReportUiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Report reasons, four image slots, submit and close. Closing or cancelling, not replacing the
 * dialog, clears the report.
 */
public class ReportDialog implements BaseDialog {
    private final ReportUiCallback callback;
    /**
     * The index is the slot number, 0 to 3, and matches the ImageView child at the same index of
     * images. Null means the slot is empty.
     */
    private final String[] imagePaths = new String[4];
    /**
     * Set in init, so setImage works only after init has run.
     */
    private LinearLayout images;

    public ReportDialog(ReportUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(final Dialog dialog) {
        dialog.setContentView(R.layout.dialog_report);
        final ListView reasons = dialog.findViewById(R.id.report_reasons);
        reasons.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_single_choice,
            dialog.getContext().getResources().getStringArray(R.array.report_reasons)));
        // Preselecting the first reason means submit always has a checked position, even if the
        // user never taps the list.
        reasons.setItemChecked(0, true);
        images = dialog.findViewById(R.id.report_images);
        for (int i = 0; i < imagePaths.length; i++) {
            final int slot = i;
            ImageView image = new ImageView(dialog.getContext());
            image.setImageResource(android.R.drawable.ic_menu_add);
            image.setOnClickListener(v -> callback.pickPhoto(slot));
            // A width of 0 with weight 1 splits the row into four equal columns.
            images.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        dialog.findViewById(R.id.report_submit).setOnClickListener(v -> {
            // Empty slots are skipped, so list order follows slot order but list indexes are not
            // slot numbers. For example, slots [null, a, null, b] give [a, b].
            List<String> paths = new ArrayList<>();
            for (String path : imagePaths) {
                if (path != null) {
                    paths.add(path);
                }
            }
            callback.submitDialogReport(reasons.getCheckedItemPosition(), paths);
        });
        // The cancel listener fires for the close button and for a back or outside cancel, but not
        // for dismiss(). That is why closing the dialog ends the report and replacing it does not.
        dialog.setOnCancelListener(d -> callback.cancelReport());
        dialog.findViewById(R.id.report_close).setOnClickListener(v -> dialog.cancel());
    }

    /**
     * The slot must be 0 to 3, or the array write throws. Drawable.createFromPath returns null for
     * an unreadable file, which leaves the slot blank while the path stays stored.
     */
    public void setImage(int slot, String path) {
        imagePaths[slot] = path;
        ((ImageView) images.getChildAt(slot)).setImageDrawable(Drawable.createFromPath(path));
    }
}
