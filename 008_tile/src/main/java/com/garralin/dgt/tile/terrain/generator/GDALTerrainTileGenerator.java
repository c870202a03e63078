/*
 * Builds terrain elevation tiles from a list of raster files. updateTile opens every raster in the
 * tile parameters, projects its extent into the tile spatial reference and keeps only those that
 * overlap the update extent. It then delegates to the inherited updateTile and closes the kept
 * datasets afterwards. For one tile, getValues samples each kept raster that overlaps the tile
 * extent, in list order, and fills the holes of earlier results with later ones, so the raster
 * list built in updateTile must exist before sampling. Cells that no raster covers hold
 * invalidData.
 */
package com.garralin.dgt.tile.terrain.generator;

import com.garralin.adf.dms.common.dto.ExtentDTO;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.raster.IRasterWorkspace;
import com.garralin.adf.gis.raster.RasterFileWorkspace;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.dgt.tile.terrain.param.TerrainRasterInfo;
import com.garralin.dgt.tile.util.GDALSpatialOperator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.gdal.gdal.Dataset;
import org.gdal.osr.SpatialReference;

/**
 * @Description gdal高程瓦片生成器
 */
public class GDALTerrainTileGenerator extends BaseTerrainTileGenerator {

    /**
     * GDAL form of the tile schema's spatial reference. It is rebuilt on each updateTile call and
     * used to set each raster's same-reference flag.
     */
    private SpatialReference tileSpatialRef = null;
    /**
     * Rasters that overlap the current update extent, kept in raster-list order. The list is
     * rebuilt on each updateTile call and read by getValues, and its datasets are closed when
     * updateTile finishes.
     */
    private List<TerrainRasterInfo> terrainRasterInfos = null;

    @Override
    public boolean updateTile(int level, MapExtent updateExtent, Consumer<String> msgCallback, Supplier<Boolean> abortedCallback){
        this.abortedCallback = abortedCallback;
        terrainRasterInfos = new ArrayList<>();
        tileSpatialRef = new SpatialReference(tileSchema.getSpatialReference().getWkt());

        List<String> imagePaths = tileParameter.getRasterList();

        msgCallback.accept(String.format("过滤前总共有%d张影像", imagePaths.size()));
        log.debug(String.format("过滤前总共有%d张影像", imagePaths.size()));

        for(String imagePath : imagePaths){

            // Each path opens its own workspace and dataset. Datasets that do not overlap are
            // closed at once; the rest stay open for sampling.
            IRasterWorkspace workspace = new RasterFileWorkspace(imagePath);
            IRasterDataset rasterDataset = workspace.openRasterDataset(imagePath);

            //获得数据的范围
            IEnvelope envelope = rasterDataset.getRasterInfo().getExtent();
            MapExtent dataExtent = new MapExtent();
            dataExtent.setMinX(BigDecimal.valueOf(envelope.getXMin()));
            dataExtent.setMaxX(BigDecimal.valueOf(envelope.getXMax()));
            dataExtent.setMinY(BigDecimal.valueOf(envelope.getYMin()));
            dataExtent.setMaxY(BigDecimal.valueOf(envelope.getYMax()));

            //将数据范围转换到瓦片坐标系
            com.garralin.adf.gis.tile.meta.SpatialReference sourceSp = new com.garralin.adf.gis.tile.meta.SpatialReference();
            sourceSp.setWkt(rasterDataset.getRasterInfo().getSpatialReferenceSystem().getWkt());
            // Overlap has to be tested in the tile system because updateExtent is in it. The
            // unprojected extent is still stored for the raster's own coordinates.
            MapExtent dataExtentProject = GDALSpatialOperator.project(dataExtent, sourceSp, tileSchema.getSpatialReference());

            // 当前影像范围不在本批次瓦片内，切片过程中不需要处理当前影像
            if (!isIntersect(dataExtentProject, updateExtent)) {
                rasterDataset.closeRaster();
                continue;
            }

            TerrainRasterInfo terrainRasterInfo = new TerrainRasterInfo();
            terrainRasterInfo.setExtent(dataExtent);
            terrainRasterInfo.setExtentInTileSpatialReference(dataExtentProject);
            SpatialReference dataSpatialReference = new SpatialReference(rasterDataset.getRasterInfo().getSpatialReferenceSystem().getWkt());
            // isNeedProject only checks whether either system is projected. Two different
            // geographic systems are therefore flagged as the same, and later sampling does not
            // reproject the tile extent for them.
            terrainRasterInfo.setSameSpatialReference(!isNeedProject(dataSpatialReference, tileSpatialRef));
            terrainRasterInfo.setRasterDataset(rasterDataset);
            terrainRasterInfos.add(terrainRasterInfo);
        }

        // The finally block closes every kept dataset even if the inherited updateTile throws.
        try{
            return super.updateTile(level, updateExtent, msgCallback, abortedCallback);
        }finally {
            for (TerrainRasterInfo terrainRasterInfo : terrainRasterInfos){
                terrainRasterInfo.getRasterDataset().closeRaster();
            }
        }
    }

