/*
 * Holds the expected band count that the band check compares with each raster file's band count.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.dgt.frame.tools.IToolParam;

public class RasterBandCheckParam implements IToolParam {
    private Integer bandNum;

    public Integer getBandNum() {
        return bandNum;
    }

    public void setBandNum(Integer bandNum) {
        this.bandNum = bandNum;
    }
}
