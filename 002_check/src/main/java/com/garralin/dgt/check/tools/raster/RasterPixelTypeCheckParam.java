/*
 * Holds the expected pixel data type that the pixel type check compares with each raster file's
 * type.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.adf.gis.raster.info.PixelDataType;
import com.garralin.dgt.frame.tools.IToolParam;

public class RasterPixelTypeCheckParam implements IToolParam {

    /**
     * Compared with the raster's own type by reference.
     */
    private PixelDataType pixelDataType;

    public PixelDataType getPixelDataType() {
        return pixelDataType;
    }

    public void setPixelDataType(PixelDataType pixelDataType) {
        this.pixelDataType = pixelDataType;
    }
}
