/*
 * Provides shared state and helpers for sampling elevation values from a raster over a tile
 * extent. The setters store the invalid value, tile spatial reference, value-match ranges and
 * min/max limits, while getValues here only stores the message callback and returns an empty grid.
 * getBlockPixelInfo reads the raster block under an extent into a column-by-row grid padded with
 * invalidData. createCollection builds a regular grid of sample points, project reprojects it, and
 * handleSpecialValues cleans a sampled grid. The helpers that report problems use msgCallBack,
 * which only getValues sets, so getValues must run before them.
 */
package com.garralin.dgt.tile.terrain.generator;

import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.dgt.tile.terrain.param.BlockPixelInfo;
import com.garralin.dgt.tile.terrain.param.DemValueMatch;
import com.garralin.dgt.tile.terrain.param.TerrainRasterInfo;
import com.garralin.dgt.tile.terrain.param.VertexCollection;
import com.garralin.dgt.tile.util.GDALSpatialOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.gdal.osr.CoordinateTransformation;

/**
 * @Description TerrainTileSampleBase
 */
public class TerrainTileSampleBase implements ITerrainTileSample {

    /**
     * Marker for cells without usable elevation. Padding, nodata, non-finite and out-of-range
     * cells are all set to it.
     */
    protected Double invalidData = -9999.0;
    protected SpatialReference tileSpatialReferenceSystem;
    /**
     * Ranges are checked in order, and the first one that contains a value replaces it.
     */
    protected List<DemValueMatch> listDemValueMatch = new ArrayList<>();
    /**
     * Together with demMinValue, this sets inclusive bounds on accepted elevations. With the
     * defaults, 12000 becomes invalidData in handleSpecialValues unless a match range catches it
     * first.
     */
    protected Double demMaxValue = 9999.0;
    protected Double demMinValue = -9999.0;
    protected Consumer<String> msgCallBack = null;

    @Override
    public double[][] getValues(TerrainRasterInfo terrainRasterInfo, MapExtent extent, SpatialReference tileSpatialRef, int samplesPerTile, int level,int startCol, int startRow, Consumer<String> msgCallback) {
        // Only stores the callback the other helpers report through. The returned grid has zero
        // rows.
        msgCallBack = msgCallback;
        return new double[0][];
    }

    @Override
    public void setInvalidData(double invalidData) {
        this.invalidData = invalidData;
    }

    @Override
    public void setTileSpatialReferenceSystem(SpatialReference tileSpatialReferenceSystem){
        this.tileSpatialReferenceSystem = tileSpatialReferenceSystem;
    }

    @Override
    public void setLstDemValueMatch(List<DemValueMatch> listDemValueMatch){
        // Passing null turns off value matching in handleSpecialValues.
        this.listDemValueMatch = listDemValueMatch;
    }

    @Override
    public void setDemMaxValue(double demMaxValue) {
        this.demMaxValue = demMaxValue;
    }

    @Override
    public void setDemMinValue(double demMinValue) {
        this.demMinValue = demMinValue;
    }

