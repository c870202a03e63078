package com.garralin.dgt.geodata.srs;

import com.garralin.dgt.frame.tools.IToolParam;

/**
 * Tool parameter: the SRID every feature class is expected to have.
 */
public class VectorSpatialReferenceCheckParam implements IToolParam {

    /**
     * Boxed, so it stays null when the tool is run without an SRID.
     */
    private Integer srid;

    public Integer getSrid() {
        return srid;
    }

    public void setSrid(Integer srid) {
        this.srid = srid;
    }
}
