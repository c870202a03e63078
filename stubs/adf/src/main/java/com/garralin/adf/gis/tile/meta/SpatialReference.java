// Stand-in for the vendor framework's tile-scheme spatial reference (the real one cannot be had): WKT and EPSG code.
package com.garralin.adf.gis.tile.meta;

import lombok.Data;

@Data
public class SpatialReference {
    private int wkid;
    private String wkt;

    /** The WKT, made by GDAL from the EPSG code when only the code is known. */
    public String getWkt() {
        if (wkt == null && wkid > 0) {
            org.gdal.osr.SpatialReference sr = new org.gdal.osr.SpatialReference();
            sr.ImportFromEPSG(wkid);
            wkt = sr.ExportToWkt();
        }
        return wkt;
    }
}
