/*
 * Holds the output coordinate system for a vector reprojection as two optional values, an SRID and
 * a WKT string; the class itself does not check which one is set or whether the two agree.
 */
package com.garralin.dgt.geodata.srs;

import com.garralin.dgt.frame.tools.IToolParam;

public class VectorSpatialRefTransferParam implements IToolParam {

    //输出srid
    private Integer outputSrid;

    //输出参考的WKT
    private String outputWkt;

    public Integer getOutputSrid() {
        return outputSrid;
    }

    public void setOutputSrid(Integer outputSrid) {
        this.outputSrid = outputSrid;
    }

    public String getOutputWkt() {
        return outputWkt;
    }

    public void setOutputWkt(String outputWkt) {
        this.outputWkt = outputWkt;
    }
}
