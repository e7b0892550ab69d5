// Stand-in for the object storage service's upload callback.
package com.yy.appbase.service.oos;

public interface IUploadObjectCallBack {
    void onSuccess(UploadObjectRequest uploadObjectRequest);

    void onFailure(UploadObjectRequest uploadObjectRequest, int error, Exception exception);
}
