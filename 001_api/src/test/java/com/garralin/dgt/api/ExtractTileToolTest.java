/*
 * Writes PNG tiles for every tile of SERVED at levels 10 and 11 and serves them through a WMTS
 * stub. For each storage type it runs ExtractTileTool twice through the task endpoints, once over
 * EXTENT and once over TRIANGLE. After each run it opens the written store and checks every served
 * tile: a tile the selection picks must match its source file byte for byte, and any other tile
 * must be absent. The per-class lifecycle lets the non-static start and stop methods use the
 * autowired JdbcTemplate for the two data source rows.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileDataSource;
import com.garralin.adf.gis.tile.guobiao.GuoBiaoTileDataSource;
import com.garralin.adf.gis.tile.mbtiles.MBTilesTileDataSource;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.dgt.stubs.services.MongoStub;
import com.garralin.dgt.stubs.services.StubServices;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;
import de.bwaldvogel.mongo.MongoServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** ExtractTileTool tasks copy a WMTS layer (web mercator, levels 10-11) into each kind of tile store. */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ExtractTileToolTest {
    /**
     * EXTENT lies inside SERVED, so the stub has every tile a copy can ask for, and the served
     * tiles around it show that nothing outside the selection is copied.
     */
    static final MapExtent SERVED = new MapExtent(12900000, 4800000, 13050000, 4950000), EXTENT = new MapExtent(12950000, 4850000, 12990000, 4880000);
    /**
     * The triangle stays inside SERVED but reaches south of EXTENT (y 4843210 is below 4850000),
     * so the geometry run selects a different set of tiles.
     */
    static final String TRIANGLE = "POLYGON ((12952345 4843210,12987654 4846789,12961234 4868765,12952345 4843210))";
    /**
     * Static, so it is shared by all parameter runs; the source tiles and every output store live
     * under it.
     */
    @TempDir
    static Path dir;
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    HttpServer wmts;
    MongoServer mongo;

    @BeforeAll
    void start() throws Exception {
        // Writes one PNG per tile of SERVED at both levels, laid out as tilewmts/z/row/col.png.
        for (int z = 10; z <= 11; z++) {
            TileRange r = TileTransform.worldToTile(SERVED, z, TileSchema.WebMercator);
            for (int row = r.getFirstRow(); row < r.getFirstRow() + r.getRowCount(); row++) {
                for (int col = r.getFirstCol(); col < r.getFirstCol() + r.getColCount(); col++) {
                    // The three pixels hold z, row and col as RGB values, so no two tiles share
                    // bytes and a tile stored in the wrong place fails the byte comparison.
                    BufferedImage img = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
                    img.setRGB(0, 0, z);
                    img.setRGB(1, 0, row);
                    img.setRGB(2, 0, col);
                    File f = dir.resolve("tilewmts/" + z + "/" + row + "/" + col + ".png").toFile();
                    f.getParentFile().mkdirs();
                    ImageIO.write(img, "png", f);
                }
            }
        }
        // The stub serves the tile folder in EPSG:3857; port 0 picks a free port.
        wmts = StubServices.http(0, List.of(dir.resolve("tilewmts")), 3857);
        mongo = MongoStub.start(0);
        // tile_wmts points the input at the stub and tile_mongo names the store for storage type
        // 4; both need the stub ports, which are only known at this point.
        jdbc.update("INSERT INTO tbdm_datasource (ds_key, name, ds_type, url) VALUES ('tile_wmts', 'tile', 5, ?), ('tile_mongo', 'tile', 2, ?)",
                "http://127.0.0.1:" + wmts.getAddress().getPort() + "/wmts", "127.0.0.1:" + mongo.getLocalAddress().getPort() + "/tiles");
    }

    @AfterAll
    void stop() {
        // Removes the two data source rows and every task created under category tiletest.
        jdbc.update("DELETE FROM tbdm_datasource WHERE ds_key IN ('tile_wmts', 'tile_mongo')");
        jdbc.update("DELETE FROM tbdgt_task WHERE category = 'tiletest'");
        wmts.stop(0);
        mongo.shutdownNow();
    }

    /** storageType: 0 GuoBiao, 1 ArcGIS exploded, 2 ArcGIS compact, 4 MongoDB, 5 MBTiles; over the extent, then over the triangle. */
    @ParameterizedTest
    @ValueSource(ints = {0, 1, 2, 4, 5})
    void copiesTheServedTiles(int storageType) throws Exception {
        // false copies by extent, true copies by triangle.
        for (boolean byGeometry : new boolean[]{false, true}) {
            // Directory and dataset names carry the type and the mode, such as out4true, so no two
            // runs share a store.
            String out = dir.resolve("out" + storageType + byGeometry).toString(), dataset = "tile_" + storageType + byGeometry;
            Map<String, Object> storage = Map.of("storageType", storageType, "storagePath", out, "dbKey", "tile_mongo", "datasetName", dataset);
            // Only one selection key is sent: extractExtent with the extent, or extractGeometry
            // with the triangle WKT.
            Map<String, Object> param = Map.of("fromLevel", 10, "toLevel", 11, "storageInfo", storage,
                    byGeometry ? "extractGeometry" : "extractExtent", byGeometry ? TRIANGLE : EXTENT);
            String body = JSON.toJSONString(Map.of("name", "tile", "category", "tiletest", "startTask", true, "taskParam", Map.of("toolId", "ExtractTileTool",
                    "inDataParam", Map.of("dsKey", "tile_wmts", "name", "tilewmts"), "toolParam", JSON.toJSONString(param))));
            String taskId = JsonPath.read(mvc.perform(post("/dgt/task/create").contentType(MediaType.APPLICATION_JSON).content(body))
                    .andReturn().getResponse().getContentAsString(), "$.data");
            // Polls every 500 ms, up to 120 times (about a minute), until status is at least 3.
            int status = 0;
            for (int i = 0; i < 120 && status < 3; i++) {
                Thread.sleep(500);
                status = JsonPath.read(mvc.perform(get("/dgt/task/detail").param("taskId", taskId)).andReturn().getResponse().getContentAsString(), "$.data.status");
            }
            assertEquals(3, status, "task status");

            // Storage types 1 and 2 are both read back through ArcGISTileDataSource, and the
            // others through their own reader.
            ITileDataSource target = storageType == 4 ? new MongoTileDataSource("127.0.0.1:" + mongo.getLocalAddress().getPort() + "/tiles", null, null)
                    : storageType == 5 ? new MBTilesTileDataSource(out + "/tilewmts.mbtiles")
                    : storageType == 0 ? new GuoBiaoTileDataSource(out + "/tilewmts") : new ArcGISTileDataSource(out + "/tilewmts");
            assertTrue(target.connect());
            var copy = target.getDataset(dataset);
            IGeometry triangle = GeometryFunc.createGeometry(TRIANGLE);
            int copied = 0;
            for (int z = 10; z <= 11; z++) {
                // r is the range of served tiles at level z, and e is the range the extent
                // selects.
                TileRange r = TileTransform.worldToTile(SERVED, z, TileSchema.WebMercator), e = TileTransform.worldToTile(EXTENT, z, TileSchema.WebMercator);
                for (int row = r.getFirstRow(); row < r.getFirstRow() + r.getRowCount(); row++) {
                    for (int col = r.getFirstCol(); col < r.getFirstCol() + r.getColCount(); col++) {
                        MapExtent t = TileTransform.tileToWorld(new TileRange(col, row), z, TileSchema.WebMercator);
                        // By triangle, a tile is wanted when the triangle meets the tile's
                        // envelope; by extent, when row and col fall in e's half-open range.
                        boolean wanted = byGeometry ? triangle.intersects(GeometryFunc.createEnvelope(t.getMinX(), t.getMinY(), t.getMaxX(), t.getMaxY()))
                                : row >= e.getFirstRow() && row < e.getFirstRow() + e.getRowCount() && col >= e.getFirstCol() && col < e.getFirstCol() + e.getColCount();
                        TileData tile = copy.getTile(z, row, col);
                        if (wanted) {
                            assertArrayEquals(Files.readAllBytes(dir.resolve("tilewmts/" + z + "/" + row + "/" + col + ".png")), tile.getData(), z + "/" + row + "/" + col);
                            copied++;
                        } else {
                            assertNull(tile, z + "/" + row + "/" + col);
                        }
                    }
                }
            }
            // A lower bound, so a selection that copied almost nothing still fails.
            assertTrue(copied > 6, "tiles copied: " + copied);
            if (!byGeometry && storageType != 4) { // the store's own layout, for the extent's first tile at level 10
                TileRange first = TileTransform.worldToTile(EXTENT, 10, TileSchema.WebMercator);
                int row = first.getFirstRow(), col = first.getFirstCol();
                if (storageType == 5) { // MBTiles rows count from the south
                    try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + out + "/tilewmts.mbtiles")) {
                        // Level 10 has 1024 rows, so row r counted from the top is stored as 1023
                        // - r; row 0 becomes 1023.
                        assertTrue(c.createStatement().executeQuery("SELECT 1 FROM tiles WHERE zoom_level = 10 AND tile_column = " + col + " AND tile_row = " + (1023 - row)).next());
                    }
                } else {
                    // GuoBiao uses 10/row/col.png and exploded ArcGIS uses R and C with 8 hex
                    // digits. Compact ArcGIS groups 128 x 128 tiles into one bundle, named by the
                    // group's first row and column in 4 hex digits; row 300 gives 300 / 128 * 128
                    // = 256, written 0100.
                    String file = storageType == 0 ? String.format("10/%d/%d.png", row, col) : storageType == 1 ? String.format("_alllayers/L10/R%08x/C%08x.png", row, col)
                            : String.format("_alllayers/L10/R%04xC%04x.bundle", row / 128 * 128, col / 128 * 128);
                    assertTrue(new File(out + "/tilewmts/" + file).isFile(), file);
                }
            }
            // Closed at the end of each mode, before the next mode opens its own store.
            target.close();
        }
    }
}
