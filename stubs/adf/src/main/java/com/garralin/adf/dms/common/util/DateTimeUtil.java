// Stand-in for the vendor framework's DateTimeUtil (the real one cannot be had).
package com.garralin.adf.dms.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /** Readable span such as "1小时2分3秒" (leading zero units dropped), or "850毫秒" under a second. */
    public static String getTimeIntervalStr(Date start, Date end) {
        long ms = end.getTime() - start.getTime();
        if (ms < 1000) {
            return ms + "毫秒";
        }
        long s = ms / 1000, h = s / 3600, m = s % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append("小时");
        }
        if (h > 0 || m > 0) {
            sb.append(m).append("分");
        }
        return sb.append(s % 60).append("秒").toString();
    }

    public static String dateString(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }
}
