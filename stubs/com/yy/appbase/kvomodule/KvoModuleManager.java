// Stand-in for the app's data modules, by type.
package com.yy.appbase.kvomodule;

import com.yy.appbase.kvomodule.module.UserInfoModule;

public class KvoModuleManager {
    private static final UserInfoModule USER_INFO_MODULE = new UserInfoModule();

    public static Object getModule(Class<?> type) {
        return type == UserInfoModule.class ? USER_INFO_MODULE : null;
    }
}
