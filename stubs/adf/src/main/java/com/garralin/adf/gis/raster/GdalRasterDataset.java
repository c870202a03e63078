// Stand-in for the vendor framework's raster dataset implementation: wraps a GDAL Dataset.
package com.garralin.adf.gis.raster;

import com.garralin.adf.gis.raster.info.RasterInfo;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;

class GdalRasterDataset implements IRasterDataset {
    private final String path;
    private Dataset ds;
    private RasterInfo info;

    GdalRasterDataset(String path, Dataset ds) {
        this.path = path;
        this.ds = ds;
    }

    @Override
    public Dataset getRaster() {
        return ds;
    }

    @Override
    public RasterInfo getRasterInfo() {
        if (info == null) {
            info = new RasterInfo(ds);
        }
        return info;
    }

    @Override
    public String getFullName() {
        return path;
    }

    /** Copies the raster; the format follows the extension (.img HFA, else GeoTIFF). */
    @Override
    public boolean saveAs(String outputPath) {
        String driver = outputPath.toLowerCase().endsWith(".img") ? "HFA" : "GTiff";
        Dataset copy = gdal.GetDriverByName(driver).CreateCopy(outputPath, ds);
        if (copy == null) {
            return false;
        }
        copy.delete();
        return true;
    }

    @Override
    public void closeRaster() {
        if (ds != null) {
            ds.delete();
            ds = null;
        }
    }
}
