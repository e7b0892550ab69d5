// Stand-in for the app framework's dialog: fills the Dialog that DialogLinkManager shows.
package com.yy.framework.core.ui.dialog;

import android.app.Dialog;

public interface BaseDialog {
    void init(Dialog dialog);
}
