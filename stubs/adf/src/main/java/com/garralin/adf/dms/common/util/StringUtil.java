// Stand-in for the vendor framework's StringUtil (the real one cannot be had).
package com.garralin.adf.dms.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmptyOrWhiteSpace(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Splits on the literal separator, trims the parts, skips empty ones and converts the rest. */
    public static <T> List<T> split(String s, String sep, Function<String, T> conv) {
        List<T> list = new ArrayList<>();
        if (isEmpty(s)) {
            return list;
        }
        for (String part : s.split(Pattern.quote(sep))) {
            part = part.trim();
            if (!part.isEmpty()) {
                list.add(conv.apply(part));
            }
        }
        return list;
    }
}
