/*
 * Maps each integer from 25 to 45 to an SRID equal to 4488 plus that integer, e.g. 30 gives 4518.
 */
package com.garralin.dgt.geodata.util;

import java.util.concurrent.ConcurrentHashMap;

public class CoordinateReferenceUtil {

    private static final ConcurrentHashMap<Integer, Integer> mapDH_SRID = new ConcurrentHashMap<>(100);

    static{
        // 初始化坐标系
        for(int i=25; i<=45; i++)
        {
            mapDH_SRID.put(i, 4488 + i);
        }
    }

    public static int getSRID(int dh)
    {
        // Keys outside 25–45 return null, and unboxing that null throws NullPointerException.
        return mapDH_SRID.get(dh);
    }
}
