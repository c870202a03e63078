// Stand-in for the vendor framework's tiling scheme (the real one cannot be had), with the preset grids.
package com.garralin.adf.gis.tile.meta;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class TileSchema {
    /** CGCS2000 grid of the national map service: origin (-180, 90), level 1 = 2x1 tiles. */
    public static final TileSchema Tianditu = preset(4490, -180, 90, 1, 20, 0.703125, YAxis.OSM);
    /** ArcGIS geographic cache grid on CGCS2000, origin (-400, 400). */
    public static final TileSchema ArcGIS = preset(4490, -400, 400, 0, 20, 1.40625, YAxis.OSM);
    public static final TileSchema WebMercator = preset(3857, -20037508.342789244, 20037508.342789244, 0, 22, 156543.03392804097, YAxis.OSM);
    /** Terrain grid: origin (-180, -90), rows upwards, level 0 = 2x1 tiles of 180 degrees. */
    public static final TileSchema TerrainV20 = preset(4490, -180, -90, 0, 20, 180.0 / 256, YAxis.TMS);

    private SpatialReference spatialReference;
    private double originX;
    private double originY;
    private int tileWidth = 256;
    private int tileHeight = 256;
    private int dpi = 96;
    private YAxis yaxis = YAxis.OSM;
    private List<LODInfo> lodInfos = new ArrayList<>();

    private static TileSchema preset(int wkid, double originX, double originY, int firstLevel, int lastLevel, double firstResolution, YAxis yaxis) {
        TileSchema s = new TileSchema();
        s.spatialReference = new SpatialReference();
        s.spatialReference.setWkid(wkid);
        s.originX = originX;
        s.originY = originY;
        s.yaxis = yaxis;
        for (int z = firstLevel; z <= lastLevel; z++) {
            double res = firstResolution / Math.pow(2, z - firstLevel);
            s.lodInfos.add(new LODInfo(z, res, res * s.dpi / 0.0254 * (wkid == 3857 ? 1 : 111319.49079327357)));
        }
        return s;
    }

    public LODInfo getLod(int level) {
        for (LODInfo lod : lodInfos) {
            if (lod.getLevelID() == level) {
                return lod;
            }
        }
        throw new RuntimeException("切片方案中没有第" + level + "级");
    }
}
