/*
 * Runs three 3D model tools the way a task framework would: model range collection, vector to 3D
 * tiles, and tilt photography lightweighting. Each job is first striped into items, then each item
 * runs on a fresh tool with its parameter restored from JSON. A local HTTP server answers the
 * vector tool's calls under /3dtiles. A mocked DataSourceService resolves the mongo and pg keys.
 * System properties point the tools at the server, a config folder and a tool folder. Assertions
 * read the tools' log messages and, where GDAL is present, the footprint shapefiles the tools
 * write.
 */
package com.garralin.dgt.globemodel;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.globemodel.modelrange.ModelRangeCollectorTool;
import com.garralin.dgt.globemodel.modelrange.param.ModelRangeCollectorParam;
import com.garralin.dgt.globemodel.tiltphotography.TiltPhotographyLightweightTool;
import com.garralin.dgt.globemodel.tiltphotography.param.TiltPhotographyLightweightParam;
import com.garralin.dgt.globemodel.vectorto3dtiles.VectorTo3dtilesTool;
import com.garralin.dgt.globemodel.vectorto3dtiles.param.VectorTo3dtilesParam;
import com.garralin.dgt.stubs.services.TilesRunner;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.Mockito;
import org.springframework.context.support.GenericApplicationContext;

/** The 3D model tools run as the task framework runs them, against the runner and converter stand-ins. */
class GlobeModelToolsTest {
    /**
     * The field is static, so all tests share one temporary directory and their outputs sit side
     * by side.
     */
    @TempDir
    static Path dir;
    static HttpServer runner;
    static GenericApplicationContext context;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the tool URL is
        // built.
        runner = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        runner.createContext("/3dtiles/", new TilesRunner());
        runner.start();
        DataSourceDTO mongo = new DataSourceDTO();
        mongo.setUrl("127.0.0.1:27017/models");
        DatabaseDTO pg = new DatabaseDTO();
        pg.setHost("127.0.0.1");
        pg.setPort(5432);
        pg.setDbName("gis");
        pg.setUserName("u");
        pg.setPassword("p");
        FeatureClassDTO table = new FeatureClassDTO();
        table.setOidField("gid");
        // The mock answers only the keys used below. Any other key gets Mockito's default, null.
        DataSourceService dataSources = Mockito.mock(DataSourceService.class);
        Mockito.when(dataSources.getDataSourceDetail("mongo")).thenReturn(mongo);
        Mockito.when(dataSources.getDataSourceDetail("pg")).thenReturn(pg);
        Mockito.when(dataSources.getDatasetDetail("pg", "buildings")).thenReturn(table);
        // The properties are set before the context is refreshed, so the registered beans start
        // with them in place.
        System.setProperty("project.vector-to-3dtiles-tool-url", "http://127.0.0.1:" + runner.getAddress().getPort() + "/3dtiles");
        System.setProperty("project.globe-model-config-path", dir.resolve("config").toString());
        // The tool folder is resolved relative to the working directory the tests run from.
        System.setProperty("project.globe-model-tool-path", Paths.get("../stubs/services/bin").toAbsolutePath().toString());
        context = new GenericApplicationContext();
        context.registerBean(SpringContextUtil.class);
        context.registerBean(EnvironmentConfig.class);
        // The supplier makes the context return the mock as its DataSourceService bean.
        context.registerBean(DataSourceService.class, () -> dataSources);
        context.refresh();
    }

    @AfterAll
    static void stop() {
        // stop(0) closes the server without waiting for open exchanges.
        runner.stop(0);
        context.close();
    }

    /** Striping, then each item (its param saved as JSON) on a new tool, highest priority first; returns "name ok|failed" and the logs. */
    private static List<String> run(Supplier<ToolBase> tools, Class<? extends IToolParam> paramClass, String param, DataParam in, DataParam out) {
        List<DataStripingResult> items = new ArrayList<>();
        List<String> params = new ArrayList<>();
        // The parameter JSON is parsed into paramClass. Each item's execute parameter is
        // serialized as soon as the item arrives, so execution later works on a copy that went
        // through JSON.
        tools.get().batchDataStriping(in, out, JSONObject.parseObject(param, paramClass), item -> {
            items.add(item);
            params.add(JSONObject.toJSONString(item.getToolExecuteParam()));
        });
        // Indexes are sorted instead of the items themselves, so each item stays paired with its
        // saved parameter.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        // Negated priority sorts the highest first. List.sort is stable, so equal priorities keep
        // their striping order.
        order.sort(Comparator.comparingInt(i -> -items.get(i).getPriority()));
        List<String> lines = new ArrayList<>();
        for (int i : order) {
            DataStripingResult item = items.get(i);
            // A new tool for each item means no state carries over between items, and the log
            // callback is set on each one.
            ToolBase tool = tools.get();
            tool.setExecuteLogCallback(l -> lines.add(l.getMessage()));
            boolean ok = tool.execute(item.getInputData(), item.getOutputData(), JSONObject.parseObject(params.get(i), paramClass)).getSuccess();
            // The result line follows that item's own log messages in the returned list.
            lines.add(item.getName() + (ok ? " ok" : " failed"));
        }
        return lines;
    }

    /** A LAS 1.2 header (point format 0, one point) with the given x/y bounds. */
    private static void las(Path file, double minX, double minY, double maxX, double maxY) throws Exception {
        // The buffer is 247 bytes: the 227-byte LAS 1.2 header plus one 20-byte point of format 0,
        // all little-endian.
        ByteBuffer b = ByteBuffer.allocate(247).order(ByteOrder.LITTLE_ENDIAN);
        // The signature comes first, then version 1.2 at byte 24. Bytes left unwritten stay zero.
        b.put("LASF".getBytes()).position(24);
        b.put((byte) 1).put((byte) 2).position(94);
        // From byte 94, this writes: header size 227, point data offset 227, no variable-length
        // records, point format 0, record length 20 and one point.
        b.putShort((short) 227).putInt(227).putInt(0).put((byte) 0).putShort((short) 20).putInt(1).position(131);
        // From byte 131, this writes a scale of 0.01 on x, y and z, then offsets of 0.
        b.putDouble(0.01).putDouble(0.01).putDouble(0.01).putDouble(0).putDouble(0).putDouble(0);
        // Bounds are stored max before min for each axis, with z fixed at 1 and 0.
        b.putDouble(maxX).putDouble(minX).putDouble(maxY).putDouble(minY).putDouble(1).putDouble(0);
        // The point's stored integers are minX and minY divided by the 0.01 scale. For example,
        // 3400000 becomes 340000000, still within int range.
        b.putInt((int) (minX * 100)).putInt((int) (minY * 100));
        Files.createDirectories(file.getParent());
        Files.write(file, b.array());
    }

    /** name and envelope (minX, maxX, minY, maxY) of each footprint */
    private static List<String> footprints(Path shp) {
        // The shapefile must open, or the assertion fails with its path.
        DataSource ds = ogr.Open(shp.toString());
        assertNotNull(ds, shp.toString());
        List<String> rows = new ArrayList<>();
        Layer layer = ds.GetLayer(0);
        for (Feature f = layer.GetNextFeature(); f != null; f = layer.GetNextFeature()) {
            double[] e = new double[4];
            // OGR fills the envelope as minX, maxX, minY, maxY, which is the order the rows print.
            f.GetGeometryRef().GetEnvelope(e);
            rows.add(String.format("%s %.4f %.4f %.4f %.4f", f.GetFieldAsString("name"), e[0], e[1], e[2], e[3]));
        }
        ds.delete();
        // Rows are sorted so the check does not depend on feature order.
        rows.sort(null);
        return rows;
    }

    @Test
    void modelRangeCollectsPointCloudAndObliqueFootprints() throws Exception {
        assumeTrue(gdalFunc.isAvailable());
        // CGCS2000 / 3-degree Gauss-Kruger CM 114E: x 500000 is 114E, y 3400000 about 30.72N
        las(dir.resolve("las/a.las"), 500000, 3400000, 500100, 3400200);
        las(dir.resolve("las/sub/b.las"), 500200, 3400000, 500300, 3400100);
        // modelDataType 2 with spatialRef 4547 reads the LAS files. The footprints land in
        // las.shp, named after targetDataName.
        List<String> log = run(ModelRangeCollectorTool::new, ModelRangeCollectorParam.class,
                "{targetDataName:'las',modelDataType:2,spatialRef:4547}", new DataParam(null, dir.resolve("las").toString(), null), new DataParam(null, dir.toString(), null));
        assertTrue(log.contains("分区范围采集 ok"), log.toString());
        // There is one footprint per file, named by the file's base name. 100 m east at this
        // latitude comes to 0.0010 degree.
        assertEquals(List.of("a 114.0000 114.0010 30.7206 30.7224", "b 114.0021 114.0031 30.7206 30.7215"), footprints(dir.resolve("las.shp")));

        // Only the tile folder layout and metadata.xml are written; the tile folder holds no
        // content.
        Files.createDirectories(dir.resolve("oblique/Data/Tile_+000_+000"));
        // The bounding box is relative to SRSOrigin. x 0..300 and y 0..200 therefore cover
        // 500000..500300 and 3400000..3400200, the union of the a and b extents.
        Files.writeString(dir.resolve("oblique/metadata.xml"), "<ModelMetadata><SRS>EPSG:4547</SRS><SRSOrigin>500000,3400000,0</SRSOrigin>"
                + "<BoundingBox><xmin>0</xmin><ymin>0</ymin><xmax>300</xmax><ymax>200</ymax></BoundingBox></ModelMetadata>");
        log = run(ModelRangeCollectorTool::new, ModelRangeCollectorParam.class,
                "{targetDataName:'oblique',modelDataType:1}", new DataParam(null, dir.resolve("oblique").toString(), null), new DataParam(null, dir.toString(), null));
        assertTrue(log.contains("分区范围采集 ok"), log.toString());
        // A single footprint named after the dataset matches that union in degrees.
        assertEquals(List.of("oblique 114.0000 114.0031 30.7206 30.7224"), footprints(dir.resolve("oblique.shp")));
    }

    @Test
    void vectorTo3dtilesSendsShapefileAndTableConfigs() throws Exception {
        // This shared tail of the parameter JSON closes the object and sends output to the mongo
        // key under dataset white.
        String common = ",heightFieldName:'h',heightScale:1,defaultHeight:10,useTexture:true,transparency:true,useOutline:false,useLight:true,"
                + "defaultTerrain:0,threadCount:2,outDataSourceKey:'mongo',outDatasetName:'white'}";
        // The shapefile is written empty; the test then checks that its path appears in the log.
        Path shp = Files.write(dir.resolve("buildings.shp"), new byte[0]);
        List<String> log = run(VectorTo3dtilesTool::new, VectorTo3dtilesParam.class, "{inDataType:0,inShapeFilePath:'" + shp + "'" + common, null, null);
        // The last four lines are: the input path, then the height field with the output built
        // from the mocked mongo URL, then a completion line, then the tool's ok line.
        assertEquals(List.of("输入shp: " + shp, "高度字段: h, 输出: mongodb://127.0.0.1:27017/models white", "完成", "三维模型批量构建 ok"), log.subList(log.size() - 4, log.size()));

        // inDataType 1 reads a table. pg:1:public.buildings resolves through the mock's pg entry
        // and its buildings dataset.
        log = run(VectorTo3dtilesTool::new, VectorTo3dtilesParam.class, "{inDataType:1,inTableDatasetId:'pg:1:public.buildings',inFieldNames:['name']" + common, null, null);
        assertTrue(log.containsAll(List.of("输入表: buildings [\"name\"]", "完成", "三维模型批量构建 ok")), log.toString());

        // A shapefile path that was never written gives a failure line and a failed result.
        log = run(VectorTo3dtilesTool::new, VectorTo3dtilesParam.class, "{inDataType:0,inShapeFilePath:'" + dir.resolve("none.shp") + "'" + common, null, null);
        assertTrue(log.containsAll(List.of("失败", "三维模型批量构建 failed")), log.toString());
    }

    @Test
    void tiltPhotographyRunsItsThreePhasesInOrder() throws Exception {
        Path data = dir.resolve("tilt/Data");
        Files.createDirectories(data.resolve("Tile_1"));
        Files.createDirectories(data.resolve("Tile_2"));
        Path meta = Files.writeString(dir.resolve("tilt/metadata.xml"), "<ModelMetadata/>");
        // One input layer, L, covers two tile folders, and all three model phases are enabled.
        List<String> log = run(TiltPhotographyLightweightTool::new, TiltPhotographyLightweightParam.class,
                "{inDataList:[{layerName:'L',dataPath:'" + data + "',metaDataPath:'" + meta + "',removeSingleFork:true,removeSingleLevel:2}],"
                        + "enableDraco:false,mergeTileRoot:true,enableSmooth:false,useModel0:true,useModel1:true,useModel2:true,outDataSourceKey:'mongo',outDatasetName:'tilt'}", null, null);
        List<String> ends = new ArrayList<>();
        for (String line : log) {
            // Only result lines and lines starting with the mode and block prefixes are kept.
            // These are enough to check the phase order.
            if (line.endsWith(" ok") || line.endsWith(" failed") || line.startsWith("模式") || line.startsWith("分块")) {
                ends.add(line);
            }
        }
        String head = "模式 %s, 数据集 tilt, 输出 \"mongodb://127.0.0.1:27017/models/tilt/tileset.json\"";
        // Phase 0 opens with its mode line, then the metadata step follows.
        assertEquals(String.format(head, 0), ends.get(0));
        assertEquals("计算元数据 ok", ends.get(1));
        // The six middle lines (two tile results, two block lines and two mode 1 lines) may
        // interleave, so they are sorted before comparing. The expected list is already in String
        // order.
        assertEquals(List.of("L-Tile_1 ok", "L-Tile_2 ok", "分块 L: " + data.resolve("Tile_1"), "分块 L: " + data.resolve("Tile_2"),
                String.format(head, 1), String.format(head, 1)), ends.subList(2, 8).stream().sorted().toList());
        // Phase 2 runs last: its mode line, then the merge and index step.
        assertEquals(List.of(String.format(head, 2), "合并顶层块-构建索引 ok"), ends.subList(8, 10));
        assertFalse(log.contains("Tiling"));
    }
}
