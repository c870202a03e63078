/*
 * Copies tiles from a vector or raster tile map service into a local folder, an MBTiles file or a
 * MongoDB tile store. batchDataStriping opens the source service and splits the requested levels
 * and area into sub-tasks, each handed to the callback as its own ExtractTileParam. It then
 * creates the target dataset, or merges new bounds and levels into an existing one. execute later
 * runs once per sub-task: it opens the source again, opens the target that batchDataStriping
 * created under the input dataset name, and copies every tile that passes the area filters.
 * Because execute only opens the target and never creates it, batchDataStriping has to run first.
 */
package com.garralin.dgt.tile.extract;

import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.constant.DataSourceTypeEnum;
import com.garralin.adf.dms.datasource.dto.dataset.DatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.ServiceDatasetDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.geosrv.AtlasServer;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geosrv.ServiceType;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.TileMeta;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileDataSource;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileMeta;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileStorageFormat;
import com.garralin.adf.gis.tile.guobiao.GuoBiaoTileDataSource;
import com.garralin.adf.gis.tile.mbtiles.MBTilesTileDataSource;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.adf.gis.tile.wmts.VectorTileDataSource;
import com.garralin.adf.gis.tile.wmts.WMTSTileDataSource;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.tile.constant.StorageTypeEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import com.garralin.dgt.tile.util.TileTaskHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 切割地图服务数据
 */
public class ExtractTileTool extends ToolBase {

    /**
     * Looked up from the Spring context. It resolves source dataset details and, for MongoDB
     * targets, the connection details of the target data source.
     */
    private DataSourceService dataSourceService;

    /**
     * The bean is fetched once, in the constructor, so the Spring context must already be running
     * when the tool is created.
     */
    public ExtractTileTool(){
        this.dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
    }

    /**
     * 按层级和区域拆分提取任务，并创建目标瓦片数据集
     *
     * @param inputData  输入数据
     * @param outputData 输出数据
     * @param toolParam  工具参数
     * @param callback   每个拆分任务的回调
     */
    @Override
    public void batchDataStriping(DataParam inputData, DataParam outputData, IToolParam toolParam, Consumer<DataStripingResult> callback) {
        ITileDataset input = this.openSourceTileDataset(inputData);
        TileSchema tileSchema = input.getTileMeta().getTileSchema();
        ExtractTileParam tileParam = (ExtractTileParam) toolParam;
        // The area defaults to the parameter's rectangle. When a WKT geometry is given, the
        // geometry's bounding box replaces that rectangle.
        MapExtent extent = ((ExtractTileParam) toolParam).getExtractExtent();
        IGeometry extractGeometry = null;
        if (!StringUtil.isEmptyOrWhiteSpace(tileParam.getExtractGeometry())) {
            extractGeometry = GeometryFunc.createGeometry(tileParam.getExtractGeometry());
            IEnvelope envelope = extractGeometry.getEnvelope();
            extent = new MapExtent(envelope.getXMin(), envelope.getYMin(), envelope.getXMax(), envelope.getYMax());
        }

        // Holds the source dataset's declared bounds, but only when xmin is set. When it stays
        // null, distributionTask skips the coverage check and keeps every area.
        MapExtent tileExent = null;
        if (input.getTileMeta().getXmin() != null) {
            tileExent = new MapExtent(input.getTileMeta().getXmin(), input.getTileMeta().getYmin(), input.getTileMeta().getXmax(), input.getTileMeta().getYmax());
        }

        // The running area number for task names. distributionTask returns it increased only when
        // it emits a task, so areas that are skipped do not use up a number.
        int count = 1;
        // MBTiles targets get a single task that covers the whole level range and the full area.
        // Every other storage type is split per level and then per sub-area.
        if (tileParam.getStorageInfo().getStorageTypeEnum().equals(StorageTypeEnum.MBTiles)) {//MBTiles不分区域切出
            count = this.distributionTask(tileExent, extent, extractGeometry, tileParam.getFromLevel(), tileParam.getToLevel(), count, tileParam, inputData, outputData, callback);
        } else {
            for (int level = tileParam.getFromLevel(); level <= tileParam.getToLevel(); level++) {
                // TileTaskHelper splits the area at this level into sub-extents. The count is
                // reset for each level, so task names start again at 区域1 on every level.
                List<MapExtent> tileAreaList = TileTaskHelper.parseToBundleMultiPartExtent(tileSchema, level, extent);
                count = 1;
                for (MapExtent tileArea : tileAreaList) {
                    count = this.distributionTask(tileExent, tileArea, extractGeometry, level, level, count, tileParam, inputData, outputData, callback);
                }
            }
        }
        input.getTileMeta().setName(inputData.getName()); // the target is created under the name execute opens it by
        // Runs only after every sub-task has been passed to the callback. The target is built from
        // the source meta, with the level range and extent of the request applied to it.
        this.createTargetTileDataset(tileParam, input.getTileMeta());
    }

