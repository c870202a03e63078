/*
 * Writes tiles as an ArcGIS exploded cache. createCollection writes the layer description files
 * for a level range and an extent. saveBatchImg writes each tile's bytes to a file under a
 * level/row/column path, and checkExists tests for that file. The constructor fixes the Layers
 * directory and the declared tile format. Both writing methods create directories as needed, so
 * tiles can be saved before createCollection runs.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.model.file.EsriTileEntity;
import com.garralin.imgexport.mvc.dao.IFileDao;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * ArcGIS exploded cache in dir/Layers on the TDT degrees grid (CGCS2000, origin -180,90, 256 px tiles):
 * conf.xml, conf.cdi and _alllayers/Lnn/Rrrrrrrrr/Ccccccccc.png|jpg.
 */
public class EsriFileDao implements IFileDao {
    private static final String NS = " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:typens='http://www.esri.com/schemas/ArcGIS/10.1'";
    private static final String WKT = "GEOGCS[\"China Geodetic Coordinate System 2000\",DATUM[\"D_China_2000\",SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],"
            + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
    private final File layers;
    private final String format;

    public EsriFileDao(String dir) {
        this(dir, null);
    }

    /** suffix: the tile suffix of the task (null: png), declared in conf.xml as PNG or JPEG */
    public EsriFileDao(String dir, String suffix) {
        layers = new File(dir, "Layers");
        // Any suffix starting with jp in any case, such as jpg or JPEG, declares JPEG. Null or any
        // other suffix declares PNG.
        format = suffix != null && suffix.toLowerCase().startsWith("jp") ? "JPEG" : "PNG";
    }

    @Override
    public void createCollection(int minZ, int maxZ, double[] extent) throws IOException {
        StringBuilder lods = new StringBuilder();
        // If minZ exceeds maxZ, the loop adds nothing and LODInfos is written empty.
        for (int l = minZ; l <= maxZ; l++) {
            // Degrees per pixel halve with each level. Level 1 starts at 0.703125, where 256
            // pixels span 180 degrees, and level 3 gives 0.17578125.
            double res = 0.703125 / Math.pow(2, l - 1);
            // Scale turns degrees per pixel into metres using 111319.49079327357 m per degree. It
            // then becomes a 96 dpi screen ratio by dividing by 0.0254 m per inch, so level 1
            // gives about 2.958e8.
            lods.append("<LODInfo xsi:type='typens:LODInfo'><LevelID>").append(l).append("</LevelID><Scale>").append(res * 111319.49079327357 * 96 / 0.0254)
                    .append("</Scale><Resolution>").append(res).append("</Resolution></LODInfo>");
        }
        layers.mkdirs();
        // Files.writeString replaces any existing conf.xml, so a second call with other levels
        // rewrites the whole description.
        Files.writeString(new File(layers, "conf.xml").toPath(), "<?xml version='1.0' encoding='utf-8'?>\n<CacheInfo xsi:type='typens:CacheInfo'" + NS
                + "><TileCacheInfo xsi:type='typens:TileCacheInfo'><SpatialReference xsi:type='typens:GeographicCoordinateSystem'><WKT>" + WKT
                + "</WKT><WKID>4490</WKID></SpatialReference><TileOrigin xsi:type='typens:PointN'><X>-180</X><Y>90</Y></TileOrigin>"
                + "<TileCols>256</TileCols><TileRows>256</TileRows><DPI>96</DPI><LODInfos xsi:type='typens:ArrayOfLODInfo'>" + lods + "</LODInfos></TileCacheInfo>"
                + "<TileImageInfo xsi:type='typens:TileImageInfo'><CacheTileFormat>" + format + "</CacheTileFormat><CompressionQuality>75</CompressionQuality></TileImageInfo>"
                + "<CacheStorageInfo xsi:type='typens:CacheStorageInfo'><StorageFormat>esriMapCacheStorageModeExploded</StorageFormat><PacketSize>128</PacketSize>"
                + "</CacheStorageInfo></CacheInfo>\n");
        // extent is read as xmin, ymin, xmax, ymax and must hold at least four values.
        Files.writeString(new File(layers, "conf.cdi").toPath(), "<?xml version='1.0' encoding='utf-8'?>\n<EnvelopeN xsi:type='typens:EnvelopeN'" + NS + "><XMin>"
                + extent[0] + "</XMin><YMin>" + extent[1] + "</YMin><XMax>" + extent[2] + "</XMax><YMax>" + extent[3] + "</YMax></EnvelopeN>\n");
    }

    @Override
    public <E> void saveBatchImg(List<E> coll) throws Exception {
        for (E e : coll) {
            EsriTileEntity t = (EsriTileEntity) e;
            // The extension follows the bytes, not the configured format. A first byte of 0xFF,
            // the start of a JPEG stream, gives .jpg, and anything else gives .png.
            File f = new File(path(t.getX(), t.getY(), t.getL()) + (t.getData()[0] == (byte) 0xFF ? ".jpg" : ".png"));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), t.getData());
        }
    }

    @Override
    public boolean checkExists(Integer x, Integer y, Integer level) {
        String p = path(x, y, level);
        // Both extensions are tested because saveBatchImg picks the extension tile by tile.
        return new File(p + ".png").isFile() || new File(p + ".jpg").isFile();
    }

    private String path(int x, int y, int l) {
        // The level is two decimal digits, and row (y) and column (x) are eight lowercase hex
        // digits each. For example, x=255, y=10, l=3 gives L03/R0000000a/C000000ff.
        return layers + String.format("/_alllayers/L%02d/R%08x/C%08x", l, y, x);
    }
}
