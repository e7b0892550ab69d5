// Stand-in for the app's user info module: the users the host put, answered at once.
package com.yy.appbase.kvomodule.module;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoModule {
    private final Map<Long, UserInfoKS> users = new ConcurrentHashMap<>();

    public void putUserInfo(UserInfoKS info) {
        users.put(info.uid, info);
    }

    /** The known user, else one with only the uid. */
    public UserInfoKS getUserInfo(long uid, Object callback) {
        UserInfoKS info = users.get(uid);
        return info != null ? info : new UserInfoKS(uid, null, null);
    }
}
