/*
 * Exercises check tools, the tool tree, schemes and check tasks over /dgt/check-tool, plus a DEM
 * format conversion through /dgt/task. All of it runs on files built once in a static temp folder.
 * data() makes a 4x4 three-band GeoTIFF in EPSG 4490 and four small shapefiles. Single-tool tests
 * go through check, which creates a started task, waits for status 3 and reads the passed flags in
 * seq order. The scheme test inserts a scheme row directly, creates its task stopped, starts it
 * separately, and then covers the detail view, both exports and deletion.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.gis.basic.gdalFunc;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconstConstants;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.gdal.osr.SpatialReference;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import com.alibaba.excel.EasyExcel;

/** Check tools, schemes, check tasks and their exports over /dgt/check-tool, on data made here. */
@SpringBootTest
@AutoConfigureMockMvc
class CheckToolTest {
    @TempDir
    static Path dir;
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeAll
    static void data() {
        // Called before the first GDAL or OGR call in this class.
        gdalFunc.isAvailable();
        SpatialReference srs = new SpatialReference();
        srs.ImportFromEPSG(4490);
        Dataset raster = gdal.GetDriverByName("GTiff").Create(dir.resolve("r.tif").toString(), 4, 4, 3, gdalconstConstants.GDT_Byte);
        // The origin is (100, 30) with 0.1-degree pixels and y decreasing downward, so the 4x4
        // raster spans 100 to 100.4 E and 29.6 to 30 N.
        raster.SetGeoTransform(new double[]{100, 0.1, 0, 30, 0, -0.1});
        raster.SetProjection(srs.ExportToWkt());
        for (int b = 1; b <= 3; b++) {
            // NoData is 0 on all three bands, which the invalid-value check below asks for as
            // 0,0,0.
            raster.GetRasterBand(b).SetNoDataValue(0);
        }
        // delete() closes the dataset so that the geotransform, projection and NoData values reach
        // disk.
        raster.delete();
        // Two 2x2 squares that overlap in the unit square from (1,1) to (2,2).
        shapefile("overlap", ogr.wkbPolygon, "POLYGON((0 0,2 0,2 2,0 2,0 0))", "POLYGON((1 1,3 1,3 3,1 3,1 1))");
        // The ring's two diagonals cross at (1,1), making the polygon self-intersecting. As the
        // only feature, it has nothing to overlap.
        shapefile("bowtie", ogr.wkbPolygon, "POLYGON((0 0,2 2,2 0,0 2,0 0))");
        // The null adds a second feature that has no geometry.
        shapefile("empty", ogr.wkbPoint, "POINT (1 1)", null);
        // A 2.5D point layer whose single point has Z = 5.
        shapefile("zpoints", ogr.wkbPoint25D, "POINT Z (1 1 5)");
    }

    /**
     * Creates one layer named after the file and turns each WKT into a feature; a null WKT gives a
     * feature without geometry. ds.delete() closes the source and writes the files.
     */
    private static void shapefile(String name, int type, String... wkts) {
        DataSource ds = ogr.GetDriverByName("ESRI Shapefile").CreateDataSource(dir.resolve(name + ".shp").toString());
        Layer layer = ds.CreateLayer(name, null, type);
        for (String wkt : wkts) {
            Feature f = new Feature(layer.GetLayerDefn());
            if (wkt != null) {
                f.SetGeometry(ogr.CreateGeometryFromWkt(wkt));
            }
            layer.CreateFeature(f);
        }
        ds.delete();
    }

    @AfterAll
    static void cleanUp(@Autowired JdbcTemplate jdbc) {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = 'checktest'");
        jdbc.update("DELETE FROM tbdgt_checkscheme WHERE category = 'checktest'");
    }

