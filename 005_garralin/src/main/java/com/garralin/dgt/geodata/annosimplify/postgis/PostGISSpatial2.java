package com.garralin.dgt.geodata.annosimplify.postgis;

import org.postgis.binary.ByteGetter;
import org.postgis.binary.ValueGetter;

public class PostGISSpatial2 {

    /**
     * 获取点对象坐标
     * 
     * @param value
     * @return
     * @throws Exception
     */
    public static double[] getPoint(byte[] value) throws Exception {
        // Input is PostGIS extended WKB. The first byte selects byte order: 0 is big endian (XDR),
        // 1 is little endian (NDR).
        ByteGetter.BinaryByteGetter bytes = new ByteGetter.BinaryByteGetter(value);

        ValueGetter data = null;

        // figure out what kind of native machine layer we are parsing here.
        if (bytes.get(0) == 0) {
            // big endian
            data = new ValueGetter.XDR(bytes);
        }
        else if (bytes.get(0) == 1) {
            data = new ValueGetter.NDR(bytes);
        }
        else {
            throw new IllegalArgumentException("Unknown Endian type:" + bytes.get(0));
        }

        // Parse the object type and determine what class we're
        // dealing with.
        byte endian = data.getByte();
        // The order byte is read again through the chosen getter and must match the order it was
        // chosen for.
        if (endian != data.endian) {
            throw new IllegalArgumentException("Endian inconsistency!");
        }

        int typeword = data.getInt();
        // The top three bits are EWKB flags for Z, M and SRID. Masking them off makes a 3D or
        // measured point still count as type 1.
        int realtype = typeword & 0x1FFFFFFF; // cut off high flag bits
        boolean haveS = (typeword & 0x20000000) != 0;
        int srid = -1;
        // When the SRID flag is set, the SRID int sits before the coordinates and must be consumed
        // first.
        if (haveS) {
            srid = data.getInt();
        }

        // Only x and y are returned. Any Z or M ordinates after them are never read.
        if (realtype == 1) {
            return new double[] { data.getDouble(), data.getDouble() };
        }

        throw new IllegalArgumentException("不是点类型! Unknown type:" + realtype);
    }
}
