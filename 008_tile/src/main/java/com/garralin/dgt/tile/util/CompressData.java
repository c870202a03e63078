/*
 * Packs a square tile of 16-bit samples into little-endian bytes and zlib-deflates them, and
 * inflates such a stream back to raw bytes. If an error occurs inside either stream loop, the
 * method logs the message and returns the bytes it already held, so callers get data back rather
 * than an exception.
 */
package com.garralin.dgt.tile.util;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressData {

    /**
     * Null or empty input gives a zero-length array. Otherwise the list must hold at least
     * samplesPerTile squared values, which are read row by row, or get throws before compression
     * starts.
     */
    public static byte[] compressDataUsingDeflate(List<Short> pDataBuffer, int samplesPerTile) {
        if (pDataBuffer != null && pDataBuffer.size() != 0) {
            // Each sample takes two bytes, so samplesPerTile 256 gives 256 * 256 * 2 = 131072
            // bytes.
            byte[] pData = new byte[samplesPerTile * samplesPerTile * 2];

            for (int m = 0; m < samplesPerTile; ++m) {
                for (int n = 0; n < samplesPerTile; ++n) {
                    byte[] convert = BitConverter.short2bytes(pDataBuffer.get(m * samplesPerTile + n));

                    for (int j = 0; j < 2; ++j) {
                        pData[(m * samplesPerTile + n) * 2 + j] = convert[j];
                    }
                }
            }

            byte[] outPutByteArray = null;
            Deflater compress = new Deflater();
            compress.reset();
            compress.setInput(pData);
            // finish() marks the input complete, and only after that can finished() become true
            // and end the drain loop below, which copies output 1024 bytes at a time.
            compress.finish();
            try (ByteArrayOutputStream  bos = new ByteArrayOutputStream(pData.length);) {
                byte[] buf = new byte[1024];
                while (!compress.finished()) {
                    int i = compress.deflate(buf);
                    bos.write(buf, 0, i);
                }
                outPutByteArray = bos.toByteArray();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                // On failure the packed but uncompressed sample bytes are returned in place of
                // compressed data.
                outPutByteArray = pData;
            } finally {
                // end() releases the native zlib memory on both the success and the failure path.
                compress.end();
            }
            return outPutByteArray;
        }
        return new byte[0];
    }

    public static byte[] deCompressBytes(byte[] sourceByte) {
        byte[] outPutByteArray = null;
        Inflater decompress = new Inflater();
        decompress.reset();
        decompress.setInput(sourceByte);
        try (ByteArrayOutputStream  bos = new ByteArrayOutputStream(sourceByte.length);) {
            byte[] buf = new byte[1024];
            // A truncated stream never sets finished(), so running out of input is treated as
            // corrupt data.
            while (!decompress.finished()) {
                int i = decompress.inflate(buf);
                if (i == 0 && !decompress.finished() && decompress.needsInput()) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                bos.write(buf, 0, i);
            }
            outPutByteArray = bos.toByteArray();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // As in compression, a failure returns the input as given, which here is still the
            // compressed bytes.
            outPutByteArray = sourceByte;
        } finally {
            decompress.end();
        }
        return outPutByteArray;
    }

}
