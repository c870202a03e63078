/*
 * Converts a VCT sample file to an Esri file geodatabase with VectorFormatTransferTool. It then
 * reopens the output through GDAL's OGR to check layers, feature counts, attributes and geometry.
 * The test is skipped when gdalFunc reports GDAL unavailable.
 */
package com.garralin.dgt.geodata.transfer;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class VectorFormatTransferToolTest {

    @Test
    void vctToFileGdb(@TempDir Path dir) throws Exception {
        // assumeTrue marks the test as skipped rather than failed.
        assumeTrue(gdalFunc.isAvailable());
        VectorFormatTransferParam param = new VectorFormatTransferParam();
        param.setSourceFormat(VectorFormatEnum.VCT);
        param.setTargetFormat(VectorFormatEnum.FileGDB);
        String vct = Paths.get(getClass().getResource("/vct-sample2.vct").toURI()).toString();
        // The geodatabase goes under a JUnit temporary directory, which is removed after the test.
        String gdb = dir.resolve("out.gdb").toString();
        ExecuteResult r = new VectorFormatTransferTool().execute(
                new DataParam(null, vct, null), new DataParam(null, gdb, null), param);
        // Only the success flag of the result is checked before the output is read back.
        assertTrue(r.getSuccess());

        DataSource ds = ogr.Open(gdb);
        try {
            // the CLKZD points are split by a JZD point in the file
            Layer points = ds.GetLayerByName("CLKZD");
            assertEquals(2, points.GetFeatureCount());
            Feature p = points.GetNextFeature();
            assertEquals("点一", p.GetFieldAsString("KZDMC"));
            // Coordinate dimension 2 means the points were written without Z.
            assertEquals(2, p.GetGeometryRef().GetCoordinateDimension());
            assertEquals(1, ds.GetLayerByName("JZD").GetFeatureCount());
            // Line length and polygon area are compared with a tolerance of 1e-6, in the layer's
            // own units.
            assertEquals(4000, ds.GetLayerByName("XZQJX").GetNextFeature().GetGeometryRef().Length(), 1e-6);
            Feature poly = ds.GetLayerByName("XZQ").GetNextFeature();
            assertEquals("某县", poly.GetFieldAsString("XZQMC"));
            assertEquals(1e6, poly.GetGeometryRef().GetArea(), 1e-6);
        } finally {
            // delete releases the native GDAL data source. It sits in finally so that a failed
            // assertion still releases it.
            ds.delete();
        }
    }
}
