// Stand-in for the vendor framework's tile dataset base (the real one cannot be had): name, store and metadata.
package com.garralin.adf.gis.tile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public abstract class TileDatasetBase implements ITileDataset {
    protected final ITileDataSource source;
    protected TileMeta meta;

    protected TileDatasetBase(ITileDataSource source, TileMeta meta) {
        this.source = source;
        this.meta = meta;
    }

    @Override
    public String getName() {
        return meta.getName();
    }

    @Override
    public ITileDataSource getDataSource() {
        return source;
    }

    @Override
    public TileMeta getTileMeta() {
        return meta;
    }

    @Override
    public List<Integer> getAllLevels() {
        return meta.getLevels();
    }

    @Override
    public void startWrite() {
    }

    @Override
    public void commitWrite(boolean success) {
    }

    /** File extension of a tile format: jpg for JPEG tiles, else png. */
    public static String extension(String format) {
        return format != null && format.toLowerCase().contains("jp") ? "jpg" : "png";
    }

    /** Reads {@code base}.png or {@code base}.jpg; null when neither exists. */
    public static TileData readFile(String base, int level, int row, int col) {
        for (String ext : new String[]{"png", "jpg"}) {
            File file = new File(base + "." + ext);
            if (file.isFile()) {
                try {
                    TileData tile = new TileData();
                    tile.setLevel(level);
                    tile.setRow(row);
                    tile.setCol(col);
                    tile.setFormat(ext);
                    tile.setData(Files.readAllBytes(file.toPath()));
                    return tile;
                } catch (Exception e) {
                    throw new RuntimeException("瓦片读取失败：" + file, e);
                }
            }
        }
        return null;
    }

    /** Writes {@code base}.png or .jpg after the tile's format; false when a tile is there and overwrite is off. */
    public static boolean writeFile(String base, TileData tile, boolean overwrite) {
        String ext = extension(tile.getFormat());
        File file = new File(base + "." + ext), other = new File(base + (ext.equals("png") ? ".jpg" : ".png"));
        if (!overwrite && (file.exists() || other.exists())) {
            return false;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), tile.getData());
            Files.deleteIfExists(other.toPath());
            return true;
        } catch (Exception e) {
            throw new RuntimeException("瓦片写入失败：" + file, e);
        }
    }
}
