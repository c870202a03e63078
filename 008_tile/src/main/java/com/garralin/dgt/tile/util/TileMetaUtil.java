/*
 * Records what a tile slicing run produced in the dataset's tile metadata: it creates the metadata
 * on the first run and widens it on later runs. Connection details come from the DataSourceService
 * bean, which is looked up once when the class is initialised and shared by all calls. Each call
 * opens a Mongo tile data source, reads or creates the named dataset's TileMeta, then closes the
 * connection. Any other storage type throws.
 */
package com.garralin.dgt.tile.util;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileMeta;
import com.garralin.adf.gis.tile.TileType;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import com.garralin.dgt.tile.param.TileSliceParam;

import java.util.ArrayList;
import java.util.List;

public class TileMetaUtil {
    private final static DataSourceService dataSourceService;
    static {
        dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
    }

    /**
     * A dataset that is missing, or that has no metadata, gets fresh metadata built entirely from
     * the slice parameters, and the dataset is created with it. Otherwise the stored metadata is
     * merged with the slice parameters and written back through the dataset.
     */
    public static void updateTileMeta(TileSchema tileSchema, TileSliceParam tileSliceParam, TileType tileType,String dataFormat) {
        TileStorageInfo tileStorageInfo = tileSliceParam.getStorageInfo();
        ITileDataSource dataSource = null;
        ITileDataset tileReader = null;
        switch (tileStorageInfo.getStorageTypeEnum()) {
            case MongoDB:
                DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(tileStorageInfo.getDbKey());
                dataSource = new MongoTileDataSource(dataSourceDTO.getUrl(), dataSourceDTO.getUserName(), dataSourceDTO.getPassword());
                dataSource.connect();
                tileReader = dataSource.getDataset(tileStorageInfo.getDatasetName());
                TileMeta tileMeta = tileReader == null ? null : tileReader.getTileMeta();
                if (tileMeta == null) {
                    tileMeta = new TileMeta();
                    tileMeta.setName(tileStorageInfo.getDatasetName());
                    tileMeta.setAliasName(tileStorageInfo.getDatasetName());
                    tileMeta.setTileSchema(tileSchema);
                    tileMeta.setTileType(tileType);
                    tileMeta.setDataFormat(dataFormat);
                    tileMeta.setStartLevel(tileSliceParam.getFromLevel());
                    tileMeta.setEndLevel(tileSliceParam.getToLevel());
                    List<Integer> levelList = new ArrayList<>();
                    // Levels are listed as every integer from the start level to the end level
                    // inclusive, so 5 to 8 gives [5, 6, 7, 8]. If fromLevel is greater than
                    // toLevel, the list stays empty.
                    for (int level = tileSliceParam.getFromLevel(); level <= tileSliceParam.getToLevel(); ++level) {
                        levelList.add(level);
                    }
                    tileMeta.setLevels(levelList);
                    tileMeta.setXmax(tileSliceParam.getSliceExtent().getMaxX().doubleValue());
                    tileMeta.setXmin(tileSliceParam.getSliceExtent().getMinX().doubleValue());
                    tileMeta.setYmax(tileSliceParam.getSliceExtent().getMaxY().doubleValue());
                    tileMeta.setYmin(tileSliceParam.getSliceExtent().getMinY().doubleValue());
                    dataSource.createDataset(tileMeta);
                } else {
                    // Merging only ever grows the level range. A stored range of 3-5 plus a slice
                    // of 10-12 becomes 3-12, and the rebuilt list then also names levels 6-9,
                    // although neither run sliced them.
                    tileMeta.setStartLevel(Math.min(tileMeta.getStartLevel(), tileSliceParam.getFromLevel()));
                    tileMeta.setEndLevel(Math.max(tileMeta.getEndLevel(), tileSliceParam.getToLevel()));
                    List<Integer> levelList = new ArrayList<>();
                    for (int level = tileMeta.getStartLevel(); level <= tileMeta.getEndLevel(); ++level) {
                        levelList.add(level);
                    }
                    tileMeta.setLevels(levelList);
                    // The extent becomes the bounding box of the stored and sliced extents
                    // together. A stored bound that is null simply takes the slice's value.
                    tileMeta.setXmax(tileMeta.getXmax() == null ? tileSliceParam.getSliceExtent().getMaxX().doubleValue() : Math.max(tileMeta.getXmax(), tileSliceParam.getSliceExtent().getMaxX().doubleValue()));
                    tileMeta.setXmin(tileMeta.getXmin() == null ? tileSliceParam.getSliceExtent().getMinX().doubleValue() : Math.min(tileMeta.getXmin(), tileSliceParam.getSliceExtent().getMinX().doubleValue()));
                    tileMeta.setYmax(tileMeta.getYmax() == null ? tileSliceParam.getSliceExtent().getMaxY().doubleValue() : Math.max(tileMeta.getYmax(), tileSliceParam.getSliceExtent().getMaxY().doubleValue()));
                    tileMeta.setYmin(tileMeta.getYmin() == null ? tileSliceParam.getSliceExtent().getMinY().doubleValue() : Math.min(tileMeta.getYmin(), tileSliceParam.getSliceExtent().getMinY().doubleValue()));
                    tileReader.updateTileMeta(tileMeta);
                }
                dataSource.close();
                break;
            default:
                throw new RuntimeException("不支持的存储格式！");
        }
    }
}
