// Stand-in for the vendor framework's ListUtil (the real one cannot be had).
package com.garralin.adf.dms.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ListUtil {
    private ListUtil() {
    }

    public static <T> boolean exist(Collection<T> list, Predicate<T> p) {
        return find(list, p) != null;
    }

    /** First match, or null. */
    public static <T> T find(Collection<T> list, Predicate<T> p) {
        if (list != null) {
            for (T t : list) {
                if (p.test(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    public static <T> List<T> findAll(Collection<T> list, Predicate<T> p) {
        List<T> r = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (p.test(t)) {
                    r.add(t);
                }
            }
        }
        return r;
    }

    public static <T, R> List<R> convertAll(Collection<T> list, Function<T, R> f) {
        List<R> r = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                r.add(f.apply(t));
            }
        }
        return r;
    }
}
