// Stand-in for the app's account: the uid of the user the host signed in.
package com.yy.appbase.account;

public class AccountUtil {
    private static volatile long sUid;

    public static long getUid() {
        return sUid;
    }

    public static void setUid(long uid) {
        sUid = uid;
    }
}
