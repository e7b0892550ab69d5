// Stand-in for the object storage service's upload request: the uploaded object's URL.
package com.yy.appbase.service.oos;

public class UploadObjectRequest {
    public String mUrl;
}