    /**
     * With start false the task is only created, to be launched later through /task/start. The id
     * is read from the data field of the response.
     */
    private String create(String toolId, String path, String toolParam, boolean start) throws Exception {
        JSONObject taskParam = new JSONObject();
        taskParam.put("toolId", toolId);
        taskParam.put("inDataParam", new JSONObject().fluentPut("filePath", path));
        taskParam.put("toolParam", toolParam);
        JSONObject body = new JSONObject().fluentPut("name", toolId).fluentPut("category", "checktest")
                .fluentPut("startTask", start).fluentPut("taskParam", taskParam);
        String json = mvc.perform(post("/dgt/check-tool/task/create").contentType(MediaType.APPLICATION_JSON).content(body.toJSONString()))
                .andReturn().getResponse().getContentAsString();
        return JSONObject.parseObject(json).getString("data");
    }

    /**
     * Polls up to 60 times at 250 ms, about 15 seconds, and returns the last status read, so a
     * timeout surfaces as the stuck status in the caller's assertion.
     */
    private int waitFor(String taskId) throws Exception {
        Integer status = null;
        for (int i = 0; i < 60 && (status == null || status < 3); i++) {
            Thread.sleep(250);
            status = jdbc.queryForObject("SELECT status FROM tbdgt_task WHERE id = ?", Integer.class, taskId);
        }
        return status;
    }

    /** Runs a single-tool check and returns the passed flags of its results. */
    private List<Short> check(String toolId, String file, String toolParam) throws Exception {
        String taskId = create(toolId, dir.resolve(file).toString(), toolParam, true);
        assertEquals(3, waitFor(taskId));
        // ORDER BY seq returns the flags in the order the tool wrote them.
        return jdbc.queryForList("SELECT passed FROM tbdgt_checkresult WHERE task_id = ? ORDER BY seq", Short.class, taskId);
    }

    @Test
    void rasterChecks() throws Exception {
        // Three bands expected and three present passes; asking for one band fails.
        assertEquals(List.of((short) 1), check("RasterBandCheckTool", "r.tif", "{\"bandNum\":3}"));
        assertEquals(List.of((short) 0), check("RasterBandCheckTool", "r.tif", "{\"bandNum\":1}"));
        // The raster was created as GDT_Byte, so Float32 fails and Byte passes.
        assertEquals(List.of((short) 0), check("RasterPixelTypeCheckTool", "r.tif", "{\"pixelDataType\":\"Float32\"}"));
        assertEquals(List.of((short) 1), check("RasterPixelTypeCheckTool", "r.tif", "{\"pixelDataType\":\"Byte\"}"));
        assertEquals(List.of((short) 1), check("RasterInvalidValueCheckTool", "r.tif", "{\"invalidValue\":\"0,0,0\"}"));
        // The raster's projection is EPSG 4490, so asking for 3857 fails.
        assertEquals(List.of((short) 0), check("RasterSpatialReferenceCheckTool", "r.tif", "{\"srid\":3857}"));
    }

    @Test
    void vectorChecks() throws Exception {
        // The feature without geometry yields a single failing result.
        assertEquals(List.of((short) 0), check("EmptyGeometryTool", "empty.shp", "{}"));
        assertEquals(List.of((short) 0), check("OverlappedDataTool", "overlap.shp", "{}"));
        // The bowtie passes the overlap check but fails the topology check, because its only ring
        // crosses itself.
        assertEquals(List.of((short) 1), check("OverlappedDataTool", "bowtie.shp", "{}"));
        assertEquals(List.of((short) 0), check("TopologyCheckTool", "bowtie.shp", "{}"));
        assertEquals(List.of((short) 1), check("ZmValueHandleTool", "zpoints.shp", "{}"));
        assertEquals(List.of((short) 1), check("VectorZmValueCheckTool", "zpoints.shp", "{}"));
        // Ordering by newest check_time, then highest seq, picks the VectorZmValueCheckTool result
        // just written, whose description mentions Z.
        assertTrue(jdbc.queryForObject("SELECT description FROM tbdgt_checkresult ORDER BY check_time DESC, seq DESC LIMIT 1",
                String.class).contains("Z"));
    }

