package com.garralin.dgt.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.geodata.clean.vector.EmptyGeometryParam;
import com.garralin.dgt.geodata.clean.vector.OverlappedDataParam;
import com.garralin.dgt.geodata.clean.vector.TopologyCheckParam;
import com.garralin.dgt.geodata.clean.vector.ZmValueHandleParam;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;

/** The geodata.clean.vector tools run as tasks, each checked on its output data. */
@SpringBootTest
class B07CleanToolsTest extends B07TaskSupport {
    @TempDir
    Path dir;

    @BeforeEach
    void gdal() {
        assumeTrue(gdalFunc.isAvailable());
    }

    @Test
    void emptyGeometryToolDropsEmptyGeometriesBetweenPostgisTables() throws Exception {
        jdbc.execute("CREATE TABLE b07t_empty (fid serial PRIMARY KEY, id int, geom geometry(Polygon,4326))");
        try {
            jdbc.execute("INSERT INTO b07t_empty (id, geom) VALUES (1, ST_GeomFromText('POLYGON((0 0,1 0,1 1,0 0))',4326)),"
                    + " (2, NULL), (3, ST_GeomFromText('POLYGON EMPTY',4326))");
            EmptyGeometryParam param = new EmptyGeometryParam();
            param.setDeleteEmptyGeometry(true);
            Map<String, Object> task = run("EmptyGeometryTool", new DataParam("dgt", null, "b07t_empty"),
                    new DataParam("dgt", null, "b07t_empty_out"), param);
            assertThat(task.get("status")).isEqualTo(3);
            assertThat(jdbc.queryForList("SELECT id FROM b07t_empty_out", Integer.class)).containsExactly(1);
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS b07t_empty, b07t_empty_out");
        }
    }

    @Test
    void overlappedDataToolRemovesContainedAndSubtractsOverlaps() throws Exception {
        shp(dir.resolve("in"), "ovl", ogr.wkbPolygon, "POLYGON((0 0,10 0,10 10,0 10,0 0))", "POLYGON((2 2,3 2,3 3,2 3,2 2))",
                "POLYGON((8 0,12 0,12 5,8 5,8 0))", "POLYGON((20 0,21 0,21 1,20 1,20 0))");
        OverlappedDataParam param = new OverlappedDataParam();
        param.setRepair(true);
        Map<String, Object> task = run("OverlappedDataTool", new DataParam(null, dir.resolve("in/ovl.shp").toString(), null),
                new DataParam(null, dir.resolve("out").toString(), null), param);
        assertThat(task.get("status")).isEqualTo(3);
        List<Double> areas = geometries(dir.resolve("out/ovl")).stream().map(Geometry::GetArea).collect(Collectors.toList());
        assertThat(areas).containsExactly(90.0, 10.0, 1.0);
    }

    @Test
    void topologyCheckToolReportsInPlaceAndRepairsInCopy() throws Exception {
        shp(dir, "topo", ogr.wkbPolygon, "POLYGON((0 0,2 2,2 0,0 2,0 0))", "POLYGON((5 5,6 5,6 6,5 6,5 5))");
        String in = dir.resolve("topo.shp").toString();
        TopologyCheckParam param = new TopologyCheckParam();
        Map<String, Object> check = run("TopologyCheckTool", new DataParam(null, in, null), new DataParam(), param);
        assertThat(check.get("status")).isEqualTo(4);
        assertThat(logs(check.get("id"))).contains("图层 topo 发现拓扑错误, oid 为 0");

        param.setRepair(true);
        Path out = dir.resolve("fixed.gpkg");
        assertThat(run("TopologyCheckTool", new DataParam(null, in, null), new DataParam(null, out.toString(), null), param)
                .get("status")).isEqualTo(3);
        List<Geometry> fixed = geometries(out);
        assertThat(fixed).hasSize(2).allMatch(Geometry::IsValid);
        assertThat(fixed.get(0).GetArea()).isEqualTo(2.0);
    }

    @Test
    void zmValueHandleToolRemovesZAndM() throws Exception {
        shp(dir.resolve("in"), "zm", ogr.wkbLineStringZM, "LINESTRING ZM (0 0 5 1,1 1 6 2)");
        ZmValueHandleParam param = new ZmValueHandleParam();
        param.setRemoveZ(true);
        param.setRemoveM(true);
        Path out = dir.resolve("zm.gpkg");
        Map<String, Object> task = run("ZmValueHandleTool", new DataParam(null, dir.resolve("in/zm.shp").toString(), null),
                new DataParam(null, out.toString(), null), param);
        assertThat(task.get("status")).isEqualTo(3);
        DataSource ds = ogr.Open(out.toString());
        assertThat(ds.GetLayer(0).GetGeomType()).isEqualTo(ogr.wkbLineString);
        ds.delete();
        assertThat(geometries(out).get(0).ExportToWkt()).isEqualTo("LINESTRING (0 0,1 1)");
    }
}
