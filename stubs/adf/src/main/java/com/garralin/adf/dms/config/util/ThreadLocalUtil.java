// Stand-in for the vendor framework's ThreadLocalUtil (the real one cannot be had): the current user of this thread.
package com.garralin.adf.dms.config.util;

import com.garralin.adf.dms.config.dto.user.LoginUserInfo;

public final class ThreadLocalUtil {
    private static final ThreadLocal<LoginUserInfo> USER = new ThreadLocal<>();

    private ThreadLocalUtil() {
    }

    public static void addCurrentUser(LoginUserInfo u) {
        USER.set(u);
    }

    public static LoginUserInfo getCurrentUser() {
        return USER.get();
    }

    public static void removeUser() {
        USER.remove();
    }
}