    /**
     * 根据瓦片范围获取影像中的像元批量信息
     * @param terrainRasterInfo 影像信息
     * @param extent 瓦片范围
     * @param spatialReference 瓦片坐标系
     * @param level 当前切片的层级
     * @param startCol 当前切片的列号
     * @param startRow 当前切片的行号
     * @return 像元批量信息
     */
    protected BlockPixelInfo getBlockPixelInfo(TerrainRasterInfo terrainRasterInfo, MapExtent extent, SpatialReference spatialReference, int level, int startCol, int startRow){

        BlockPixelInfo blockPixelInfo = new BlockPixelInfo();

        // 将切片范围转换到影像所用的坐标系
        if(!terrainRasterInfo.getSameSpatialReference()){
            SpatialReference dataSpatialReference = new SpatialReference();
            dataSpatialReference.setWkt(terrainRasterInfo.getRasterDataset().getRasterInfo().getSpatialReferenceSystem().getWkt());
            extent = GDALSpatialOperator.project(extent, spatialReference, dataSpatialReference);
        }

        double xMin = extent.getMinX().doubleValue();
        double yMax =extent.getMaxY().doubleValue();

        // Block size in pixels is extent size divided by resolution, truncated toward zero. A 100
        // by 50 extent at resolution 0.5 gives a block 200 wide and 100 high. The Y resolution is
        // taken as an absolute value.
        int blockHeight = (int)(extent.getHeight().doubleValue() / Math.abs(terrainRasterInfo.getRasterDataset().getRasterInfo().getYResolution().doubleValue()));
        int blockWidth = (int)(extent.getWidth().doubleValue() / terrainRasterInfo.getRasterDataset().getRasterInfo().getXResolution());

        blockPixelInfo.setWidth(blockWidth);
        blockPixelInfo.setHeight(blockHeight);

        //求xmin, ymax所在的像素位置
        RefObject<Integer> x = new RefObject<>();
        x.set(0);
        RefObject<Integer> y = new RefObject<>();
        y.set(0);
        // The pixel under the extent's top-left corner (xMin, yMax) is the block origin. It can be
        // negative or lie beyond the raster.
        if(!geoToPixelPoint(terrainRasterInfo.getRasterDataset().getRaster().GetGeoTransform(), xMin, yMax, x, y))
        {
            // If the conversion fails, the tile is reported and the block is filled with
            // invalidData instead of being read.
            msgCallBack.accept(String.format("层级%d，行号：%d，列号：%d，在影像【%s】上，批量采样时出错", level, startRow, startCol, terrainRasterInfo.getRasterDataset().getFullName()));
            blockPixelInfo.setStartRow(x.get());
            blockPixelInfo.setStartCol(y.get());
            blockPixelInfo.setValues(createTransparentValues(blockWidth, blockHeight));
            return blockPixelInfo;
        }

        //校验安全性
        if (x.get() >= terrainRasterInfo.getRasterDataset().getRasterInfo().getWidth() || y.get() >= terrainRasterInfo.getRasterDataset().getRasterInfo().getHeight()) {
            // A start past the right or bottom edge leaves nothing to read, so the whole block is
            // returned as invalidData.
            msgCallBack.accept(String.format("层级%d，行号：%d，列号：%d，在影像【%s】上，批量采样时越界了", level, startRow, startCol, terrainRasterInfo.getRasterDataset().getFullName()));
            blockPixelInfo.setStartRow(x.get());
            blockPixelInfo.setStartCol(y.get());
            blockPixelInfo.setValues(createTransparentValues(blockWidth, blockHeight));
            return blockPixelInfo;
        }
        blockPixelInfo.setStartRow(x.get());
        blockPixelInfo.setStartCol(y.get());

        int readBlockWidth = blockWidth;
        int readBlockHeight = blockHeight;

        int readX = x.get();
        int readY = y.get();
        int resultStartX = 0;
        int resultStartY = 0;

        // Clips the read window to the raster. With x = -3 and blockWidth 10, 7 columns are read
        // from column 0 into result columns 3 onward, and the first 3 stay invalidData. With x =
        // 95 on a 100-wide raster, 5 columns are read.
        if(x.get() < 0) {
            //x.get()为负数
            readBlockWidth = Math.min(blockWidth + x.get(), terrainRasterInfo.getRasterDataset().getRasterInfo().getWidth());
            readX = 0;
            resultStartX = -x.get();
        }
        else if(x.get() + readBlockWidth > terrainRasterInfo.getRasterDataset().getRasterInfo().getWidth()) {
            //x.get()范围上越界
            readBlockWidth = terrainRasterInfo.getRasterDataset().getRasterInfo().getWidth() - x.get();
            readX = x.get();
        }

        // Rows are clipped the same way as columns, with resultStartY shifting where they land.
        if(y.get() < 0) {
            //y.get()为负数
            readBlockHeight = Math.min(blockHeight + y.get(), terrainRasterInfo.getRasterDataset().getRasterInfo().getHeight());
            resultStartY = -y.get();
            readY = 0;
        }
        else if(y.get() + readBlockHeight > terrainRasterInfo.getRasterDataset().getRasterInfo().getHeight()) {
            //y.get()在范围上越界
            readBlockHeight = terrainRasterInfo.getRasterDataset().getRasterInfo().getHeight() - y.get();
            readY = y.get();
        }

        //读取批量采样
        Double[][] readResult = new Double[blockWidth][blockHeight];

        //读取前先全部填充无效值
        for(int i = 0; i < blockWidth; i++)
        {
            for(int j = 0; j < blockHeight; j++)
            {
                readResult[i][j] = invalidData;
            }
        }

        //读数据
        double[] dataBufDouble = new double[readBlockWidth * readBlockHeight];
        // Only band 1 is read. GDAL fills the buffer row-major, so pixel (i, j) sits at j *
        // readBlockWidth + i and is copied shifted by the clip offsets.
        terrainRasterInfo.getRasterDataset().getRaster().GetRasterBand(1).ReadRaster(readX, readY, readBlockWidth, readBlockHeight, dataBufDouble);
        for(int i = 0; i < readBlockWidth; i++)
        {
            for(int j = 0; j < readBlockHeight; j++)
            {
                int index = j*readBlockWidth+i;
                double value = dataBufDouble[index];
                readResult[resultStartX+i][resultStartY+j]= value;
            }
        }
        blockPixelInfo.setValues(readResult);

        return blockPixelInfo;
    }

