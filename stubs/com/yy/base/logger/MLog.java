// Stand-in for the app's logger: android.util.Log with String.format messages.
package com.yy.base.logger;

import android.util.Log;

public class MLog {
    public static void info(Object tag, String format, Object... args) {
        Log.i(tag(tag), String.format(format, args));
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(tag(tag), String.format(format, args));
    }

    public static void error(Object tag, Throwable throwable) {
        Log.e(tag(tag), "", throwable);
    }

    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
