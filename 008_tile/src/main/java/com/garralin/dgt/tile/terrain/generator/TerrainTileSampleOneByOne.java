/*
 * Samples a square grid of elevation values for one terrain tile by reading each source pixel
 * straight from the raster, one read per sample, with no block held in memory. When the raster's
 * reference system differs from the tile's, sample vertices over the tile extent are first
 * projected into the raster's system. Each position is then mapped through the geotransform to a
 * pixel, and the grid is passed to handleSpecialValues.
 */
package com.garralin.dgt.tile.terrain.generator;

import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.dgt.tile.terrain.param.TerrainRasterInfo;
import com.garralin.dgt.tile.terrain.param.VertexCollection;

import java.util.function.Consumer;

/**
 * @description: 每个象素读取
 */
public class TerrainTileSampleOneByOne extends TerrainTileSampleBase {

    /**
     * Projected sample positions, overwritten by each call whose reference systems differ.
     */
    private VertexCollection vertexCollection;

    @Override
    public double[][] getValues(TerrainRasterInfo terrainRasterInfo, MapExtent extent, SpatialReference tileSpatialRef,
                                int samplesPerTile, int level, int startCol, int startRow, Consumer<String> msgCallback) {
        msgCallBack = msgCallback;
        //crs不相等时，先构建样本内顶点，然后投影
        if (!terrainRasterInfo.getSameSpatialReference()) {
            vertexCollection = createCollection(extent, samplesPerTile);

            //从目标crs投影到源crs
            SpatialReference dataSpatialReference = new SpatialReference();
            dataSpatialReference.setWkt(terrainRasterInfo.getRasterDataset().getRasterInfo().getSpatialReferenceSystem().getWkt());
            project(vertexCollection, tileSpatialRef, dataSpatialReference);
        }

        double[][] result = new double[samplesPerTile][samplesPerTile];

        // 计算采样调整变量，边界样点联动
        double scaleFactor = 1.0 / (samplesPerTile - 1);
        double widthPerPixel = scaleFactor * extent.getWidth().doubleValue();
        double heightPerPixel = scaleFactor * extent.getHeight().doubleValue();

        double currentX = 0.0;
        double currentY = 0.0;
        double currentZ = 0.0;
        RefObject<Integer> edgeX = new RefObject<>();
        edgeX.set(0);
        RefObject<Integer> edgeY = new RefObject<>();
        edgeY.set(0);

        //倒序排列样点矩阵
        for (int pixelRow = 0; pixelRow < samplesPerTile; pixelRow++) {
            // Row 0 is the top of the extent, so rows run from maxY down toward minY.
            currentY = extent.getMaxY().doubleValue() - pixelRow * heightPerPixel;
            for (int pixelCol = 0; pixelCol < samplesPerTile; pixelCol++) {
                currentX = extent.getMinX().doubleValue() + pixelCol * widthPerPixel;
                if (!terrainRasterInfo.getSameSpatialReference()) {
                    int inx = pixelRow * samplesPerTile + pixelCol;
                    currentX = vertexCollection.x[inx];
                    currentY = vertexCollection.y[inx];
                    currentZ = vertexCollection.z[inx];
                }

                //计算像素坐标
                if (!geoToPixelPoint(terrainRasterInfo.getRasterDataset().getRaster().GetGeoTransform(), currentX, currentY, edgeX, edgeY)) {
                    result[pixelRow][pixelCol] = invalidData;
                } else if (edgeX.get() < terrainRasterInfo.getRasterDataset().getRasterInfo().getWidth()
                        && edgeY.get() < terrainRasterInfo.getRasterDataset().getRasterInfo().getHeight()) {
                    //read函数读取行危险：x为行，y为列
                    double[] values = new double[1];
                    // 7: 以双精度浮点读取
                    terrainRasterInfo.getRasterDataset().getRaster().GetRasterBand(1).ReadRaster(edgeX.get(), edgeY.get(), 1, 1, 7, values);
                    // Reads a one-by-one window of band 1 at offset (edgeX, edgeY), so a large
                    // tile costs one raster read per sample.
                    result[pixelRow][pixelCol] = values[0];
                } else {
                    result[pixelRow][pixelCol] = invalidData;
                }
            }
        }

        /*处理特殊情况*/
        result = handleSpecialValues(result, samplesPerTile, terrainRasterInfo);

        return result;
    }
}
