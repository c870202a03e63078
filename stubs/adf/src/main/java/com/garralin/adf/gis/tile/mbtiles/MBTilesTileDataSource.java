// Stand-in for the vendor framework's MBTiles store (the real one cannot be had): SQLite through JDBC, the
// standard metadata/tiles tables, the full TileMeta as JSON in metadata "tilemeta"; rows are flipped
// (TMS) only for the Web Mercator grid.
package com.garralin.adf.gis.tile.mbtiles;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.TileDatasetBase;
import com.garralin.adf.gis.tile.TileMeta;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MBTilesTileDataSource implements ITileDataSource {
    private final String path;
    private Connection conn;

    public MBTilesTileDataSource(String path) {
        this.path = path;
    }

    @Override
    public boolean connect() {
        try {
            conn = DriverManager.getConnection("jdbc:sqlite:" + path);
            try (Statement st = conn.createStatement()) {
                st.execute("CREATE TABLE IF NOT EXISTS metadata (name text, value text)");
                st.execute("CREATE UNIQUE INDEX IF NOT EXISTS metadata_name ON metadata (name)");
                st.execute("CREATE TABLE IF NOT EXISTS tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
                st.execute("CREATE UNIQUE INDEX IF NOT EXISTS tile_index ON tiles (zoom_level, tile_column, tile_row)");
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public void close() {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ignored) {
        }
    }

    /** The file's dataset, whatever the name; null before createDataset. */
    @Override
    public ITileDataset getDataset(String name) {
        try (PreparedStatement ps = conn.prepareStatement("SELECT value FROM metadata WHERE name = 'tilemeta'"); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? new Dataset(JSON.parseObject(rs.getString(1), TileMeta.class)) : null;
        } catch (SQLException e) {
            throw new RuntimeException("MBTiles读取失败：" + path, e);
        }
    }

    @Override
    public ITileDataset createDataset(TileMeta meta) {
        Dataset ds = new Dataset(meta);
        ds.updateTileMeta(meta);
        return ds;
    }

    private class Dataset extends TileDatasetBase {
        Dataset(TileMeta meta) {
            super(MBTilesTileDataSource.this, meta);
        }

        private int tmsRow(int level, int row) {
            return meta.getTileSchema().getSpatialReference().getWkid() == 3857 ? (1 << level) - 1 - row : row;
        }

        @Override
        public void updateTileMeta(TileMeta tm) {
            meta = tm;
            String[][] rows = {{"name", tm.getName()}, {"format", extension(tm.getDataFormat())}, {"minzoom", "" + tm.getStartLevel()},
                    {"maxzoom", "" + tm.getEndLevel()}, {"bounds", tm.getXmin() + "," + tm.getYmin() + "," + tm.getXmax() + "," + tm.getYmax()},
                    {"tilemeta", JSON.toJSONString(tm)}};
            try (PreparedStatement ps = conn.prepareStatement("INSERT OR REPLACE INTO metadata (name, value) VALUES (?, ?)")) {
                for (String[] r : rows) {
                    ps.setString(1, r[0]);
                    ps.setString(2, r[1]);
                    ps.executeUpdate();
                }
            } catch (SQLException e) {
                throw new RuntimeException("MBTiles元数据写入失败：" + path, e);
            }
        }

        @Override
        public TileData getTile(int level, int row, int col) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?")) {
                ps.setInt(1, level);
                ps.setInt(2, col);
                ps.setInt(3, tmsRow(level, row));
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        return null;
                    }
                    TileData tile = new TileData();
                    tile.setLevel(level);
                    tile.setRow(row);
                    tile.setCol(col);
                    tile.setData(rs.getBytes(1));
                    tile.setFormat(tile.getData()[0] == (byte) 0xFF ? "jpg" : "png");
                    return tile;
                }
            } catch (SQLException e) {
                throw new RuntimeException("MBTiles瓦片读取失败：" + path, e);
            }
        }

        @Override
        public boolean writeTile(TileData tile, boolean overwrite) {
            try (PreparedStatement ps = conn.prepareStatement("INSERT OR " + (overwrite ? "REPLACE" : "IGNORE") + " INTO tiles VALUES (?, ?, ?, ?)")) {
                ps.setInt(1, tile.getLevel());
                ps.setInt(2, tile.getCol());
                ps.setInt(3, tmsRow(tile.getLevel(), tile.getRow()));
                ps.setBytes(4, tile.getData());
                return ps.executeUpdate() > 0;
            } catch (SQLException e) {
                throw new RuntimeException("MBTiles瓦片写入失败：" + path, e);
            }
        }

        /** One transaction until commitWrite. */
        @Override
        public void startWrite() {
            try {
                conn.setAutoCommit(false);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void commitWrite(boolean success) {
            try {
                if (!conn.getAutoCommit()) {
                    if (success) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                    conn.setAutoCommit(true);
                }
            } catch (SQLException e) {
                throw new RuntimeException("MBTiles提交失败：" + path, e);
            }
        }
    }
}