    /**
     * 获取一块瓦片上的采样数据
     *
     * @param extent         接边后的范围
     * @param samplesPerTile 采样数量
     * @param level          瓦片层级
     * @param startCol       瓦片列号
     * @param startRow       瓦片行号
     * @return 接边后的高程采样数据
     */
    @Override
    protected List<Float> getValues(MapExtent extent, int samplesPerTile, int level, int startCol, int startRow)
    {
        double[][] result = null;
        // Order matters. Earlier rasters win where they have data, and later ones only fill cells
        // still equal to invalidData. The loop returns as soon as a merged grid has no invalid
        // cell, so later rasters are not sampled for that tile.
        for(TerrainRasterInfo terrainRasterInfo : terrainRasterInfos){

            if(!isIntersect(extent, terrainRasterInfo.getExtentInTileSpatialReference()))
                continue;

            // A fresh sample model is built for each raster and given the inherited value-match
            // list, invalid value and min/max limits before it samples.
            ITerrainTileSample tileSampleModel = TileTileSampleFactory.createTerrainTileSampleModel(terrainRasterInfo, extent, samplesPerTile, tileSchema.getSpatialReference(), msgCallBack);
            tileSampleModel.setTileSpatialReferenceSystem(tileSchema.getSpatialReference());
            tileSampleModel.setLstDemValueMatch(lstDemValueMatch);
            tileSampleModel.setInvalidData(invalidData);
            tileSampleModel.setDemMinValue(demMinValue.floatValue());
            tileSampleModel.setDemMaxValue(demMaxValue.floatValue());

            double[][] tempResult = tileSampleModel.getValues(terrainRasterInfo, extent, tileSchema.getSpatialReference(), samplesPerTile, level, startCol, startRow, msgCallBack);

            if(result == null) {
                result = tempResult;
            }
            else {
                result = merge(result, tempResult);
            }

            if(!hasNodataValue(result)) {
                return toList(result);
            }
        }

        // result is null only when no kept raster overlaps the extent. In that case the tile is a
        // samplesPerTile by samplesPerTile grid of invalidData.
        if(result != null)
            return toList(result);
        else
            return toList(createTransparentValues(samplesPerTile));


    }

    /**
     * 判断是否需要投影转换（任一坐标系为投影坐标系时需要）
     * @param spatialReferenceSystem1
     * @param spatialReferenceSystem2
     * @return
     */
    private boolean isNeedProject(SpatialReference spatialReferenceSystem1, SpatialReference spatialReferenceSystem2) {
        // IsProjected returns 0 for a system that is not projected, so this returns false only
        // when neither system is projected, for example two geographic systems.
        if(spatialReferenceSystem1.IsProjected() == 0 && spatialReferenceSystem2.IsProjected() == 0)
            return false;
        else
            return true;
    }

