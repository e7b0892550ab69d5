// Stand-in for the app's file helpers: the name part of a path.
package com.yy.base.utils;

public class FileUtils {
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
