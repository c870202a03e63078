// Stand-in for the vendor framework's GDAL start-up: registers GDAL/OGR once, lon/lat axis order.
package com.garralin.adf.gis.basic;

import org.gdal.gdal.gdal;
import org.gdal.ogr.ogr;

public class gdalFunc {
    private static Boolean available;

    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                gdal.AllRegister();
                ogr.RegisterAll();
                gdal.SetConfigOption("GDAL_FILENAME_IS_UTF8", "YES");
                gdal.SetConfigOption("OSR_DEFAULT_AXIS_MAPPING_STRATEGY", "TRADITIONAL_GIS_ORDER");
                available = true;
            } catch (UnsatisfiedLinkError e) {
                available = false;
            }
        }
        return available;
    }
}
