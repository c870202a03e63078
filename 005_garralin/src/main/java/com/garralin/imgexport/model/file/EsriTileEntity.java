package com.garralin.imgexport.model.file;

import lombok.AllArgsConstructor;
import lombok.Data;

/** One tile of an ArcGIS exploded cache. */
@Data
@AllArgsConstructor
public class EsriTileEntity {
    private int x;
    private int y;
    /**
     * Level; x is the column and y the row in the exploded cache path.
     */
    private int l;
    private byte[] data;
}
