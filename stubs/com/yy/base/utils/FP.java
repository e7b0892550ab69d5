// Stand-in for the app's emptiness helpers.
package com.yy.base.utils;

import java.util.Collection;

public class FP {
    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
