/*
 * Builds TerrainV20 elevation tiles for one level inside an extent and writes them to a MongoDB
 * tile dataset, or rebuilds a level by shrinking four tiles of the level below. setTileParameter
 * must run first to fix the schema and open separate read and write connections. In updateTile and
 * downSizingTile one pool thread produces tiles into a queue of 20 while the caller takes and
 * writes them, and the two coordinate through the finish and hasException flags and the abort
 * supplier. Each new tile is sampled by getValues, merged with the stored tile per mergeMode, then
 * has invalid samples filled from interpolation sources, directly or by splitting coarser tiles
 * through a cache.
 */
package com.garralin.dgt.tile.terrain.generator;

import cn.hutool.core.thread.NamedThreadFactory;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.sysparam.SysParamDTO;
import com.garralin.adf.dms.config.dto.sysparam.SysParamGroupDTO;
import com.garralin.adf.dms.config.service.SysParamsService;
import com.garralin.adf.dms.datasource.dto.dataset.DatasetDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.adf.gis.tile.meta.YAxis;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.dgt.tile.constant.MergeModeEnum;
import com.garralin.dgt.tile.constant.StorageTypeEnum;
import com.garralin.dgt.tile.constant.TerrainTileVersionEnum;
import com.garralin.dgt.tile.constant.TransparentStateEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import com.garralin.dgt.tile.terrain.TerrainSliceParam;
import com.garralin.dgt.tile.terrain.param.DemValueMatch;
import com.garralin.dgt.tile.terrain.param.Mat;
import com.garralin.dgt.tile.terrain.param.TerrainTileInfo;
import com.garralin.dgt.tile.util.TerrainTileUtil;
import com.garralin.dgt.tile.util.TileTaskHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 地形切片生成基类
 *
 */
public class BaseTerrainTileGenerator {

    /**
     * Receives progress and error messages; updateTile and downSizingTile set it before
     * readSysParams, whose catch block reports through it, so it must not be null when that runs.
     */
    protected Consumer<String> msgCallBack = null;
    /**
     * Polled between rows and columns by the producing thread and after every pass of the writing
     * loop in handleTile; a true result ends production and stops the pool at once. downSizingTile
     * uses its own parameter instead of this field.
     */
    protected Supplier<Boolean> abortedCallback = null;
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Step used to walk rows and columns in handleTile and the largest number of tiles one pass
     * covers; getSuperTileRowInfo and getSuperTileColInfo shorten the last step so it never passes
     * the end of the range. With the value 1 each pass handles exactly one tile.
     */
    protected int tileCount = 1;
    /**
     * Set in the producer's finally block on every exit path and read by the writing loop on the
     * calling thread; volatile makes that write visible there, so the loop can stop once the queue
     * is also empty.
     */
    private volatile boolean finish = false;
    /**
     * Set by either thread when producing, reading or writing fails; handleTile and downSizingTile
     * return false whenever it is true.
     */
    private boolean hasException = false;
    /**
     * Samples per tile side: a tile holds samplePerTile × samplePerTile elevations, 33 × 33 = 1089
     * by default, and merge4To1Tile builds a 66 × 66 mosaic from four such tiles.
     */
    protected int samplePerTile = 33;
    /**
     * Bounds read from the DemMaxValue and DemMinValue system parameters; readSysParams resets
     * them to 9999 and -9999 before parsing, so those are the values when the parameters are
     * absent.
     */
    protected Float demMaxValue = null;
    protected Float demMinValue = null;
    //用于差值
    protected List<Integer> lstInterNodataValue = null;
    //用于差值
    protected List<ITileDataSource> lstInterDataSource = null;
    //用于差值
    protected List<ITileDataset> lstInterReader = null;
    //用于差值
    protected List<TileSchema> lstInterSchemas = null;
    //用于差值
    protected List<List<Integer>> lstInterLevels = null;
    //系统参数配置，用于差值
    protected List<DemValueMatch> lstDemValueMatch = null;
    //瓦片合并模式
    protected MergeModeEnum mergeMode = MergeModeEnum.NewFirst;
    //dem无效值
    protected double invalidData = 0;

    /**
     * Position of the tile being built, set at the start of createMultiTileImage; add2Cache
     * compares an entry's level with currentTileLevel to decide whether the entry can be evicted.
     */
    protected int currentTileCol = -1;
    protected int currentTileRow = -1;
    protected int currentTileLevel = -1;

    //地形切片参数
    protected TerrainSliceParam tileParameter = null;
    //瓦片方案
    protected TileSchema tileSchema = null;
    //切图掩模表达式
    protected String maskWkt = "";

    //数据源
    protected ITileDataSource dataSource = null;
    //dataset
    protected ITileDataset tileReader = null;
    /**
     * A second connection to the same dataset as tileReader; only the writing loop on the calling
     * thread uses tileInfoWriter, while stored tiles are read through tileReader on the producing
     * thread.
     */
    protected ITileDataSource writeDataSource = null;
    protected ITileDataset tileInfoWriter = null;