    /**
     * 根据切片范围生成采样坐标
     * @param mapExtent 切片范围
     * @param samplePerTile 采样列数
     * @return 采样坐标
     */
    protected VertexCollection createCollection(MapExtent mapExtent, int samplePerTile)
    {
        double[] x = new double[samplePerTile * samplePerTile];
        double[] y = new double[samplePerTile * samplePerTile];
        double[] z = new double[samplePerTile * samplePerTile];

        // Spacing divides the extent by samplePerTile - 1 so the first and last points lie on the
        // extent edges. For example, 5 samples over width 100 give x at 0, 25, 50, 75 and 100 from
        // minX.
        double scaleFactor = 1.0 / (samplePerTile - 1);
        double widthPerPixel = scaleFactor * mapExtent.getWidth().doubleValue();
        double heightPerPixel = scaleFactor * mapExtent.getHeight().doubleValue();

        double currentX = mapExtent.getMinX().doubleValue();
        double currentY =  mapExtent.getMaxY().doubleValue();

        // The outer loop steps y down from maxY and the inner loop steps x right from minX. Points
        // are therefore stored row by row from the top-left at index pixelcolumn * samplePerTile +
        // pixelrow, with z set to 0.
        for(int pixelcolumn = 0; pixelcolumn < samplePerTile; pixelcolumn++)
        {
            currentX = mapExtent.getMinX().doubleValue();

            for(int pixelrow = 0; pixelrow < samplePerTile; pixelrow++)
            {
                x[pixelcolumn * samplePerTile + pixelrow] = currentX;
                y[pixelcolumn * samplePerTile + pixelrow] = currentY;
                z[pixelcolumn * samplePerTile + pixelrow] = 0;

                currentX += widthPerPixel;
            }

            currentY -= heightPerPixel;
        }

        return new VertexCollection(x, y, z);
    }

    /**
     * 实现地理坐标转像素坐标
     * @param geoTransform 空间变换矩阵
     * @param xCoord 地理坐标x
     * @param yCoord 地理坐标y
     * @param x 像素列号
     * @param y 像素行号
     * @return 是否转换成功
     */
    protected Boolean geoToPixelPoint(double[] geoTransform, double xCoord, double yCoord, RefObject<Integer> x, RefObject<Integer> y){
        try{
            // Uses only the origin and pixel size, ignores the rotation terms, and floors the
            // result so a point inside a pixel maps to that pixel's index. With origin 100 and
            // size 0.5, x = 100.7 gives column 1. With a negative gt[5], a y below the origin
            // gives a positive row.
            x.set((int)Math.floor((xCoord - geoTransform[0]) / geoTransform[1]));
            y.set((int)Math.floor((yCoord - geoTransform[3]) / geoTransform[5]));
            return true;
        }
        catch (Exception e) {
            // Any exception is reported through msgCallBack and signalled by returning false.
            msgCallBack.accept(e.getMessage());
            return false;
        }

    }

