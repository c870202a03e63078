// Stand-in for the vendor framework's MongoDB tile store (the real one cannot be had), in the layout imgexport
// writes: one collection per dataset of {col,row,level,type,key:"row_col_level",data} with a unique index on key,
// and one metadata document per dataset in TBTILE_META.
package com.garralin.adf.gis.tile.mongo;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.TileDatasetBase;
import com.garralin.adf.gis.tile.TileMeta;
import com.garralin.adf.gis.tile.TileType;
import com.garralin.adf.gis.tile.meta.LODInfo;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.YAxis;
import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.ReplaceOptions;
import org.bson.Document;
import org.bson.types.Binary;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MongoTileDataSource implements ITileDataSource {
    private static final String META = "TBTILE_META";
    private final String uri;
    private MongoClient client;
    private MongoDatabase db;

    /** url: "host:port/db" (as the data-source registry keeps it) or a mongodb:// URI; the database defaults to "tiles". */
    public MongoTileDataSource(String url, String user, String password) {
        String rest = url.startsWith("mongodb://") ? url.substring(10) : url;
        if (user != null && !user.isEmpty() && !rest.contains("@")) {
            rest = URLEncoder.encode(user, StandardCharsets.UTF_8) + ":" + URLEncoder.encode(password == null ? "" : password, StandardCharsets.UTF_8) + "@" + rest;
        }
        uri = "mongodb://" + rest;
    }

    @Override
    public boolean connect() {
        try {
            ConnectionString cs = new ConnectionString(uri);
            client = MongoClients.create(cs);
            db = client.getDatabase(cs.getDatabase() == null ? "tiles" : cs.getDatabase());
            db.runCommand(new Document("ping", 1));
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    @Override
    public void close() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    @Override
    public ITileDataset getDataset(String name) {
        Document d = db.getCollection(META).find(Filters.eq("F_TableName", name)).first();
        if (d == null) {
            return null;
        }
        TileSchema s = new TileSchema();
        SpatialReference sr = new SpatialReference();
        sr.setWkid(d.getInteger("F_Wkid", 0));
        sr.setWkt(d.getString("F_CoordinateSystem"));
        s.setSpatialReference(sr);
        List<?> origin = d.getList("F_Origin", Object.class), size = d.getList("F_TileSize", Object.class);
        s.setOriginX(((Number) origin.get(0)).doubleValue());
        s.setOriginY(((Number) origin.get(1)).doubleValue());
        s.setTileWidth(((Number) size.get(0)).intValue());
        s.setTileHeight(((Number) size.get(1)).intValue());
        s.setYaxis(YAxis.valueOf(d.getString("F_YAxis")));
        String lods = d.getString("F_LodInfos");
        s.setLodInfos(lods == null || lods.isEmpty() ? new ArrayList<>() : JSON.parseArray(lods, LODInfo.class));
        TileMeta m = new TileMeta();
        m.setName(name);
        m.setAliasName(d.getString("F_TableDatasetName"));
        m.setTileSchema(s);
        m.setDataFormat(d.getString("F_TileImageType"));
        m.setTileType(d.getString("F_TileType") == null ? null : TileType.valueOf(d.getString("F_TileType")));
        m.setStartLevel(d.getInteger("F_StartLevel"));
        m.setEndLevel(d.getInteger("F_EndLevel"));
        String levels = d.getString("F_Levels");
        m.setLevels(levels == null || levels.isEmpty() ? new ArrayList<>() : Arrays.stream(levels.split(",")).map(Integer::valueOf).collect(Collectors.toList()));
        m.setXmin(num(d, "F_Xmin"));
        m.setYmin(num(d, "F_Ymin"));
        m.setXmax(num(d, "F_Xmax"));
        m.setYmax(num(d, "F_Ymax"));
        return new Dataset(m);
    }

    @Override
    public ITileDataset createDataset(TileMeta meta) {
        db.getCollection(meta.getName()).createIndex(Indexes.ascending("key"), new IndexOptions().unique(true));
        Dataset ds = new Dataset(meta);
        ds.updateTileMeta(meta);
        return ds;
    }

    private static Double num(Document d, String key) {
        Object v = d.get(key);
        return v == null ? null : ((Number) v).doubleValue();
    }

    private class Dataset extends TileDatasetBase {
        private final MongoCollection<Document> tiles;

        Dataset(TileMeta meta) {
            super(MongoTileDataSource.this, meta);
            tiles = db.getCollection(meta.getName());
        }

        @Override
        public void updateTileMeta(TileMeta tm) {
            meta = tm;
            TileSchema s = tm.getTileSchema();
            Document d = new Document("F_TableName", tm.getName()).append("F_TableDatasetName", tm.getAliasName())
                    .append("F_Xmin", tm.getXmin()).append("F_Xmax", tm.getXmax()).append("F_Ymin", tm.getYmin()).append("F_Ymax", tm.getYmax())
                    .append("F_CoordinateSystem", s.getSpatialReference().getWkt()).append("F_Wkid", s.getSpatialReference().getWkid())
                    .append("F_TileImageType", tm.getDataFormat()).append("F_TileType", tm.getTileType() == null ? null : tm.getTileType().name())
                    .append("F_StartLevel", tm.getStartLevel()).append("F_EndLevel", tm.getEndLevel())
                    .append("F_Levels", tm.getLevels() == null ? "" : tm.getLevels().stream().map(String::valueOf).collect(Collectors.joining(",")))
                    .append("F_TileSize", Arrays.asList(s.getTileWidth(), s.getTileHeight())).append("F_Origin", Arrays.asList(s.getOriginX(), s.getOriginY()))
                    .append("F_YAxis", s.getYaxis().name()).append("F_LodInfos", JSON.toJSONString(s.getLodInfos()));
            db.getCollection(META).replaceOne(Filters.eq("F_TableName", tm.getName()), d, new ReplaceOptions().upsert(true));
        }

        @Override
        public TileData getTile(int level, int row, int col) {
            Document d = tiles.find(Filters.eq("key", row + "_" + col + "_" + level)).first();
            if (d == null) {
                return null;
            }
            TileData tile = new TileData();
            tile.setLevel(level);
            tile.setRow(row);
            tile.setCol(col);
            tile.setFormat(d.getString("type"));
            tile.setData(d.get("data", Binary.class).getData());
            return tile;
        }

        @Override
        public boolean writeTile(TileData tile, boolean overwrite) {
            String key = tile.getRow() + "_" + tile.getCol() + "_" + tile.getLevel();
            if (!overwrite && tiles.find(Filters.eq("key", key)).first() != null) {
                return false;
            }
            Document d = new Document("col", tile.getCol()).append("row", tile.getRow()).append("level", tile.getLevel())
                    .append("type", tile.getFormat()).append("key", key).append("data", new Binary(tile.getData()));
            tiles.replaceOne(Filters.eq("key", key), d, new ReplaceOptions().upsert(true));
            return true;
        }
    }
}
