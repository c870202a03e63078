// Stand-in for the vendor framework's tile (the real one cannot be had): position, image format and bytes.
package com.garralin.adf.gis.tile;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TileData {
    protected int level;
    protected int row;
    protected int col;
    /** png, jpg, ... */
    protected String format;
    protected byte[] data;
}
