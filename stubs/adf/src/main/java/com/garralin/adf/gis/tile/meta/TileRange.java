// Stand-in for the vendor framework's tile range (the real one cannot be had): columns and rows of a block of tiles.
package com.garralin.adf.gis.tile.meta;

import lombok.Getter;

@Getter
public class TileRange {
    private final int firstCol, firstRow, colCount, rowCount;

    public TileRange(int firstCol, int firstRow, int colCount, int rowCount) {
        this.firstCol = firstCol;
        this.firstRow = firstRow;
        this.colCount = colCount;
        this.rowCount = rowCount;
    }

    public TileRange(int col, int row) {
        this(col, row, 1, 1);
    }
}
