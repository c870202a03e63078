/*
 * Carries the one parameter for defining a raster's coordinate system, the target SRID, which
 * stays null until it is set.
 */
package com.garralin.dgt.geodata.srs;

import com.garralin.dgt.frame.tools.IToolParam;

public class RasterSpatialRefDefineParam implements IToolParam {

    //目标srid
    private Integer targetSrid;

    public Integer getTargetSrid() {
        return targetSrid;
    }

    public void setTargetSrid(Integer targetSrid) {
        this.targetSrid = targetSrid;
    }
}
