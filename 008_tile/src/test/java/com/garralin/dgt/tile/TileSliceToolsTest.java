/*
 * Runs the image and terrain slicing tools end to end against an in-memory MongoDB server and
 * checks the stored tiles. start needs GDAL; it binds the server, mocks DataSourceService so the
 * key "mongo" yields the server's URL, and refreshes a Spring context holding those beans. raster
 * writes synthetic GeoTIFFs whose cells come from a function of each cell centre, slice runs a
 * tool's items, and open reads the dataset back. Each slicing test compares tile pixels or heights
 * with the function that built its raster. The last test checks grid splitting and that a
 * truncated deflate stream comes back unchanged within a time limit.
 */
package com.garralin.dgt.tile;

import static org.junit.jupiter.api.Assertions.*;

import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.service.SysParamsService;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.tile.constant.TerrainTileVersionEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import com.garralin.dgt.tile.image.ImageSliceParam;
import com.garralin.dgt.tile.image.ImageSliceTool;
import com.garralin.dgt.tile.terrain.TerrainSliceParam;
import com.garralin.dgt.tile.terrain.TerrainSliceTool;
import com.garralin.dgt.tile.terrain.param.Mat;
import com.garralin.dgt.tile.util.CompressData;
import com.garralin.dgt.tile.util.TerrainTileUtil;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.DoubleBinaryOperator;
import javax.imageio.ImageIO;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;
import org.gdal.osr.SpatialReference;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.Mockito;
import org.springframework.context.support.GenericApplicationContext;

/** Slicing tools run as the task framework runs them (striping, then each item by priority) into MongoDB. */
class TileSliceToolsTest {
    /**
     * This is a static field, so one folder is shared by all tests and is created before start
     * runs; the rasters and the config path live here.
     */
    @TempDir
    static Path dir;
    static MongoServer mongo;
    /**
     * The value is host:port/tiles with no scheme, and it is used both for the mocked data source
     * and for open().
     */
    static String mongoUrl;
    static GenericApplicationContext context;

    @BeforeAll
    static void start() {
        // If GDAL is missing, every test is skipped and the fields stay null, which is why stop
        // checks mongo first.
        Assumptions.assumeTrue(gdalFunc.isAvailable());
        mongo = new MongoServer(new MemoryBackend());
        // With no arguments, bind() takes a free local port and returns the bound address.
        InetSocketAddress a = mongo.bind();
        mongoUrl = a.getHostString() + ":" + a.getPort() + "/tiles";
        DataSourceDTO ds = new DataSourceDTO();
        ds.setUrl(mongoUrl);
        DataSourceService dataSources = Mockito.mock(DataSourceService.class);
        // Only the key "mongo" is stubbed, and mongoStorage uses that same key; any other key gets
        // Mockito's default of null.
        Mockito.when(dataSources.getDataSourceDetail("mongo")).thenReturn(ds);
        // This is set before the context refreshes and points into the shared temporary folder.
        System.setProperty("project.globe-model-config-path", dir.resolve("tmp").toString());
        context = new GenericApplicationContext();
        context.registerBean(SpringContextUtil.class);
        context.registerBean(EnvironmentConfig.class);
        context.registerBean(DataSourceService.class, () -> dataSources);
        // Every call on this mock returns Mockito defaults.
        context.registerBean(SysParamsService.class, () -> Mockito.mock(SysParamsService.class));
        context.refresh();
    }

    @AfterAll
    static void stop() {
        // mongo is null when the GDAL assumption skipped start.
        if (mongo != null) {
            mongo.shutdownNow();
            context.close();
        }
    }

    /** A GeoTIFF on CGCS2000 (band 2 = 30, band 3 = 230 - band 1) with its top-left at (116, 40), 0.002 degrees per pixel. */
    private static String raster(String name, int bands, int type, int size, DoubleBinaryOperator value) {
        String path = dir.resolve(name).toString();
        Dataset ds = gdal.GetDriverByName("GTiff").Create(path, size, size, bands, type);
        // The origin is (116, 40), pixels are 0.002 wide and -0.002 high so rows run south, and
        // 250 pixels cover 116–116.5 by 39.5–40.
        ds.SetGeoTransform(new double[]{116, 0.002, 0, 40, 0, -0.002});
        SpatialReference srs = new SpatialReference();
        srs.ImportFromEPSG(4490);
        ds.SetProjection(srs.ExportToWkt());
        for (int b = 1; b <= bands; b++) {
            double[] buf = new double[size * size];
            for (int i = 0; i < buf.length; i++) {
                // These are cell centres: i = 0 gives (116.001, 39.999), and i = 251 gives column
                // 1 of row 1.
                double x = 116 + (i % size + 0.5) * 0.002, y = 40 - (i / size + 0.5) * 0.002;
                // With value 200 a pixel becomes (200, 30, 30), and with value 30 it becomes (30,
                // 30, 200).
                buf[i] = b == 2 ? 30 : b == 3 ? 230 - value.applyAsDouble(x, y) : value.applyAsDouble(x, y);
            }
            // GDAL converts the doubles to the band's type, Byte or Float32.
            ds.GetRasterBand(b).WriteRaster(0, 0, size, size, buf);
        }
        // Closing the dataset here writes the file before a tool opens it.
        ds.delete();
        return path;
    }

