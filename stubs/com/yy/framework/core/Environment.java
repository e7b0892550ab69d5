// Stand-in for the app framework's environment: activity, dialogs, services and message routing.
package com.yy.framework.core;

import android.app.Activity;
import android.os.Message;
import android.util.SparseArray;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.dialog.DialogLinkManager;

public class Environment {
    public final Activity activity;
    public final DialogLinkManager dialogLinkManager;
    public final ServiceManager serviceManager;
    private final SparseArray<DefaultWindowController> controllers = new SparseArray<>();

    public Environment(Activity activity) {
        this.activity = activity;
        dialogLinkManager = new DialogLinkManager(activity);
        serviceManager = new ServiceManager(activity);
    }

    public void registerMessage(int what, DefaultWindowController controller) {
        controllers.put(what, controller);
    }

    public void sendMessage(Message msg) {
        DefaultWindowController controller = controllers.get(msg.what);
        if (controller != null) {
            YYTaskExecutor.postToMainThread(() -> controller.handleMessage(msg));
        }
    }

    public Object sendMessageSync(Message msg) {
        DefaultWindowController controller = controllers.get(msg.what);
        return controller == null ? null : controller.handleMessageSync(msg);
    }
}
