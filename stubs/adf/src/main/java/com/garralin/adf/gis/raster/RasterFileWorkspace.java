// Stand-in for the vendor framework's file raster workspace: opens raster files with GDAL.
package com.garralin.adf.gis.raster;

import com.garralin.adf.gis.basic.gdalFunc;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;

public class RasterFileWorkspace implements IRasterWorkspace {

    /** path: the raster file or its folder (callers pass the full file path to openRasterDataset). */
    public RasterFileWorkspace(String path) {
    }

    @Override
    public IRasterDataset openRasterDataset(String path) {
        gdalFunc.isAvailable();
        Dataset ds = gdal.Open(path, gdalconst.GA_ReadOnly);
        if (ds == null) {
            throw new RuntimeException("影像数据打开失败：" + path);
        }
        return new GdalRasterDataset(path, ds);
    }
}
