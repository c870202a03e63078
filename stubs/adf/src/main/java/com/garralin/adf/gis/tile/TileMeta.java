// Stand-in for the vendor framework's tile dataset metadata (the real one cannot be had).
package com.garralin.adf.gis.tile;

import com.garralin.adf.gis.tile.meta.TileSchema;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class TileMeta implements Cloneable {
    private String name;
    private String aliasName;
    private String dataFormat;
    private TileType tileType;
    private TileSchema tileSchema;
    private Integer startLevel;
    private Integer endLevel;
    private List<Integer> levels = new ArrayList<>();
    private Double xmin;
    private Double ymin;
    private Double xmax;
    private Double ymax;

    /** A copy of the same class with its own level list. */
    @Override
    public Object clone() {
        try {
            TileMeta copy = (TileMeta) super.clone();
            copy.levels = levels == null ? null : new ArrayList<>(levels);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
