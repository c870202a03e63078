// Stand-in for the vendor framework's national-standard exploded tile folder (the real one cannot be had):
// <folder>/<level>/<row>/<col>.<png|jpg> and the metadata as <folder>/tilemeta.json.
package com.garralin.adf.gis.tile.guobiao;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.TileDatasetBase;
import com.garralin.adf.gis.tile.TileMeta;

import java.io.File;
import java.nio.file.Files;

public class GuoBiaoTileDataSource implements ITileDataSource {
    private final File folder;

    public GuoBiaoTileDataSource(String folder) {
        this.folder = new File(folder);
    }

    @Override
    public boolean connect() {
        return folder.isDirectory();
    }

    @Override
    public void close() {
    }

    /** The folder's dataset, whatever the name; null without tilemeta.json. */
    @Override
    public ITileDataset getDataset(String name) {
        File file = new File(folder, "tilemeta.json");
        try {
            return file.isFile() ? new Dataset(JSON.parseObject(Files.readString(file.toPath()), TileMeta.class)) : null;
        } catch (Exception e) {
            throw new RuntimeException("瓦片元数据读取失败：" + file, e);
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
            super(GuoBiaoTileDataSource.this, meta);
        }

        @Override
        public void updateTileMeta(TileMeta tm) {
            meta = tm;
            try {
                folder.mkdirs();
                Files.writeString(new File(folder, "tilemeta.json").toPath(), JSON.toJSONString(tm));
            } catch (Exception e) {
                throw new RuntimeException("瓦片元数据写入失败：" + folder, e);
            }
        }

        @Override
        public TileData getTile(int level, int row, int col) {
            return readFile(folder + "/" + level + "/" + row + "/" + col, level, row, col);
        }

        @Override
        public boolean writeTile(TileData tile, boolean overwrite) {
            return writeFile(folder + "/" + tile.getLevel() + "/" + tile.getRow() + "/" + tile.getCol(), tile, overwrite);
        }
    }
}
