// Stand-in for the vendor framework's raster dataset (backed by org.gdal.gdal.Dataset).
package com.garralin.adf.gis.raster;

import com.garralin.adf.gis.raster.info.RasterInfo;
import org.gdal.gdal.Dataset;

public interface IRasterDataset {
    Dataset getRaster();

    RasterInfo getRasterInfo();

    String getFullName();

    boolean saveAs(String outputPath);

    void closeRaster();
}
