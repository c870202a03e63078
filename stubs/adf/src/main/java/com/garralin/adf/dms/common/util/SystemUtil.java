// Stand-in for the vendor framework's SystemUtil (the real one cannot be had).
package com.garralin.adf.dms.common.util;

public final class SystemUtil {
    private SystemUtil() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
