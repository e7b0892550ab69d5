// Stand-in for the app's runtime context, set by the host activity.
package com.yy.base.env;

import android.content.Context;

public class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
}
