// Stand-in for the app's service manager: the IM and object storage services.
package com.yy.framework.core;

import android.content.Context;

import com.yy.appbase.service.IOOSService;
import com.yy.hiyo.im.ImService;

public class ServiceManager {
    private final ImService imService = new ImService();
    private final IOOSService oosService;

    public ServiceManager(Context context) {
        oosService = new IOOSService(context);
    }

    public Object getService(Class<?> type) {
        return type == ImService.class ? imService : type == IOOSService.class ? oosService : null;
    }
}
