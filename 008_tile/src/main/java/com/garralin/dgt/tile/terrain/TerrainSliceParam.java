/*
 * Carries the settings of a terrain slicing job. TerrainSliceTool reads one instance filled in by
 * the caller, then builds one per task whose fromLevel equals its toLevel and whose extent covers
 * a single area. Unlike the raster parameter class, it has a merge mode and no slicing scheme, and
 * it does not generate equals or toString.
 */
package com.garralin.dgt.tile.terrain;

import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.tile.constant.MergeModeEnum;
import com.garralin.dgt.tile.constant.TileExtentTypeEnum;
import com.garralin.dgt.tile.constant.TileTypeEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * @Title TerrainSliceParam
 */
public class TerrainSliceParam implements IToolParam {
    @Setter
    @Getter
    private List<String> rasterList;
    @Setter
    @Getter
    private Integer extentType;
    @Getter
    @Setter
    private MapExtent sliceExtent;
    @Setter
    @Getter
    private String maskFilePath;
    @Setter
    @Getter
    private String tileSchemaPath;
    @Getter
    @Setter
    private Integer mergeModel;
    @Getter
    @Setter
    private Integer fromLevel;
    @Getter
    @Setter
    private Integer toLevel;
    @Getter
    @Setter
    private TileStorageInfo storageInfo;
    @Getter
    @Setter
    private Integer sliceType;

    /**
     * Protected, so only code in this package, such as TerrainSliceTool, or a subclass can switch
     * on the extent type.
     */
    protected TileExtentTypeEnum getTileExtentType() {
        return TileExtentTypeEnum.getByValue(extentType);
    }

    public MergeModeEnum getMergeModelEnum() {
        return MergeModeEnum.getByValue(mergeModel);
    }

    /**
     * The execute step switches on this value to choose between updating tiles and downsizing
     * them.
     */
    public TileTypeEnum getTileTypeEnum() {
        return TileTypeEnum.getByValue(sliceType);
    }
}
