/*
 * Samples a square grid of elevation values for one terrain tile by loading the raster pixels
 * around the tile as one block and picking each sample from that block. The tile extent is widened
 * before the block is read. When the raster's reference system differs from the tile's, sample
 * vertices are built over the tile extent and projected into the raster's system. Each position is
 * then mapped through the geotransform to a pixel and looked up in the block.
 */
package com.garralin.dgt.tile.terrain.generator;

import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.dgt.tile.terrain.param.BlockPixelInfo;
import com.garralin.dgt.tile.terrain.param.TerrainRasterInfo;
import com.garralin.dgt.tile.terrain.param.VertexCollection;

import java.math.BigDecimal;
import java.util.function.Consumer;

/**
 * @description: 开辟范围内数据，批量读取
 */
public class TerrainTileSampleOneByBatch extends TerrainTileSampleBase {

    /**
     * Each side is pushed out by half the tile size, so a width of 100 with minX 0 becomes an
     * envelope from -50 to 150.
     */
    private final double expandRatio = 0.5;

    /**
     * Holds the projected sample positions; it is rebuilt on every call whose reference systems
     * differ and is read only in that case.
     */
    private VertexCollection vertexCollection;

    @Override
    public double[][] getValues(TerrainRasterInfo terrainRasterInfo, MapExtent extent, SpatialReference tileSpatialRef,
                                int samplesPerTile, int level, int startCol, int startRow, Consumer<String> msgCallback) {
        msgCallBack = msgCallback;

        //批量获取降采样模型
        MapExtent copyEnvelope = new MapExtent();
        copyEnvelope.setMinX(
                BigDecimal.valueOf(extent.getMinX().doubleValue() - extent.getWidth().doubleValue() * expandRatio));
        copyEnvelope.setMaxY(
                BigDecimal.valueOf(extent.getMaxY().doubleValue() + extent.getHeight().doubleValue() * expandRatio));
        copyEnvelope.setMaxX(
                BigDecimal.valueOf(extent.getMaxX().doubleValue() + extent.getWidth().doubleValue() * expandRatio));
        copyEnvelope.setMinY(
                BigDecimal.valueOf(extent.getMinY().doubleValue() - extent.getHeight().doubleValue() * expandRatio));
        BlockPixelInfo blockPixel = getBlockPixelInfo(terrainRasterInfo, copyEnvelope, tileSpatialRef, level, startCol, startRow);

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
            currentY = extent.getMaxY().doubleValue() - pixelRow * heightPerPixel;
            for (int pixelCol = 0; pixelCol < samplesPerTile; pixelCol++) {
                currentX = extent.getMinX().doubleValue() + pixelCol * widthPerPixel;
                if (!terrainRasterInfo.getSameSpatialReference()) {
                    // The row-major index matches the loop order, so the projected vertex replaces
                    // the grid point for the same sample.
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
                    result[pixelRow][pixelCol] = blockPixel.getValues()[edgeX.get() - blockPixel.getStartRow()][edgeY.get() - blockPixel.getStartCol()];
                } else {
                    // The pixel is at or beyond the raster's width or height.
                    result[pixelRow][pixelCol] = invalidData;
                }
            }
        }

        /*处理特殊情况*/
        result = handleSpecialValues(result, samplesPerTile, terrainRasterInfo);

        return result;
    }
}
