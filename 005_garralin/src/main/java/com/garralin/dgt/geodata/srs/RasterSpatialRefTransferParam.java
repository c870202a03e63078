/*
 * Carries the output SRID for reprojecting rasters; the transfer tool rejects a batch while this
 * value is null.
 */
package com.garralin.dgt.geodata.srs;

import com.garralin.dgt.frame.tools.IToolParam;

public class RasterSpatialRefTransferParam implements IToolParam {

    //输出srid
    private Integer outputSrid;

    public Integer getOutputSrid() {
        return outputSrid;
    }

    public void setOutputSrid(Integer outputSrid) {
        this.outputSrid = outputSrid;
    }
}
