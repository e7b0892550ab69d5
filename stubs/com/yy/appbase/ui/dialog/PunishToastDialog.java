// Stand-in for the app's punishment toast: a full-screen dialog showing one image.
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.widget.ImageView;

import com.yy.framework.core.ui.dialog.BaseDialog;

public class PunishToastDialog implements BaseDialog {
    private final int drawable;

    public PunishToastDialog(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void init(Dialog dialog) {
        ImageView image = new ImageView(dialog.getContext());
        image.setImageResource(drawable);
        dialog.setContentView(image);
    }
}
