package com.garralin.adf.gis.tile;

import static org.junit.jupiter.api.Assertions.*;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileDataSource;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileMeta;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileStorageFormat;
import com.garralin.adf.gis.tile.guobiao.GuoBiaoTileDataSource;
import com.garralin.adf.gis.tile.mbtiles.MBTilesTileDataSource;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.Assumptions;

class TileStoresTest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1}, PNG2 = {(byte) 0x89, 'P', 'N', 'G', 2}, JPG = {(byte) 0xFF, (byte) 0xD8, 3};

    @TempDir
    Path dir;

    @BeforeEach
    void gdal() {
        Assumptions.assumeTrue(gdalFunc.isAvailable()); // the metadata carries the WKT made by GDAL
    }

    private static TileMeta meta(TileSchema schema) {
        TileMeta m = new TileMeta();
        m.setName("img");
        m.setAliasName("影像");
        m.setDataFormat("PNG32");
        m.setTileType(TileType.RasterTile);
        m.setTileSchema(schema);
        m.setStartLevel(8);
        m.setEndLevel(9);
        m.setLevels(new ArrayList<>(List.of(8, 9)));
        m.setXmin(100.0);
        m.setYmin(20.0);
        m.setXmax(110.0);
        m.setYmax(30.0);
        return m;
    }

    private static TileData tile(int row, int col, String format, byte[] data) {
        TileData t = new TileData();
        t.setLevel(9);
        t.setRow(row);
        t.setCol(col);
        t.setFormat(format);
        t.setData(data);
        return t;
    }

    /** Writes through one connection, then reads the dataset back through a fresh one. */
    private static ITileDataset writeAndRead(Supplier<ITileDataSource> open, TileMeta meta) {
        ITileDataSource ds = open.get();
        assertTrue(ds.connect());
        ITileDataset w = ds.createDataset(meta);
        w.startWrite();
        assertTrue(w.writeTile(tile(130, 260, "png", PNG), true));
        assertTrue(w.writeTile(tile(131, 260, "png", PNG2), true));
        assertFalse(w.writeTile(tile(131, 260, "png", PNG), false));
        assertTrue(w.writeTile(tile(130, 260, "jpg", JPG), true));
        w.commitWrite(true);
        ds.close();

        ITileDataSource rs = open.get();
        assertTrue(rs.connect());
        ITileDataset r = rs.getDataset("img");
        assertArrayEquals(JPG, r.getTile(9, 130, 260).getData());
        assertEquals("jpg", r.getTile(9, 130, 260).getFormat());
        assertArrayEquals(PNG2, r.getTile(9, 131, 260).getData());
        assertNull(r.getTile(9, 132, 260));
        TileMeta m = r.getTileMeta();
        assertEquals(110.0, m.getXmax());
        assertEquals(meta.getTileSchema().getOriginY(), m.getTileSchema().getOriginY());
        assertEquals(meta.getTileSchema().getLod(9).getResolution(), m.getTileSchema().getLod(9).getResolution());
        assertEquals(meta.getTileSchema().getYaxis(), m.getTileSchema().getYaxis());
        rs.close();
        return r;
    }

    @Test
    void mbtilesStoresWebMercatorRowsFlipped() throws Exception {
        String file = dir.resolve("img.mbtiles").toString();
        ITileDataset r = writeAndRead(() -> new MBTilesTileDataSource(file), meta(TileSchema.WebMercator));
        assertEquals(List.of(8, 9), r.getAllLevels());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file);
             ResultSet rs = c.createStatement().executeQuery("SELECT tile_row FROM tiles WHERE tile_column = 260 ORDER BY tile_row")) {
            assertTrue(rs.next());
            assertEquals(511 - 131, rs.getInt(1));
        }
    }

    @Test
    void guobiaoFolder() {
        String folder = dir.resolve("gb").toString();
        new File(folder).mkdirs();
        writeAndRead(() -> new GuoBiaoTileDataSource(folder), meta(TileSchema.Tianditu));
        assertTrue(new File(folder, "9/131/260.png").isFile());
    }

    @Test
    void mongoCollections() {
        MongoServer server = new MongoServer(new MemoryBackend());
        try {
            InetSocketAddress a = server.bind();
            ITileDataset r = writeAndRead(() -> new MongoTileDataSource(a.getHostString() + ":" + a.getPort() + "/tiles", null, null), meta(TileSchema.Tianditu));
            assertEquals("影像", r.getTileMeta().getAliasName());
            assertEquals(List.of(8, 9), r.getAllLevels());
        } finally {
            server.shutdownNow();
        }
    }

    /** ArcGIS exploded cache, then the exploded-to-compact conversion the image export does (saveType 21). */
    @Test
    void arcgisExplodedToCompact() {
        String exploded = dir.resolve("离散型/Layers").toString();
        new File(exploded).mkdirs();
        TileMeta meta = meta(TileSchema.ArcGIS);
        MapExtent tiles = TileTransform.tileToWorld(new TileRange(260, 130, 1, 2), 9, TileSchema.ArcGIS);
        meta.setXmin(tiles.getMinX() + 0.1);
        meta.setYmin(tiles.getMinY());
        meta.setXmax(110.0);
        meta.setYmax(tiles.getMaxY());
        writeAndRead(() -> new ArcGISTileDataSource(exploded), meta);
        assertTrue(new File(exploded, "_alllayers/L09/R00000083/C00000104.png").isFile());

        ITileDataSource src = new ArcGISTileDataSource(dir.resolve("离散型") + "\\Layers");
        src.connect();
        ITileDataset srcSet = src.getDataset("");
        assertEquals(List.of(9), srcSet.getAllLevels());
        ArcGISTileMeta compactMeta = (ArcGISTileMeta) srcSet.getTileMeta().clone();
        compactMeta.setStorageFormat(ArcGISTileStorageFormat.Compact);
        String compact = dir.resolve("紧凑型").toString();
        ITileDataset target = new ArcGISTileDataSource(compact).createDataset(compactMeta);
        MapExtent all = new MapExtent(compactMeta.getXmin(), compactMeta.getYmin(), compactMeta.getXmax(), compactMeta.getYmax());
        int copied = 0;
        for (int level : srcSet.getAllLevels()) {
            TileRange range = TileTransform.worldToTile(all, level, srcSet.getTileMeta().getTileSchema());
            target.startWrite();
            for (int row = range.getFirstRow(); row < range.getFirstRow() + range.getRowCount(); row++) {
                for (int col = range.getFirstCol(); col < range.getFirstCol() + range.getColCount(); col++) {
                    TileData t = srcSet.getTile(level, row, col);
                    if (t != null) {
                        copied += target.writeTile(t, true) ? 1 : 0;
                    }
                }
            }
            target.commitWrite(true);
        }
        assertEquals(2, copied);
        assertTrue(new File(compact, "_alllayers/L09/R0080C0100.bundlx").isFile());
        ITileDataset read = new ArcGISTileDataSource(compact).getDataset("");
        assertEquals(ArcGISTileStorageFormat.Compact, ((ArcGISTileMeta) read.getTileMeta()).getStorageFormat());
        assertArrayEquals(JPG, read.getTile(9, 130, 260).getData());
        assertArrayEquals(PNG2, read.getTile(9, 131, 260).getData());
        assertNull(read.getTile(9, 129, 260));
        // rewriting a tile appends it and repoints the index
        assertTrue(read.writeTile(tile(131, 260, "png", PNG), true));
        assertArrayEquals(PNG, read.getTile(9, 131, 260).getData());
    }
}
