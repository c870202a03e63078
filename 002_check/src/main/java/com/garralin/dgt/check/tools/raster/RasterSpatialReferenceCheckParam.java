package com.garralin.dgt.check.tools.raster;

import com.garralin.dgt.frame.tools.IToolParam;

/**
 * Expected SRID for RasterSpatialReferenceCheckTool, which unboxes it, so leaving it null makes the
 * check throw.
 */
public class RasterSpatialReferenceCheckParam implements IToolParam {
    private Integer srid;

    public Integer getSrid() {
        return srid;
    }

    /**
     * Accepts null, and nothing here validates the SRID.
     */
    public void setSrid(Integer srid) {
        this.srid = srid;
    }
}
