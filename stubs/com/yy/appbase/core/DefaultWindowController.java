// Stand-in for the app's window controller base.
package com.yy.appbase.core;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.yy.framework.core.Environment;
import com.yy.framework.core.ServiceManager;
import com.yy.framework.core.ui.dialog.DialogLinkManager;

public class DefaultWindowController {
    private final Environment mEnvironment;
    public final Context mContext;
    protected final DialogLinkManager mDialogLinkManager;

    public DefaultWindowController(Environment environment) {
        mEnvironment = environment;
        mContext = environment.activity;
        mDialogLinkManager = environment.dialogLinkManager;
    }

    protected void registerMessage(int what) {
        mEnvironment.registerMessage(what, this);
    }

    public void handleMessage(Message msg) {
    }

    public Object handleMessageSync(Message msg) {
        return null;
    }

    public ServiceManager getServiceManager() {
        return mEnvironment.serviceManager;
    }

    protected View getCurrentWindow() {
        return ((ViewGroup) mEnvironment.activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
