/*
 * Tool parameter that carries a single EPSG code, kept as a string.
 */
package com.garralin.dgt.geodata.check;

import com.garralin.dgt.frame.tools.IToolParam;

public class OsgbEpsgCheckParam implements IToolParam {

    private String epsg;

    public String getEpsg() {
        return epsg;
    }

    public void setEpsg(String epsg) {
        this.epsg = epsg;
    }
}