    /**
     * Resolved from the Spring context when the generator is constructed, so an instance can only
     * be created once that context is available.
     */
    private final SysParamsService sysParamsService = SpringContextUtil.getBean(SysParamsService.class);
    private final DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);

    /**
     * Must be called before updateTile or downSizingTile. It records the parameters, fixes the
     * schema to TerrainV20 whatever the input, falls back to NewFirst when no merge mode is given,
     * and opens the read and write connections; only MongoDB storage is handled.
     */
    public void setTileParameter(TerrainSliceParam tileParameter) {
        this.tileParameter = tileParameter;
        //地形切片目前只支持v2.0
        this.tileSchema = TileSchema.TerrainV20;
        this.mergeMode = tileParameter.getMergeModelEnum() == null ? MergeModeEnum.NewFirst : tileParameter.getMergeModelEnum();

        TileStorageInfo tileStorageInfo = tileParameter.getStorageInfo();
        // Looks the service up again into a local that shadows the field of the same name.
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        switch (tileStorageInfo.getStorageTypeEnum()){
            case MongoDB:
                // The storage's dbKey selects a configured data source whose URL and credentials
                // open both connections; connect is called before getDataset on each.
                DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(tileStorageInfo.getDbKey());
                this.dataSource = new MongoTileDataSource(dataSourceDTO.getUrl(), dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                this.dataSource.connect();
                this.tileReader = this.dataSource.getDataset(tileStorageInfo.getDatasetName());
                this.writeDataSource = new MongoTileDataSource(dataSourceDTO.getUrl(), dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                writeDataSource.connect();
                this.tileInfoWriter = writeDataSource.getDataset(tileStorageInfo.getDatasetName());
                break;
            default:
                // Any other storage type throws before a connection is opened here.
                throw new RuntimeException("不支持的存储格式！");
        }
    }

    /**
     * Runs one sub-task: takes the invalid-data value from storage info when set, reloads system
     * parameters and interpolation sources, then builds and writes the level through handleTile.
     * It returns true when the level finishes or is skipped and false on abort or any exception,
     * and its finally block closes the read, write and interpolation data sources on every path.
     */
    public boolean updateTile(int level, MapExtent updateExtent, Consumer<String> msgCallback, Supplier<Boolean> abortedCallback) {
        this.abortedCallback = abortedCallback;
        this.msgCallBack = msgCallback;
        TileStorageInfo tileStorageInfo = tileParameter.getStorageInfo();
        // When storage info gives no invalid value the field keeps what it held before, 0 on a
        // fresh instance.
        if (tileStorageInfo.getInvalidData() != null) {
            this.invalidData = tileStorageInfo.getInvalidData();
        }
        // Runs after msgCallBack is assigned because its catch block reports through it.
        readSysParams();
        try {
            this.msgCallBack.accept(String.format("子任务范围：%s", getMapExtentWkt(updateExtent)));
            this.log.debug(String.format("子任务范围：%s", getMapExtentWkt(updateExtent)));
            return this.handleTile(level, updateExtent);
        } catch (Exception e) {
            // Exceptions thrown while building, including from the extent test in
            // isNeedHandleTile, end the call with false after the message is passed on and logged.
            msgCallback.accept(e.getMessage());
            this.log.error(e.getMessage(), e);
            return false;
        } finally {
            // The connections opened by setTileParameter are closed here even when the level was
            // skipped.
            this.dataSource.close();
            writeDataSource.close();
            if (lstInterDataSource != null) {
                for (ITileDataSource interDataSource : lstInterDataSource) {
                    interDataSource.close();
                }
            }
        }
    }

    /**
     * Reloads the TerrainSlice parameter group on each call. DemMaxValue and DemMinValue are
     * parsed as floats; DEMValueMap holds ';'-separated start:end:match triples, so "0:10:5"
     * yields one match with start 0, end 10 and value 5; InterpolatedSources holds ';'-separated
     * entries of the form source|nodata. Each listed source is then opened and its reader, schema,
     * levels and no-data value are appended at the same index of the parallel lstInter lists,
     * which interpolateTile relies on. A failure is reported and logged but does not end the
     * method.
     */
    private void readSysParams() {
        //读取系统参数
        lstDemValueMatch = new ArrayList<>();
        //参与差值的栅格库
        List<TileStorageInfo> interpolateSourceList = new ArrayList<>();
        demMaxValue = 9999f;
        demMinValue = -9999f;
        try {
            SysParamGroupDTO sysParamGroup = sysParamsService.getGroupDetail("TerrainSlice");
            if (sysParamGroup != null && sysParamGroup.getParams() != null) {
                for (SysParamDTO sysParam : sysParamGroup.getParams()) {
                    if ("DemMaxValue".equals(sysParam.getKey())) {
                        this.demMaxValue = Float.parseFloat(sysParam.getValue());
                    }
                    if ("DemMinValue".equals(sysParam.getKey())) {
                        this.demMinValue = Float.parseFloat(sysParam.getValue());
                    }
                    if ("DEMValueMap".equals(sysParam.getKey())) {
                        // An item with fewer than three ':'-separated parts throws
                        // ArrayIndexOutOfBoundsException, which the catch below reports as a parse
                        // failure.
                        String[] itemList = sysParam.getValue().split(";");
                        for (String item : itemList) {
                            DemValueMatch valueMatch = new DemValueMatch();
                            String[] values = item.split(":");
                            valueMatch.setStartValue(Double.parseDouble(values[0]));
                            valueMatch.setEndValue(Double.parseDouble(values[1]));
                            valueMatch.setMatchValue(Double.parseDouble(values[2]));
                            lstDemValueMatch.add(valueMatch);
                        }
                    }
                    if ("InterpolatedSources".equals(sysParam.getKey())) {
                        String[] connects = sysParam.getValue().split(";");
                        for (String connect : connects) {
                            TileStorageInfo interTileStorageInfo = new TileStorageInfo();
                            String[] items = connect.split("\\|");
                            // An entry containing ".mbtiles" in any letter case is taken as an
                            // MBTiles file path; anything else is a dataset id whose data source
                            // key and dataset name are looked up through the service.
                            if (connect.toLowerCase(Locale.ROOT).contains(".mbtiles")) {
                                interTileStorageInfo.setStorageType(StorageTypeEnum.MBTiles.getValue());
                                interTileStorageInfo.setStoragePath(items[0]);
                            } else {
                                interTileStorageInfo.setStorageType(StorageTypeEnum.MongoDB.getValue());

                                String datasetId = items[0];
                                DatasetDTO datasetDTO = dataSourceService.getDatasetDetail(datasetId);
                                interTileStorageInfo.setDbKey(datasetDTO.getDataSource().getKey());
                                interTileStorageInfo.setDatasetName(datasetDTO.getName());
                            }
                            // The no-data value after '|' is required; for "id|-9999" it is -9999.
                            interTileStorageInfo.setInvalidData(Double.parseDouble(items[1]));
                            interpolateSourceList.add(interTileStorageInfo);
                        }
                    }
                }
            }
            // The lists are recreated only after every entry was parsed, so a parse error leaves
            // them as they were after the previous call, or null on the first.
            lstInterNodataValue = new ArrayList<>();
            lstInterLevels = new ArrayList<>();
            lstInterSchemas = new ArrayList<>();
            lstInterReader = new ArrayList<>();
            lstInterDataSource = new ArrayList<>();
            for (TileStorageInfo InterStorage : interpolateSourceList) {
                DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
                ITileDataSource interDataSource = null;
                ITileDataset interTileReader = null;
                // Only MongoDB sources are opened; an MBTiles entry reaches the default branch and
                // throws, which the catch reports, and sources listed after it are not opened.
                switch (InterStorage.getStorageTypeEnum()) {
                    case MongoDB:
                        DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(InterStorage.getDbKey());
                        interDataSource = new MongoTileDataSource(dataSourceDTO.getUrl(), dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                        interDataSource.connect();
                        interTileReader = interDataSource.getDataset(InterStorage.getDatasetName());

                        lstInterDataSource.add(interDataSource);
                        lstInterReader.add(interTileReader);
                        lstInterSchemas.add(interTileReader.getTileMeta().getTileSchema());
                        lstInterLevels.add(interTileReader.getTileMeta().getLevels());
                        // The no-data value is truncated to int, so -9999.5 is stored as -9999.
                        lstInterNodataValue.add((int)InterStorage.getInvalidData().doubleValue());
                        break;
                    default:
                        throw new RuntimeException("不支持的存储格式！");
                }
            }
        } catch (Exception e) {
            msgCallBack.accept("地形切片参数解析失败！" + e.getMessage());
            log.error("地形切片参数解析失败！", e);
        }
        //图形裁剪
        if (!StringUtil.isEmptyOrWhiteSpace(this.tileParameter.getMaskFilePath())) {
            // When a mask file is set, its geometry as WKT replaces the slice extent as the area
            // each sub-task must intersect in isNeedHandleTile.
            maskWkt = WorkspaceUtil.readLocalFileGeometry(this.tileParameter.getMaskFilePath()).toWkt();
        }
    }

    /**
     * Returns true at once when isNeedHandleTile skips the level. Otherwise it hands the producing
     * loop to a one-thread pool and turns the calling thread into the writer, so building and
     * storing overlap; it returns true only when neither abort nor any error occurred.
     */
    private boolean handleTile(int level, MapExtent updateExtent) {
        RefObject<TileRange> refTileRange = new RefObject();
        if (!this.isNeedHandleTile(level, updateExtent, refTileRange)) {
            return true;
        }
        TileRange tileRange = refTileRange.get();
        int startRow = tileRange.getFirstRow();
        // Inclusive bounds: firstRow 10 with rowCount 3 gives rows 10 to 12.
        int endRow = tileRange.getFirstRow() + tileRange.getRowCount() - 1;
        int startCol = tileRange.getFirstCol();
        int endCol = tileRange.getFirstCol() + tileRange.getColCount() - 1;
        // Capacity 20 bounds memory: put blocks the producer while 20 built tiles wait to be
        // written.
        BlockingQueue<TerrainTileInfo> imageInfos = new ArrayBlockingQueue<>(20);
        // One worker thread runs the single production task submitted below.
        ExecutorService executorService = new ThreadPoolExecutor(1, 1, 5000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(1), new NamedThreadFactory("terrain-tile-pool", false), new ThreadPoolExecutor.AbortPolicy());
        executorService.execute(new Runnable() {
            public void run() {
                try {
                    int row = startRow;
                    while (true) {
                        // The labelled block only falls through to building the row when the row
                        // is in range and no abort is requested; otherwise return ends the task
                        // and the finally block marks it finished.
                        rowCheck:
                        {
                            if (row <= endRow) {
                                if (!BaseTerrainTileGenerator.this.abortedCallback.get()) {
                                    break rowCheck;
                                }
                            }

                            return;
                        }

                        RefObject<Double> refYMin = new RefObject();
                        RefObject<Double> refYMax = new RefObject();
                        RefObject<Integer> refRowTileCount = new RefObject();
                        // Fills the y bounds and the number of rows this pass covers, shortened at
                        // the end of the range.
                        BaseTerrainTileGenerator.this.getSuperTileRowInfo(row, endRow, level, refYMin, refYMax, refRowTileCount);
                        int rowTileCount = refRowTileCount.get();
                        double ymin = refYMin.get();
                        double ymax = refYMax.get();
                        // A zero row count is only reported, and the row still advances by
                        // tileCount.
                        if (rowTileCount <= 0) {
                            BaseTerrainTileGenerator.this.msgCallBack.accept("行长为0！");
                        } else {
                            int col = startCol;

                            while (col <= endCol) {
                                if (BaseTerrainTileGenerator.this.abortedCallback.get()) {
                                    return;
                                }

                                RefObject<Double> refXMin = new RefObject<>();
                                RefObject<Double> refXMax = new RefObject<>();
                                RefObject<Integer> refColTileCount = new RefObject<>();
                                // Same for columns: x bounds and a column count of at most
                                // tileCount.
                                BaseTerrainTileGenerator.this.getSuperTileColInfo(col, endCol, level, refXMin, refXMax, refColTileCount);
                                int colTileCount = refColTileCount.get();
                                double xmin = refXMin.get();
                                double xmax = refXMax.get();
                                if (colTileCount <= 0) {
                                    BaseTerrainTileGenerator.this.msgCallBack.accept("列宽为0！");
                                } else {
                                    MapExtent extent = new MapExtent();
                                    extent.setMinX(BigDecimal.valueOf(xmin));
                                    extent.setMaxX(BigDecimal.valueOf(xmax));
                                    extent.setMinY(BigDecimal.valueOf(ymin));
                                    extent.setMaxY(BigDecimal.valueOf(ymax));
                                    if (BaseTerrainTileGenerator.this.abortedCallback.get()) {
                                        return;
                                    }

                                    // A null result is only reported and nothing is queued for
                                    // that position.
                                    TerrainTileInfo multiImage = BaseTerrainTileGenerator.this.createMultiTileImage(extent, colTileCount, rowTileCount, level, col, row);
                                    if (multiImage == null) {
                                        BaseTerrainTileGenerator.this.msgCallBack.accept(String.format("第%d级的第%d-%d行%d-%d列生成图片为空。", level, row, row + rowTileCount - 1, col, col + colTileCount - 1));
                                    } else {
                                        // Blocks while the queue is full; shutdownNow interrupts a
                                        // blocked put, and the resulting InterruptedException
                                        // lands in the catch below.
                                        imageInfos.put(multiImage);
                                    }
                                }

                                col += BaseTerrainTileGenerator.this.tileCount;
                            }
                        }

                        row += BaseTerrainTileGenerator.this.tileCount;
                    }
                } catch (Exception e) {
                    // Sets the shared error flag so handleTile returns false even though the
                    // writing loop keeps draining the queue.
                    BaseTerrainTileGenerator.this.hasException = true;
                    BaseTerrainTileGenerator.this.msgCallBack.accept(e.getMessage());
                    BaseTerrainTileGenerator.this.log.error(e.getMessage(), e);
                    return;
                } finally {
                    // Runs on every exit, including abort and error, so the writing loop can see
                    // the end of production.
                    BaseTerrainTileGenerator.this.finish = true;
                }
            }
        });

        // Writing loop on the calling thread. It takes only when the queue is non-empty, so take
        // never blocks and abort and finish are checked on every pass; the loop spins without
        // sleeping while the queue is empty.
        while(true) {
            try {
                if (imageInfos.size() > 0) {
                    TerrainTileInfo tileInfo = imageInfos.take();
                    // A thrown exception is logged and flagged but does not stop the loop, so
                    // later tiles are still written.
                    this.tileInfoWriter.writeTile(tileInfo, true);
                }
            } catch (Exception e) {
                this.log.error("写瓦片异常：" + e.getMessage(), e);
                this.hasException = true;
                this.msgCallBack.accept("写瓦片异常：" + e.getMessage());
            }

            // Abort stops the pool at once and leaves any queued tiles unwritten.
            if (this.abortedCallback.get()) {
                executorService.shutdownNow();
                break;
            }

            // Since finish is set only after the producer's last put, an empty queue seen after
            // finish means every built tile has been taken and written.
            if (this.finish && imageInfos.size() == 0) {
                executorService.shutdown();
                break;
            }
        }

        // The abort supplier is asked once more, so an abort signalled after the loop ended still
        // makes the result false.
        if (!this.abortedCallback.get() && !this.hasException) {
            this.msgCallBack.accept(String.format("结束创建第%d级瓦片缓存", level));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the update extent to a tile range at this level and hands it back through
     * refTileRange before any check, so callers get it even when false is returned. It returns
     * false when the clipped extent does not intersect the mask, or the slice extent when no mask
     * is set, and when the update extent has zero width in x.
     */
    protected boolean isNeedHandleTile(int level, MapExtent updateExtent, RefObject<TileRange> refTileRange) {
        TileRange tileRange = TileTransform.worldToTile(updateExtent, level, this.tileSchema);
        refTileRange.set(tileRange);
        int handledTileCount = 0;
        int totalTileCount = 0;
        int startRow = tileRange.getFirstRow();
        int endRow = tileRange.getFirstRow() + tileRange.getRowCount() - 1;
        int startCol = tileRange.getFirstCol();
        int endCol = tileRange.getFirstCol() + tileRange.getColCount() - 1;
        totalTileCount = (tileRange.getRowCount() * tileRange.getColCount());
        String sourceWkt = maskWkt;
        if (StringUtil.isEmptyOrWhiteSpace(sourceWkt)) {
            sourceWkt = getMapExtentWkt(tileParameter.getSliceExtent());
        }

        // Intersection of slice and update extents: slice x 100 to 120 with update x 110 to 130
        // gives x 110 to 120. When they do not overlap, min ends up above max.
        MapExtent mapExtent = new MapExtent();
        mapExtent.setMinX(BigDecimal.valueOf(Math.max(this.tileParameter.getSliceExtent().getMinX().doubleValue(), updateExtent.getMinX().doubleValue())));
        mapExtent.setMaxX(BigDecimal.valueOf(Math.min(this.tileParameter.getSliceExtent().getMaxX().doubleValue(), updateExtent.getMaxX().doubleValue())));
        mapExtent.setMinY(BigDecimal.valueOf(Math.max(this.tileParameter.getSliceExtent().getMinY().doubleValue(), updateExtent.getMinY().doubleValue())));
        mapExtent.setMaxY(BigDecimal.valueOf(Math.min(this.tileParameter.getSliceExtent().getMaxY().doubleValue(), updateExtent.getMaxY().doubleValue())));
        String extentWkt = getMapExtentWkt(mapExtent);
        if (!isIntersect(sourceWkt, extentWkt)) {
            msgCallBack.accept(sourceWkt);
            msgCallBack.accept(extentWkt);
            msgCallBack.accept(String.format("第%d级的范围与多边形区域不相交，直接跳过。", level));
            return false;
        }
        // Bundle indexes come from integer division by the tiles per bundle; if that were 128,
        // columns 120 to 130 would fall in bundles 0 and 1 and count would be 2. Spanning several
        // bundles only produces a message and does not stop the task.
        int tilePreCount = TileTaskHelper.getTilePreCount(tileRange);
        int bundleStartCol = startCol / tilePreCount;
        int bundleEndCol = endCol / tilePreCount;
        int bundleStartRow = startRow / tilePreCount;
        int bundleEndRow = endRow / tilePreCount;
        int count = (bundleEndCol - bundleStartCol + 1) * (bundleEndRow - bundleStartRow + 1);
        if (count != 1) {
            msgCallBack.accept(String.format("切片范围(%s)跨越多个Bundle文件范围。", getMapExtentWkt(updateExtent)));
        }
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different here and such
        // an extent is not treated as empty.
        if (updateExtent.getMinX().equals(updateExtent.getMaxX())) {
            msgCallBack.accept(String.format("第%d级的范围为空，不执行切片任务。", level));
            return false;
        }
        return true;
    }

    /**
     * Builds one tile at (startRow, startCol): samples it through getValues over that tile's
     * extent, classifies its transparency against invalidData truncated to int, merges it with the
     * stored tile, fills remaining invalid samples from interpolation sources when any are open,
     * and encodes the values as TerrainV20 bytes. The position recorded first controls cache
     * eviction in add2Cache.
     */
    protected TerrainTileInfo createMultiTileImage(MapExtent mapExt, int colCount, int rowCount, int level, int startCol, int startRow) {
        //记录当前切图的行列号及级别
        this.currentTileCol = startCol;
        this.currentTileRow = startRow;
        this.currentTileLevel = level;
        //计算瓦片范围
        MapExtent extent = TileTaskHelper.getTileExtent(tileSchema, level, startRow, startCol);
        //采样点上的高程值
        List<Float> values = getValues(extent, samplePerTile, level, startCol, startRow);

        //获取透明状态
        TransparentStateEnum transparent = TerrainTileUtil.getTransparentState(values, (int) invalidData);
        //设置切片信息
        TerrainTileInfo tileInfo = new TerrainTileInfo();
        tileInfo.setLevel(level);
        tileInfo.setRow(startRow);
        tileInfo.setCol(startCol);
        tileInfo.setValues(values);
        tileInfo.setVersion(TerrainTileVersionEnum.V20);
        tileInfo.setTransparent(transparent);
        //合并瓦片
        tileInfo = mergeTile(tileInfo);
        //获取调用接口差值后的结果
        if (lstInterReader != null && lstInterReader.size() != 0) {
            // Merging runs first, so interpolation only has to fill samples still invalid after
            // the stored tile was taken into account; interpolateTile returns a fully valid tile
            // unchanged.
            tileInfo = interpolateTile(tileInfo);
        }
        //设置切片数据
        tileInfo.setData(TerrainTileUtil.convertToTileInfoBytes(TerrainTileVersionEnum.V20, tileInfo.getValues()));

        return tileInfo;
    }

    /**
     * Supplies the samplesPerTile × samplesPerTile elevations for a tile's extent; this class
     * returns null for every call.
     */
    protected List<Float> getValues(MapExtent extent, int samplesPerTile, int level, int startCol, int startRow) {
        return null;
    }

    /**
     * Parses both WKT strings into geometries and returns whether they intersect.
     */
    protected boolean isIntersect(String sourceShapeWkt, String anotherShapeWkt) {
        IGeometry sourceGeo = GeometryFunc.createGeometry(sourceShapeWkt);
        IGeometry anotherGeo = GeometryFunc.createGeometry(anotherShapeWkt);
        return sourceGeo.intersects(anotherGeo);
    }

    /**
     * Builds a closed five-point ring from the corners; an extent 0 to 2 in x and 0 to 1 in y
     * gives POLYGON((0 0,0 1,2 1,2 0,0 0)). Numbers appear in BigDecimal's string form.
     */
    protected String getMapExtentWkt(MapExtent mapExtent) {
        return String.format("POLYGON((%s %s,%s %s,%s %s,%s %s,%s %s))", mapExtent.getMinX(), mapExtent.getMinY(), mapExtent.getMinX(), mapExtent.getMaxY(), mapExtent.getMaxX(), mapExtent.getMaxY(), mapExtent.getMaxX(), mapExtent.getMinY(), mapExtent.getMinX(), mapExtent.getMinY());
    }

    /**
     * Combines a newly built tile with the stored tile at the same level, row and column.
     * combineTileInfo always gets the samples in (src, update) order and the mode decides which
     * tile goes where: under NewFirst the stored tile is src and the new one update, and only when
     * the new tile is not fully valid; under OldFirst the new tile is src and the stored one
     * update. With no stored tile the new tile is returned unchanged; after combining,
     * transparency is recomputed.
     */
    private TerrainTileInfo mergeTile(TerrainTileInfo newInfo) {
        TileData oldInfo = null;
        TerrainTileInfo srcInfo = null;
        TerrainTileInfo updateInfo = null;
        TransparentStateEnum newState = newInfo.getTransparent();
        switch (mergeMode) {
            //新瓦片优先
            case NewFirst:
                //如果新瓦片是有效瓦片，则直接返回
                if (newState == TransparentStateEnum.NotTransparent) {
                    return newInfo;
                } else {
                    //如果新瓦片是无效瓦片，则需要读取原来的瓦片信息
                    oldInfo = tileReader.getTile(newInfo.getLevel(), newInfo.getRow(), newInfo.getCol());
                    if (oldInfo == null) {
                        //如果没有读取到原始瓦片的话，则也直接返回当前瓦片
                        return newInfo;
                    }
                    srcInfo = new TerrainTileInfo(oldInfo, TerrainTileVersionEnum.V20);
                    updateInfo = newInfo;
                }
                break;
            //原瓦片优先
            case OldFirst:
                oldInfo = tileReader.getTile(newInfo.getLevel(), newInfo.getRow(), newInfo.getCol());
                if (oldInfo == null) {
                    return newInfo;
                } else {
                    srcInfo = newInfo;
                    updateInfo = new TerrainTileInfo(oldInfo, TerrainTileVersionEnum.V20);
                }
                break;
        }
        //对要合并的两个瓦片的瓦片数据进行合并
        List<Float> combineValues = TerrainTileUtil.combineTileInfo(srcInfo.getValues(), updateInfo.getValues(), (int) invalidData, (int) invalidData);
        // The merged values are written back into newInfo, so the returned object keeps the new
        // tile's level, row and column.
        newInfo.setValues(combineValues);
        newInfo.setTransparent(TerrainTileUtil.getTransparentState(combineValues, (int) invalidData));
        return newInfo;
    }

    /**
     * Sets colTileCount to tileCount unless fewer columns remain: with tileCount 4 and maxCol 12,
     * col 8 gets 4 and col 10 gets 3. The x bounds come from the world extent of that column span;
     * row 0 only fills the range.
     */
    private void getSuperTileColInfo(int col, int maxCol, int levelId, RefObject<Double> xmin, RefObject<Double> xmax, RefObject<Integer> colTileCount) {
        if (col + this.tileCount < maxCol + 1) {
            colTileCount.set(this.tileCount);
        } else {
            colTileCount.set(maxCol - col + 1);
        }

        TileRange tileRange = new TileRange(col, 0, colTileCount.get(), 1);
        MapExtent extent = TileTransform.tileToWorld(tileRange, levelId, this.tileSchema);
        xmin.set(extent.getMinX().doubleValue());
        xmax.set(extent.getMaxX().doubleValue());
    }

    /**
     * Row counterpart: the count is tileCount or the remainder up to maxRow, and only the y bounds
     * of the world extent of that row span are used.
     */
    private void getSuperTileRowInfo(int row, int maxRow, int levelId, RefObject<Double> ymin, RefObject<Double> ymax, RefObject<Integer> rowTileCount) {
        if (row + this.tileCount < maxRow + 1) {
            rowTileCount.set(this.tileCount);
        } else {
            rowTileCount.set(maxRow - row + 1);
        }

        TileRange tileRange = new TileRange(0, row, 0, rowTileCount.get());
        MapExtent extent = TileTransform.tileToWorld(tileRange, levelId, this.tileSchema);
        ymin.set(extent.getMinY().doubleValue());
        ymax.set(extent.getMaxY().doubleValue());
    }

    /**
     * Fills invalid samples of a tile that is not fully valid. It first tries a cached matrix at
     * the tile's own position, then the interpolation sources in list order at the same level,
     * taking the first that has the tile. Failing that, for each source it walks that source's
     * levels below the target from finest down, splitting a coarser tile into quadrants level by
     * level down to the target level, and combines the first result it reaches. A tile nothing can
     * fill is returned as it came in.
     */
    private TerrainTileInfo interpolateTile(TerrainTileInfo info) {
        TransparentStateEnum state = info.getTransparent();
        //如果是有有效值的，则直接返回
        if (state == TransparentStateEnum.NotTransparent) {
            return info;
        }
        ITileDataset tileReader = null;
        List<Integer> levels = null;
        TileData tileInfo = null;
        Mat tempMat = null;
        Mat sourceMat = null;
        List<Mat> subFourMats = new ArrayList<>();
        //如果存在缓存的高程值，则不需要再从四级或者重新四拆一了
        tempMat = getFromCache(info.getLevel(), info.getRow(), info.getCol());
        if (tempMat != null) {
            sourceMat = new Mat(info.getValues());
            sourceMat = TerrainTileUtil.combineTileInfo(sourceMat, tempMat, (int) invalidData);
            info.setValues(sourceMat.getValues());
            info.setTransparent(TerrainTileUtil.getTransparentState(info.getValues(), (int) invalidData));
            return info;
        }
        //先找同级的接口，直接获取数据
        for (int i = 0; i < lstInterReader.size(); i++) {
            tileReader = lstInterReader.get(i);
            levels = lstInterLevels.get(i);
            if (levels.contains(info.getLevel())) {
                tileInfo = tileReader.getTile(info.getLevel(), info.getRow(), info.getCol());

                //同级存在瓦片则进行数据合并，不跨级
                if (tileInfo != null) {
                    // The same-level tile is combined using this source's own no-data value, and
                    // transparency here is judged against that value rather than invalidData.
                    info.setValues(TerrainTileUtil.combineTileInfo(info.getValues(), TerrainTileUtil.getValues(TerrainTileVersionEnum.V20, tileInfo.getData()), (int) invalidData, lstInterNodataValue.get(i)));
                    info.setTransparent(TerrainTileUtil.getTransparentState(info.getValues(), lstInterNodataValue.get(i)));
                    //获取到数据后就直接返回，不再进行之后的差值操作
                    return info;
                }
            }
        }
        //同级找不到差值源则进行反算
        TileRange tileRange = new TileRange(info.getCol(), info.getRow());
        MapExtent mapExtent = TileTransform.tileToWorld(tileRange, info.getLevel(), tileSchema);
        MapExtent extent = new MapExtent();

        // Shrinking the extent by 1e-10 on each side keeps worldToTile from picking neighbouring
        // tiles whose edges touch this tile, so at coarser levels it resolves to the one tile that
        // contains it.
        extent.setMinX(BigDecimal.valueOf(mapExtent.getMinX().doubleValue() + 1e-10));
        extent.setMinY(BigDecimal.valueOf(mapExtent.getMinY().doubleValue() + 1e-10));
        extent.setMaxX(BigDecimal.valueOf(mapExtent.getMaxX().doubleValue() - 1e-10));
        extent.setMaxY(BigDecimal.valueOf(mapExtent.getMaxY().doubleValue() - 1e-10));
        for (int i = 0; i < lstInterReader.size(); i++) {
            tileReader = lstInterReader.get(i);
            levels = new ArrayList<>(lstInterLevels.get(i));
            // Copies the level list before sorting it in descending order, so the source's own
            // list keeps its order and the nearest coarser level is tried first.
            levels.sort((o1, o2) -> o2 - o1);
            for (int level : levels) {
                if (level >= info.getLevel()) {
                    continue;
                }

                tileRange = TileTransform.worldToTile(extent, level, lstInterSchemas.get(i));
                // A coarse tile found neither in the cache nor in the source makes the loop move
                // on to the next coarser level.
                tempMat = getFromCache(level, tileRange.getFirstRow(), tileRange.getFirstCol());
                if (tempMat == null) {
                    tileInfo = tileReader.getTile(level, tileRange.getFirstRow(), tileRange.getFirstCol());
                    if (tileInfo == null) {
                        continue;
                    }
                    tempMat = new Mat(TerrainTileUtil.getValues(TerrainTileVersionEnum.V20, tileInfo.getData()));
                    // Splits the coarse tile into four and caches them under the child keys:
                    // quadrant 0 at (2r, 2c), 1 at (2r, 2c+1), 2 at (2r+1, 2c), 3 at (2r+1, 2c+1).
                    // For a coarse tile at level 5, row 3, col 7 the children are level 6, rows 6
                    // to 7, cols 14 to 15.
                    subFourMats = TerrainTileUtil.spiltOne2Four(tempMat);
                    add2Cache(subFourMats.get(0), level + 1, tileRange.getFirstRow() * 2, tileRange.getFirstCol() * 2);
                    add2Cache(subFourMats.get(1), level + 1, tileRange.getFirstRow() * 2, tileRange.getFirstCol() * 2 + 1);
                    add2Cache(subFourMats.get(2), level + 1, tileRange.getFirstRow() * 2 + 1, tileRange.getFirstCol() * 2);
                    add2Cache(subFourMats.get(3), level + 1, tileRange.getFirstRow() * 2 + 1, tileRange.getFirstCol() * 2 + 1);
                }
                // Descends one level at a time along the tile's own position, reading the quadrant
                // cached by the previous step and splitting it further, until the target level is
                // reached and combined.
                for (int interLevel = level + 1; interLevel <= info.getLevel(); interLevel++) {
                    tileRange = TileTransform.worldToTile(extent, interLevel, lstInterSchemas.get(i));
                    tempMat = getFromCache(interLevel, tileRange.getFirstRow(), tileRange.getFirstCol());
                    if (interLevel == info.getLevel()) {
                        sourceMat = new Mat(info.getValues());
                        // At the target level the tile is combined only if the cache holds its
                        // quadrant; it is returned either way, so no later source or level is
                        // tried.
                        if (tempMat != null) {
                            sourceMat = TerrainTileUtil.combineTileInfo(sourceMat, tempMat, (int) invalidData);
                        }
                        info.setValues(sourceMat.getValues());
                        info.setTransparent(TerrainTileUtil.getTransparentState(info.getValues(), (int) invalidData));
                        return info;
                    } else {
                        try {
                            subFourMats = TerrainTileUtil.spiltOne2Four(tempMat);
                        } catch (Exception e) {
                            msgCallBack.accept(e.getMessage());
                            msgCallBack.accept("请检查插值源：" + tileRange.getFirstRow() + "_" + tileRange.getFirstCol() + "_" + interLevel);
                            break;
                        }
                        add2Cache(subFourMats.get(0), interLevel + 1, tileRange.getFirstRow() * 2, tileRange.getFirstCol() * 2);
                        add2Cache(subFourMats.get(1), interLevel + 1, tileRange.getFirstRow() * 2, tileRange.getFirstCol() * 2 + 1);
                        add2Cache(subFourMats.get(2), interLevel + 1, tileRange.getFirstRow() * 2 + 1, tileRange.getFirstCol() * 2);
                        add2Cache(subFourMats.get(3), interLevel + 1, tileRange.getFirstRow() * 2 + 1, tileRange.getFirstCol() * 2 + 1);
                    }
                }
            }
        }
        return info;
    }

    /**
     * Builds tiles at level by merging the four tiles of level+1 read from the target dataset.
     * Unlike updateTile, it does not store abortedCallback in the field and does not close the
     * read and write data sources. A write that returns false counts as an error.
     */
    public boolean downSizingTile(int level, MapExtent updateExtent, Consumer<String> msgCallback, Supplier<Boolean> abortedCallback) {
        this.msgCallBack = msgCallback;
        TileStorageInfo tileStorageInfo = tileParameter.getStorageInfo();
        if (tileStorageInfo.getInvalidData() != null) {
            this.invalidData = tileStorageInfo.getInvalidData();
        }
        // Reloads parameters and interpolation sources; the catch inside readSysParams reports
        // through the callback assigned just above.
        readSysParams();
        this.msgCallBack.accept(String.format("子任务范围：%s", getMapExtentWkt(updateExtent)));
        // Same producer and consumer arrangement as handleTile, with the range check moved into
        // the producing task; when the level is skipped the task just returns and finish lets the
        // loop below end.
        BlockingQueue<TileData> imageInfos = new ArrayBlockingQueue<>(20);
        ExecutorService executorService = new ThreadPoolExecutor(1, 1, 5000, TimeUnit
                .MILLISECONDS, new ArrayBlockingQueue(1), new NamedThreadFactory("feature-entity-pool", false),
                new ThreadPoolExecutor.AbortPolicy());

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RefObject<TileRange> refTileRange = new RefObject<>();
                    if (!isNeedHandleTile(level, updateExtent, refTileRange)) {
                        return;
                    }
                    TileRange tileRange = refTileRange.get();
                    // Walks every tile of the range one by one; tileCount plays no part here.
                    for (int rowNum = tileRange.getFirstRow(); rowNum < tileRange.getFirstRow() + tileRange.getRowCount(); rowNum++) {
                        for (int colNumber = tileRange.getFirstCol(); colNumber < tileRange.getFirstCol() + tileRange.getColCount(); colNumber++) {
                            // break leaves only the column loop, so each later row repeats the
                            // check and breaks at once before the task ends.
                            if (abortedCallback.get())
                                break;
                            //合并瓦片
                            TileData tileInfo = merge4To1Tile(tileReader, level, rowNum, colNumber);
                            // A null result means all four children are transparent, and nothing
                            // is queued for that position.
                            if (tileInfo != null)
                                imageInfos.put(tileInfo);
                        }
                    }
                } catch (Exception ex) {
                    hasException = true;
                    msgCallback.accept(ex.getMessage());
                    log.error(ex.getMessage(), ex);
                } finally {
                    finish = true;
                }
            }
        });
        while (true) {
            try {
                if (imageInfos.size() > 0) {
                    TileData tileInfo = imageInfos.take();
                    boolean success = this.tileInfoWriter.writeTile(tileInfo, true);
                    String label = success ? "成功" : "失败";
                    if (!success) {
                        msgCallBack.accept("Row:" + tileInfo.getRow() + " Col:" + tileInfo.getCol() + label);
                        hasException = true;
                    }
                }
            } catch (Exception e) {
                log.error("缩编瓦片失败：" + e.getMessage(), e);
                hasException = true;
                msgCallback.accept("缩编瓦片失败：" + e.getMessage());
            }
            if (abortedCallback.get()) {
                executorService.shutdownNow();
                break;
            }
            if (finish && imageInfos.size() == 0) {
                executorService.shutdown();
                break;
            }
        }
        // Only the interpolation sources are closed here; the next readSysParams opens new ones.
        if (lstInterDataSource != null) {
            for (ITileDataSource interDataSource : lstInterDataSource) {
                interDataSource.close();
            }
        }
        msgCallBack.accept("缩编结束！");
        // The abort supplier is asked again here, so an abort signalled after the loop ended still
        // yields false.
        if (abortedCallback.get() || hasException) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the tile at (level, row, col) from its four children at level+1 in the given reader.
     * Children are read as top-left, top-right, bottom-left and bottom-right; missing ones become
     * all-invalid tiles, and interpolation fills their invalid samples before the four are laid
     * into a 2n × 2n mosaic and reduced back to n × n. The result carries only position, format
     * and encoded data.
     */
    private TileData merge4To1Tile(ITileDataset reader, int level, int row, int col) {
        TerrainTileInfo tileInfo1 = null;
        TerrainTileInfo tileInfo2 = null;
        TerrainTileInfo tileInfo3 = null;
        TerrainTileInfo tileInfo4 = null;
        //编号从0开始
        if (tileSchema.getYaxis() == YAxis.OSM) {
            tileInfo1 = getTerrainTileInfo(reader, level + 1, row * 2, col * 2);
            tileInfo2 = getTerrainTileInfo(reader, level + 1, row * 2, col * 2 + 1);
            tileInfo3 = getTerrainTileInfo(reader, level + 1, row * 2 + 1, col * 2);
            tileInfo4 = getTerrainTileInfo(reader, level + 1, row * 2 + 1, col * 2 + 1);
        } else {
            tileInfo1 = getTerrainTileInfo(reader, level + 1, row * 2 + 1, col * 2);
            tileInfo2 = getTerrainTileInfo(reader, level + 1, row * 2 + 1, col * 2 + 1);
            tileInfo3 = getTerrainTileInfo(reader, level + 1, row * 2, col * 2);
            tileInfo4 = getTerrainTileInfo(reader, level + 1, row * 2, col * 2 + 1);
        }
        //四幅图都是透明，则直接跳过
        if (tileInfo1.getTransparent() == TransparentStateEnum.Transparent && tileInfo2.getTransparent() == TransparentStateEnum.Transparent && tileInfo3.getTransparent() == TransparentStateEnum.Transparent && tileInfo4.getTransparent() == TransparentStateEnum.Transparent) {
            return null;
        }

        //使用接口补齐无效值
        tileInfo1 = interpolateTile(tileInfo1);
        tileInfo2 = interpolateTile(tileInfo2);
        tileInfo3 = interpolateTile(tileInfo3);
        tileInfo4 = interpolateTile(tileInfo4);

        // The mosaic starts filled with invalidData, 4 × 33 × 33 = 4356 entries for 33 samples.
        List<Float> mergeValues = new ArrayList<>();
        for (int i = 0; i < 4 * samplePerTile * samplePerTile; ++i) {
            mergeValues.add((float) invalidData);
        }
        //先把四图组合到一起，再抽稀
        int index = 0, mergeIndex = 0;
        for (int i = 0; i < samplePerTile; ++i) {
            for (int j = 0; j < samplePerTile; ++j) {
                //原始图是一个samplePerTile*samplePerTile的图，index是当前像元位置，mergeIndex是合并的2*samplePerTile*2*samplePerTile图中的像元位置
                index = i * samplePerTile + j;
                //左上
                mergeIndex = i * 2 * samplePerTile + j;
                // Worked example with 33 samples, i = 1, j = 2: index 35 lands at 68 top-left, 101
                // top-right, 2246 bottom-left and 2279 bottom-right in the 66-wide mosaic.
                mergeValues.set(mergeIndex, tileInfo1.getValues().get(index));
                //右上
                mergeIndex = i * 2 * samplePerTile + samplePerTile + j;
                mergeValues.set(mergeIndex, tileInfo2.getValues().get(index));
                //左下
                mergeIndex = (i + samplePerTile) * 2 * samplePerTile + j;
                mergeValues.set(mergeIndex, tileInfo3.getValues().get(index));
                //右下
                mergeIndex = (i + samplePerTile) * 2 * samplePerTile + samplePerTile + j;
                mergeValues.set(mergeIndex, tileInfo4.getValues().get(index));
            }
        }

        // Result grid of samplePerTile² values, also prefilled with invalidData.
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < samplePerTile * samplePerTile; i++) {
            result.add((float) invalidData);
        }
        int topInx = 0, downInx = 0, centerInx = 0, leftInx = 0, rightInx = 0;
        //去掉拼接后抽点，留下与低级别对应的首点
        for (int i = 0; i < samplePerTile; ++i) {
            for (int j = 0; j < samplePerTile; ++j) {
                //图像原点上值
                index = i * samplePerTile + j;
                // The four corners are copied straight from the mosaic corners: indexes 0, 65,
                // 4290 and 4355 for 33 samples.
                if (i == 0 && j == 0) {
                    result.set(index, mergeValues.get(0));
                } else if (i == 0 && j == samplePerTile - 1) {
                    result.set(index, mergeValues.get((2 * samplePerTile - 1)));
                } else if (i == samplePerTile - 1 && j == 0) {
                    result.set(index, mergeValues.get(2 * samplePerTile * (2 * samplePerTile - 1)));
                } else if (i == samplePerTile - 1 && j == samplePerTile - 1) {
                    result.set(index, mergeValues.get(mergeValues.size() - 1));
                } else if (j == 0) {
                    //非原点的边线
                    topInx = (2 * i - 1) * 2 * samplePerTile;
                    downInx = (2 * i + 1) * 2 * samplePerTile;
                    centerInx = 2 * i * 2 * samplePerTile;
                    // Left-edge samples average the mosaic's first column at rows 2i-1, 2i and
                    // 2i+1; for i = 1 those are indexes 66, 132 and 198.
                    result.set(index, (mergeValues.get(topInx) + mergeValues.get(downInx) + mergeValues.get(centerInx)) / 3.0f);
                } else if (j == samplePerTile - 1) {
                    topInx = (2 * i - 1) * 2 * samplePerTile + 2 * samplePerTile - 1;
                    downInx = (2 * i + 1) * 2 * samplePerTile + 2 * samplePerTile - 1;
                    centerInx = 2 * i * 2 * samplePerTile + 2 * samplePerTile - 1;
                    // Right-edge samples use the mosaic's last column, 2n-1, at the same three
                    // rows, while interior samples are centred on column 2j; so result column n-1
                    // comes from mosaic column 2n-1, which is 65 rather than 64 for 33 samples.
                    result.set(index, (mergeValues.get(topInx) + mergeValues.get(downInx) + mergeValues.get(centerInx)) / 3.0f);
                } else if (i == 0) {
                    leftInx = 2 * j - 1;
                    rightInx = 2 * j + 1;
                    centerInx = 2 * j;
                    // Top-edge samples average mosaic row 0 at columns 2j-1, 2j and 2j+1; for j =
                    // 1 those are indexes 1, 2 and 3.
                    result.set(index, (mergeValues.get(leftInx) + mergeValues.get(rightInx) + mergeValues.get(centerInx)) / 3.0f);
                } else if (i == samplePerTile - 1) {
                    leftInx = (2 * samplePerTile - 1) * 2 * samplePerTile + 2 * j - 1;
                    rightInx = (2 * samplePerTile - 1) * 2 * samplePerTile + 2 * j + 1;
                    centerInx = (2 * samplePerTile - 1) * 2 * samplePerTile + 2 * j;
                    // Bottom-edge samples use mosaic row 2n-1 in the same way; for 33 samples that
                    // row starts at 65 × 66 = 4290.
                    result.set(index, (mergeValues.get(leftInx) + mergeValues.get(rightInx) + mergeValues.get(centerInx)) / 3.0f);
                } else {
                    //非原点的点
                    topInx = (2 * i - 1) * 2 * samplePerTile + 2 * j;
                    downInx = (2 * i + 1) * 2 * samplePerTile + 2 * j;
                    centerInx = 2 * i * 2 * samplePerTile + 2 * j;
                    leftInx = 2 * i * 2 * samplePerTile + 2 * j - 1;
                    rightInx = 2 * i * 2 * samplePerTile + 2 * j + 1;
                    // Interior samples average five mosaic values in a cross around (2i, 2j); for
                    // i = j = 1 they are 134 at the centre, 68 above, 200 below, 133 left and 135
                    // right. Samples equal to invalidData are averaged like any other value.
                    result.set(index, (mergeValues.get(leftInx) + mergeValues.get(rightInx) + mergeValues.get(centerInx) + mergeValues.get(topInx) + mergeValues.get(downInx)) / 5.0f);
                }
            }
        }
        // No transparency is set on the result; it stores the encoded TerrainV20 bytes with its
        // position.
        TileData resultTileIndo = new TerrainTileInfo();
        resultTileIndo.setFormat("地形");
        resultTileIndo.setCol(col);
        resultTileIndo.setLevel(level);
        resultTileIndo.setRow(row);
        resultTileIndo.setData(TerrainTileUtil.convertToTileInfoBytes(TerrainTileVersionEnum.V20, result));
        return resultTileIndo;
    }

    /**
     * Reads one tile and wraps it as a TerrainV20 TerrainTileInfo; a missing tile becomes a
     * Transparent tile of samplePerTile² invalidData values, so merge4To1Tile can index every
     * child without null checks.
     */
    private TerrainTileInfo getTerrainTileInfo(ITileDataset reader, int level, int row, int col) {
        TileData tileInfo = reader.getTile(level, row, col);
        TerrainTileInfo terrainTileInfo = new TerrainTileInfo();
        terrainTileInfo.setLevel(level);
        terrainTileInfo.setRow(row);
        terrainTileInfo.setCol(col);
        terrainTileInfo.setVersion(TerrainTileVersionEnum.V20);
        if (tileInfo == null) {
            terrainTileInfo.setTransparent(TransparentStateEnum.Transparent);
            List<Float> values = new ArrayList<>();
            for (int i = 0; i < samplePerTile * samplePerTile; ++i) {
                values.add((float) invalidData);
            }
            terrainTileInfo.setValues(values);
        } else {
            List<Float> values = TerrainTileUtil.getValues(TerrainTileVersionEnum.V20, tileInfo.getData());
            terrainTileInfo.setTransparent(TerrainTileUtil.getTransparentState(values, (int) invalidData));
            terrainTileInfo.setValues(values);
        }
        return terrainTileInfo;
    }

    //************************************缓存*********************************
    private List<String> canDeleteKeys = new ArrayList<>();
    /**
     * Matrices from splitting interpolation tiles, keyed "level_row_col"; canDeleteKeys lists,
     * oldest first, the keys add2Cache may evict. interpolateTile reaches these members from the
     * producing task in both updateTile and downSizingTile.
     */
    private Map<String, Mat> caches = new HashMap<String, Mat>(0);
    /**
     * Limit on tracked, evictable entries only; entries stored untracked do not count toward it.
     */
    private final int maxCacheSize = 400;
    private int canDeleteCacheSize = 0;

    /**
     * Level 5, row 3, col 7 gives "5_3_7"; keys carry no source index, so equal positions from
     * different interpolation sources share one entry.
     */
    private String getKey(int level, int row, int col) {
        return String.format("%d_%d_%d", level, row, col);
    }

    /**
     * Returns null when nothing is cached for that position.
     */
    protected Mat getFromCache(int level, int row, int col) {
        String key = getKey(level, row, col);
        return caches.get(key);
    }

    /**
     * Adds a matrix unless its key is present, so the first matrix stored for a position wins.
     * Entries at levels other than currentTileLevel are stored untracked and never evicted;
     * entries at the current level are tracked in insertion order, and once 400 are tracked each
     * new one evicts the oldest, so the 401st removes the first. merge4To1Tile does not set
     * currentTileLevel, so in downSizingTile the comparison uses whatever value it last held.
     */
    protected void add2Cache(Mat mat, int level, int row, int col) {
        String key = getKey(level, row, col);
        if (caches.containsKey(key)) {
            return;
        }
        if (level != currentTileLevel) {
            caches.put(key, mat);
            return;
        }
        caches.put(key, mat);
        canDeleteKeys.add(key);
        if (canDeleteCacheSize < maxCacheSize) {
            ++canDeleteCacheSize;
        } else {
            Mat temp = caches.get(canDeleteKeys.get(0));
            caches.remove(canDeleteKeys.get(0));
            canDeleteKeys.remove(0);
        }
    }
}