    /**
     * 获得影像范围
     * @param ds
     * @return
     */
    private ExtentDTO getRasterEnvelope(Dataset ds)
    {
        // Corners come from the GDAL geotransform, with the rotation terms multiplied by zero. For
        // gt {100, 0.5, 0, 50, 0, -0.5} and a 200 by 100 raster this gives xMin 100, xMax 200,
        // yMax 50 and yMin 0, which relies on gt[5] being negative.
        ExtentDTO mapExtent = new ExtentDTO();
        int xSize = ds.getRasterXSize();
        int ySize = ds.getRasterYSize();
        double[] gt = new double[6];
        ds.GetGeoTransform(gt);
        double xMin = gt[0] + 0 * gt[1] + 0 * gt[2];
        double yMin = gt[3] + 0 * gt[4] + ySize * gt[5];
        double xMax = gt[0] + xSize * gt[1] + 0 * gt[2];
        double yMax = gt[3] + 0 * gt[4] + 0 * gt[5];
        mapExtent.setXmin(xMin);
        mapExtent.setXmax(xMax);
        mapExtent.setYmin(yMin);
        mapExtent.setYmax(yMax);

        return mapExtent;
    }

    /**
     * 根据采样点数，创建nodata的瓦片采样结果
     * @param samplesPerTile 采样数量
     * @return
     */
    private double[][] createTransparentValues(int samplesPerTile) {
        double[][] result = new double[samplesPerTile][samplesPerTile];
        for(int i = 0; i < samplesPerTile; i++) {
            for(int j = 0; j < samplesPerTile; j++) {
                result[i][j] = invalidData;
            }
        }
        return result;
    }

    /**
     * 两个二维数组合并
     * @param values1
     * @param values2
     * @return
     */
    private double[][] merge(double[][] values1, double[][] values2) {
        // The output has the size of values1 and takes a values2 cell only where values1 equals
        // invalidData, so values2 must be at least as large.
        double[][] result = new double[values1.length][values1[0].length];
        for(int i = 0; i < values1.length; i++) {
            for(int j = 0; j < values1[0].length; j++) {
                if(values1[i][j] != invalidData)
                    result[i][j] = values1[i][j];
                else
                    result[i][j] = values2[i][j];
            }
        }
        return result;
    }

    /**
     * 瓦片采样数据转换为list
     * @param values 采样数据
     * @return 采样结果
     */
    private List<Float> toList(double[][] values) {
        // Flattens row by row with the first index outer, giving rows times columns entries, and
        // narrows each double to float.
        List<Float> valueList = new ArrayList<>();
        for(int i = 0; i < values.length; i++) {
            for(int j = 0; j < values[0].length; j++) {
                valueList.add((float)values[i][j]);
            }
        }
        return valueList;
    }

    /**
     * 判断当前采样结果中是否包含无效值
     * @param values 采样数据
     * @return 是否包含无效值
     */
    private boolean hasNodataValue(double[][] values) {
        // Uses exact equality with invalidData, so a value that differs from it even slightly
        // counts as valid.
        for(int i = 0; i < values.length; i++) {
            for(int j = 0; j < values[0].length; j++) {
                if(values[i][j] == invalidData)
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断两个范围是否相交
     * @param sourceExtent
     * @param anotherExtent
     * @return
     */
    private boolean isIntersect(MapExtent sourceExtent, MapExtent anotherExtent)
    {
        // Compares doubled center distances with summed widths and heights. For x ranges 0..10 and
        // 10..20, zx is |10-30| = 20 and x is 10+10 = 20, so touching edges count as intersecting.
        // The abs calls let min and max come in either order.
        double zx = Math.abs(sourceExtent.getMinX() + sourceExtent.getMaxX() - anotherExtent.getMinX() - anotherExtent.getMaxX());
        double x = Math.abs(sourceExtent.getMaxX() - sourceExtent.getMinX()) + Math.abs(anotherExtent.getMaxX() - anotherExtent.getMinX());
        double zy = Math.abs(sourceExtent.getMinY() + sourceExtent.getMaxY() - anotherExtent.getMinY() - anotherExtent.getMaxY());
        double y = Math.abs(sourceExtent.getMaxY() - sourceExtent.getMinY()) +Math.abs(anotherExtent.getMaxY() - anotherExtent.getMinY());
        if ((zx <= x) && (zy <= y))
        {
            return true;
        }
        return false;
    }
}
