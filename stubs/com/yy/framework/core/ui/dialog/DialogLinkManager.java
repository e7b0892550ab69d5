// Stand-in for the app framework's dialog manager: one dialog at a time, each replacing the last.
package com.yy.framework.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

public class DialogLinkManager {
    private final Activity activity;
    private Dialog current;

    public DialogLinkManager(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(BaseDialog dialog) {
        show(dialog, new Dialog(activity));
    }

    public void showFullscreenDialog(BaseDialog dialog) {
        show(dialog, new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen));
    }

    private void show(BaseDialog baseDialog, Dialog dialog) {
        if (current != null) {
            current.dismiss();
        }
        current = dialog;
        baseDialog.init(dialog);
        dialog.show();
    }
}
