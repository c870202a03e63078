/*
 * Carries a tile extraction job's settings: level range, extent and geometry area, target storage,
 * style id, and map and label flags, with Lombok-generated accessors, equals and toString.
 */
package com.garralin.dgt.tile.extract;

import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import lombok.Data;

/**
 * @Description 抽取参数
 **/
@Data
public class ExtractTileParam implements IToolParam {

    private Integer fromLevel;

    private Integer toLevel;

    private MapExtent extractExtent;

    private String extractGeometry;

    private TileStorageInfo storageInfo;

    private String styleId;

    private Boolean hasMap;

    private Boolean hasLabel;
}