    /**
     * 坐标系转换
     * @param coords 要转换的坐标
     * @param sourceSpatialReference 源坐标系
     * @param targetSpatialReference 目标坐标系
     * @return 是否转换成功
     */
    protected boolean project(VertexCollection coords, SpatialReference sourceSpatialReference, SpatialReference targetSpatialReference){
        try{
            org.gdal.osr.SpatialReference sourceSp = new org.gdal.osr.SpatialReference(sourceSpatialReference.getWkt());
            org.gdal.osr.SpatialReference targetSp = new org.gdal.osr.SpatialReference(targetSpatialReference.getWkt());

            // Coordinates are left unchanged when the two systems compare equal or both are
            // geographic. Otherwise each point, including z, is transformed in place.
            if(sourceSp.equals(targetSp))
                return true;

            if(sourceSp.IsGeographic() > 0 && targetSp.IsGeographic() > 0){
                return true;
            }

            //创建坐标转换对象
            CoordinateTransformation coordinateTransformation = new CoordinateTransformation(sourceSp, targetSp);
            for(int i = 0; i < coords.x.length; i++) {
                double[] point = coordinateTransformation.TransformPoint(coords.x[i], coords.y[i], coords.z[i]);
                coords.x[i] = point[0];
                coords.y[i] = point[1];
                coords.z[i] = point[2];
            }
            return true;
        }
        catch (Exception e){
            // An exception partway through the loop leaves the earlier points transformed and the
            // later ones untouched.
            msgCallBack.accept(e.getMessage());
            return false;
        }
    }

    /**
     * Cleans a sampled grid in place and returns the same array. Each value is checked in this
     * order: the raster's first nodata value, NaN or infinity, the first inclusive match range,
     * then the min/max limits. A matched value is replaced and skips the limit check, so with a
     * range 0..10 mapping to 5 and the default limits, 7 becomes 5 and 20000 becomes invalidData.
     * Only the first samplesPerTile rows and columns are visited.
     */
    protected double[][] handleSpecialValues(double[][] values, int samplesPerTile, TerrainRasterInfo terrainRasterInfo) {
        for(int i = 0; i < samplesPerTile; i++) {
            for(int j = 0; j < samplesPerTile; j++) {
                double value = values[i][j];
                Double nodata = terrainRasterInfo.getRasterDataset().getRasterInfo().getInvalidValue()[0];
                if(nodata != null && value == nodata) {
                    values[i][j] = invalidData;
                    continue;
                }
                if(Double.isNaN(value) || Double.isInfinite(value)) {
                    values[i][j] = invalidData;
                    continue;
                }
                if(listDemValueMatch != null) {
                    boolean flag = false;
                    for(DemValueMatch valueMatch : listDemValueMatch) {
                        if(value >= valueMatch.getStartValue() && value <= valueMatch.getEndValue()) {
                            values[i][j] = valueMatch.getMatchValue();
                            flag = true;
                            break;
                        }
                    }
                    if(flag) {
                        continue;
                    }
                }
                if(value > demMaxValue || value < demMinValue) {
                    values[i][j] = invalidData;
                    continue;
                }
            }
        }
        return values;
    }

    /**
     * Builds the same padding as the prefilled readResult, a [width][height] grid of invalidData.
     */
    private Double[][] createTransparentValues(int width, int height) {
        Double[][] result = new Double[width][height];
        for(int i = 0; i < width; i++) {
            for(int j = 0; j < height; j++) {
                result[i][j] = invalidData;
            }
        }
        return result;
    }

    /**
     * Combines the first two bytes big-endian, so {0x01, 0x02} gives 0x0102 = 258. Any further
     * bytes are ignored.
     */
    protected short byte2short(byte[] bytes){
        short s = 0;
        for ( int i = 0; i < 2; i++) {
            s <<= 8;
            s |= (bytes[i] & 0xff);
        }
        return s;
    }
}
