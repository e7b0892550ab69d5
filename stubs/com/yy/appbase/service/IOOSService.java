// Stand-in for the app's object storage service: an upload copies the file into the app's cache.
package com.yy.appbase.service;

import android.content.Context;

import com.yy.appbase.service.oos.IUploadObjectCallBack;
import com.yy.appbase.service.oos.UploadObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOOSService {
    private final Context context;

    public IOOSService(Context context) {
        this.context = context;
    }

    public void uploadFile(String objectName, String localPath, IUploadObjectCallBack callBack) {
        UploadObjectRequest request = new UploadObjectRequest();
        File target = new File(context.getCacheDir(), "oos/" + objectName);
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(localPath).toPath(), target.toPath());
            request.mUrl = target.toURI().toString();
            callBack.onSuccess(request);
        } catch (IOException e) {
            callBack.onFailure(request, -1, e);
        }
    }
}
