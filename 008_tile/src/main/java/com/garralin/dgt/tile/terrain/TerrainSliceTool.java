/*
 * Splits a terrain slicing job into tasks for each level and area, and runs each task with a
 * GDAL-based terrain tile generator. batchDataStriping fixes the tile schema and resolves the
 * slice extent. It then writes or widens the dataset's tile metadata in storage and emits one
 * DataStripingResult for each extent returned at each level, each carrying its own
 * TerrainSliceParam. execute later receives one of those params, and its slice type chooses
 * between updating and downsizing. buildExecuteParam only wraps the tool parameter.
 */
package com.garralin.dgt.tile.terrain;

import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileMeta;
import com.garralin.adf.gis.tile.TileType;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.tile.constant.TileTypeEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import com.garralin.dgt.tile.terrain.generator.GDALTerrainTileGenerator;
import com.garralin.dgt.tile.util.GDALSpatialOperator;
import com.garralin.dgt.tile.util.TileTaskHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TerrainSliceTool extends ToolBase {
    private final DataSourceService dataSourceService;

    /**
     * The service that updateTileMeta uses to resolve MongoDB connection details is taken from the
     * Spring context when the tool is constructed.
     */
    public TerrainSliceTool() {
        dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
    }

    /**
     * Runs once per job, before any tile task is emitted. It overwrites sliceExtent on the
     * caller's param object, so anything that later reads that object sees the resolved extent.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        TerrainSliceParam terrainSliceParam = (TerrainSliceParam) toolParam;
        //确定切片方案
        TileSchema tileSchema = TileSchema.TerrainV20;
        if (!StringUtil.isEmptyOrWhiteSpace(terrainSliceParam.getTileSchemaPath())) {
            //todo 从方案描述文件读取切片方案
            tileSchema = new TileSchema();
        }
        // Full derives the extent from the raster list and Custom from the mask file. Any other
        // extent type keeps the sliceExtent the caller supplied, and a null extent type makes this
        // switch throw NullPointerException.
        switch (terrainSliceParam.getTileExtentType()) {
            case Full:
                terrainSliceParam.setSliceExtent(GDALSpatialOperator.getRasterEnvelope(terrainSliceParam.getRasterList(), tileSchema));
                break;
            case Custom:
                terrainSliceParam.setSliceExtent(GDALSpatialOperator.getShpMapExtent(terrainSliceParam.getMaskFilePath(), tileSchema));
                break;
            default:
                break;
        }
        //todo database singleFile
        //更新TileMeta
        updateTileMeta(tileSchema, terrainSliceParam);
        // Walks from the deepest level down. With fromLevel 8 and toLevel 12, levels 12, 11, 10, 9
        // and 8 each produce tasks; a fromLevel above toLevel produces none.
        for (int level = terrainSliceParam.getToLevel(); level >= terrainSliceParam.getFromLevel(); level--) {
            List<MapExtent> tileExtents = TileTaskHelper.parseToBundleMultiPartExtent(tileSchema, level, terrainSliceParam.getSliceExtent());
            // Priority rises with level: level 12 gives 62 and level 8 gives 58.
            int priority = level + 50;
            // Area numbering restarts at 1 for each level and only feeds the task name.
            int extentId = 1;
            for (MapExtent updateExtent : tileExtents) {
                DataStripingResult item = new DataStripingResult();
                item.setName(String.format("第%d级-区域%d", level, extentId));
                //按层级大小执行任务
                item.setPriority(priority);
                // Each task gets a fresh param pinned to one level and one extent. The raster list
                // and storage info are shared by reference, not copied.
                TerrainSliceParam executeParam = new TerrainSliceParam();
                executeParam.setSliceExtent(updateExtent);
                executeParam.setFromLevel(level);
                executeParam.setToLevel(level);
                executeParam.setStorageInfo(terrainSliceParam.getStorageInfo());
                executeParam.setMergeModel(terrainSliceParam.getMergeModel());
                executeParam.setExtentType(terrainSliceParam.getExtentType());
                executeParam.setMaskFilePath(terrainSliceParam.getMaskFilePath());
                executeParam.setTileSchemaPath(terrainSliceParam.getTileSchemaPath());
                executeParam.setRasterList(terrainSliceParam.getRasterList());
                // Only the deepest level is cut from the rasters as Update, and every shallower
                // level is marked DownSizing. For example, with toLevel 12, level 12 is Update and
                // levels 11 to 8 are DownSizing.
                if (level == terrainSliceParam.getToLevel()) {
                    executeParam.setSliceType(TileTypeEnum.Update.getValue());
                } else {
                    executeParam.setSliceType(TileTypeEnum.DownSizing.getValue());
                }
                item.setToolExecuteParam(executeParam);
                oneDataCallback.accept(item);
                extentId++;
            }
        }
    }

    /**
     * Hands the tool parameter through unchanged; no per-task splitting happens here.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * Runs one task built by batchDataStriping, in which fromLevel equals toLevel, so fromLevel
     * names the single level to produce. The generator receives the whole param, plus the task log
     * writer and the abort check as callbacks.
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        try {
            TerrainSliceParam terrainSliceParam = (TerrainSliceParam) executeParam;
            boolean success = false;
            GDALTerrainTileGenerator tileGenerator = new GDALTerrainTileGenerator();
            tileGenerator.setTileParameter(terrainSliceParam);
            // A slice type other than Update or DownSizing leaves success false, so the task is
            // reported as failed.
            switch (terrainSliceParam.getTileTypeEnum()) {
                case Update:
                    success = tileGenerator.updateTile(terrainSliceParam.getFromLevel(), terrainSliceParam.getSliceExtent(), this::invokeExcuteLog, this::isAborted);
                    break;
                case DownSizing:
                    success = tileGenerator.downSizingTile(terrainSliceParam.getFromLevel(), terrainSliceParam.getSliceExtent(), this::invokeExcuteLog, this::isAborted);
                    break;
                default:
                    break;
            }
            // Only a failure touches the result; on success the ExecuteResult is returned as
            // constructed.
            if (!success) {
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

    /**
     * Only MongoDB storage is handled. The code connects through the data source found by dbKey,
     * opens the dataset by name, and either creates it with fresh metadata or merges the new level
     * range and extent into the stored metadata; every other storage type throws.
     */
    private void updateTileMeta(TileSchema tileSchema, TerrainSliceParam terrainSliceParam) {
        TileStorageInfo tileStorageInfo = terrainSliceParam.getStorageInfo();
        ITileDataSource dataSource = null;
        ITileDataset tileReader = null;
        switch (tileStorageInfo.getStorageTypeEnum()) {
            case MongoDB:
                DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(tileStorageInfo.getDbKey());
                dataSource = new MongoTileDataSource(dataSourceDTO.getUrl(), dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                dataSource.connect();
                tileReader = dataSource.getDataset(tileStorageInfo.getDatasetName());
                // A missing dataset and a dataset without metadata are both treated as new.
                TileMeta tileMeta = tileReader == null ? null : tileReader.getTileMeta();
                if (tileMeta == null) {
                    tileMeta = new TileMeta();
                    tileMeta.setName(tileStorageInfo.getDatasetName());
                    tileMeta.setAliasName(tileStorageInfo.getDatasetName());
                    tileMeta.setTileSchema(tileSchema);
                    tileMeta.setTileType(TileType.TerrainTile);
                    tileMeta.setDataFormat("地形");
                    tileMeta.setStartLevel(terrainSliceParam.getFromLevel());
                    tileMeta.setEndLevel(terrainSliceParam.getToLevel());
                    // The level list names every level in the range, so a range of 8 to 12 gives
                    // [8, 9, 10, 11, 12].
                    List<Integer> levelList = new ArrayList<>();
                    for (int level = terrainSliceParam.getFromLevel(); level <= terrainSliceParam.getToLevel(); level++) {
                        levelList.add(level);
                    }
                    tileMeta.setLevels(levelList);
                    tileMeta.setXmax(terrainSliceParam.getSliceExtent().getMaxX());
                    tileMeta.setXmin(terrainSliceParam.getSliceExtent().getMinX());
                    tileMeta.setYmax(terrainSliceParam.getSliceExtent().getMaxY());
                    tileMeta.setYmin(terrainSliceParam.getSliceExtent().getMinY());
                    dataSource.createDataset(tileMeta);
                } else {
                    // Existing metadata is only ever widened. Stored levels 10 to 14 merged with a
                    // job covering 8 to 12 become 8 to 14, and the level list is rebuilt as the
                    // full contiguous range.
                    tileMeta.setStartLevel(Math.min(tileMeta.getStartLevel(), terrainSliceParam.getFromLevel()));
                    tileMeta.setEndLevel((Math.max(tileMeta.getEndLevel(), terrainSliceParam.getToLevel())));
                    List<Integer> levelList = new ArrayList<>();
                    for (int level = tileMeta.getStartLevel(); level <= tileMeta.getEndLevel(); level++) {
                        levelList.add(level);
                    }
                    tileMeta.setLevels(levelList);
                    // Each bound takes the new extent's value when it is unset, and otherwise the
                    // wider of the old and new values, so the stored box becomes the union of
                    // both.
                    tileMeta.setXmax(tileMeta.getXmax() == null ? terrainSliceParam.getSliceExtent().getMaxX() : Math.max(tileMeta.getXmax(), terrainSliceParam.getSliceExtent().getMaxX()));
                    tileMeta.setXmin(tileMeta.getXmin() == null ? terrainSliceParam.getSliceExtent().getMinX() : Math.min(tileMeta.getXmin(), terrainSliceParam.getSliceExtent().getMinX()));
                    tileMeta.setYmax(tileMeta.getYmax() == null ? terrainSliceParam.getSliceExtent().getMaxY() : Math.max(tileMeta.getYmax(), terrainSliceParam.getSliceExtent().getMaxY()));
                    tileMeta.setYmin(tileMeta.getYmin() == null ? terrainSliceParam.getSliceExtent().getMinY() : Math.min(tileMeta.getYmin(), terrainSliceParam.getSliceExtent().getMinY()));
                    tileReader.updateTileMeta(tileMeta);
                }
                dataSource.close();
                break;
            default:
                throw new RuntimeException("不支持的存储格式！");
        }
    }
}
