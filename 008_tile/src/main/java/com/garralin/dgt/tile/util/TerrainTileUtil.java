/*
 * Encodes, decodes and reshapes terrain tile height grids. For V20, getValues and
 * convertToTileInfoBytes are the two sides of one byte layout: a 4-byte compression tag, a float
 * minimum, a double step, then a deflated stream of 16-bit codes, where each code decodes to min +
 * code * step. The float lists they produce feed getTransparentState and the list form of
 * combineTileInfo. The Mat methods merge grids in place, and spiltOne2Four splits one grid into
 * four quarters at twice the resolution through bilinearInterpolation. Any other version is
 * rejected with a RuntimeException.
 */
package com.garralin.dgt.tile.util;

import com.garralin.dgt.tile.constant.TerrainTileVersionEnum;
import com.garralin.dgt.tile.constant.TransparentStateEnum;
import com.garralin.dgt.tile.terrain.param.Mat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TerrainTileUtil {
    /**
     * Its four UTF-8 bytes fill offsets 0 to 3 of a V20 blob, ahead of the minimum that getValues
     * reads from offset 4.
     */
    private static final String COMPRESSMETHOD="zlib";


    /**
     * The data needs at least 16 header bytes, or getRange throws. The payload from offset 16
     * onward is inflated by CompressData and then read two bytes at a time.
     */
    public static  List<Float> getValues(TerrainTileVersionEnum version, byte[] data){
        List<Float> values = new ArrayList<>();
        switch (version) {
            case V20:
                byte[] zlib = getRange(data,0,4);
                String compressMethod = new String(zlib,StandardCharsets.UTF_8);
                byte[] valueBytes = getRange(data,16, data.length-16);
                byte [] minBytes = getRange(data, 4,4);
                byte [] paraBytes = getRange(data,8,8);

                float min = BitConverter.toSingle(minBytes);
                double para = BitConverter.toDouble(paraBytes);
                byte[] realValueBytes = CompressData.deCompressBytes(valueBytes);
                // Each pair of bytes becomes one signed short. With a step of 0.01 and a min of
                // 100, the code 10000 decodes to 100 + 10000 * 0.01 = 200. A payload of odd length
                // makes the last getRange call throw.
                for (int i = 0 ; i < realValueBytes.length ; i+=2){
                    byte[] shortBytes = getRange(realValueBytes,i,2);
                    short shortValue = BitConverter.toInt16(shortBytes);
                    float value = (float) (shortValue * para + min);
                    values.add(value);
                }
                return values;
            default:
                throw new RuntimeException("不支持的格式！"+version.getDesc());
        }
    }

    /**
     * Returns null for a null or empty list. Values are quantised against their own range, so the
     * smallest maps to code 0 and the largest to 32767, which keeps every code a positive short.
     */
    public static  byte[] convertToTileInfoBytes(TerrainTileVersionEnum version, List<Float> values) {
        switch (version) {
            case V20:
                byte[] convertValues = null;
                byte[] convertCompressMethod = null;
                byte[] convertOPERATORPARA = null;
                byte[] convertMin = null;
                byte[] result = null;
                try {
                    if (values == null || values.size() == 0) {
                        return null;
                    }

                    float min = (float) Collections.min(values);
                    float max = (float) Collections.max(values);
                    // Example: a min of 100 and a max of 427.67 give a step of 327.67 / 32767 =
                    // 0.01, so 200 is stored as (200 - 100) / 0.01 = 10000. The short cast
                    // truncates, so a decoded value can come back up to one step below the value
                    // that was stored.
                    double para = (max - min) / 32767.0f;
                    List<Short> shortValues = new ArrayList<>();
                    for (int i = 0; i < values.size(); i++) {
                        shortValues.add((short) ((values.get(i) - min) / para));
                    }
                    // The square root of the value count is passed along with the codes, for
                    // example 65 for 4225 values.
                    convertValues = CompressData.compressDataUsingDeflate(shortValues, (int) Math.sqrt(values.size()));

                    convertCompressMethod = COMPRESSMETHOD.getBytes(StandardCharsets.UTF_8);
                    convertOPERATORPARA = BitConverter.double2bytes(para);
                    convertMin = BitConverter.float2bytes(min);

                    // The pieces are concatenated in the order getValues reads them: tag, minimum,
                    // step, then the compressed codes.
                    result = new byte[convertCompressMethod.length + convertMin.length + convertOPERATORPARA.length + convertValues.length];
                    int nSeek = 0;
                    for (int i = 0; i < convertCompressMethod.length; i++) {
                        result[i + nSeek] = convertCompressMethod[i];
                    }

                    nSeek += convertCompressMethod.length;
                    for (int i = 0; i < convertMin.length; i++) {
                        result[i + nSeek] = convertMin[i];
                    }

                    nSeek += convertMin.length;
                    for (int i = 0; i < convertOPERATORPARA.length; i++) {
                        result[i + nSeek] = convertOPERATORPARA[i];
                    }

                    nSeek += convertOPERATORPARA.length;
                    for (int i = 0; i < convertValues.length; i++) {
                        result[i + nSeek] = convertValues[i];
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

                return result;
            default:
                throw new RuntimeException("不支持的格式！"+version.getDesc());
        }
    }

    /**
     * Transparent means every value equals nodataValue. Semitransparent means some values do and
     * some don't. NotTransparent means none do, which includes an empty list. The nodata integer
     * is compared as a float in contains and as a double in the loop.
     */
    public static TransparentStateEnum getTransparentState(List<Float> values, int nodataValue){
        TransparentStateEnum state = TransparentStateEnum.Transparent;
        if (values.contains((float) nodataValue)){
            for (float value : values){
                if((double)nodataValue!=value){
                    state = TransparentStateEnum.Semitransparent;
                    break;
                }
            }
        }else {
            state = TransparentStateEnum.NotTransparent;
        }
        return  state;
    }
    /**
     * Takes the update value unless it is nodata, then falls back to the source value. When both
     * are nodata, the update nodata value is written. sourceValues must be at least as long as
     * updateValues.
     */
    public static List<Float> combineTileInfo(List<Float> sourceValues, List<Float> updateValues, int sourceNodataValue, int updateNodataValue){
        // The result always has the length of updateValues, and source values past that length are
        // ignored. Comparisons are exact, made after the integer nodata value is widened to float.
        List<Float> result = new ArrayList<>();
        for (int i = 0 ; i < updateValues.size() ; i++){
            float updateValue = updateValues.get(i);
            float sourceValue = sourceValues.get(i);
            if(updateValue - updateNodataValue ==0){
                if(sourceValue - sourceNodataValue ==0){
                    result.add((float)updateNodataValue);
                }else{
                    result.add(sourceValue);
                }
            }else{
                result.add(updateValue);
            }
        }
        return result;
    }

    /**
     * Changes sourceMat in place and returns that same object. Every cell exactly equal to
     * sourceNodataValue takes the update cell at the same position, even when that cell is itself
     * nodata. updateMat needs at least as many rows and columns as sourceMat.
     */
    public static Mat combineTileInfo(Mat sourceMat, Mat updateMat, int sourceNodataValue){
        for(int i = 0; i < sourceMat.getRows(); ++i) {
            for(int j = 0; j < sourceMat.getCols(); ++j) {
                double sourceValue = sourceMat.getValue(i,j);
                if (sourceValue == sourceNodataValue){
                    sourceMat.setValue(i,j,updateMat.getValue(i,j));
                }
            }
        }
        return sourceMat;
    }

    /**
     * Upsamples an n-by-m grid to (2n-1)-by-(2m-1), so source cell (r, c) lands at (2r, 2c). It
     * then cuts that grid into four quarters of n by m cells, returned as left-top, right-top,
     * left-bottom, right-bottom.
     */
    public static List<Mat> spiltOne2Four(Mat mat){
        List<Mat> fourMats = new ArrayList<>();
        Mat resizeMat = new Mat(mat.getRows()*2-1 ,mat.getCols()*2-1);
        bilinearInterpolation(mat,resizeMat);
        // Bilinear values are kept only for interior cells, and border cells are rewritten so each
        // edge follows the source edge. Corners copy the source corners, even positions copy a
        // source cell, and odd positions average the two neighbouring source cells. For a 3-wide
        // source edge a, b, c, the new edge is a, (a+b)/2, b, (b+c)/2, c.
        for(int i = 0; i < resizeMat.getRows(); ++i) {
            for(int j = 0; j < resizeMat.getCols(); ++j) {
                if (i ==0){
                    if (j ==0){
                        resizeMat.setValue(i,j,mat.getValue(0,0));
                    }else if (j ==resizeMat.getCols()-1){
                        resizeMat.setValue(i,j,mat.getValue(0,mat.getRows()-1));
                    }else {
                        resizeMat.setValue(i,j,j%2==0?mat.getValue(0,j/2):(mat.getValue(0,j/2)+mat.getValue(0,j/2+1))/2);
                    }
                }else if(j ==0){
                    if (i ==resizeMat.getRows()-1){
                        resizeMat.setValue(i,j,mat.getValue(mat.getRows()-1,0));
                    }else {
                        resizeMat.setValue(i,j,i%2==0?mat.getValue(i/2,0):(mat.getValue(i/2,0)+mat.getValue(i/2+1,0))/2);
                    }
                }else if(i==resizeMat.getRows()-1){
                    if (j ==resizeMat.getCols()-1){
                        resizeMat.setValue(i,j,mat.getValue(mat.getRows()-1,mat.getCols()-1));
                    }else {
                        resizeMat.setValue(i,j,j%2==0?mat.getValue(mat.getRows()-1,j/2):(mat.getValue(mat.getRows()-1,j/2)+mat.getValue(mat.getRows()-1,j/2+1))/2);
                    }
                }else if(j==resizeMat.getCols()-1){
                    resizeMat.setValue(i,j,i%2==0?mat.getValue(i/2,mat.getCols()-1):(mat.getValue(i/2,mat.getCols()-1)+mat.getValue(i/2+1,mat.getCols()-1))/2);
                }
            }
        }
        // Quarters start at offset 0 or cols-1, so adjacent quarters share the middle row or
        // column of the enlarged grid. For 65 columns the grid is 129 wide, and the two halves
        // cover columns 0-64 and 64-128.
        Mat leftTop = new Mat(resizeMat,0,0,mat.getRows(),mat.getCols());
        Mat rightTop = new Mat(resizeMat,0,mat.getCols()-1,mat.getRows(),mat.getCols());
        Mat leftBottom = new Mat(resizeMat,mat.getCols()-1,0,mat.getRows(),mat.getCols());
        Mat rightBottom = new Mat(resizeMat,mat.getCols()-1,mat.getCols()-1,mat.getRows(),mat.getCols());
        fourMats.add(leftTop);
        fourMats.add(rightTop);
        fourMats.add(leftBottom);
        fourMats.add(rightBottom);
        return fourMats;
    }
    /**
     * Fills every target cell by mapping cell centres back into the source: src = (dst + 0.5) *
     * srcSize / dstSize - 0.5.
     */
    private static void bilinearInterpolation(Mat sourceMat, Mat targetMat) {
        int targetWidth = targetMat.getCols();
        int targetHeight = targetMat.getRows();
        for (int y = 0; y < targetHeight; y++) {
            for (int x = 0; x < targetWidth; x++) {
                double ySrcReal = (y + 0.5) * ((double) sourceMat.getRows() / targetHeight) - 0.5;
                double xSrcReal = (x + 0.5) * ((double) sourceMat.getCols() / targetWidth) - 0.5;

                // The int cast truncates toward zero, so a small negative coordinate lands on
                // index 0 with a negative weight. Example, 3 source columns into 5: x = 0 maps to
                // -0.2, x = 2 maps to exactly 1.0, and x = 4 maps to 2.2, whose right neighbour 3
                // does not exist.
                int ySrcInt = (int) ySrcReal;
                int xSrcInt = (int) xSrcReal;

                double xt = xSrcReal - xSrcInt;
                double yt = ySrcReal - ySrcInt;

                double q12 = sourceMat.getValue(ySrcInt, xSrcInt);
                // A +1 neighbour index that would run past the end is replaced by the index
                // itself, so the edge cell reuses its own value instead of reading out of bounds.
                double q22 = sourceMat.getValue(ySrcInt, (xSrcInt + 1>sourceMat.getCols()-1)?xSrcInt:(xSrcInt + 1));
                double q11 = sourceMat.getValue((ySrcInt + 1) >sourceMat.getCols()-1?ySrcInt:(ySrcInt + 1), xSrcInt);
                double q21 = sourceMat.getValue((ySrcInt + 1)>sourceMat.getCols()-1?ySrcInt:(ySrcInt + 1), (xSrcInt + 1)>sourceMat.getCols()-1?xSrcInt:(xSrcInt + 1));

                // r2 interpolates along row ySrcInt and r1 along the row below it. yt then blends
                // r2 toward r1.
                double r1 = lerp(q11, q21, xt);
                double r2 = lerp(q12, q22, xt);

                double value = lerp(r2, r1, yt);

                targetMat.setValue(y, x, value);

            }
        }
    }
    private static double lerp(double a, double b, double t) {
        return (1 - t) * a + t * b;
    }

    /**
     * Copies count bytes starting at index. System.arraycopy throws IndexOutOfBoundsException when
     * that range runs past the end of data.
     */
    private static byte[] getRange(byte [] data , int index , int count){
        byte[] result = new byte[count];
        System.arraycopy(data,index,result,0,count);
        return result;
    }
}
