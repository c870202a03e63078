// Stand-in for the vendor framework's ObjectCloseUtil (the real one cannot be had).
package com.garralin.adf.dms.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ObjectCloseUtil {
    private static final Logger log = LoggerFactory.getLogger(ObjectCloseUtil.class);

    private ObjectCloseUtil() {
    }

    /** Closes each non-null object; failures are logged, not thrown. */
    public static void close(AutoCloseable... objs) {
        for (AutoCloseable o : objs) {
            if (o != null) {
                try {
                    o.close();
                } catch (Exception e) {
                    log.warn("关闭对象失败", e);
                }
            }
        }
    }
}
