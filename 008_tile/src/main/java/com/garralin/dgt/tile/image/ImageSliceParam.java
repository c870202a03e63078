/*
 * Parameter bean for raster image slicing that adds a tile format code and a shared map document
 * to the common slice parameters, with Lombok generating the accessors.
 */
package com.garralin.dgt.tile.image;

import com.garralin.dgt.tile.constant.TileFormatEnum;
import com.garralin.dgt.tile.image.document.DxDocument;
import com.garralin.dgt.tile.param.TileSliceParam;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = false)
public class ImageSliceParam extends TileSliceParam {

    /**
     * 切片格式
     * TileFormatEnum
     */
    private Integer tileFormat;

    private DxDocument mapDocument;

    /**
     * Converts the stored integer format code to its enum through getByValue.
     */
    public TileFormatEnum getTileFormatEnum(){
        return TileFormatEnum.getByValue(tileFormat);
     }
}
