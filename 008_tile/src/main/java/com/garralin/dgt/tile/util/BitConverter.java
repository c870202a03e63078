package com.garralin.dgt.tile.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitConverter {

    /**
     * Reads only the first two bytes, and a shorter array makes getShort throw
     * BufferUnderflowException; the other readers likewise need 4 and 8 bytes.
     */
    public static short toInt16(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static double toDouble(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    }

    public static float toSingle(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    public static byte[] short2bytes(short s) {
        byte[] convert = new byte[2];
        int[] offset = {0, 8};
        for (int i = 0; i < 2; i++) {
            // An unsigned shift followed by a mask gives the low byte at offset 0 and the high
            // byte at offset 8, so 0x1234 becomes {0x34, 0x12}.
            convert[i] = (byte) (s >>> offset[i] & 0xff);
        }
        return convert;
    }

    public static byte[] double2bytes(double d) {
        byte[] convert = new byte[8];
        long dBit = Double.doubleToLongBits(d);
        for (int i = 0; i < 8; i++) {
            convert[i] = (byte) ((dBit >> (i * 8)) & 0xff);
        }
        return convert;
    }

    public static byte[] float2bytes(float f) {
        byte[] convert = new byte[4];
        int fBit = Float.floatToIntBits(f);
        convert[0] = (byte) (fBit);
        convert[1] = (byte) (fBit >> 8);
        convert[2] = (byte) (fBit >> 16);
        convert[3] = (byte) (fBit >> 24);
        return convert;
    }

}
