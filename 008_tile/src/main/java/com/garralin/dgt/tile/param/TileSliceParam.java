/*
 * Holds the settings for one raster tile slicing run: the input raster paths, how the slice extent
 * is chosen, the slicing scheme, the extent itself, a mask file, an optional schema description
 * file, the level range, the storage target and the slice type. Lombok generates each getter and
 * setter, plus equals, hashCode and toString over these fields.
 */
package com.garralin.dgt.tile.param;

import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.tile.constant.TileExtentTypeEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * @Title TileSliceParam
 */
@EqualsAndHashCode
@ToString
public class TileSliceParam implements IToolParam {

    /**
     * 需要切片tif列表
     */
    @Getter
    @Setter
    private List<String> rasterList;

    /**
     * 切片边界类型：全部、自定义
     */
    @Getter
    @Setter
    private Integer extentType;

    /**
     * 切图方案
     */
    @Getter
    @Setter
    private Integer sliceScheme;

    /**
     * 切片范围
     */
    @Getter
    @Setter
    private MapExtent sliceExtent;

    /**
     * 掩膜
     */
    @Getter
    @Setter
    private String maskFilePath;

    /**
     * 方案描述文件(可为空)
     */
    @Getter
    @Setter
    private String tileSchemaPath;

    /**
     * 起始层级
     */
    @Getter
    @Setter
    private Integer fromLevel;

    /**
     * 结束层级
     */
    @Getter
    @Setter
    private Integer toLevel;

    /**
     * 瓦片存储配置
     */
    @Getter
    @Setter
    private TileStorageInfo storageInfo;

    /**
     * 切片类型
     */
    @Getter
    @Setter
    private Integer sliceType;

    /**
     * Converts the stored extentType integer to its enum through TileExtentTypeEnum.getByValue, so
     * callers can branch on named extent types.
     */
    public TileExtentTypeEnum getTileExtentTypeEnum(){
        return TileExtentTypeEnum.getByValue(extentType);
    }
}
