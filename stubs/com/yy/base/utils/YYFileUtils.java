// Stand-in for the app's file helpers: deleting a file.
package com.yy.base.utils;

import java.io.File;

public class YYFileUtils {
    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