    @Test
    void toolTreeAndSchemes() throws Exception {
        // The first leaf of the first group in the tool tree is EmptyGeometryTool.
        mvc.perform(get("/dgt/check-tool/tool-scheme"))
                .andExpect(jsonPath("$.data[0].subTools[0].subTools[0].id").value("EmptyGeometryTool"));
        mvc.perform(get("/dgt/check-tool/tool/list"))
                .andExpect(jsonPath("$.data[1].subTools[0].toolParam").value("{\"bandNum\":null}"));
        String scheme = "{\"name\":\"check方案\",\"group\":\"check\",\"fileModelId\":\"vector-raster\",\"category\":\"checktest\","
                + "\"tools\":[{\"id\":\"RasterBandCheckTool\",\"type\":1,\"toolParam\":\"{\\\"bandNum\\\":3}\"}]}";
        // Saving returns the new scheme's id in data, which the category listing must then show.
        String id = JSONObject.parseObject(mvc.perform(post("/dgt/check-tool/scheme/save").contentType(MediaType.APPLICATION_JSON)
                .content(scheme)).andReturn().getResponse().getContentAsString()).getString("data");
        mvc.perform(get("/dgt/check-tool/scheme/list").param("category", "checktest"))
                .andExpect(jsonPath("$.data[0].subTools[0].id").value(id));
        // The exported bytes are uploaded again as a multipart part named file. Import creates a
        // copy with a new id, and the copy keeps the original toolParam.
        byte[] exported = mvc.perform(get("/dgt/check-tool/scheme/export").param("id", id)).andReturn().getResponse().getContentAsByteArray();
        String copy = JSONObject.parseObject(mvc.perform(multipart("/dgt/check-tool/scheme/import")
                .file(new MockMultipartFile("file", "s.json", null, exported))).andReturn().getResponse().getContentAsString()).getString("data");
        mvc.perform(get("/dgt/check-tool/scheme/detail").param("id", copy))
                .andExpect(jsonPath("$.data.tools[0].toolParam").value("{\"bandNum\":3}"));
        // After the copy is deleted, its detail comes back with empty data.
        mvc.perform(post("/dgt/check-tool/scheme/del").param("id", copy));
        mvc.perform(get("/dgt/check-tool/scheme/detail").param("id", copy)).andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void schemeTaskAndExports() throws Exception {
        // unit1 holds the raster and two shapefiles. Each shapefile is copied with its .shp, .shx
        // and .dbf, the files it needs to open.
        Path unit = Files.createDirectories(dir.resolve("pkg/unit1"));
        Files.copy(dir.resolve("r.tif"), unit.resolve("r.tif"));
        for (String ext : new String[]{".shp", ".shx", ".dbf"}) {
            Files.copy(dir.resolve("empty" + ext), unit.resolve("empty" + ext));
            Files.copy(dir.resolve("overlap" + ext), unit.resolve("overlap" + ext));
        }
        // The scheme row is written straight to the table with a fixed id, and its tools column is
        // stored as JSON text.
        jdbc.update("INSERT INTO tbdgt_checkscheme (id, name, file_model_id, category, tools) VALUES (?, ?, ?, ?, ?)",
                "checkscheme", "check方案", "vector-raster", "checktest",
                "[{\"id\":\"RasterBandCheckTool\",\"type\":1,\"toolParam\":\"{\\\"bandNum\\\":3}\"},{\"id\":\"EmptyGeometryTool\",\"type\":1,\"toolParam\":\"{}\"},"
                + "{\"id\":\"OverlappedDataTool\",\"type\":1,\"toolParam\":\"{}\"}]");
        // The scheme id goes in as toolId with start false, so the separate start call is what
        // launches the task.
        String taskId = create("checkscheme", dir.resolve("pkg").toString(), null, false);
        mvc.perform(post("/dgt/check-tool/task/start").param("taskId", taskId));
        assertEquals(3, waitFor(taskId));
        // Children follow scheme order: the band check, then empty geometry, then overlap. The two
        // vector tools each report result 2.
        mvc.perform(get("/dgt/check-tool/task/detail").param("taskId", taskId))
                .andExpect(jsonPath("$.data.items.list[0].children.length()").value(3))
                .andExpect(jsonPath("$.data.items.list[0].children[1].result").value(2))
                .andExpect(jsonPath("$.data.items.list[0].children[2].result").value(2));
        // every vector file of the package is checked: the empty geometry in one, the overlap in the other
        assertEquals(List.of("empty 0", "overlap 1", "empty 1", "overlap 0"), jdbc.queryForList(
                "SELECT layer_name || ' ' || passed FROM tbdgt_checkresult WHERE task_id = ? AND layer_name IS NOT NULL ORDER BY seq", String.class, taskId));
        byte[] xlsx = mvc.perform(get("/dgt/check-tool/task/resultsExport").param("taskId", taskId)).andReturn().getResponse().getContentAsByteArray();
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(xlsx)).sheet().doReadSync();
        // rows.get(1) is the second data row, since the header is not counted; column 4 is its
        // fifth cell, which reads 否.
        assertEquals("否", rows.get(1).get(4));
        byte[] docx = mvc.perform(get("/dgt/check-tool/task/reportExport").param("taskId", taskId)).andReturn().getResponse().getContentAsByteArray();
        String text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(docx))).getText();
        // The report lists each vector tool with a count of 1 and 50.00%, because each of them
        // failed on one of the two shapefiles.
        assertTrue(text.contains("空几何检查\t1\t50.00%") && text.contains("重叠检查\t1\t50.00%"), text);
        mvc.perform(post("/dgt/check-tool/task/del").param("taskId", taskId));
        // Once the task is deleted, the detail call reports success false.
        mvc.perform(get("/dgt/check-tool/task/detail").param("taskId", taskId)).andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void rasterFormatTransfer() throws Exception {
        Path dem = Files.createDirectories(dir.resolve("dem"));
        // A 2x2 NSDTF DEM in text form: origin (500000, 3300000), cell size 5, integer values 1 to
        // 4 given row by row.
        Files.writeString(dem.resolve("d.dem"), "DataMark: CNSDTF-DEM\nX0: 500000\nY0: 3300000\nDX: 5\nDY: 5\nRow: 2\nCol: 2\n"
                + "ValueType: Integer\nHzoom: 1\n1 2\n3 4\n");
        Path out = Files.createDirectories(dir.resolve("out"));
        // This conversion goes through the general /dgt/task/create endpoint and writes to its own
        // output folder.
        JSONObject taskParam = new JSONObject().fluentPut("toolId", "RasterFormatTransferTool")
                .fluentPut("inDataParam", new JSONObject().fluentPut("filePath", dem.toString()))
                .fluentPut("outDataParam", new JSONObject().fluentPut("filePath", out.toString()))
                .fluentPut("toolParam", "{\"sourceFormat\":\"NSDTFDEM\",\"targetFormat\":\"TIF\"}");
        JSONObject body = new JSONObject().fluentPut("name", "dem").fluentPut("category", "checktest").fluentPut("startTask", true)
                .fluentPut("taskParam", taskParam);
        String taskId = JSONObject.parseObject(mvc.perform(post("/dgt/task/create").contentType(MediaType.APPLICATION_JSON)
                .content(body.toJSONString())).andReturn().getResponse().getContentAsString()).getString("data");
        assertEquals(3, waitFor(taskId));
        // The output keeps the input's base name, so d.dem becomes d.tif.
        Dataset tif = gdal.Open(out.resolve("d.tif").toString());
        int[] values = new int[4];
        tif.GetRasterBand(1).ReadRaster(0, 0, 2, 2, values);
        // The four cells read back in row order as 1, 2, 3, 4, so the values and their layout
        // survive the conversion.
        assertEquals(List.of(1, 2, 3, 4), List.of(values[0], values[1], values[2], values[3]));
        // Geotransform index 3 is the top-edge y. Its value equals Y0, so Y0 becomes the
        // upper-left corner of the output.
        assertEquals(3300000.0, tif.GetGeoTransform()[3]);
        tif.delete();
    }
}