    /**
     * Emits one sub-task for the given area if that area overlaps both the source bounds and the
     * extract geometry, and returns the next area number. For example, with count 3 an emitted
     * task makes it return 4, while an area that is skipped returns 3 unchanged.
     */
    private int distributionTask(MapExtent tileExent, MapExtent extent, IGeometry extractGeometry,
                                 Integer begeinLevel, Integer endLevel, int count,
                                 ExtractTileParam tileParam,
                                 DataParam inputData, DataParam outputData,
                                 Consumer<DataStripingResult> callback) {
        // The rectangle test is strict, so an area that only shares an edge with the source bounds
        // is dropped.
        if (tileExent != null && !intersect(tileExent, extent)) return count;
        IGeometry curGeometry = null;
        if (extractGeometry != null) {
            if (!intersect(extractGeometry, extent)) return count;
            // The extract geometry is clipped to this area's rectangle, so each sub-task carries
            // only its own piece. In execute, the envelope of that piece then limits which tiles
            // are written.
            curGeometry = extractGeometry.intersection(GeometryFunc.createEnvelope(extent.getMinX(), extent.getMinY(), extent.getMaxX(), extent.getMaxY()));
        }

        DataStripingResult item = new DataStripingResult();
        // For example, levels 5 to 5 with count 2 gives the name "第5级-第5级-区域2".
        item.setName(String.format("第%d级-第%d级-区域%d", begeinLevel, endLevel, count));
        item.setPriority(100);

        // A fresh parameter object for the sub-task. The storage target, style and map/label flags
        // are copied from the request, while the extent, geometry and levels are narrowed to this
        // task.
        ExtractTileParam param = new ExtractTileParam();
        param.setExtractExtent(extent);
        // Stays null when there is no geometry, so execute filters by the rectangle extent alone.
        param.setExtractGeometry(curGeometry == null ? null : curGeometry.toWkt());
        param.setFromLevel(begeinLevel);
        param.setToLevel(endLevel);
        param.setStorageInfo(tileParam.getStorageInfo());
        param.setStyleId(tileParam.getStyleId());
        param.setHasMap(tileParam.getHasMap());
        param.setHasLabel(tileParam.getHasLabel());
        item.setToolExecuteParam(param);

        item.setInputData(inputData);
        item.setOutputData(outputData);

        callback.accept(item);

        count++;
        return count;
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam param) {
        // This tool is driven only through batchDataStriping and execute, so this entry point
        // always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * 执行
     *
     * @param inputDataParam
     * @param outputDataParam
     * @param executeParam
     * @return
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("开始处理数据：" + inputDataParam.getName());
        ITileDataset srcTileDataset = null, targetTileDataset = null;

        try {
            ExtractTileParam extractTileParam = (ExtractTileParam) executeParam;
            int beginLevel = extractTileParam.getFromLevel();
            int endLevel = extractTileParam.getToLevel();

            srcTileDataset = this.openSourceTileDataset(inputDataParam);
            TileMeta tileMeta = srcTileDataset.getTileMeta();

            // mapExtent decides which tile rows and columns are visited. extractExtent and
            // extractGeometry, when present, then drop the tiles that fall outside the clipped
            // shape.
            MapExtent mapExtent = ((ExtractTileParam) executeParam).getExtractExtent();
            IGeometry extractGeometry = null;
            MapExtent extractExtent = null;
            if (!StringUtil.isEmptyOrWhiteSpace(extractTileParam.getExtractGeometry())) {
                extractGeometry = GeometryFunc.createGeometry(extractTileParam.getExtractGeometry());
                IEnvelope envelope = extractGeometry.getEnvelope();
                extractExtent = new MapExtent(envelope.getXMin(), envelope.getYMin(), envelope.getXMax(), envelope.getYMax());
            }
            // The target is only opened here, not created. It must already exist under the input
            // dataset name, which batchDataStriping arranges by renaming the source meta before
            // creating it.
            targetTileDataset = this.getTargetTileDataset(inputDataParam, extractTileParam);
            if (targetTileDataset == null) {
                throw new RuntimeException("目标瓦片数据集打开失败");
            }
            TileSchema tileSchema = srcTileDataset.getTileMeta().getTileSchema();
            // startWrite opens the write session. commitWrite closes it, both after the loop and
            // in the catch block, so tiles written before a failure are still committed.
            targetTileDataset.startWrite();
            int writeCount = 0;
            for (int level = beginLevel; level <= endLevel; level++) {
                //按层级提取瓦片
                if (level > tileMeta.getEndLevel() || level < tileMeta.getStartLevel()) {
                    throw new RuntimeException("超出层级范围");
                }
                // worldToTile gives a first row and column plus counts, and the loops run to first
                // + count − 1. For example, firstRow 10 with rowCount 3 visits rows 10, 11 and 12.
                TileRange tileRange = TileTransform.worldToTile(mapExtent, level, tileSchema);
                for (int i = tileRange.getFirstRow(); i < tileRange.getFirstRow() + tileRange.getRowCount(); i++) {
                    for (int j = tileRange.getFirstCol(); j < tileRange.getFirstCol() + tileRange.getColCount(); j++) {
                        // The abort flag is checked before every tile, so a cancelled task stops
                        // within one tile request.
                        if (super.isAborted()) {
                            throw new RuntimeException("任务已被中止");
                        }

                        // TileRange is built as (column, row) here and converted back to the
                        // tile's world rectangle for filtering.
                        MapExtent tileMapExtent = TileTransform.tileToWorld(new TileRange(j, i), level, tileSchema);
                        // The cheap rectangle test runs first. The exact geometry test only runs
                        // for tiles whose rectangle overlaps the geometry's bounding box.
                        if (extractExtent != null) {
                            if (!intersect(extractExtent, tileMapExtent)) {
                                continue;
                            }
                        }
                        if (extractGeometry != null) {
                            if (!intersect(extractGeometry, tileMapExtent)) {
                                continue;
                            }
                        }

                        TileData tileData;
                        // For vector tile sources the layer is chosen from the flags. Map only
                        // gives "mapImg", label only gives "labelImg", and any other combination,
                        // including both false or null, gives "all". Boolean.TRUE.equals treats a
                        // null flag as false.
                        if ((srcTileDataset.getDataSource() instanceof VectorTileDataSource)) {
                            if (Boolean.TRUE.equals(extractTileParam.getHasMap()) && !Boolean.TRUE.equals(extractTileParam.getHasLabel())) {
                                tileData = ((VectorTileDataSource) srcTileDataset.getDataSource()).getTile(srcTileDataset.getName(),
                                        level, i, j, extractTileParam.getStyleId(), "mapImg", null);
                            } else if (!Boolean.TRUE.equals(extractTileParam.getHasMap()) && Boolean.TRUE.equals(extractTileParam.getHasLabel())) {
                                tileData = ((VectorTileDataSource) srcTileDataset.getDataSource()).getTile(srcTileDataset.getName(),
                                        level, i, j, extractTileParam.getStyleId(), "labelImg", null);
                            } else {
                                tileData = ((VectorTileDataSource) srcTileDataset.getDataSource()).getTile(srcTileDataset.getName(),
                                        level, i, j, extractTileParam.getStyleId(), "all", null);
                            }
                        } else {
                            tileData = srcTileDataset.getTile(level, i, j);
                        }
                        // A null tile (nothing at that position in the source) is skipped and not
                        // counted in the "提取瓦片%d张" total.
                        if (tileData != null) {
                            targetTileDataset.writeTile(tileData, true);
                            writeCount += 1;
                        }
                    }
                }
            }
            targetTileDataset.commitWrite(true);
            invokeExcuteLog(String.format("提取瓦片%d张", writeCount));
        } catch (Exception e) {
            // On any failure the partial writes are committed, the error is logged with the
            // dataset name, and the result is marked unsuccessful rather than rethrown.
            if (targetTileDataset != null) {
                targetTileDataset.commitWrite(true);
            }
            invokeExcuteLog(String.format("[%s]瓦片提取失败：%s", inputDataParam.getName(), e.getMessage()), e);
            executeResult.setSuccess(false);
        } finally {
            // Both data sources are closed whatever the outcome, including when the target was
            // never opened.
            if (srcTileDataset != null) {
                srcTileDataset.getDataSource().close();
            }
            if (targetTileDataset != null) {
                targetTileDataset.getDataSource().close();
            }
        }
        return executeResult;
    }

