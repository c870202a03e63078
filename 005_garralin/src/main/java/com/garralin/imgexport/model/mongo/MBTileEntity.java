package com.garralin.imgexport.model.mongo;

import lombok.Data;

/** A tile in the MBTiles-like document layout, keyed by "row_col_level". */
@Data
public class MBTileEntity {
    private int col;
    private int row;
    private int level;
    private String type;
    /**
     * Built as row_col_level, e.g. "5_3_2" for row 5, col 3, level 2.
     */
    private String key;
    private byte[] data;
}
