// Stand-in for the app's string helpers.
package com.yy.base.utils;

import java.util.Locale;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return !FP.empty(text);
    }

    public static String formatWitUSLocal(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