    private static void slice(ToolBase tool, IToolParam param) {
        List<DataStripingResult> items = new ArrayList<>();
        // Each item the tool produces is collected through the callback.
        tool.batchDataStriping(null, null, param, items::add);
        assertFalse(items.isEmpty());
        // Items with higher priority run first.
        items.sort(Comparator.comparingInt(DataStripingResult::getPriority).reversed());
        for (DataStripingResult item : items) {
            // Each item must succeed, and the item's name is the failure message.
            assertTrue(tool.execute(null, null, item.getToolExecuteParam()).getSuccess(), item.getName());
        }
    }

    private static TileStorageInfo mongoStorage(String dataset) {
        TileStorageInfo s = new TileStorageInfo();
        s.setStorageType(4);
        s.setDbKey("mongo");
        // This is the name that open() later reads back.
        s.setDatasetName(dataset);
        return s;
    }

    private static ITileDataset open(String dataset) {
        // Each call opens a new connection, so the caller closes it through getDataSource().
        ITileDataSource source = new MongoTileDataSource(mongoUrl, null, null);
        assertTrue(source.connect());
        return source.getDataset(dataset);
    }

    @Test
    void imageSliceWritesPngTilesOfTheRightPlace() throws Exception {
        // west half red (200,30,30), east half blue (30,30,200)
        String tif = raster("img.tif", 3, gdalconst.GDT_Byte, 250, (x, y) -> x < 116.25 ? 200 : 30);
        ImageSliceParam p = new ImageSliceParam();
        p.setRasterList(List.of(tif));
        p.setExtentType(0);
        p.setSliceScheme(0);
        p.setFromLevel(10);
        p.setToLevel(11);
        p.setTileFormat(0);
        p.setStorageInfo(mongoStorage("img"));
        slice(new ImageSliceTool(), p);

        ITileDataset img = open("img");
        assertEquals(List.of(10, 11), img.getTileMeta().getLevels());
        // This is the tile's width in degrees at level 11: 256 pixels times the level's
        // resolution.
        double span = 256 * TileSchema.Tianditu.getLod(11).getResolution();
        // Each row is x, y, then the expected R, G, B; -1 marks points just west of or north of
        // the raster, which must be transparent.
        double[][] probes = {{116.1, 39.9, 200, 30, 30}, {116.4, 39.6, 30, 30, 200}, {115.999, 39.7, -1, 0, 0}, {116.2, 40.001, -1, 0, 0}};
        for (double[] q : probes) {
            // Columns count east from -180 and rows count south from 90; for example, (116.1,
            // 39.9) gives col = floor(296.1 / span).
            int col = (int) ((q[0] + 180) / span), row = (int) ((90 - q[1]) / span);
            TileData t = img.getTile(11, row, col);
            assertNotNull(t, "tile of " + q[0] + "," + q[1]);
            assertEquals("png", t.getFormat());
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(t.getData()));
            // The pixel is the probe's offset from the tile's west and north edges, as a fraction
            // of span, times 256.
            int argb = image.getRGB((int) ((q[0] + 180 - col * span) / span * 256), (int) ((90 - q[1] - row * span) / span * 256));
            if (q[2] < 0) {
                assertEquals(0, argb >>> 24, "outside the raster is transparent");
            } else {
                // The pixel must be opaque (alpha 255) with the expected channels, and the hex
                // value is the failure message.
                assertArrayEquals(new int[]{255, (int) q[2], (int) q[3], (int) q[4]}, new int[]{argb >>> 24, argb >> 16 & 255, argb >> 8 & 255, argb & 255}, Integer.toHexString(argb));
            }
        }
        MapExtent all = new MapExtent(116, 39.5, 116.5, 40);
        // The first tile covering the whole raster at level 10 must exist, which shows the coarser
        // level was written too.
        TileRange r10 = TileTransform.worldToTile(all, 10, TileSchema.Tianditu);
        assertNotNull(img.getTile(10, r10.getFirstRow(), r10.getFirstCol()));
        img.getDataSource().close();
    }

    @Test
    void terrainSliceHeightsMatchTheDem() {
        // a DEM without nodata: h = 100 + 1000 (x - 116) + 500 (y - 39.5)
        DoubleBinaryOperator h = (x, y) -> 100 + 1000 * (x - 116) + 500 * (y - 39.5);
        // h is linear, so for example (116.25, 39.75) gives 100 + 250 + 125 = 475.
        String dem = raster("dem.tif", 1, gdalconst.GDT_Float32, 250, h);
        TerrainSliceParam p = new TerrainSliceParam();
        p.setRasterList(List.of(dem));
        p.setExtentType(0);
        p.setMergeModel(0);
        p.setFromLevel(9);
        p.setToLevel(10);
        p.setStorageInfo(mongoStorage("dem"));
        slice(new TerrainSliceTool(), p);

        ITileDataset terrain = open("dem");
        int checked = 0;
        for (int level = 9; level <= 10; level++) {
            // level 10 samples the DEM's pixels; level 9 is thinned from level 10 (its second half rows/columns sit half a sample off)
            double tolerance = level == 10 ? 2 : 10;
            TileRange range = TileTransform.worldToTile(new MapExtent(116, 39.5, 116.5, 40), level, TileSchema.TerrainV20);
            for (int row = range.getFirstRow(); row < range.getFirstRow() + range.getRowCount(); row++) {
                for (int col = range.getFirstCol(); col < range.getFirstCol() + range.getColCount(); col++) {
                    TileData t = terrain.getTile(level, row, col);
                    assertNotNull(t, level + "/" + row + "/" + col);
                    List<Float> v = TerrainTileUtil.getValues(TerrainTileVersionEnum.V20, t.getData());
                    // A V20 tile decodes to 33 x 33 samples.
                    assertEquals(33 * 33, v.size());
                    MapExtent e = TileTransform.tileToWorld(new TileRange(col, row), level, TileSchema.TerrainV20);
                    for (int i = 0; i < 33; i++) {
                        for (int j = 0; j < 33; j++) {
                            // Sample (i, j) lies j/32 of the width from the west edge and i/32 of
                            // the height from the north edge, so the outer samples sit on the tile
                            // edges.
                            double x = e.getMinX() + j * e.getWidth() / 32, y = e.getMaxY() - i * e.getHeight() / 32;
                            // A 0.01-degree margin, five pixels, inside the raster border is
                            // skipped.
                            if (x > 116.01 && x < 116.49 && y > 39.51 && y < 39.99) {
                                // i * 33 + j is the same row-major index Mat uses.
                                assertEquals(h.applyAsDouble(x, y), v.get(i * 33 + j), tolerance, level + "/" + row + "/" + col + " " + x + "," + y);
                                checked++;
                            }
                        }
                    }
                }
            }
        }
        // This stops the test passing when the margin filter leaves almost nothing to compare.
        assertTrue(checked > 1000);
        // terrain rows count from the south: at level 9 a tile spans 180/512 degrees
        assertNotNull(terrain.getTile(9, (int) ((39.75 + 90) / (180.0 / 512)), (int) ((116.25 + 180) / (180.0 / 512))));
        terrain.getDataSource().close();
    }

    @Test
    void terrainSamplesSurviveSplittingAndBrokenStreamsEnd() {
        // splitting a grid puts each even border cell on its source sample, odd ones between two
        Mat mat = new Mat(3, 3);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Every row holds 0, 10, 20.
                mat.setValue(i, j, 10 * j);
            }
        }
        Mat topLeft = TerrainTileUtil.spiltOne2Four(mat).get(0);
        // The top-left quarter covers source columns 0 and 1 stretched over three cells, so cell 2
        // is source column 1 (10) and cell 1 is halfway between (5).
        assertEquals(10, topLeft.getValue(0, 2));
        assertEquals(5, topLeft.getValue(0, 1));
        // a truncated zlib stream is given back as it is instead of spinning for ever
        byte[] zipped = CompressData.compressDataUsingDeflate(new ArrayList<>(Collections.nCopies(33 * 33, (short) 7)), 33);
        byte[] truncated = Arrays.copyOf(zipped, zipped.length - 3);
        // The call runs on another thread and fails after five seconds; its result must equal the
        // truncated input.
        assertArrayEquals(truncated, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> CompressData.deCompressBytes(truncated)));
    }
}
