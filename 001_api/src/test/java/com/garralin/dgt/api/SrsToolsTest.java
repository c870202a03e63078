/*
 * Runs the spatial-reference tools as tasks and checks both their messages and the files they
 * write. Rasters come from tif, and their EPSG code is read back with epsg. Vector inputs are a
 * gdb or shapefile from the roads helper. The cases cover defining an SRS on a raster that has
 * none, and reprojecting a raster. A raster with no SRS must fail to reproject. They also cover
 * reprojecting a gdb, and checking a vector SRS against a standard, including a shapefile with no
 * .prj.
 */
package com.garralin.dgt.api;

import static org.assertj.core.api.Assertions.assertThat;

import com.garralin.dgt.frame.tools.model.DataParam;

import java.nio.file.Files;
import java.nio.file.Path;

import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.osr.SpatialReference;
import org.junit.jupiter.api.Test;

/** The spatial-reference tools run as tasks on GeoTIFFs, a gdb and a shapefile. */
class SrsToolsTest extends ToolTaskSupport {

    /** A 10x10 GeoTIFF over 120..121E 30..31N in the given EPSG code (not georeferenced when 0). */
    String tif(String name, int epsg) throws Exception {
        Path folder = Files.createDirectories(dir.resolve("rast"));
        // Creates a single-band 10x10 GTiff, with no georeferencing until it is set below.
        Dataset ds = gdal.GetDriverByName("GTiff").Create(folder.resolve(name).toString(), 10, 10);
        if (epsg > 0) {
            // The pixel height is -0.1, so the origin 31N is the top edge and the grid runs
            // north-up.
            ds.SetGeoTransform(new double[]{120, 0.1, 0, 31, 0, -0.1});
            SpatialReference srs = new SpatialReference();
            srs.ImportFromEPSG(epsg);
            ds.SetProjection(srs.ExportToWkt());
        }
        // delete() releases the dataset and writes it to disk before any tool opens it.
        ds.delete();
        // The folder is returned because the tools take the folder and the file name separately in
        // DataParam.
        return folder.toString();
    }

    static String epsg(String path) {
        Dataset ds = gdal.Open(path);
        // GetAuthorityCode(null) reads the authority code of the root node of the dataset's
        // projection.
        String code = new SpatialReference(ds.GetProjection()).GetAuthorityCode(null);
        ds.delete();
        return code;
    }

    @Test
    void rasterDefine() throws Exception {
        String folder = tif("bare.tif", 0);
        assertThat(run("RasterSpatialRefDefineTool", new DataParam(null, folder, "bare.tif"), new DataParam(), "{\"targetSrid\":4490}"))
                .startsWith("3").contains("坐标系定义成功");
        // The bare raster now carries EPSG 4490.
        assertThat(epsg(folder + "/bare.tif")).isEqualTo("4490");
    }

    @Test
    void rasterTransfer() throws Exception {
        String folder = tif("wgs.tif", 4326);
        Path out = Files.createDirectory(dir.resolve("out"));
        // The output raster keeps its file name inside the out folder.
        assertThat(run("RasterSpatialRefTransferTool", new DataParam(null, folder, "wgs.tif"), new DataParam(null, out.toString(), null),
                "{\"outputSrid\":3857}")).startsWith("3").contains("原始数据空间参考：4326");
        assertThat(epsg(out + "/wgs.tif")).isEqualTo("3857");
    }

    @Test
    void rasterTransferOfUngeoreferencedRasterFails() throws Exception {
        String folder = tif("bare.tif", 0);
        Path out = Files.createDirectory(dir.resolve("out"));
        assertThat(run("RasterSpatialRefTransferTool", new DataParam(null, folder, "bare.tif"), new DataParam(null, out.toString(), null),
                "{\"outputSrid\":3857}")).startsWith("4").contains("原始数据空间参考为空");
    }

    @Test
    void vectorTransfer() throws Exception {
        String gdb = roads(dir.resolve("attr.gdb").toString(), "OpenFileGDB");
        Path out = Files.createDirectory(dir.resolve("out"));
        assertThat(run("VectorSpatialRefTransferTool", new DataParam(null, gdb, null), new DataParam(null, out.toString(), null),
                "{\"outputSrid\":4528}")).startsWith("3");
        // 120E 30N in CGCS2000 3-degree zone 40: x = 40500000, y about 3320113
        assertThat(rows(out.resolve("attr.gdb").toString(), "roads").get(0)).startsWith("MULTILINESTRING ((40500000.0 3320113.39");
    }

    @Test
    void vectorSrsCheck() throws Exception {
        String gdb = roads(dir.resolve("attr.gdb").toString(), "OpenFileGDB");
        // The gdb passes against 4490 and fails against 4326, so the check compares its layer SRS
        // with the srid given.
        assertThat(run("VectorSpatialReferenceCheckTool", new DataParam(null, gdb, null), new DataParam(), "{\"srid\":4490}")).startsWith("3");
        assertThat(run("VectorSpatialReferenceCheckTool", new DataParam(null, gdb, null), new DataParam(), "{\"srid\":4326}"))
                .startsWith("4").contains("数据空间参考与标准空间参考不一致");
    }

    @Test
    void vectorSrsCheckWithoutSrs() throws Exception {
        String shp = roads(dir.resolve("roads.shp").toString(), "ESRI Shapefile");
        // Without its .prj the shapefile has no SRS, so the report shows 无 for the roads layer.
        Files.delete(dir.resolve("roads.prj"));
        assertThat(run("VectorSpatialReferenceCheckTool", new DataParam(null, shp, null), new DataParam(), "{\"srid\":4490}"))
                .startsWith("4").contains("roads空间参考：无");
    }
}
