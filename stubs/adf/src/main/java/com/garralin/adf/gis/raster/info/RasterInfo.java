// Stand-in for the vendor framework's raster description, read from a GDAL Dataset.
package com.garralin.adf.gis.raster.info;

import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import lombok.Getter;
import org.gdal.gdal.Dataset;

@Getter
public class RasterInfo {
    private final Integer width;
    private final Integer height;
    /** Geotransform pixel sizes; the y resolution is negative for north-up rasters. */
    private final Double xResolution;
    private final Double yResolution;
    private final IEnvelope extent;
    private final ISpatialReferenceSystem spatialReferenceSystem;
    private final PixelDataType pixelDataType;
    private final Boolean hasInvalidValue;
    /** Nodata value of each band, null for a band without one. */
    private final Double[] invalidValue;

    public RasterInfo(Dataset ds) {
        width = ds.getRasterXSize();
        height = ds.getRasterYSize();
        double[] gt = ds.GetGeoTransform();
        xResolution = gt[1];
        yResolution = gt[5];
        double x2 = gt[0] + width * gt[1] + height * gt[2];
        double y2 = gt[3] + width * gt[4] + height * gt[5];
        extent = GeometryFunc.createEnvelope(Math.min(gt[0], x2), Math.min(gt[3], y2), Math.max(gt[0], x2), Math.max(gt[3], y2));
        spatialReferenceSystem = SpatialReferenceSystemFunc.createSpatialReference(ds.GetProjectionRef());
        int type = ds.getRasterCount() == 0 ? 0 : ds.GetRasterBand(1).getDataType();
        pixelDataType = type < PixelDataType.values().length ? PixelDataType.values()[type] : PixelDataType.Unknown;
        invalidValue = new Double[ds.getRasterCount()];
        boolean has = false;
        for (int i = 0; i < invalidValue.length; i++) {
            Double[] v = new Double[1];
            ds.GetRasterBand(i + 1).GetNoDataValue(v);
            invalidValue[i] = v[0];
            has |= v[0] != null;
        }
        hasInvalidValue = has;
    }
}