    /**
     * Only service datasets of the vector tile or raster tile service type are accepted; every
     * other dataset type throws. The dataset is looked up by the input's data source key and name.
     */
    private ITileDataset openSourceTileDataset(DataParam inputDataParam) {
        DatasetDTO datasetDTO = dataSourceService.getDatasetDetail(inputDataParam.getDsKey(), inputDataParam.getName());
        if (!(datasetDTO instanceof ServiceDatasetDTO)) {
            throw new RuntimeException("暂不支持此数据类型");
        }
        ServiceDatasetDTO serviceDatasetDTO = (ServiceDatasetDTO) datasetDTO;
        if (serviceDatasetDTO.getServiceType() == ServiceType.VectorTileService.getValue()) {
            String serverUrl = serviceDatasetDTO.getDataSource().getUrl();
            // For an AtlasServer data source, the vector tile endpoint is found by logging in with
            // the stored credentials and testing the connection. Other data sources use their URL
            // directly.
            if (serviceDatasetDTO.getDataSource().getDataSourceType() == DataSourceTypeEnum.AtlasServer.getValue()) {
                AtlasServer atlasServer = new AtlasServer(serverUrl,
                        serviceDatasetDTO.getDataSource().getUserName(),
                        serviceDatasetDTO.getDataSource().getPassword());
                if (atlasServer.getVTileServer() == null || !atlasServer.getVTileServer().testConnect()) {
                    throw new RuntimeException("矢量瓦片服务连接失败");
                }
                serverUrl = atlasServer.getVTileServer().getUrl();
            }
            VectorTileDataSource sourceTileDataSource = new VectorTileDataSource(serverUrl);
            if (!sourceTileDataSource.connect()) {
                // The error message shows the data source URL, even when an AtlasServer endpoint
                // URL was resolved above.
                throw new RuntimeException(datasetDTO.getDataSource().getUrl() + "连接失败");
            }
            ITileDataset tileDataset = sourceTileDataSource.getDataset(datasetDTO.getName());
            if (tileDataset == null) {
                throw new RuntimeException("未读取到服务图层");
            }
            return tileDataset;
        } else if (serviceDatasetDTO.getServiceType() == ServiceType.RasterTileService.getValue()) {
            // Raster services are read over WMTS using the dataset's own service URL, not the data
            // source URL.
            WMTSTileDataSource sourceTileDataSource = new WMTSTileDataSource(serviceDatasetDTO.getServiceUrl());
            if (!sourceTileDataSource.connect()) {
                throw new RuntimeException(datasetDTO.getDataSource().getUrl() + "连接失败");
            }
            ITileDataset tileDataset = sourceTileDataSource.getDataset(datasetDTO.getName());
            if (tileDataset == null) {
                throw new RuntimeException("未读取到服务图层");
            }
            return tileDataset;
        } else {
            throw new RuntimeException("暂不支持此数据类型");
        }
    }

