/*
 * Splits a raster slicing job into one subtask per level and region, then runs each subtask
 * through a GDAL tile generator. batchDataStriping picks a tile schema and builds one map document
 * from the input rasters in that schema's spatial reference. It then fixes the slice extent,
 * writes tile metadata, and emits one DataStripingResult per bundle extent through the callback.
 * Each emitted parameter holds a single level, so execute later updates tiles for exactly that
 * level and extent, while buildExecuteParam wraps the tool parameter unchanged.
 */
package com.garralin.dgt.tile.image;

import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.gis.tile.TileType;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.tile.constant.SliceSchemeEnum;
import com.garralin.dgt.tile.constant.TileTypeEnum;
import com.garralin.dgt.tile.image.document.DxDocument;
import com.garralin.dgt.tile.image.generator.GDALImageTileGenerator;
import com.garralin.dgt.tile.util.GDALSpatialOperator;
import com.garralin.dgt.tile.util.TileMetaUtil;
import com.garralin.dgt.tile.util.TileTaskHelper;

import java.util.List;
import java.util.function.Consumer;

public class ImageSliceTool extends ToolBase {

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                               IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback)
    {
        // The cast assumes the framework passes an ImageSliceParam; any other type throws
        // ClassCastException here.
        ImageSliceParam imageSliceParam = (ImageSliceParam) toolParam;

        //获取切片方案
        TileSchema tileSchema = TileSchema.Tianditu;
        //切片方案转换
        SliceSchemeEnum sliceSchemeEnum = SliceSchemeEnum.getByValue(imageSliceParam.getSliceScheme());
        if(sliceSchemeEnum != null) {
            switch (sliceSchemeEnum) {
                case GuoBiao:
                    tileSchema = TileSchema.Tianditu;
                    break;
                case ArcGIS:
                    tileSchema = TileSchema.ArcGIS;
                    break;
                case WebMercator:
                    tileSchema = TileSchema.WebMercator;
                    break;
            }
        }
        // A non-blank schema path overrides whatever scheme was chosen above with a newly
        // constructed TileSchema.
        if(!StringUtil.isEmptyOrWhiteSpace(imageSliceParam.getTileSchemaPath())){
            tileSchema = new TileSchema();//todo 自定义切片方案材料
        }

        //创建地图文档【重新计算范围】
        DxDocument document = GDALSpatialOperator.createMapDocument(imageSliceParam.getRasterList(), tileSchema.getSpatialReference());
        imageSliceParam.setMapDocument(document);

        //计算切片范围
        switch (imageSliceParam.getTileExtentTypeEnum()) {
            case Full:
                imageSliceParam.setSliceExtent(document.getMapExtent());
                break;
            case Custom:
                imageSliceParam.setSliceExtent(GDALSpatialOperator.getShpMapExtent(imageSliceParam.getMaskFilePath(), tileSchema));
                break;
        }

        //创建切片元数据
        TileMetaUtil.updateTileMeta(tileSchema, imageSliceParam, TileType.RasterTile, imageSliceParam.getTileFormatEnum().getDesc());

        //按层级从高到低拆分，每个区域生成一个子任务
        for (int level = (int) imageSliceParam.getToLevel(); level >= imageSliceParam.getFromLevel(); level--) {
            // Each level's slice extent is split into bundle-aligned parts, and each part becomes
            // one subtask.
            List<MapExtent> tileExtents = TileTaskHelper.parseToBundleMultiPartExtent(tileSchema, level, imageSliceParam.getSliceExtent());
            // Region numbering restarts at 1 for every level and is used only in the subtask name.
            int order = 1;

            //每层级循环
            for (MapExtent updateExtent : tileExtents) {
                DataStripingResult item = new DataStripingResult();
                // For level 5 and the second region, this gives "第5级-区域2".
                item.setName(String.format("第%d级-区域%d", level, order));
                item.setPriority(100);

                // A new parameter object is built for each region so that each subtask gets its
                // own extent and a single level (fromLevel equals toLevel), while the document,
                // storage info and raster list are shared.
                ImageSliceParam executeParam = new ImageSliceParam();
                executeParam.setMapDocument(document);
                executeParam.setSliceScheme(imageSliceParam.getSliceScheme());
                executeParam.setTileFormat(imageSliceParam.getTileFormatEnum().getValue());
                executeParam.setSliceExtent(updateExtent);
                executeParam.setFromLevel(level);
                executeParam.setToLevel(level);
                executeParam.setStorageInfo(imageSliceParam.getStorageInfo());
                executeParam.setExtentType(imageSliceParam.getExtentType());
                executeParam.setMaskFilePath(imageSliceParam.getMaskFilePath());
                executeParam.setTileSchemaPath(imageSliceParam.getTileSchemaPath());
                executeParam.setRasterList(imageSliceParam.getRasterList());
                // Every subtask is marked as an update slice, which matches the updateTile call in
                // execute.
                executeParam.setSliceType(TileTypeEnum.Update.getValue());
                item.setToolExecuteParam(executeParam);

                oneDataCallback.accept(item);
                order++;
            }

        }

    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath,
                                          IToolParam toolParam)
    {
        // No per-data conversion happens; the tool parameter is passed through as is.
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam){
        ExecuteResult executeResult = new ExecuteResult();
        try {
            ImageSliceParam imageSliceParam = (ImageSliceParam) executeParam;
            GDALImageTileGenerator tileGenerator = new GDALImageTileGenerator();
            tileGenerator.setTileParameter(imageSliceParam);
            // Only fromLevel is passed because each subtask sets both bounds to the same level;
            // this tool's logging and abort-check methods are handed over as callbacks.
            boolean success = tileGenerator.updateTile(imageSliceParam.getFromLevel(),imageSliceParam.getSliceExtent(),this::invokeExcuteLog, this::isAborted);
            // Only the failure case sets fields on the result; on success it is returned as
            // constructed.
            if(!success){
                executeResult.setSuccess(false);
                executeResult.setErrorMessage("切片失败");
            }
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());

            log.error(e.getMessage(), e);
            invokeExcuteLog(e.getMessage(), TaskLogLevelEnum.Error);
        }

        return executeResult;
    }

}
