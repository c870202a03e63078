package com.garralin.dgt.tile.terrain.param;

import lombok.Data;

/**
 * A block of raster values read at once. startRow holds the pixel x and startCol the pixel y of the
 * block's first cell, and values is indexed [x][y] the same way.
 */
@Data
public class BlockPixelInfo {

    private int width;

    private int height;

    /**
     * Despite its name this is the pixel x; startCol is the pixel y.
     */
    private int startRow;

    private int startCol;

    private Double[][] values;
}
