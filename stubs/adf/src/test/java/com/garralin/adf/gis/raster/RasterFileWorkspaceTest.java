package com.garralin.adf.gis.raster;

import static org.junit.jupiter.api.Assertions.*;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.raster.info.PixelDataType;
import com.garralin.adf.gis.raster.info.RasterInfo;
import java.io.File;
import java.nio.file.Path;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;
import org.gdal.osr.SpatialReference;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasterFileWorkspaceTest {

    @Test
    void rasterInfoAndSaveAs(@TempDir Path dir) {
        Assumptions.assumeTrue(gdalFunc.isAvailable());
        String tif = dir.resolve("dem.tif").toString();
        Dataset made = gdal.GetDriverByName("GTiff").Create(tif, 4, 3, 1, gdalconst.GDT_Float32);
        made.SetGeoTransform(new double[]{100, 10, 0, 500, 0, -10});
        SpatialReference srs = new SpatialReference();
        srs.ImportFromEPSG(4490);
        made.SetProjection(srs.ExportToWkt());
        made.GetRasterBand(1).SetNoDataValue(-9999);
        made.delete();

        IRasterDataset raster = new RasterFileWorkspace(tif).openRasterDataset(tif);
        RasterInfo info = raster.getRasterInfo();
        assertEquals(4, info.getWidth());
        assertEquals(3, info.getHeight());
        assertEquals(10, info.getXResolution());
        assertEquals(-10, info.getYResolution());
        IEnvelope e = info.getExtent();
        assertArrayEquals(new double[]{100, 470, 140, 500}, new double[]{e.getXMin(), e.getYMin(), e.getXMax(), e.getYMax()});
        assertEquals(PixelDataType.Float32, info.getPixelDataType());
        assertTrue(info.getHasInvalidValue());
        assertArrayEquals(new Double[]{-9999.0}, info.getInvalidValue());
        assertEquals(4490, info.getSpatialReferenceSystem().getSrid());

        String img = dir.resolve("dem.img").toString();
        assertTrue(raster.saveAs(img));
        raster.closeRaster();
        Dataset copy = gdal.Open(img);
        assertEquals("HFA", copy.GetDriver().getShortName());
        assertEquals(4, copy.getRasterXSize());
        copy.delete();
    }
}
