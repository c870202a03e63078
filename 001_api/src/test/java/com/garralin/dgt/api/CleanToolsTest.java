/*
 * Each test writes a small input, either PostGIS rows or a shapefile made from a WKT CSV. It runs
 * one vector clean tool with its param object through run, then reads the output back to check
 * which features survive, their areas, validity or geometry type. The inputs are small enough that
 * every expected number can be worked out by hand.
 */
package com.garralin.dgt.api;

import static org.assertj.core.api.Assertions.assertThat;

import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.geodata.clean.vector.EmptyGeometryParam;
import com.garralin.dgt.geodata.clean.vector.OverlappedDataParam;
import com.garralin.dgt.geodata.clean.vector.TopologyCheckParam;
import com.garralin.dgt.geodata.clean.vector.ZmValueHandleParam;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.Test;

/** The geodata.clean.vector tools run as tasks, each checked on its output data. */
class CleanToolsTest extends ToolTaskSupport {

    @Test
    void emptyGeometryToolDropsEmptyGeometriesBetweenPostgisTables() throws Exception {
        // The table is made in the database of data source dgt, and the finally block drops it
        // together with the tool's output table, whether or not the checks pass.
        jdbc.execute("CREATE TABLE clean_empty (fid serial PRIMARY KEY, id int, geom geometry(Polygon,4326))");
        try {
            // Row 1 has a real triangle, row 2 a NULL geometry and row 3 an empty polygon.
            jdbc.execute("INSERT INTO clean_empty (id, geom) VALUES (1, ST_GeomFromText('POLYGON((0 0,1 0,1 1,0 0))',4326)),"
                    + " (2, NULL), (3, ST_GeomFromText('POLYGON EMPTY',4326))");
            EmptyGeometryParam param = new EmptyGeometryParam();
            param.setDeleteEmptyGeometry(true);
            assertThat(run("EmptyGeometryTool", new DataParam("dgt", null, "clean_empty"),
                    new DataParam("dgt", null, "clean_empty_out"), param)).startsWith("3");
            // The NULL and the empty geometry are both dropped, so only id 1 reaches
            // clean_empty_out.
            assertThat(jdbc.queryForList("SELECT id FROM clean_empty_out", Integer.class)).containsExactly(1);
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS clean_empty, clean_empty_out");
        }
    }

    @Test
    void overlappedDataToolRemovesContainedAndSubtractsOverlaps() throws Exception {
        // Polygon 1 is a 10x10 square, polygon 2 a unit square inside it, and polygon 3 a 4x5
        // rectangle overlapping polygon 1 along x 8 to 10; polygons 4 and 5 are the same unit
        // square.
        String in = vector(write("ovl.csv", "id,WKT\n1,\"POLYGON((0 0,10 0,10 10,0 10,0 0))\"\n2,\"POLYGON((2 2,3 2,3 3,2 3,2 2))\"\n"
                + "3,\"POLYGON((8 0,12 0,12 5,8 5,8 0))\"\n4,\"POLYGON((20 0,21 0,21 1,20 1,20 0))\"\n5,\"POLYGON((20 0,21 0,21 1,20 1,20 0))\"\n"), dir.resolve("ovl.shp").toString(), "ESRI Shapefile");
        OverlappedDataParam param = new OverlappedDataParam();
        param.setRepair(true);
        assertThat(run("OverlappedDataTool", new DataParam(null, in, null), new DataParam(null, dir.resolve("out").toString(), null), param))
                .startsWith("3");
        // The output is read back from out/ovl, and each WKT is turned into its area.
        List<Double> areas = rows(dir.resolve("out/ovl").toString(), null).stream().map(w -> ogr.CreateGeometryFromWkt(w).GetArea())
                .collect(Collectors.toList());
        // Polygon 2 is removed as contained in polygon 1. The 2x5 overlap with polygon 3 is cut
        // out of polygon 1, so 100 - 10 = 90, while polygon 3 keeps its 20. Of the duplicates 4
        // and 5, one unit square remains.
        assertThat(areas).containsExactly(90.0, 20.0, 1.0);
    }

    @Test
    void topologyCheckToolReportsInPlaceAndRepairsInCopy() throws Exception {
        // Polygon 1 is a bowtie whose edges cross at (1 1), which makes it invalid; polygon 2 is a
        // valid unit square.
        String in = vector(write("topo.csv", "id,WKT\n1,\"POLYGON((0 0,2 2,2 0,0 2,0 0))\"\n2,\"POLYGON((5 5,6 5,6 6,5 6,5 5))\"\n"),
                dir.resolve("topo.shp").toString(), "ESRI Shapefile");
        TopologyCheckParam param = new TopologyCheckParam();
        // With no output target, the tool reports the bowtie as oid 0, since shapefile feature ids
        // start at 0.
        assertThat(run("TopologyCheckTool", new DataParam(null, in, null), new DataParam(), param))
                .startsWith("4").contains("图层 topo 发现拓扑错误, oid 为 0");

        param.setRepair(true);
        Path out = dir.resolve("fixed.gpkg");
        // With repair set, the tool writes a repaired copy to a GeoPackage.
        assertThat(run("TopologyCheckTool", new DataParam(null, in, null), new DataParam(null, out.toString(), null), param)).startsWith("3");
        List<Geometry> fixed = rows(out.toString(), null).stream().map(ogr::CreateGeometryFromWkt).collect(Collectors.toList());
        // Both features survive and are valid. The repaired bowtie becomes two triangles of area 1
        // each, 2 in all.
        assertThat(fixed).hasSize(2).allMatch(Geometry::IsValid);
        assertThat(fixed.get(0).GetArea()).isEqualTo(2.0);
    }

    @Test
    void zmValueHandleToolRemovesZAndM() throws Exception {
        // -nlt LINESTRINGZM makes the shapefile keep both Z and M.
        String in = vector(write("zm.csv", "id,WKT\n1,\"LINESTRING ZM (0 0 5 1,1 1 6 2)\"\n"), dir.resolve("zm.shp").toString(),
                "ESRI Shapefile", "-nlt", "LINESTRINGZM");
        ZmValueHandleParam param = new ZmValueHandleParam();
        param.setRemoveZ(true);
        param.setRemoveM(true);
        Path out = dir.resolve("zm.gpkg");
        assertThat(run("ZmValueHandleTool", new DataParam(null, in, null), new DataParam(null, out.toString(), null), param)).startsWith("3");
        DataSource ds = ogr.Open(out.toString());
        // The layer type itself must lose Z and M, not only the coordinates.
        assertThat(ds.GetLayer(0).GetGeomType()).isEqualTo(ogr.wkbLineString);
        // Frees the native data source so the file is not held open while rows reads it again.
        ds.delete();
        assertThat(rows(out.toString(), null).get(0)).isEqualTo("LINESTRING (0 0,1 1)");

        // a source without M keeps no M when only Z is removed
        String z = vector(write("z.csv", "id,WKT\n1,\"LINESTRING Z (0 0 5,1 1 6)\"\n"), dir.resolve("z.shp").toString(), "ESRI Shapefile", "-nlt", "LINESTRING25D");
        // Only Z is removed now, on a source that has no M.
        param.setRemoveM(false);
        Path zOut = dir.resolve("z.gpkg");
        assertThat(run("ZmValueHandleTool", new DataParam(null, z, null), new DataParam(null, zOut.toString(), null), param)).startsWith("3");
        assertThat(rows(zOut.toString(), null).get(0)).isEqualTo("LINESTRING (0 0,1 1)");
    }
}