    /**
     * Uses the same storage type switch and dataset naming as createTargetTileDataset, but only
     * connects and opens. getDataset may return null when the target has not been created, and
     * execute treats that as a failure.
     */
    private ITileDataset getTargetTileDataset(DataParam inputDataParam, ExtractTileParam params) {
        TileStorageInfo tileStorageInfo = params.getStorageInfo();
        String datasetName = inputDataParam.getName();
        ITileDataSource tileDataSource = null;
        // The target path is the storage path joined with the input dataset name. MBTiles adds
        // ".mbtiles", and MongoDB ignores the file and uses the dataset name from the storage info
        // instead.
        File targetFile = new File(tileStorageInfo.getStoragePath(), inputDataParam.getName());
        switch (tileStorageInfo.getStorageTypeEnum()) {
            case LocalGuobiaoExploded:
                tileDataSource = new GuoBiaoTileDataSource(targetFile.getAbsolutePath());
                break;
            case LocalArcGISExploded:
                tileDataSource = new ArcGISTileDataSource(targetFile.getAbsolutePath());
                break;
            // Exploded and Compact ArcGIS layouts share one data source class here. The layout is
            // fixed by the storage format written into the meta when the dataset is created.
            case LocalCompact:
                tileDataSource = new ArcGISTileDataSource(targetFile.getAbsolutePath());
                break;
            case MBTiles:
                targetFile = new File(tileStorageInfo.getStoragePath(), datasetName + ".mbtiles");
                tileDataSource = new MBTilesTileDataSource(targetFile.getAbsolutePath());
                break;
            case MongoDB:
                DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(tileStorageInfo.getDbKey());
                tileDataSource = new MongoTileDataSource(dataSourceDTO.getUrl(),
                        dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                datasetName = tileStorageInfo.getDatasetName();
                break;
            default:
                throw new RuntimeException("不支持的瓦片存储类型：" + tileStorageInfo.getStorageTypeEnum());
        }
        if (!tileDataSource.connect()) {
            throw new RuntimeException("目标瓦片数据源打开失败");
        }
        return tileDataSource.getDataset(datasetName);
    }

    /**
     * Creates the target dataset for the whole job, or updates an existing one. The new dataset
     * gets the requested level range and extract bounds. For an existing dataset, its bounds are
     * widened and its level list is joined with the new levels.
     */
    private ITileDataset createTargetTileDataset(ExtractTileParam params, TileMeta srcTileMetadata) {
        // The source meta is cloned so that the level and extent overrides below do not change the
        // source dataset's meta.
        TileMeta targetMeta = (TileMeta) srcTileMetadata.clone();
        ITileDataSource tileDataSource = null;
        TileStorageInfo tileStorageInfo = params.getStorageInfo();
        String datasetName = srcTileMetadata.getName();
        File targetFile = new File(tileStorageInfo.getStoragePath(), datasetName);
        switch (tileStorageInfo.getStorageTypeEnum()) {
            // The GuoBiao branch returns straight from createDataset with the source meta as
            // passed in. It skips the level, extent and merge steps further down.
            case LocalGuobiaoExploded:
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                tileDataSource = new GuoBiaoTileDataSource(targetFile.getAbsolutePath());
                GuoBiaoTileDataSource dataSource = (GuoBiaoTileDataSource) tileDataSource;
                return dataSource.createDataset(srcTileMetadata);
            case LocalArcGISExploded:
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                tileDataSource = new ArcGISTileDataSource(targetFile.getAbsolutePath());
                // The ArcGIS meta copies the source meta and then sets the storage format, which
                // selects the exploded or compact layout.
                ArcGISTileMeta meta = new ArcGISTileMeta();
                meta.copyFrom(srcTileMetadata);
                meta.setStorageFormat(ArcGISTileStorageFormat.Exploded);
                targetMeta = meta;
                break;
            case LocalCompact:
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                tileDataSource = new ArcGISTileDataSource(targetFile.getAbsolutePath());
                ArcGISTileMeta metaV2 = new ArcGISTileMeta();
                metaV2.copyFrom(srcTileMetadata);
                metaV2.setStorageFormat(ArcGISTileStorageFormat.Compact);
                targetMeta = metaV2;
                break;
            case MBTiles:
                // For MBTiles only the parent directory is made here; the file path itself is
                // handed to the data source.
                targetFile = new File(tileStorageInfo.getStoragePath(), datasetName + ".mbtiles");
                if (!targetFile.exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                tileDataSource = new MBTilesTileDataSource(targetFile.getAbsolutePath());
                break;
            case MongoDB:
                DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(tileStorageInfo.getDbKey());
                tileDataSource = new MongoTileDataSource(dataSourceDTO.getUrl(),
                        dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                datasetName = tileStorageInfo.getDatasetName();
                break;
            default:
                throw new RuntimeException("不支持的瓦片存储类型：" + tileStorageInfo.getStorageTypeEnum());
        }

        if (!tileDataSource.connect()) {
            throw new RuntimeException("目标瓦片数据源打开失败");
        }

        // The level list is inclusive at both ends. For example, fromLevel 3 and toLevel 5 give
        // [3, 4, 5].
        List<Integer> levels = new ArrayList<>();
        for (int l = params.getFromLevel(); l <= params.getToLevel(); l++) {
            levels.add(l);
        }
        targetMeta.setLevels(levels);
        targetMeta.setStartLevel(params.getFromLevel());
        targetMeta.setEndLevel(params.getToLevel());

        // The bounds come from the parameter's rectangle, or from the geometry's bounding box when
        // WKT is present, which matches the choice made in batchDataStriping.
        MapExtent mapExtent = params.getExtractExtent();
        if (!StringUtil.isEmptyOrWhiteSpace(params.getExtractGeometry())) {
            IGeometry g = GeometryFunc.createGeometry(params.getExtractGeometry());
            IEnvelope envelope = g.getEnvelope();
            mapExtent = new MapExtent(envelope.getXMin(), envelope.getYMin(), envelope.getXMax(), envelope.getYMax());
        }
        targetMeta.setXmin(mapExtent.getMinX());
        targetMeta.setYmin(mapExtent.getMinY());
        targetMeta.setXmax(mapExtent.getMaxX());
        targetMeta.setYmax(mapExtent.getMaxY());

        // If no dataset with this name exists, one is created from targetMeta. Otherwise the
        // existing meta is kept and widened, or replaced outright when it is null.
        ITileDataset tileDataset = tileDataSource.getDataset(datasetName);
        if (tileDataset == null) {
            targetMeta.setName(datasetName);
            targetMeta.setAliasName(datasetName);
            tileDataset = tileDataSource.createDataset(targetMeta);
        } else {
            TileMeta tileMeta = tileDataset.getTileMeta();
            if (tileMeta == null) {
                tileDataset.updateTileMeta(targetMeta);
            } else {
                // Each bound becomes the union of the old and new values. For example, an existing
                // xmin of 100 and a new xmin of 80 give 80, and a null existing bound takes the
                // new value.
                tileDataset.getTileMeta().setXmin(tileMeta.getXmin() == null ? targetMeta.getXmin() : Math.min(targetMeta.getXmin(), tileMeta.getXmin()));
                tileDataset.getTileMeta().setYmin(tileMeta.getYmin() == null ? targetMeta.getYmin() : Math.min(targetMeta.getYmin(), tileMeta.getYmin()));
                tileDataset.getTileMeta().setXmax(tileMeta.getXmax() == null ? targetMeta.getXmax() : Math.max(targetMeta.getXmax(), tileMeta.getXmax()));
                tileDataset.getTileMeta().setYmax(tileMeta.getYmax() == null ? targetMeta.getYmax() : Math.max(targetMeta.getYmax(), tileMeta.getYmax()));
                // With no existing levels, the new list is adopted, and the merge loop below then
                // adds nothing further.
                if (tileMeta.getLevels() == null) {
                    tileMeta.setLevels(targetMeta.getLevels());
                }
                // 合并新提取的层级到已有数据集
                for (Integer level : targetMeta.getLevels()) {
                    if (!tileMeta.getLevels().contains(level)) {
                        tileMeta.getLevels().add(level);
                    }
                }
                // After sorting, the start and end levels are the first and last entries. For
                // example, existing [7, 8] merged with [3, 4] gives [3, 4, 7, 8], start 3 and end
                // 8.
                tileMeta.getLevels().sort(Integer::compareTo);
                tileMeta.setStartLevel(tileMeta.getLevels().get(0));
                tileMeta.setEndLevel(tileMeta.getLevels().get(tileMeta.getLevels().size() - 1));
                tileDataset.updateTileMeta(tileMeta);
            }
        }
        return tileDataset;
    }

    /**
     * 判断两个范围是否有重叠
     *
     * @param extent1
     * @param extent2
     * @return
     */
    private boolean intersect(MapExtent extent1, MapExtent extent2) {
        // Uses strict comparisons, so rectangles that only touch do not count as overlapping. For
        // example, x ranges [0, 10] and [10, 20] return false.
        if (extent1.getMinX() >= extent2.getMaxX() ||
                extent2.getMinX() >= extent1.getMaxX() ||
                extent1.getMinY() >= extent2.getMaxY() ||
                extent2.getMinY() >= extent1.getMaxY()) {
            return false;
        }
        return true;
    }

    /**
     * 判断范围是否与图形相交
     *
     * @param filterGeometry
     * @param extent
     * @return
     */
    private boolean intersect(IGeometry filterGeometry, MapExtent extent) {
        // The extent is turned into a rectangle geometry so the geometry library's intersects test
        // can compare it with any shape, not only a rectangle.
        IGeometry envelope = GeometryFunc.createEnvelope(extent.getMinX(), extent.getMinY(), extent.getMaxX(), extent.getMaxY());
        if (envelope.intersects(filterGeometry)) {
            return true;
        }
        return false;
    }
}
